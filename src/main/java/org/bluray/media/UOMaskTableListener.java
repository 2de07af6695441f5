/*
 * Listener with two callbacks: one for a changed mask table, one for a UOMaskedEvent.
 */
package org.bluray.media;

import java.util.EventListener;

public interface UOMaskTableListener extends EventListener {

    public void receiveUOMaskTableChangedEvent(UOMaskTableChangedEvent event);

    public void receiveUOMaskedEvent(UOMaskedEvent event);
}
