/*
 * Hands HBackgroundImage four bytes that are not an image and checks that the listener heard
 * exactly one imageLoadFailed and no imageLoaded.
 */
package org.havi.ui;

import static org.junit.Assert.assertEquals;

import org.havi.ui.event.HBackgroundImageEvent;
import org.havi.ui.event.HBackgroundImageListener;
import org.junit.Test;

import test.TestPlayer;

/** HBackgroundImage's failure path. */
public class HBackgroundImageTest {

    @Test
    public void bytesThatAreNoImageFailOnce() throws Exception {
	TestPlayer.boot();
	final StringBuffer events = new StringBuffer();
	new HBackgroundImage(new byte[] { 1, 2, 3, 4 }).load(new HBackgroundImageListener() {
	    public void imageLoaded(HBackgroundImageEvent e) {
		events.append("loaded ");
	    }

	    public void imageLoadFailed(HBackgroundImageEvent e) {
		events.append("failed ");
	    }
	});
	// Loading is asynchronous, so the events are read only after a fixed one-second wait.
	TestPlayer.sleep(1000);
	assertEquals("failed ", events.toString());
    }
}
