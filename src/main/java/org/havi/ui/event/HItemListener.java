/*
 * Listener that takes item events for selection changes and for current-item changes separately.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HItemListener extends EventListener
{
    public void selectionChanged(HItemEvent e);

    public void currentItemChanged(HItemEvent e);
}
