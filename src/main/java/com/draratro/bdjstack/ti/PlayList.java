package com.draratro.bdjstack.ti;

/**
 * A playlist of the mounted disc (BDMV/PLAYLIST/nnnnn.mpls): its play items and marks.
 */
public class PlayList {

    private final int id;
    private PlayItem[] playItems;
    private int[] markTypes = new int[0];
    private int[] markPlayItems = new int[0];
    private long[] markTimes = new long[0];

    // the playlist nnnnn of the mounted disc (no play items if there is none)
    public PlayList(int id) {
	this.id = id;
	PlayList pl = Database.getDatabase().findPlayList(id);
	if (pl != null) {
	    playItems = pl.playItems;
	    markTypes = pl.markTypes;
	    markPlayItems = pl.markPlayItems;
	    markTimes = pl.markTimes;
	}
    }

    PlayList(int id, PlayItem[] playItems, int[] markTypes, int[] markPlayItems, long[] markTimes) {
	this.id = id;
	this.playItems = playItems;
	this.markTypes = markTypes;
	this.markPlayItems = markPlayItems;
	this.markTimes = markTimes;
    }

    public int getId() {
	return id;
    }

    // null if the disc has no such playlist
    public PlayItem[] getPlayItems() {
	return playItems;
    }

    // sum of the play items' OUT - IN, 45 kHz ticks
    public long getDuration() {
	long duration = 0;
	if (playItems != null) {
	    for (int i = 0; i < playItems.length; i++) {
		duration += playItems[i].getOutTime() - playItems[i].getInTime();
	    }
	}
	return duration;
    }

    // marks are numbered 0..getMarkCount()-1 in file order
    public int getMarkCount() {
	return markTypes.length;
    }

    // 1 entry mark, 2 link point
    public int getMarkType(int mark) {
	return markTypes[mark];
    }

    public int getMarkPlayItem(int mark) {
	return markPlayItems[mark];
    }

    // mark time stamp on the play item's clip time line, 45 kHz ticks
    public long getMarkTime(int mark) {
	return markTimes[mark];
    }

    // mark position from the start of the playlist, 45 kHz ticks
    public long getMarkPosition(int mark) {
	long position = 0;
	int item = markPlayItems[mark];
	for (int i = 0; i < item && i < playItems.length; i++) {
	    position += playItems[i].getOutTime() - playItems[i].getInTime();
	}
	if (item < playItems.length) {
	    position += markTimes[mark] - playItems[item].getInTime();
	}
	return position;
    }
}
