/*
 * Contract for a component that focus moves between. Each key code can map to a target component,
 * and setFocusTraversal sets four targets in one call. The component also carries sounds for
 * gaining and losing focus, and focus listeners.
 */
package org.havi.ui;

import org.havi.ui.event.HFocusListener;

public interface HNavigable extends HNavigationInputPreferred
{
    public void setMove(int keyCode, HNavigable target);

    public HNavigable getMove(int keyCode);

    public void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left, HNavigable right);

    public boolean isSelected();

    public void setGainFocusSound(HSound sound);

    public void setLoseFocusSound(HSound sound);

    public HSound getGainFocusSound();

    public HSound getLoseFocusSound();

    public void addHFocusListener(HFocusListener l);

    public void removeHFocusListener(HFocusListener l);
}
