/*
 * Event carrying the play item id reported by a source, read back through getPlayItemId.
 */
package org.bluray.media;

import java.util.EventObject;

public class PlaybackPlayItemEvent extends EventObject {

    private int playItem;

    public PlaybackPlayItemEvent(Object source, int playItem) {
        super(source);
        this.playItem = playItem;
    }

    public int getPlayItemId() {
        return playItem;
    }
}
