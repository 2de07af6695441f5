package com.draratro.bdjstack.javax.media.content.bd;

import static org.junit.Assert.assertEquals;

import com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine;

import javax.media.Controller;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;

import org.junit.Test;

import test.TestPlayer;

/** A playlist locator's play item, mark and component tags choose where and with what play starts. */
public class PlayerTest {

    /** Starts the locator's player, returns "whole seconds of media time, primary audio stream". */
    private static String start(String locator) throws Exception {
	Player p = Manager.createPlayer(new MediaLocator(locator));
	try {
	    p.start();
	    // Polls at most 250 times 20 ms, about 5 seconds, for Started.
	    for (int i = 0; i < 250 && p.getState() != Controller.Started; i++) {
		TestPlayer.sleep(20);
	    }
	    assertEquals(Controller.Started, p.getState());
	    return (int) p.getMediaTime().getSeconds() + " s, "
		+ PlaybackControlEngine.getInstance().getCurrentPrimaryAudioStream();
	} finally {
	    p.stop();
	    p.close();
	}
    }

    @Test
    public void playStartsAtTheItemOrMarkWithTheTaggedStreams() throws Exception {
	TestPlayer.boot();
	// Item 1 starts at 4 s; mark 1 starts at 2 s.
	assertEquals("4 s, 1", start("bd://1.PLAYLIST:00001.ITEM:1"));
	assertEquals("2 s, 1", start("bd://PLAYLIST:00001.MARK:1"));
	// The A1:2 tag picks primary audio stream 2 from the start.
	assertEquals("0 s, 2", start("bd://PLAYLIST:00001.ITEM:0.A1:2"));
	// The engine is shared, so stream 1 is put back for later tests.
	PlaybackControlEngine.getInstance().selectPrimaryAudioStream(1);
    }
}
