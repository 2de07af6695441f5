/*
 * Event reporting whether picture-in-picture is available. The constructor takes the flag before
 * the source, the reverse of the other events here.
 */
package org.bluray.media;

import java.util.EventObject;

public class PiPStatusEvent extends EventObject {

    private boolean available;

    public PiPStatusEvent(boolean available, Object source) {
        super(source);
        this.available = available;
    }

    public boolean getCurrentStatus() {
        return available;
    }
}
