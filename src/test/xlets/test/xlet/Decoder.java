package test.xlet;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.ResourceUnavailableEvent;

import org.davic.media.ResourceReturnedEvent;
import org.davic.media.ResourceWithdrawnEvent;

import test.Probe;

/**
 * J6: prefetches a playlist player (reserving the AV decoder) and reports its
 * resource events under Decoder.&lt;aid&gt;. With a second argument it prefetches
 * again once the test puts Decoder.retry.
 */
public class Decoder extends Scenario implements ControllerListener {
    private String log = "";
    private String key;
    private Player player;

    protected void test() throws Exception {
	key = "Decoder." + context.getXletProperty("dvb.app.id");
	player = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00002"));
	player.addControllerListener(this);
	player.prefetch();
	if (args.length > 1) {
	    new Thread() {
		public void run() {
		    try {
			Probe.await("Decoder.retry", 20000);
			player.prefetch();
		    } catch (InterruptedException e) {
		    }
		}
	    }.start();
	}
    }

    public synchronized void controllerUpdate(ControllerEvent e) {
	if (e instanceof PrefetchCompleteEvent || e instanceof ResourceUnavailableEvent
	    || e instanceof ResourceWithdrawnEvent || e instanceof ResourceReturnedEvent) {
	    String name = e.getClass().getName();
	    log = (log + " " + name.substring(name.lastIndexOf('.') + 1, name.length() - 5)).trim();
	    Probe.put(key, log);
	}
    }
}
