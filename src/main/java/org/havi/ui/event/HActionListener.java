/*
 * AWT ActionListener subtype that adds no methods, so any implementation serves both roles.
 */
package org.havi.ui.event;

import java.awt.event.ActionListener;

public interface HActionListener extends ActionListener
{
}
