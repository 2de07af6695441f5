/*
 * Actionable component with an on or off state and a sound for being unset.
 */
package org.havi.ui;

public interface HSwitchable extends HActionable
{
    public boolean getSwitchableState();

    public void setSwitchableState(boolean state);

    public void setUnsetActionSound(HSound sound);

    public HSound getUnsetActionSound();
}
