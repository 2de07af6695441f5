/*
 * Opens a local server socket on a free port and starts application 0x4003 as the target of
 * lifecycle control, waiting up to 200 × 20 ms for it to reach STARTED. The Perms scenario then
 * runs in A, B and U with that port. Each application reports one line of outcomes under its own
 * Probe key.
 */
package test;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.dvb.application.AppProxy;
import org.dvb.application.DVBJProxy;
import org.junit.Test;

/** Permissions: what A's permission request file grants; B and U are refused it. */
public class PermissionsTest {

    @Test
    public void requestFileGrantsAndTheRestIsRefused() throws Exception {
	TestPlayer.boot();
	ServerSocket server = new ServerSocket(0, 10, InetAddress.getByName("localhost"));
	DVBJProxy r = TestPlayer.proxy(0x4003);	// the target of the lifecycle control, started by the player
	r.start();
	for (int i = 0; i < 200 && r.getState() != AppProxy.STARTED; i++) {
	    TestPlayer.sleep(20);
	}
	try {
	    String[] port = { String.valueOf(server.getLocalPort()) };
	    assertEquals("ok", TestPlayer.run(TestPlayer.A, "Perms", port));
	    assertEquals("ok", TestPlayer.run(TestPlayer.B, "Perms", port));
	    assertEquals("ok", TestPlayer.run(TestPlayer.U, "Perms", port));
	} finally {
	    // Stopped and closed even when a run fails, so the next test finds no leftover application
	    // or open port.
	    TestPlayer.stop(r);
	    server.close();
	}
	assertEquals("control=ok prefs=ok net=ok file=ok root=ok", Probe.await("Perms.4001", 1000));
	assertEquals("control=refused prefs=refused net=refused file=refused root=ok",
		     Probe.await("Perms.4002", 1000));
	assertEquals("control=refused prefs=refused net=refused file=refused root=refused",
		     Probe.await("Perms.1", 1000));
    }
}
