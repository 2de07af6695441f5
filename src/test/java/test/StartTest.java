package test;

import static org.junit.Assert.assertTrue;

import com.draratro.bdjstack.security.BdjSecurityManager;

import java.util.Vector;

import org.dvb.application.AppProxy;
import org.dvb.application.AppStateChangeEvent;
import org.dvb.application.AppStateChangeEventListener;
import org.dvb.application.DVBJProxy;
import org.junit.Test;

/** Boot and the start of an xlet from the disc. */
public class StartTest {

    @Test
    public void initStartRunsToItsEnd() throws Exception {
	TestPlayer.boot();
	// initialized is private and static: it is read by reflection, with a null target.
	java.lang.reflect.Field f =
	    com.draratro.bdjstack.init.Init.class.getDeclaredField("initialized");
	f.setAccessible(true);
	assertTrue(f.getBoolean(null));
	assertTrue(System.getSecurityManager() instanceof BdjSecurityManager);
	// The booted host points the temporary directory at javatmp.
	assertTrue(System.getProperty("java.io.tmpdir").endsWith("javatmp"));
    }

    @Test
    public void xletStartsFromTheDiscAndReportsEachState() throws Exception {
	TestPlayer.boot();
	DVBJProxy proxy = TestPlayer.proxy(TestPlayer.B);
	// B may still run from an earlier test; stopping it first lets the listener see a whole start.
	TestPlayer.stop(proxy);
	final Vector seen = new Vector();
	AppStateChangeEventListener l = new AppStateChangeEventListener() {
	    public void stateChange(AppStateChangeEvent e) {
		seen.addElement(e.getFromState() + ">" + e.getToState());
	    }
	};
	proxy.addAppStateChangeEventListener(l);
	proxy.start();
	// Waits up to 200 x 20 ms, about 4 s, for STARTED.
	for (int i = 0; i < 200 && proxy.getState() != AppProxy.STARTED; i++) {
	    TestPlayer.sleep(20);
	}
	TestPlayer.stop(proxy);
	// Gives the pooled listener threads time to deliver the last changes before the listener is
	// removed.
	TestPlayer.sleep(200);
	proxy.removeAppStateChangeEventListener(l);
	// not loaded (or destroyed, when an earlier test ran it) -> paused -> started -> destroyed;
	// listeners are called from a pool of threads, so in any order
	java.util.Collections.sort(seen);
	assertTrue(seen.toString(), seen.toString().matches("\\[0>1, [21]>3, 3>0\\]"));
    }
}
