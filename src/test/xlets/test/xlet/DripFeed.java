package test.xlet;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.media.ControllerClosedEvent;
import javax.media.Manager;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.StartEvent;

import org.dvb.media.DripFeedDataSource;

import test.Probe;

/**
 * A drip feed data source and its player, fed two frames. Manager makes no drip feed
 * player on a 1920x1080, 1280x720 or 960x540 screen (Manager.getHandlerClassList).
 */
public class DripFeed extends PlaybackScenario {
    protected void test() throws Exception {
	DripFeedDataSource ds = new DripFeedDataSource();
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	Probe.put("DripFeed.screen", screen.width + "x" + screen.height);
	Player p;
	// On a screen 960 or wider, NoPlayerException is the expected outcome and ends the scenario.
	try {
	    p = Manager.createPlayer(ds);
	} catch (NoPlayerException e) {
	    check(screen.width >= 960, "no drip feed player on a " + screen + " screen");
	    return;
	}
	// On a narrower screen a player is required.
	check(screen.width < 960, "a drip feed player on a " + screen + " screen");
	p.addControllerListener(this);
	p.start();
	// Feeding starts only once the player has started.
	await(StartEvent.class);
	ds.feed(new byte[] { 0, 0, 1, (byte) 0xB3 });	// frames: an MPEG-2 sequence header, then a picture
	ds.feed(new byte[] { 0, 0, 1, 0 });
	// Stops and closes, then waits for ControllerClosedEvent before returning.
	p.stop();
	p.close();
	await(ControllerClosedEvent.class);
    }
}
