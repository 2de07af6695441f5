/*
 * Each test runs a scenario in a test xlet through TestPlayer.run and expects "ok". It then checks
 * on the host what the xlet left behind: files under the storage roots, sizes, and values put in
 * Probe. Files and Probe keys from earlier runs are removed first, so they can't satisfy the
 * checks.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draratro.bdjstack.security.cert.RootCertManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;

import org.bluray.ti.DiscManager;
import org.dvb.application.DVBJProxy;
import org.junit.Test;

/** Files, storage, VFS, preferences, IXC and bd: URLs, each done by a test xlet. */
public class FilesTest {

    @Test
    public void discJarReadThroughTheFileHookOnceAttached() throws Exception {
	assertEquals("ok", TestPlayer.run("DiscJarFiles"));
    }

    @Test
    public void bindingUnitFilesAndTheGrantorsFolder() throws Exception {
	TestPlayer.boot();
	// Each folder under the original binding unit root is a tree of its own; the disc's own tree
	// is the one named by bluray.bindingunit.root.
	File[] roots = new File(RootCertManager.getOriginalBindingunitRoot()).listFiles();
	for (int i = 0; i < roots.length; i++) {
	    new File(roots[i], "2/shared/data.txt").delete();	// a previous run's
	}
	assertEquals("ok", TestPlayer.run("BindingUnit"));
	// the credential put the file in the grantor's tree, not in the disc's
	String own = System.getProperty("bluray.bindingunit.root");
	assertFalse(new File(own, "2/shared/data.txt").exists());
	int found = 0;
	for (int i = 0; i < roots.length; i++) {
	    // The disc's own tree is skipped, and exactly one other tree, the grantor's, must hold the
	    // file.
	    if (!roots[i].getPath().equals(own) && new File(roots[i], "2/shared/data.txt").isFile()) {
		found++;
	    }
	}
	assertEquals(1, found);
    }

    @Test
    public void persistentFileWithItsAttributes() throws Exception {
	assertEquals("ok", TestPlayer.run("PersistentFiles"));
    }

    @Test
    public void dataAreaSizesAreThoseOfTheFolders() throws Exception {
	Probe.remove("StorageSizes.bu");
	Probe.remove("StorageSizes.ps");
	assertEquals("ok", TestPlayer.run("StorageSizes"));
	long[] bu = (long[]) Probe.remove("StorageSizes.bu");
	long[] ps = (long[]) Probe.remove("StorageSizes.ps");
	assertEquals(new File(RootCertManager.getOriginalBindingunitRoot()).getTotalSpace(), bu[0]);
	assertTrue(bu[1] > 0 && bu[1] <= bu[0]);
	assertEquals(new File(RootCertManager.getOriginalPersistentRoot()).getTotalSpace(), ps[0]);
	// The second and third values the xlet reported for persistent storage must differ by exactly
	// 4096.
	assertEquals(4096, ps[1] - ps[2]);
    }

    @Test
    public void virtualPackageUpdateAndClips() throws Exception {
	TestPlayer.boot();
	File bumf = new File(System.getProperty("bluray.bindingunit.root") + "/1/"
			     + DiscManager.getDiscManager().getCurrentDisc().getId(), "bumf.xml");
	bumf.delete();	// a previous run's
	assertEquals("ok", TestPlayer.run("VfsUpdate"));
	assertTrue(bumf.isFile());
    }

    @Test
    public void preferencesReadWrittenAndReported() throws Exception {
	assertEquals("ok", TestPlayer.run("Preferences"));
	ObjectInputStream in = new ObjectInputStream(new FileInputStream(
	    RootCertManager.getOriginalPersistentRoot() + "/userprefs"));
	String[][] saved = (String[][]) in.readObject();
	in.close();
	// Row 6 of the saved table holds the value the xlet wrote, "Tester", in its first slot.
	assertEquals("Tester", saved[6][0]);
    }

    @Test
    public void remoteCallsBetweenTwoXlets() throws Exception {
	TestPlayer.boot();
	// B is stopped and its Probe keys are cleared, so the server starts fresh with the IxcServer
	// scenario.
	DVBJProxy server = TestPlayer.proxy(TestPlayer.B);
	TestPlayer.stop(server);
	Probe.remove("IxcServer");
	Probe.remove("IxcServer.bound");
	Probe.remove("IxcServer.unbind");
	server.start(new String[] { "IxcServer" });
	try {
	    // The server reports once it has bound its object, and only then may A call it.
	    assertNotNull(Probe.await("IxcServer.bound", 30000));
	    assertEquals("ok", TestPlayer.run(TestPlayer.A, "IxcClient", new String[] { "call" }));
	    Probe.put("IxcServer.unbind", "now");
	    assertEquals("ok", String.valueOf(Probe.await("IxcServer", 30000)));
	} finally {
	    // This is repeated in finally, so a server that is still waiting is told to unbind even
	    // when a check above failed.
	    Probe.put("IxcServer.unbind", "now");
	    TestPlayer.stop(server);
	}
	// With the server stopped, the client's "gone" run must still report ok.
	assertEquals("ok", TestPlayer.run(TestPlayer.A, "IxcClient", new String[] { "gone" }));
    }

    @Test
    public void bdUrlsAndMediaLocators() throws Exception {
	assertEquals("ok", TestPlayer.run("BdUrl"));
    }
}
