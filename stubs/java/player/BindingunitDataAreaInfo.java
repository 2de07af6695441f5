/*
 * Stand-in for the Blu-ray player: the native half of
 * com.draratro.bdjstack.org.bluray.storage.BindingunitDataAreaInfo (size of the binding unit data
 * area): the capacity and free bytes of the file system that holds the binding unit root folder.
 */
package player;

import com.draratro.bdjstack.security.cert.RootCertManager;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;

public final class BindingunitDataAreaInfo {

    private BindingunitDataAreaInfo() {
    }

    public static long getTotalBuSize(com.draratro.bdjstack.org.bluray.storage.BindingunitDataAreaInfo self) {
	return space(false);
    }

    public static long getFreeBuSize(com.draratro.bdjstack.org.bluray.storage.BindingunitDataAreaInfo self) {
	return space(true);
    }

    private static long space(final boolean free) {
	Long r = (Long) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		File root = new File(RootCertManager.getOriginalBindingunitRoot());
		return new Long(free ? root.getUsableSpace() : root.getTotalSpace());
	    }
	});
	return r.longValue();
    }
}
