/*
 * AWT KeyListener subtype that declares nothing beyond the AWT key callbacks.
 */
package org.havi.ui.event;

import java.awt.event.KeyListener;

public interface HKeyListener extends KeyListener
{
}
