/*
 * Event carrying a media time and an integer event id. Both are stored as given and read back
 * through getEventTime and getEventId.
 */
package org.davic.media;

import java.util.EventObject;

public class MediaTimeEvent extends EventObject {

    private long eventTime;
    private int id;

    public MediaTimeEvent(Object source, long eventTime, int id) {
        super(source);
        this.eventTime = eventTime;
        this.id = id;
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getEventId() {
        return id;
    }
}
