/*
 * EventObject that carries, besides its source, an int mark id set in the constructor and read
 * back by getMarkId.
 */
package org.bluray.media;

import java.util.EventObject;

public class PlaybackMarkEvent extends EventObject {

    private int mark;

    public PlaybackMarkEvent(Object source, int mark) {
        super(source);
        this.mark = mark;
    }

    public int getMarkId() {
        return mark;
    }
}
