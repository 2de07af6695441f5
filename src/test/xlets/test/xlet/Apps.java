/*
 * Checks the title's application table through the database's filters and attributes, then drives
 * R through its lifecycle: load, init, start, a refused stop, pause, resume, then a fresh init and
 * start, and finally a forced stop. After each call the scenario waits for the listener's event
 * count to grow before making the next call, because events arrive on other threads. stateChange
 * and await synchronise on this object, so every append is followed by a wake-up. The collected
 * event log is stored under Apps.events.
 */
package test.xlet;

import java.util.Enumeration;
import java.util.Vector;

import org.dvb.application.AppAttributes;
import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppStateChangeEvent;
import org.dvb.application.AppStateChangeEventListener;
import org.dvb.application.AppsDatabase;
import org.dvb.application.AppsDatabaseFilter;
import org.dvb.application.CurrentServiceFilter;
import org.dvb.application.DVBJProxy;
import org.dvb.application.RunningApplicationsFilter;

/**
 * Run by A: the title's application table, and A controlling R through its
 * DVBJProxy while R (scenario Child) asks for its own state changes.
 */
public class Apps extends Scenario implements AppStateChangeEventListener {
    private final Vector seen = new Vector();

    protected void test() throws Exception {
	AppsDatabase db = AppsDatabase.getAppsDatabase();
	check(db.size() == 6, "size " + db.size());
	// Ids are printed as hex OID.AID, so this is the expected table order.
	check(ids(db.getAppIDs(new CurrentServiceFilter())).equals("1.4001 1.4002 1.1 1.4003 1.4005 1.4006"),
	      "current service " + ids(db.getAppIDs(new CurrentServiceFilter())));
	check(ids(db.getAppIDs(new RunningApplicationsFilter())).equals("1.4001"),
	      "running " + ids(db.getAppIDs(new RunningApplicationsFilter())));
	// Only AIDs below 0x4000 pass, which in this table leaves 1.1 alone.
	AppsDatabaseFilter unsigned = new AppsDatabaseFilter() {
		public boolean accept(AppID id) {
		    return id.getAID() < 0x4000;
		}
	    };
	check(ids(db.getAppIDs(unsigned)).equals("1.1"), "own filter " + ids(db.getAppIDs(unsigned)));
	Enumeration e = db.getAppAttributes(unsigned);
	check(e.hasMoreElements() && ((AppAttributes) e.nextElement()).getName().equals("U"), "own filter attributes");

	AppID r = new AppID(1, 0x4003);
	AppAttributes at = db.getAppAttributes(r);
	check(at.getIdentifier().equals(r) && at.getName().equals("R") && at.getName("eng").equals("R")
	      && at.getPriority() == 20 && at.getIsServiceBound() && at.isStartable()
	      && "00001".equals(at.getProperty("dvb.j.location.base")), "attributes of R");

	DVBJProxy p = (DVBJProxy) db.getAppProxy(r);
	p.addAppStateChangeEventListener(this);
	try {
	    p.load();
	    // await takes the total number of events seen so far, not the count for one step, so each
	    // transition raises the number by one.
	    await(1);
	    p.init();
	    await(2);
	    p.start(new String[] { "Child", "x" });	// Child's first run
	    await(3);
	    p.stop(false);				// R refuses
	    await(4);
	    check(p.getState() == AppProxy.STARTED, "running after a refused stop");
	    p.pause();
	    await(5);
	    p.resume();		// Child's second run: notifyPaused, resumeRequest; third run: notifyDestroyed
	    // Resume through destruction adds four events, which takes the total from 5 to 9.
	    await(9);
	    check(p.getState() == AppProxy.NOT_LOADED, "destroyed reads as not loaded");
	    // The same proxy is initialised again after the application has been destroyed.
	    p.init();
	    await(10);
	    p.start();
	    await(11);
	    p.stop(true);
	    await(12);
	} finally {
	    p.removeAppStateChangeEventListener(this);
	}
	test.Probe.put("Apps.events", seen.toString());
    }

    public synchronized void stateChange(AppStateChangeEvent e) {
	seen.addElement(e.getFromState() + ">" + e.getToState() + (e.hasFailed() ? "!" : ""));
	notifyAll();
    }

    /**
     * Waits up to ten seconds in total, waking every 100 ms or on notifyAll. On timeout the check
     * fails and reports the log so far.
     */
    private synchronized void await(int n) throws InterruptedException {
	long end = System.currentTimeMillis() + 10000;
	while (seen.size() < n && System.currentTimeMillis() < end) {
	    wait(100);
	}
	check(seen.size() >= n, "events " + seen);
    }

    private static String ids(Enumeration e) {
	StringBuffer b = new StringBuffer();
	while (e.hasMoreElements()) {
	    AppID id = (AppID) e.nextElement();
	    // A space goes in only before the second and later ids. Values are unpadded hex, so OID 1
	    // and AID 0x4001 give 1.4001.
	    b.append(b.length() > 0 ? " " : "").append(Integer.toHexString(id.getOID())).append('.')
		.append(Integer.toHexString(id.getAID()));
	}
	return b.toString();
    }
}
