/*
 * AWT FocusListener subtype that adds no methods of its own.
 */
package org.havi.ui.event;

import java.awt.event.FocusListener;

public interface HFocusListener extends FocusListener
{
}
