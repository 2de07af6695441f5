/*
 * Two tests create players from playlist locators, wait on their state through await, and fetch
 * controls by interface name. The first starts player a so that it holds the decoder, then checks
 * that audio, gain and mark controls of the merely realized b leave the engine unchanged. The
 * second registers media time events before and after a playlist switch and checks which one
 * fires.
 */
package com.draratro.bdjstack.javax.media.controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.media.Controller;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;

import org.bluray.media.InvalidPlayListException;
import org.bluray.net.BDLocator;
import org.davic.media.MediaTimeEvent;
import org.davic.media.MediaTimeEventListener;
import org.junit.Test;

import test.TestPlayer;

/** Rules the bd player's controls share: the decoder's holder, media time events per playlist. */
public class ControlsTest {

    private static Player player(String locator) throws Exception {
	return Manager.createPlayer(new MediaLocator(locator));
    }

    /**
     * Polls every 20 ms for at most 250 rounds, about five seconds, then asserts, so a player that
     * never reaches the state fails here.
     */
    private static void await(Player p, int state) {
	for (int i = 0; i < 250 && p.getState() != state; i++) {
	    TestPlayer.sleep(20);
	}
	assertEquals(state, p.getState());
    }

    @Test
    public void controlsOfAPlayerWithoutTheDecoderChangeNothing() throws Exception {
	TestPlayer.boot();
	Player a = player("bd://PLAYLIST:00001");
	Player b = player("bd://PLAYLIST:00001");
	try {
	    a.start();
	    await(a, Controller.Started);
	    b.realize();
	    await(b, Controller.Realized);
	    PlaybackControlEngine engine = PlaybackControlEngine.getInstance();
	    int audio = engine.getCurrentPrimaryAudioStream();
	    ((PrimaryAudioControl) b.getControl("org.bluray.media.PrimaryAudioControl")).selectStreamNumber(3 - audio);
	    assertEquals(audio, engine.getCurrentPrimaryAudioStream());
	    // b's gain control must return 0 dB rather than the requested -6, since it changes
	    // nothing.
	    assertEquals(0f, ((PrimaryGainControl) b.getControl("org.bluray.media.PrimaryGainControl")).setDB(-6f), 0f);
	    ((PlaybackControl) b.getControl("org.bluray.media.PlaybackControl")).skipToMark(2);
	    // The play item id stays 0, so skipToMark(2) on b did not move the engine's locator.
	    assertEquals(0, engine.getCurrentLocator().getPlayItemId());
	} finally {
	    a.stop();
	    a.close();
	    // b was only realized, never started, so it is closed without a stop.
	    b.close();
	}
    }

    @Test
    public void mediaTimeEventsFireForTheirPlayListOnly() throws Exception {
	TestPlayer.boot();
	final Vector ids = new Vector();
	MediaTimeEventListener l = new MediaTimeEventListener() {
	    public void receiveMediaTimeEvent(MediaTimeEvent e) {
		ids.addElement(new Integer(e.getEventId()));
	    }
	};
	Player p = player("bd://PLAYLIST:00001");
	try {
	    p.realize();
	    await(p, Controller.Realized);
	    MediaTimeEventControl times = (MediaTimeEventControl) p.getControl("org.davic.media.MediaTimeEventControl");
	    // Event 1 belongs to playlist 00001, the one the locator names; after the switch to 00002
	    // it must not fire.
	    times.notifyWhen(l, 200000000L, 1);	// the locator's playlist
	    PlayListChangeControl change = (PlayListChangeControl) p.getControl("org.bluray.media.PlayListChangeControl");
	    try {
		// An unknown playlist must throw InvalidPlayListException; reaching fail means the switch
		// was accepted.
		change.selectPlayList(new BDLocator("bd://PLAYLIST:00099"));
		fail("a playlist the disc doesn't have");
	    } catch (InvalidPlayListException e) {
	    }
	    change.selectPlayList(new BDLocator("bd://PLAYLIST:00002"));
	    // Registered after the switch, so this event belongs to 00002 and is the only one
	    // expected.
	    times.notifyWhen(l, 400000000L, 2);
	    p.start();
	    await(p, Controller.Started);
	    // Gives play time to pass the events' times; ids must then hold exactly the single id 2.
	    TestPlayer.sleep(700);
	    assertEquals("[2]", ids.toString());
	} finally {
	    p.stop();
	    p.close();
	}
    }
}
