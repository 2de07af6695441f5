package test;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.dvb.application.AppsDatabase;
import org.dvb.application.AppsDatabaseEvent;
import org.dvb.application.AppsDatabaseEventListener;
import org.junit.Test;

/** Applications: the application table, control of one xlet by another, XletContext. */
public class AppsTest {

    @Test
    public void xletControlsAnotherThroughItsProxy() throws Exception {
	assertEquals("ok", TestPlayer.run("Apps"));
	// R: load, init, start with args, refused stop, pause, resume; then R pauses itself, asks to
	// be resumed and ends itself; then initialised and started again and stopped by force
	assertEquals("[2>5, 5>3, 3>0, 0>1!, 0>3, 3>0, 0>3, 3>0, 0>1, 1>3, 3>0, 0>1]",
		     Probe.await("Apps.events", 1000));
	assertEquals("1 4003 0 Child x", Probe.await("Child.properties", 1000));
    }

    @Test
    public void databaseListenersHearOfTheNewTable() throws Exception {
	TestPlayer.boot();
	final Vector seen = new Vector();
	AppsDatabaseEventListener l = new AppsDatabaseEventListener() {
		public void newDatabase(AppsDatabaseEvent e) {
		    // Records the table size at each new table.
		    seen.addElement("new " + AppsDatabase.getAppsDatabase().size());
		}
		public void entryAdded(AppsDatabaseEvent e) {
		    seen.addElement("added");
		}
		public void entryRemoved(AppsDatabaseEvent e) {
		    seen.addElement("removed");
		}
		public void entryChanged(AppsDatabaseEvent e) {
		    seen.addElement("changed");
		}
	    };
	AppsDatabase.getAppsDatabase().addListener(l);
	try {
	    // Each title switch replaces the application table and must bring exactly one newDatabase
	    // event.
	    TestPlayer.title(2);
	    await(seen, 1);
	    TestPlayer.title(1);
	    await(seen, 2);
	} finally {
	    AppsDatabase.getAppsDatabase().removeListener(l);
	}
	// Title 2's table holds one application and title 1's six; no add, remove or change events
	// come.
	assertEquals("[new 1, new 6]", seen.toString());
    }

    /**
     * Waits up to 250 × 20 ms = 5 s for n events; it never fails itself and leaves that to the
     * assertion.
     */
    private static void await(Vector v, int n) {
	for (int i = 0; i < 250 && v.size() < n; i++) {
	    TestPlayer.sleep(20);
	}
    }
}
