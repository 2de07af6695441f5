/*
 * Presentation event signalling that the source Controller is presenting media.
 */
package org.davic.media;

import javax.media.Controller;

public class MediaPresentedEvent extends MediaPresentationEvent {

    public MediaPresentedEvent(Controller source) {
        super(source);
    }
}
