/*
 * Reads the test disc's navigation data through the Database singleton, which is set up once
 * before the tests, and checks it against the layout in the class comment. One test covers titles,
 * their types and BDJO files, both playlist tables and the disc id. The other covers playlists,
 * play items, marks and streams. Both tests only read the shared database, so their order does not
 * matter.
 */
package com.draratro.bdjstack.ti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.bluray.ti.CodingType;
import org.bluray.ti.TitleType;
import org.junit.BeforeClass;
import org.junit.Test;

import test.TestPlayer;

/**
 * The test disc's navigation data (src/test/disc): titles 1, 2 BD-J and 3 HDMV, first play BD-J;
 * BDJO 00001 (playlists 1, 2) and 00002 (playlist 2, auto-play); playlist 1 of two play items
 * (4 s, 3 s) with streams V, A eng, A fra, PG eng and marks at 0 s, 2 s, 4 s + 1 s; playlist 2 (3 s).
 */
public class DatabaseTest {
    /**
     * Every time below is a number of seconds times S, so 4 s is 180000 ticks and playlist 1's 7 s
     * is 315000.
     */
    private static final long S = 45000;  // ticks a second
    private static Database db;

    @BeforeClass
    public static void mount() {
	TestPlayer.boot();
	db = Database.getDatabase();
    }

    /**
     * Joins the lists' ids with single spaces; the leading space before the first id is trimmed
     * away.
     */
    private static String ids(PlayList[] lists) {
	String s = "";
	for (int i = 0; i < lists.length; i++) {
	    s += " " + lists[i].getId();
	}
	return s.trim();
    }

    @Test
    public void titlesAndTheirPlayListTables() {
	Title[] titles = db.getTitles();
	String numbers = "";
	for (int i = 0; i < titles.length; i++) {
	    numbers += " " + titles[i].getNumber();
	}
	// The first-play title comes last in the list, as 65535, after the numbered titles.
	assertEquals("1 2 3 65535", numbers.trim());
	assertSame(TitleType.BDJ_INTERACTIVE, db.getTitle(1).getType());
	assertEquals("00001", db.getTitle(1).getBdjoFile());
	assertSame(TitleType.BDJ_MOVIE, db.getTitle(2).getType());
	assertEquals("00002", db.getTitle(2).getBdjoFile());
	assertSame(TitleType.HDMV_MOVIE, db.getTitle(3).getType());
	assertNull(db.getTitle(3).getBdjoFile());
	// Asking for a title the disc lacks gives null rather than an exception.
	assertNull(db.getTitle(4));
	assertEquals("00001", db.getTitle(0xFFFF).getBdjoFile());

	PlayListTable first = db.getPlayListTable("00001");
	assertEquals("1 2", ids(first.getPlayLists()));
	assertFalse(first.hasAutoPlayList());
	PlayListTable second = db.getPlayListTable("00002");
	assertEquals("2", ids(second.getPlayLists()));
	assertTrue(second.hasAutoPlayList());
	assertEquals("54455354444953430000000000000001", db.getDiscId());
    }

    @Test
    public void playListsWithItemsMarksAndStreams() {
	assertEquals("1 2", ids(db.getPlayLists()));
	PlayList list = new PlayList(1);
	PlayItem[] items = list.getPlayItems();
	assertEquals(2, items.length);
	assertEquals(4 * S, items[0].getOutTime() - items[0].getInTime());
	assertEquals(3 * S, items[1].getOutTime() - items[1].getInTime());
	// The duration is the sum of the items' out minus in times: 4 s plus 3 s.
	assertEquals(7 * S, list.getDuration());
	assertEquals(3, list.getMarkCount());
	assertEquals(2, list.getMarkType(2));
	assertEquals(2 * S, list.getMarkPosition(1));
	// Mark positions are in playlist time: the third mark is 1 s into the second item, which
	// starts at 4 s, so it is at 5 s.
	assertEquals(5 * S, list.getMarkPosition(2));

	Stream[] streams = items[1].getStreams();
	String s = "";
	for (int i = 0; i < streams.length; i++) {
	    s += " " + streams[i].getStreamType() + ":" + streams[i].getId() + ":" + streams[i].getLanguageCode();
	}
	// Each stream prints as type:id:language; the video stream has no language, hence null.
	assertEquals("0:0:null 1:0:eng 1:1:fra 3:0:eng", s.trim());
	assertSame(CodingType.MPEG4_AVC_VIDEO, streams[0].getCodingType());
	assertSame(CodingType.DTS_AUDIO, streams[2].getCodingType());
	assertSame(CodingType.PRESENTATION_GRAPHICS, streams[3].getCodingType());

	Stream jpn = db.getStream(2, 0, 1, 0);
	assertEquals("jpn", jpn.getLanguageCode());
	assertSame(CodingType.LPCM_AUDIO, jpn.getCodingType());
	assertEquals(3 * S, new PlayList(2).getDuration());
	// The disc has no playlist 3, so its play items are null.
	assertNull(db.getPlayItems(3));
    }
}
