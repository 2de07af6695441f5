/*
 * Navigable component with keyboard input that also registers key listeners and text listeners,
 * each through a pair of add and remove methods.
 */
package org.havi.ui;

import org.havi.ui.event.HKeyListener;
import org.havi.ui.event.HTextListener;

public interface HTextValue extends HNavigable, HKeyboardInputPreferred
{
    public void addHKeyListener(HKeyListener l);

    public void removeHKeyListener(HKeyListener l);

    public void addHTextListener(HTextListener l);

    public void removeHTextListener(HTextListener l);
}
