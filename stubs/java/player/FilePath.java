/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.gemstack.io.FilePath
 * (stat, mkdir, delete, directory listing, rename and canonical names on the player's file system),
 * here on the host's file system. Native code runs with the player's rights, so the calls are
 * privileged whatever application code is on the stack.
 */
package player;

import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public final class FilePath {

    // open directory handles: Long -> Iterator over the names
    private static final HashMap dirs = new HashMap();
    private static long lastHandle = 0;

    private FilePath() {
    }

    public static boolean n_stat(final String path, final long[] status) {
	Boolean r = (Boolean) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		File f = new File(path);
		if (!f.exists()) {
		    return Boolean.FALSE;
		}
		status[0] = f.length();
		status[1] = f.isDirectory() ? 2 : 1;
		status[2] = f.lastModified();
		return Boolean.TRUE;
	    }
	});
	return r.booleanValue();
    }

    public static boolean n_mkdir(final String path) {
	Boolean r = (Boolean) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		File f = new File(path);
		boolean ok = f.mkdir();
		if (ok) {
		    // mode 0755
		    f.setReadable(true, false);
		    f.setExecutable(true, false);
		    f.setWritable(false, false);
		    f.setWritable(true, true);
		}
		return Boolean.valueOf(ok);
	    }
	});
	return r.booleanValue();
    }

    public static boolean n_delete(final String path) {
	Boolean r = (Boolean) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		return Boolean.valueOf(new File(path).delete());
	    }
	});
	return r.booleanValue();
    }

    /** Returns a handle, or 0 if path is no readable directory. */
    public static long n_opendir(final String path) {
	String[] names = (String[]) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		return new File(path).list();
	    }
	});
	if (names == null) {
	    return 0;
	}
	ArrayList list = new ArrayList();
	list.add(".");
	list.add("..");
	for (int i = 0; i < names.length; i++) {
	    list.add(names[i]);
	}
	synchronized (dirs) {
	    long h = ++lastHandle;
	    dirs.put(new Long(h), list.iterator());
	    return h;
	}
    }

    /** Returns the next name, or null at the end. */
    public static String n_readdir(long handle) {
	synchronized (dirs) {
	    Iterator it = (Iterator) dirs.get(new Long(handle));
	    if (it == null || !it.hasNext()) {
		return null;
	    }
	    return (String) it.next();
	}
    }

    public static void n_closedir(long handle) {
	synchronized (dirs) {
	    dirs.remove(new Long(handle));
	}
    }

    public static boolean n_rename(final String from, final String to) {
	Boolean r = (Boolean) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		return Boolean.valueOf(new File(from).renameTo(new File(to)));
	    }
	});
	return r.booleanValue();
    }

    /**
     * Makes path absolute (against the working directory) and removes "", "." and ".."
     * segments, lexically: the path need not exist. Never null.
     */
    public static String n_makecanonical(String path) {
	if (path == null) {
	    path = "";
	}
	if (!path.startsWith("/")) {
	    String cwd = (String) AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
		    return System.getProperty("user.dir");
		}
	    });
	    path = cwd + "/" + path;
	}
	ArrayList segments = new ArrayList();
	StringTokenizer st = new StringTokenizer(path, "/");
	while (st.hasMoreTokens()) {
	    String s = st.nextToken();
	    if (s.equals(".")) {
		continue;
	    }
	    if (s.equals("..")) {
		if (!segments.isEmpty()) {
		    segments.remove(segments.size() - 1);
		}
		continue;
	    }
	    segments.add(s);
	}
	StringBuffer sb = new StringBuffer();
	for (int i = 0; i < segments.size(); i++) {
	    sb.append('/').append((String) segments.get(i));
	}
	return sb.length() == 0 ? "/" : sb.toString();
    }
}
