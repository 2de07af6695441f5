/*
 * Joins HNavigable and HActionInputPreferred, adding HActionListener registration, a setter for
 * the action command, and an action HSound to get and set.
 */
package org.havi.ui;

import org.havi.ui.event.HActionListener;

public interface HActionable extends HNavigable, HActionInputPreferred
{
    public void addHActionListener(HActionListener l);

    public void removeHActionListener(HActionListener l);

    public void setActionCommand(String command);

    public void setActionSound(HSound sound);

    public HSound getActionSound();
}
