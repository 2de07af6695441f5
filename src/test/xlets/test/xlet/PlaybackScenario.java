package test.xlet;

import java.util.Vector;

import javax.media.ControllerEvent;
import javax.media.ControllerListener;

/** A scenario that waits for what its listeners record (controller events by class, others by name). */
public abstract class PlaybackScenario extends Scenario implements ControllerListener {
    private final Vector seen = new Vector();

    /**
     * Wakes any await, which holds the same lock while it scans and waits.
     */
    protected synchronized void record(Object e) {
	seen.addElement(e);
	notifyAll();
    }

    public void controllerUpdate(ControllerEvent e) {
	record(e);
    }

    /** Takes the first recorded event that is of class c, or a String equal to c, waiting up to 5 s. */
    protected synchronized Object await(Object c) throws InterruptedException {
	// The deadline is set once, so wakeups for other events don't stretch the wait past 5 s.
	long end = System.currentTimeMillis() + 5000;
	while (true) {
	    for (int i = 0; i < seen.size(); i++) {
		Object e = seen.elementAt(i);
		if (c instanceof Class ? ((Class) c).isInstance(e) : c.equals(e)) {
		    // The match is removed, so a second await for the same class needs a second event.
		    return seen.remove(i);
		}
	    }
	    long left = end - System.currentTimeMillis();
	    check(left > 0, "no " + c + " in " + seen);
	    wait(left);
	}
    }

    protected synchronized void forget() {
	seen.removeAllElements();
    }
}
