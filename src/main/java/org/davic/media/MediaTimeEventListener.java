/*
 * Listener with one callback that receives a MediaTimeEvent.
 */
package org.davic.media;

import java.util.EventListener;

public interface MediaTimeEventListener extends EventListener {

    public void receiveMediaTimeEvent(MediaTimeEvent e);
}
