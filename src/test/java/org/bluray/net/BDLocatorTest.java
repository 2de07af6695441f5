package org.bluray.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.davic.net.InvalidLocatorException;
import org.junit.Test;

public class BDLocatorTest {
    /**
     * A disc id of 32 hexadecimal digits.
     */
    private static final String DISC = "0123456789ABCDEF0123456789ABCDEF";

    @Test
    public void parsesTitlePlayListAndItem() throws Exception {
	BDLocator l = new BDLocator(
	    "bd://0123456789ABCDEF0123456789ABCDEF.1.PLAYLIST:00001.ITEM:2");
	assertEquals("0123456789ABCDEF0123456789ABCDEF", l.getDiscId());
	assertEquals(1, l.getTitleNumber());
	assertEquals(1, l.getPlayListId());
	assertEquals(2, l.getPlayItemId());
	assertEquals(-1, l.getMarkId());
    }

    @Test
    public void rejectsOtherSchemes() {
	try {
	    new BDLocator("http://1.PLAYLIST:00001");
	    fail("a non-bd locator was accepted");
	} catch (InvalidLocatorException e) {
	    // expected
	}
    }

    // disc, title, playlist, item, mark, jar, sound, path, tags
    private static String fields(BDLocator l) {
	// Joins every part with spaces, and gives null rather than an empty list when the locator has
	// no tags.
	return l.getDiscId() + " " + l.getTitleNumber() + " " + l.getPlayListId() + " " + l.getPlayItemId() + " "
	    + l.getMarkId() + " " + l.getJarFileId() + " " + l.getSoundId() + " " + l.getPathSegments() + " "
	    + (l.getComponentTags() == null ? null : Arrays.asList(l.getComponentTags()));
    }

    @Test
    public void parsesEveryForm() throws Exception {
	// The title is hexadecimal, so 3e7 gives 999 and ffff gives 65535, while playlist numbers are
	// decimal, so 01999 gives 1999. SOUND:7f gives 127, and the JAR form keeps what follows its
	// slash as path segments.
	String[][] forms = {
	    { "bd://3e7", "null 999 -1 -1 -1 -1 -1 null null" },
	    { "bd://ffff", "null 65535 -1 -1 -1 -1 -1 null null" },
	    { "bd://" + DISC, DISC + " -1 -1 -1 -1 -1 -1 null null" },
	    { "bd://" + DISC + ".2", DISC + " 2 -1 -1 -1 -1 -1 null null" },
	    { "bd://PLAYLIST:01999", "null -1 1999 -1 -1 -1 -1 null null" },
	    { "bd://1.PLAYLIST:00001.MARK:2.P:1", "null 1 1 -1 2 -1 -1 null [P:1]" },
	    { "bd://1.PLAYLIST:00001.ITEM:0.V1:1&V2:2&A1:3&A2:4&P:5",
	      "null 1 1 0 -1 -1 -1 null [V1:1, V2:2, A1:3, A2:4, P:5]" },
	    { "bd://" + DISC + ".1.JAR:00002/test/xlet/marks.evt", DISC + " 1 -1 -1 -1 2 -1 test/xlet/marks.evt null" },
	    { "bd://JAR:00003", "null -1 -1 -1 -1 3 -1 null null" },
	    { "bd://SOUND:7f", "null -1 -1 -1 -1 -1 127 null null" },
	};
	for (int i = 0; i < forms.length; i++) {
	    assertEquals(forms[i][0], forms[i][1], fields(new BDLocator(forms[i][0])));
	}
    }

    @Test
    public void rejectsValuesOutOfRange() {
	// Each string sits just past an accepted form: title 3e8 (1000), a non-hex digit, playlist
	// 2000, item and mark 1000, an unknown STEP part, an unknown X1 tag, stream number 1000, a
	// six-digit JAR and SOUND:80 (128).
	String[] bad = {
	    "bd://3e8", "bd://1g", "bd://PLAYLIST:02000", "bd://1.PLAYLIST:00001.ITEM:1000",
	    "bd://1.PLAYLIST:00001.MARK:1000", "bd://1.PLAYLIST:00001.STEP:1", "bd://1.PLAYLIST:00001.ITEM:0.X1:1",
	    "bd://1.PLAYLIST:00001.ITEM:0.A1:1000", "bd://JAR:100000", "bd://SOUND:80",
	};
	for (int i = 0; i < bad.length; i++) {
	    try {
		new BDLocator(bad[i]);
		fail(bad[i] + " was accepted");
	    } catch (InvalidLocatorException e) {
		// expected
	    }
	}
    }

    @Test
    public void buildsEveryForm() throws Exception {
	// The arguments run disc, title, playlist, item, mark and tags; the playlist is written with
	// five digits and the tags are joined by &.
	assertEquals("bd://" + DISC + ".1.PLAYLIST:00001.ITEM:0.A1:2&P:1",
		     new BDLocator(DISC, 1, 1, 0, -1, new String[] { "A1:2", "P:1" }).toExternalForm());
	assertEquals("bd://PLAYLIST:00007.MARK:3", new BDLocator(null, -1, 7, -1, 3, null).toExternalForm());
	// Titles and sounds are written in lowercase hexadecimal, so 0xFFFE becomes fffe.
	assertEquals("bd://fffe", new BDLocator(null, 0xFFFE, -1).toExternalForm());
	assertEquals("bd://1.JAR:00005", new BDLocator(null, 1, 5, -1).toExternalForm());
	assertEquals("bd://SOUND:1f", new BDLocator(null, -1, -1, 0x1F).toExternalForm());
    }

    @Test
    public void refusesContradictoryParts() {
	// Six conflicting or incomplete argument sets, one chosen by the switch on each pass; each one
	// must throw.
	for (int i = 0; i < 6; i++) {
	    try {
		switch (i) {
		case 0: new BDLocator(null, 1, 1, 0, 2, null); break;                    // item and mark
		case 1: new BDLocator(null, 1, 1, -1, -1, new String[] { "A1:1" }); break; // tags, no item
		case 2: new BDLocator(null, 1, 1, 1); break;                             // jar and sound
		case 3: new BDLocator(null, -1, -1); break;                              // nothing
		case 4: new BDLocator("0123", 1, -1); break;                             // short disc id
		default: new BDLocator(null, 1000, -1); break;                           // title
		}
		fail("case " + i + " was accepted");
	    } catch (InvalidLocatorException e) {
		// expected
	    }
	}
    }

    @Test
    public void equalityIgnoresTagOrderAndLeadingZeros() throws Exception {
	// A1:02 and A1:2, placed differently among the tags, still give equal locators with equal hash
	// codes.
	BDLocator a = new BDLocator("bd://1.PLAYLIST:00001.ITEM:0.A1:02&V1:1");
	BDLocator b = new BDLocator("bd://1.PLAYLIST:00001.ITEM:0.V1:1&A1:2");
	assertEquals(a, b);
	assertEquals(a.hashCode(), b.hashCode());
	// Adding a disc id makes the locator different, even with the same title, playlist, item and
	// tags.
	assertFalse(a.equals(new BDLocator("bd://" + DISC + ".1.PLAYLIST:00001.ITEM:0.V1:1&A1:2")));
    }
}
