/*
 * Callback through which DiscStatusEvents, such as insertion or ejection, are delivered.
 */
package org.bluray.ti;

import java.util.EventListener;

public interface DiscStatusListener extends EventListener {

    public void receiveDiscStatusEvent(DiscStatusEvent event);
}
