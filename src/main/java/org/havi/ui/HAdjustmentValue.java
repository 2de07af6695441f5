/*
 * Joins HNavigable and HAdjustmentInputPreferred, adding unit and block increments as int get/set
 * pairs, HAdjustmentListener registration, and an adjustment HSound to get and set.
 */
package org.havi.ui;

import org.havi.ui.event.HAdjustmentListener;

public interface HAdjustmentValue extends HNavigable, HAdjustmentInputPreferred
{
    public void setUnitIncrement(int increment);

    public int getUnitIncrement();

    public void setBlockIncrement(int increment);

    public int getBlockIncrement();

    public void addAdjustmentListener(HAdjustmentListener l);

    public void removeAdjustmentListener(HAdjustmentListener l);

    public void setAdjustmentSound(HSound sound);

    public HSound getAdjustmentSound();
}
