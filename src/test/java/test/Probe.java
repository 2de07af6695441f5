package test;

import java.util.Hashtable;

/**
 * Where the test xlets report to the tests: a value under a key, waited for.
 * It is on the class path, so the xlets' loaders find it through their parent.
 */
public final class Probe {
    /**
     * A Hashtable, so a null value cannot be put and makes put throw.
     */
    private static final Hashtable values = new Hashtable();

    private Probe() {
    }

    public static synchronized void put(String key, Object value) {
	values.put(key, value);
	// Wakes every waiter; each checks for its own key again.
	Probe.class.notifyAll();
    }

    /** The value under key, waiting for it up to ms; null if none came. */
    public static synchronized Object await(String key, long ms) throws InterruptedException {
	long end = System.currentTimeMillis() + ms;
	// Loops because a wake-up may be for another key, or may come with no put at all.
	while (!values.containsKey(key) && System.currentTimeMillis() < end) {
	    // At least 1 ms, because wait(0) would wait with no end.
	    Probe.class.wait(Math.max(1, end - System.currentTimeMillis()));
	}
	return values.get(key);
    }

    public static synchronized Object remove(String key) {
	return values.remove(key);
    }

    /** The colour the screen shows at the component's point (x, y), as the viewer sees it. */
    public static java.awt.Color pixel(final java.awt.Component c, final int x, final int y) {
	// Also called from xlets, whose own permissions may not cover reading the screen. Gives null
	// when the platform gives no Robot.
	return (java.awt.Color) java.security.AccessController.doPrivileged(new java.security.PrivilegedAction() {
	    public Object run() {
		try {
		    java.awt.Point p = c.getLocationOnScreen();
		    return new java.awt.Robot().getPixelColor(p.x + x, p.y + y);
		} catch (java.awt.AWTException e) {
		    return null;
		}
	    }
	});
    }
}
