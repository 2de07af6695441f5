/*
 * Prefetches a player for playlist 2 and reserves the default graphics device. Each resource event
 * from the player is added to one growing line reported under Decoder.<aid>. Each device outcome
 * goes into the inherited log, reported under Gfx.<aid>. With more than one argument, a second
 * thread waits for the test's Decoder.retry, prefetches and reserves again, releases the device
 * and reports who holds it. controllerUpdate and gfx both synchronize on the xlet, so the event
 * thread and the retry thread never interleave a report.
 */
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
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.davic.resources.ResourceStatusEvent;
import org.davic.resources.ResourceStatusListener;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScreen;
import org.havi.ui.event.HScreenDeviceReleasedEvent;

import test.Probe;

/**
 * Prefetches a playlist player (reserving the AV decoder) and reports its
 * resource events under Decoder.&lt;aid&gt;; it reserves the graphics device too
 * and reports under Gfx.&lt;aid&gt;. With a second argument it prefetches and
 * reserves again once the test puts Decoder.retry, then releases the device.
 */
public class Decoder extends Scenario implements ControllerListener, ResourceClient, ResourceStatusListener {
    /**
     * This xlet's own event line, kept apart from super.log, which gfx reports; for example
     * "PrefetchComplete ResourceWithdrawn".
     */
    private String log = "";
    private String key;
    private Player player;
    private final HGraphicsDevice gfx = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();

    protected void test() throws Exception {
	key = "Decoder." + context.getXletProperty("dvb.app.id");
	player = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00002"));
	player.addControllerListener(this);
	player.prefetch();
	gfx.addResourceStatusEventListener(this);
	gfx(gfx.reserveDevice(this) ? "reserved" : "refused");
	if (args.length > 1) {
	    new Thread() {
		public void run() {
		    try {
			// Waits up to 20 s; the result is ignored, so the retry goes ahead whatever the wait
			// returns.
			Probe.await("Decoder.retry", 20000);
			player.prefetch();
			gfx(gfx.reserveDevice(Decoder.this) ? "reserved" : "refused");
			gfx.releaseDevice();
			// Reported after the release: "free" when no client holds the device, "mine" if this
			// xlet still does, "held" for any other client.
			gfx(gfx.getClient() == null ? "free" : gfx.getClient() == Decoder.this ? "mine" : "held");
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
	    // Strips the package and the five characters of the trailing "Event":
	    // javax.media.PrefetchCompleteEvent becomes "PrefetchComplete". The trim drops the leading
	    // space of the first entry.
	    log = (log + " " + name.substring(name.lastIndexOf('.') + 1, name.length() - 5)).trim();
	    Probe.put(key, log);
	}
    }

    private synchronized void gfx(String what) {
	log(what);
	Probe.put("Gfx." + context.getXletProperty("dvb.app.id"), super.log.toString().trim());
    }

    public void statusChanged(ResourceStatusEvent e) {
	if (e instanceof HScreenDeviceReleasedEvent) {
	    gfx("released");
	}
    }

    /**
     * Returning false refuses every request to give up the device.
     */
    public boolean requestRelease(ResourceProxy proxy, Object data) {
	return false;
    }

    public void release(ResourceProxy proxy) {
    }

    public void notifyRelease(ResourceProxy proxy) {
    }
}
