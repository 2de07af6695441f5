/*
 * Joins HNavigable and HSelectionInputPreferred, adding HItemListener registration and a get/set
 * pair for the selection HSound.
 */
package org.havi.ui;

import org.havi.ui.event.HItemListener;

public interface HItemValue extends HNavigable, HSelectionInputPreferred
{
    public void addItemListener(HItemListener l);

    public void removeItemListener(HItemListener l);

    public void setSelectionSound(HSound sound);

    public HSound getSelectionSound();
}
