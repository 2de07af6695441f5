/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.bdjstack.org.bluray.vfs.VFSManagerImpl
 * (the virtual package manager). Keeps the VFS state (STABLE until an update is prepared), the
 * current and the prepared virtual package (manifest file, priority file), and the clips disabled
 * by number. A commit installs the manifest and its signature as the disc's binding unit manifest,
 * <binding unit root>/<org>/<disc id>/bumf.xml and bumf.sf, which the stack reads back.
 */
package player;

import com.draratro.gemstack.core.CoreAppContext;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Iterator;
import java.util.TreeSet;

import org.bluray.ti.DiscManager;

public final class VFSManagerImpl {

    // org.bluray.vfs.VFSManager states
    private static final int STABLE = 1;
    private static final int PREPARED = 3;

    private static int state = STABLE;
    private static String[] current = new String[] { null, null };
    private static String[] prepared;
    private static final TreeSet disabled = new TreeSet();

    private VFSManagerImpl() {
    }

    public static boolean isDiscEjected() {
	return !DiscManagerImpl.isInserted();
    }

    public static synchronized int proxyGetState(com.draratro.bdjstack.org.bluray.vfs.VFSManagerImpl self) {
	return state;
    }

    /** Prepares an update to the named package; fails unless STABLE or when a named file is missing. */
    public static synchronized boolean proxyPrepareUpdating(com.draratro.bdjstack.org.bluray.vfs.VFSManagerImpl self,
							    String organizationFile, String priority, boolean recovery) {
	if (state != STABLE || !exists(organizationFile) || !exists(priority)) {
	    return false;
	}
	prepared = new String[] { organizationFile, priority };
	state = PREPARED;
	return true;
    }

    /** Commits the prepared update (rollBack false) or drops it (rollBack true). */
    public static synchronized boolean proxyRequestUpdating(com.draratro.bdjstack.org.bluray.vfs.VFSManagerImpl self,
							    String organizationFile, String priority, boolean rollBack) {
	if (state != PREPARED) {
	    return false;
	}
	if (!rollBack) {
	    current = prepared;
	    install(current[0], "bumf.xml");
	    install(current[1], "bumf.sf");
	}
	prepared = null;
	state = STABLE;
	return true;
    }

    public static synchronized boolean proxyEnableClip(com.draratro.bdjstack.org.bluray.vfs.VFSManagerImpl self,
						       String name) {
	Integer id = clipId(name);
	if (id == null) {
	    return false;
	}
	disabled.remove(id);
	return true;
    }

    public static synchronized boolean proxyDisableClip(com.draratro.bdjstack.org.bluray.vfs.VFSManagerImpl self,
							String name) {
	Integer id = clipId(name);
	if (id == null) {
	    return false;
	}
	disabled.add(id);
	return true;
    }

    public static synchronized boolean proxyIsEnabledClip(com.draratro.bdjstack.org.bluray.vfs.VFSManagerImpl self,
							  int id) {
	return !disabled.contains(new Integer(id));
    }

    /** The disabled clips, in order, at most clipCount of them. */
    public static synchronized int[] proxyGetDisabledClipIDs(com.draratro.bdjstack.org.bluray.vfs.VFSManagerImpl self,
							     int clipCount) {
	int n = Math.max(0, Math.min(clipCount, disabled.size()));
	int[] ids = new int[n];
	Iterator it = disabled.iterator();
	for (int i = 0; i < n; i++) {
	    ids[i] = ((Integer) it.next()).intValue();
	}
	return ids;
    }

    // "00001", "00001.m2ts" or "00001.clpi" -> 1
    private static Integer clipId(String name) {
	if (name == null) {
	    return null;
	}
	int dot = name.indexOf('.');
	try {
	    return new Integer(Integer.parseInt(dot < 0 ? name : name.substring(0, dot)));
	} catch (NumberFormatException e) {
	    return null;
	}
    }

    // copies a file of the package into the calling application's organisation's folder of the disc
    private static void install(final String from, final String name) {
	if (from == null) {
	    return;
	}
	final String dir = System.getProperty("bluray.bindingunit.root") + "/"
	    + Integer.toHexString(CoreAppContext.getContext().getCoreAppId().getOID()) + "/"
	    + DiscManager.getDiscManager().getCurrentDisc().getId();
	AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		try {
		    new File(dir).mkdirs();
		    Files.copy(new File(from).toPath(), new File(dir, name).toPath(),
			       StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
		    e.printStackTrace();
		}
		return null;
	    }
	});
    }

    private static boolean exists(final String path) {
	if (path == null) {
	    return true;
	}
	Boolean r = (Boolean) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		return Boolean.valueOf(new File(path).isFile());
	    }
	});
	return r.booleanValue();
    }
}
