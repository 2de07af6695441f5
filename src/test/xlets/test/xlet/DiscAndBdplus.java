/*
 * Reports the current disc id, then sets the BD+ status, reads it back and sends a BD+ message. It
 * then listens for disc status and BD+ events, which the test drives once DiscAndBdplus.ready
 * appears. It waits up to 5 s for three events and reports them in the Vector's bracketed list
 * form.
 */
package test.xlet;

import java.util.Vector;

import org.bluray.bdplus.Status;
import org.bluray.bdplus.StatusListener;
import org.bluray.ti.DiscManager;
import org.bluray.ti.DiscStatusEvent;
import org.bluray.ti.DiscStatusListener;

import test.Probe;

/** The current disc, the disc status events and the BD+ status with its events (the test plays the drive). */
public class DiscAndBdplus extends Scenario implements DiscStatusListener, StatusListener {
    /**
     * Filled by the listener callbacks under the xlet's monitor, and read by test only once the
     * wait is over.
     */
    private final Vector seen = new Vector();

    public synchronized void receiveDiscStatusEvent(DiscStatusEvent e) {
	String name = e.getClass().getName();
	seen.addElement(name.substring(name.lastIndexOf('.') + 1));
	notifyAll();
    }

    public synchronized void receive(int status) {
	seen.addElement("BD+ " + status);
	notifyAll();
    }

    protected void test() throws Exception {
	DiscManager dm = DiscManager.getDiscManager();
	Probe.put("DiscAndBdplus.disc", dm.getCurrentDisc().getId());
	Status bdplus = Status.getInstance();
	bdplus.set(0x15);
	check(bdplus.get() == 0x15, "BD+ status " + bdplus.get());
	bdplus.send(1);
	dm.addDiscStatusEventListener(this);
	bdplus.addListener(this);
	Probe.put("DiscAndBdplus.ready", "");
	synchronized (this) {
	    long end = System.currentTimeMillis() + 5000;
	    // Polls every 50 ms as well as waking on notifyAll, so the 5 s limit holds even when no
	    // event arrives.
	    while (seen.size() < 3 && System.currentTimeMillis() < end) {
		wait(50);
	    }
	}
	dm.removeDiscStatusEventListener(this);
	bdplus.removeListener(this);
	// Leaves the BD+ status at 0 once the events are collected.
	bdplus.set(0);
	Probe.put("DiscAndBdplus.events", seen.toString());
    }
}
