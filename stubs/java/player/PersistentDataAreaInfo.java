/*
 * Stand-in for the Blu-ray player: the native half of
 * com.draratro.bdjstack.org.bluray.storage.PersistentDataAreaInfo (size of the persistent storage):
 * getMaxPsSize is the capacity of the file system that holds the persistent root folder,
 * getTotalPsSize the bytes used by the files under that folder.
 */
package player;

import com.draratro.bdjstack.security.cert.RootCertManager;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;

public final class PersistentDataAreaInfo {

    private PersistentDataAreaInfo() {
    }

    public static long getMaxPsSize(com.draratro.bdjstack.org.bluray.storage.PersistentDataAreaInfo self) {
	Long r = (Long) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		return new Long(root().getTotalSpace());
	    }
	});
	return r.longValue();
    }

    public static long getTotalPsSize(com.draratro.bdjstack.org.bluray.storage.PersistentDataAreaInfo self) {
	Long r = (Long) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		return new Long(used(root()));
	    }
	});
	return r.longValue();
    }

    private static File root() {
	return new File(RootCertManager.getOriginalPersistentRoot());
    }

    private static long used(File f) {
	File[] files = f.listFiles();
	if (files == null) {
	    return f.isFile() ? f.length() : 0;
	}
	long n = 0;
	for (int i = 0; i < files.length; i++) {
	    n += used(files[i]);
	}
	return n;
    }
}
