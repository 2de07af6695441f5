/*
 * Orientable component that takes item events and has a boolean selection mode, switched through
 * setSelectionMode.
 */
package org.havi.ui;

import org.havi.ui.event.HItemEvent;

public interface HSelectionInputPreferred extends HOrientable
{
    public boolean getSelectionMode();

    public void setSelectionMode(boolean edit);

    public void processHItemEvent(HItemEvent evt);
}
