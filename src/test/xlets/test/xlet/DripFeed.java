package test.xlet;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.media.Manager;
import javax.media.NoPlayerException;

import org.dvb.media.DripFeedDataSource;

import test.Probe;

/**
 * J13: a drip feed data source and its player. Manager makes no drip feed player on a 1920x1080,
 * 1280x720 or 960x540 screen (Manager.getHandlerClassList), so on this player's screen there is none.
 */
public class DripFeed extends Scenario {
    protected void test() throws Exception {
	DripFeedDataSource ds = new DripFeedDataSource();
	Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
	Probe.put("DripFeed.screen", screen.width + "x" + screen.height);
	try {
	    Manager.createPlayer(ds);
	    check(false, "a drip feed player on a " + screen + " screen");
	} catch (NoPlayerException e) {
	}
    }
}
