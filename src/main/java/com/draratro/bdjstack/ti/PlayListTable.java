package com.draratro.bdjstack.ti;

/**
 * The table of accessible playlists of a BD-J object (BDMV/BDJO/nnnnn.bdjo).
 */
public class PlayListTable {

    private final PlayList[] playLists;
    private final boolean autoPlay;

    PlayListTable(PlayList[] playLists, boolean autoPlay) {
	this.playLists = playLists;
	this.autoPlay = autoPlay;
    }

    public PlayList[] getPlayLists() {
	return playLists;
    }

    // true if the first playlist of the table starts with the title
    public boolean hasAutoPlayList() {
	return autoPlay;
    }
}
