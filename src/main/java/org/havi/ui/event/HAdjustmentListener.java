/*
 * Single-callback listener that receives each adjustment event through valueChanged.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HAdjustmentListener extends EventListener
{
    public void valueChanged(HAdjustmentEvent e);
}
