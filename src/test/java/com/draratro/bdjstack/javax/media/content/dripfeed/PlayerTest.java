/*
 * Drives the drip feed Player through a start, a stop with deallocate, and a second start, reading
 * the decoder's static frame counter after each feed.
 */
package com.draratro.bdjstack.javax.media.content.dripfeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.draratro.gemstack.core.CoreAppContext;

import javax.media.Controller;

import org.dvb.media.DripFeedDataSource;
import org.junit.Test;

import test.TestPlayer;

/** The drip feed player hands fed frames to the decoder while started, also after a restart. */
public class PlayerTest {

    /**
     * Polls every 20 ms for at most 250 rounds, about five seconds, then asserts the state, so a
     * timeout fails the test instead of passing silently.
     */
    private static void await(Player p, int state) {
	for (int i = 0; i < 250 && p.getState() != state; i++) {
	    TestPlayer.sleep(20);
	}
	assertEquals(state, p.getState());
    }

    @Test
    public void framesReachTheDecoderAfterARestart() throws Exception {
	TestPlayer.boot();
	DripFeedDataSource ds = new DripFeedDataSource();
	Player p = new Player();
	p.setSource(ds);
	p.setContext(CoreAppContext.getContext());
	try {
	    p.start();
	    await(p, Controller.Started);
	    // Read as a baseline because the counter is static; only differences from it are checked.
	    int frames = player.Player.getFrameCount();
	    ds.feed(new byte[] { 1 });
	    assertEquals(frames + 1, player.Player.getFrameCount());

	    p.stop();
	    p.deallocate();
	    // After stop and deallocate the player must be back at Realized, so the frame fed next
	    // must not reach the decoder and the count stays at frames + 1.
	    await(p, Controller.Realized);
	    ds.feed(new byte[] { 2 });
	    assertEquals(frames + 1, player.Player.getFrameCount());
	    p.start();
	    await(p, Controller.Started);
	    byte[] frame = new byte[] { 3 };
	    ds.feed(frame);
	    assertEquals(frames + 2, player.Player.getFrameCount());
	    // assertSame checks that the decoder got the fed array itself, not an equal copy.
	    assertSame(frame, player.Player.getLastFrame());
	} finally {
	    p.stop();
	    p.close();
	}
    }
}
