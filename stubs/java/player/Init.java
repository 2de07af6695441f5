/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.bdjstack.init.Init (the player's
 * core start and disc mount, its console switches and the temporary directory). The disc is the
 * folder bluray.vfs.root; the local storage is the folders dvb.persistent.root and (with VFS and a
 * storage level above 0) bluray.bindingunit.root, made at core start if missing.
 */
package player;

import com.draratro.bdjstack.core.SysProfile;
import com.draratro.bdjstack.security.cert.RootCertManager;

import java.io.File;
import java.nio.file.Files;

public final class Init {

    private static boolean stdio = false;
    private static int logPort = -1;
    private static boolean useSE;

    private Init() {
    }

    public static void initJni() {
    }

    /** Starts the core: local storage, then mounts the disc and sets the per-disc storage roots. */
    public static void startCore(boolean se) {
	useSE = se;
	// the profile decides the storage; initPersistentRoot asks it before Init.start's SysProfile.init
	SysProfile.init();
	new File(RootCertManager.getOriginalPersistentRoot()).mkdirs();
	if (SysProfile.supportsVFS()
	    && Integer.getInteger("bluray.localstorage.level", -1).intValue() > 0) {
	    new File(RootCertManager.getOriginalBindingunitRoot()).mkdirs();
	}

	File disc = new File(System.getProperty("bluray.vfs.root", ""));
	if (!new File(disc, "BDMV/index.bdmv").isFile()) {
	    System.err.println("player: no disc in " + disc);
	    return;
	}
	RootCertManager.initRootCertificate();
	RootCertManager.initPersistentRoot();
    }

    public static synchronized void enableStdio(boolean on) {
	stdio = on;
    }

    public static synchronized void initLogSocket(int port) {
	logPort = port;
    }

    /** Empties the directory. */
    public static void removeFiles(String dir) {
	File[] files = new File(dir).listFiles();
	for (int i = 0; files != null && i < files.length; i++) {
	    if (files[i].isDirectory() && !Files.isSymbolicLink(files[i].toPath())) {
		removeFiles(files[i].getPath());
	    }
	    files[i].delete();
	}
    }
}
