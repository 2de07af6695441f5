package org.bluray.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.davic.net.InvalidLocatorException;
import org.junit.Test;

public class BDLocatorTest {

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
}
