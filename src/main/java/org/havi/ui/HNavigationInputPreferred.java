/*
 * Marks a component taking focus input: it names its navigation key codes and handles focus
 * events.
 */
package org.havi.ui;

import org.havi.ui.event.HFocusEvent;

public interface HNavigationInputPreferred
{
    public int[] getNavigationKeys();

    public void processHFocusEvent(HFocusEvent evt);
}
