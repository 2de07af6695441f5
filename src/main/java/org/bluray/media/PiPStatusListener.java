/*
 * Listener with one callback that receives a PiPStatusEvent.
 */
package org.bluray.media;

import java.util.EventListener;

public interface PiPStatusListener extends EventListener {

    public void piPStatusChange(PiPStatusEvent event);
}
