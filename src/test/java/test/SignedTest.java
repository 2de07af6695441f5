package test;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.dvb.application.AppProxy;
import org.dvb.application.AppStateChangeEvent;
import org.dvb.application.AppStateChangeEventListener;
import org.dvb.application.DVBJProxy;
import org.junit.Test;

/** Signed applications: a signed id loads only from a JAR whose chain ends in the disc's root. */
public class SignedTest {

    @Test
    public void signedIdLoadsOnlyFromAJarSignedUpToTheDiscRoot() throws Exception {
	// Each entry is from>to for a change to STARTED, with ! when it failed; the unsigned and the
	// foreign-root JARs fail to start.
	assertEquals("[3>0]", start(TestPlayer.B));	// 00001.jar: signed, chain to the disc root
	assertEquals("[2>0!]", start(0x4005));		// 00002.jar: unsigned
	assertEquals("[2>0!]", start(0x4006));		// 00003.jar: signed by a foreign root
    }

    // starts the application; its state changes, the last one's state reached, then stops it
    private static String start(int aid) throws Exception {
	TestPlayer.boot();
	final DVBJProxy p = TestPlayer.proxy(aid);
	final Vector seen = new Vector();
	AppStateChangeEventListener l = new AppStateChangeEventListener() {
		public void stateChange(AppStateChangeEvent e) {
		    if (e.getToState() == AppProxy.STARTED) {
			seen.addElement(e.getFromState() + ">" + e.getToState() + (e.hasFailed() ? "!" : ""));
		    }
		}
	    };
	p.addAppStateChangeEventListener(l);
	try {
	    p.start();
	    // Polls up to 250 x 20 ms, about 5 s; the first change to STARTED ends the wait.
	    for (int i = 0; i < 250 && seen.isEmpty(); i++) {
		TestPlayer.sleep(20);
	    }
	} finally {
	    // The listener goes before the stop, so the result holds only the start attempt.
	    p.removeAppStateChangeEventListener(l);
	    TestPlayer.stop(p);
	}
	return seen.toString();
    }
}
