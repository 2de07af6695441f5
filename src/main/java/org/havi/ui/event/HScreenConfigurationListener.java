/*
 * Listener that takes each screen configuration event through its one report method.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HScreenConfigurationListener extends EventListener
{
    public void report(HScreenConfigurationEvent gEvent);
}
