/*
 * RestartingEvent subtype for a media time jump. It passes the previous, current and target states
 * and the media time straight to RestartingEvent.
 */
package org.davic.media;

import javax.media.Controller;
import javax.media.RestartingEvent;
import javax.media.Time;

public class MediaTimePositionChangedEvent extends RestartingEvent {

    public MediaTimePositionChangedEvent(Controller from, int previous,
            int current, int target, Time mediaTime) {
        super(from, previous, current, target, mediaTime);
    }
}
