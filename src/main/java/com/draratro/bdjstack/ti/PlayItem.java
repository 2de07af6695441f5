package com.draratro.bdjstack.ti;

/**
 * A play item of a playlist of the mounted disc.
 */
public class PlayItem {

    private final int playListId;
    private final int id;
    private long inTime;
    private long outTime;
    private Stream[] streams;

    // the play item pi of playlist pl of the mounted disc (no streams if there is none)
    public PlayItem(int pl, int pi) {
	playListId = pl;
	id = pi;
	PlayItem item = Database.getDatabase().findPlayItem(pl, pi);
	if (item != null) {
	    inTime = item.inTime;
	    outTime = item.outTime;
	    streams = item.streams;
	}
    }

    PlayItem(int pl, int pi, long inTime, long outTime, Stream[] streams) {
	playListId = pl;
	id = pi;
	this.inTime = inTime;
	this.outTime = outTime;
	this.streams = streams;
    }

    public int getId() {
	return id;
    }

    public Stream[] getStreams() {
	return streams;
    }

    public PlayList getPlayList() {
	return new PlayList(playListId);
    }

    // IN time on the clip's time line, 45 kHz ticks
    public long getInTime() {
	return inTime;
    }

    // OUT time on the clip's time line, 45 kHz ticks
    public long getOutTime() {
	return outTime;
    }
}
