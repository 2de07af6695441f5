/*
 * HOrientable subtype with an adjust-mode flag to get and set and a handler for HAdjustmentEvents.
 */
package org.havi.ui;

import org.havi.ui.event.HAdjustmentEvent;

public interface HAdjustmentInputPreferred extends HOrientable
{
    public boolean getAdjustMode();

    public void setAdjustMode(boolean adjust);

    public void processHAdjustmentEvent(HAdjustmentEvent evt);
}
