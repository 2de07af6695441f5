/*
 * Declares reading an action command string and processing an HActionEvent.
 */
package org.havi.ui;

import org.havi.ui.event.HActionEvent;

public interface HActionInputPreferred
{
    public String getActionCommand();

    public void processHActionEvent(HActionEvent evt);
}
