/*
 * Boots the BD-J platform in a fixed order. The static initializer loads the native library, then
 * under privilege merges a properties file into the system properties and installs a content-type
 * map, so both are ready before start runs. start then brings up native code, the disc profile,
 * profile-specific properties, the local storage level, the security manager, resource management,
 * a temp directory, I/O factories, optional playback and graphics, events and the disc manager.
 * Several steps read properties that earlier steps set, so the order matters. Being synchronized,
 * with a flag set only at the end, makes repeated calls no-ops once a full run succeeds.
 */
package com.draratro.bdjstack.init;

import com.draratro.bdjstack.core.SysProfile;
import com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine;
import com.draratro.bdjstack.org.bluray.ti.DiscManagerImpl;
import com.draratro.bdjstack.security.BdjSecurityManager;
import com.draratro.bdjstack.security.cert.RootCertManager;
import com.draratro.bdjstack.security.pdbuilder.PDBuilderImpl;
import com.draratro.gemstack.core.PDBuilder;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.debug.DebugOutput;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.FileNameMap;
import java.net.URL;
import java.net.URLConnection;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Properties;

import org.havi.ui.HSceneFactory;

public class Init {
    static {
	// The library must be loaded before any of the native methods declared below are called.
	System.loadLibrary("bdj");

	AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		// System.getProperty("dvb.persistent.root") or similar are
		// not available before below method is called.
		initProperties();
		initFileNameMap();
		return null;
	    }
	});
    }

    /**
     * Initializes a Blu-ray BD-J system, puts up the platform in a
     * state such that it can receive BD-J applications.
     */
    public static synchronized void start(boolean useSE, String[] args) {
	// Concurrent callers wait on the class lock and then return here. The flag is set only after
	// the last step, so a run that throws partway leaves it false.
	if (initialized) {
	    return;
	}

	initJni();

	// Only the first argument is inspected. Verbose mode reads debug.ini from the java.home
	// directory and turns on stdio.
	if (args.length > 0 && args[0].equals("-verbose")) {
	    // enable verbose mode.
	    DebugOutput.initFromFile(System.getProperty("java.home", "") + File.separator + "debug.ini");
	    enableStdio(true);
	}

	startCore(useSE);

	// init profile once the bd is mounted; this value is used by
	// other functions called below (especially for network) to determine
	// if we can call or not.
	SysProfile.init(); // <- must have been mounted bd at this point.

	// Profile 1 publishes version elements 0, 1 and 2 as major, minor and micro. Profile 2 sets
	// capability flags. Any other profile sets neither.
	if (SysProfile.getProfile() == 1) {
	    // profile 1
	    int[] version = SysProfile.getVersion();
	    System.setProperty("bluray.p1.version.major",
			       String.valueOf(version[0]));
	    System.setProperty("bluray.p1.version.minor",
			       String.valueOf(version[1]));
	    System.setProperty("bluray.p1.version.micro",
			       String.valueOf(version[2]));
	} else if (SysProfile.getProfile() == 2) {
	    // profile 2
	    System.setProperty("bluray.profile.2", "YES");
	    System.setProperty("mhp.profile.interactive_broadcast", "YES");
	    System.setProperty("mhp.profile.internet_access", "YES");
	    System.setProperty("aacs.bluray.online.capability", "YES");
	}

	// Forcing -1 without VFS gives the parse below a number, so the security manager sees storage
	// as unavailable.
	if (!SysProfile.supportsVFS()) {
	    // no local storage without VFS
	    System.setProperty("bluray.localstorage.level", "-1");
	}

	// If the property is missing or not an integer, parseInt throws NumberFormatException. The
	// trace is printed and storageLevel keeps its previous value.
	try {
	    int level =
		Integer.parseInt(System.getProperty("bluray.localstorage.level"));
	    SysProfile.storageLevel = level;
	} catch (NumberFormatException e) {
	    e.printStackTrace();
	}

	// init BdjSecurityManager only after bluray.localstorage.level is
	// known.
        BdjSecurityManager.init();

	PDBuilder.set(new PDBuilderImpl());

	ResourceManager.init();

        String srcPath = System.getProperty("sony.bdj.benchmark.src");
        String dstPath = System.getProperty("sony.bdj.benchmark.dst");
        // The copy happens only when both the source and destination properties are set.
        if ((srcPath!=null) && (dstPath!=null)) {
            copyFile(srcPath, dstPath);
        }

	try {
	    // With network access and a positive storage level, the temp directory goes under the
	    // binding unit root, otherwise under the persistent root. Any failure is printed and
	    // startup continues.
	    if (SysProfile.supportsNetworkAccess() &&
		SysProfile.storageLevel > 0) {
		initTmpDir(RootCertManager.getOriginalBindingunitRoot() +
			   "/javatmp");
	    } else {
		initTmpDir(RootCertManager.getOriginalPersistentRoot() +
			   "/javatmp");
	    }
	} catch (Exception e) {
	    e.printStackTrace();
	}

	com.draratro.gemstack.io.factories.Init.init();

	com.draratro.gemstack.io.factories.ps.Init.init();

	// The binding unit factories are initialized only with VFS, matching the storage level forced
	// to -1 above.
	if (SysProfile.supportsVFS()) {
	    com.draratro.gemstack.io.factories.bu.Init.init();
	}

        // The playback engine starts only when the prefix property is absent or equals the default
        // package.
        if (System.getProperty("sony.jmf.prefix",
	    "com.draratro.bdjstack.javax").equals("com.draratro.bdjstack.javax")) {
		
	   PlaybackControlEngine.getInstance();
        }

	// Graphics start unless the property is set to something other than "true".
	if (System.getProperty("sony.gfx", "true").equals("true")) {
	    HSceneFactory.getInstance();
	}

	com.draratro.bdjstack.org.dvb.event.Init.init();

	DiscManagerImpl.getInstance();

	if (System.getProperty("sony.logging.port") != null) {
	    // Enabling stdio and opening the logging socket happen on a separate thread after the port
	    // property is read.
	    Thread logThread = new Thread(new Runnable() {
		public void run() {
		    enableStdio(true);
		    initLogSocket(Integer.getInteger("sony.logging.port"));
		}});

	    logThread.start();
	}

	initialized = true;
    }

    public static void start() {
	start(false, new String[0]);
    }

    /**
     * The file named by the properties property is tried first. With the empty default, exists()
     * is false and the step is skipped. A successful load returns. An IOException falls through to
     * the properties resource at the classpath root, and failure there is ignored, leaving the
     * system properties untouched.
     */
    private static void initProperties() {
	Properties props = new Properties();

	File f = new File(System.getProperty("sony.bdjstack.properties", ""));
	if (f.exists()) {
	    try {
		FileInputStream is = new FileInputStream(f);
		props.load(is);
		is.close();
		checkProperties(props);
		return;
	    } catch (IOException e) {
		// try next method...
	    }
	}

	// The class is looked up by name once and cached in initClass.
	if (initClass == null) {
	    initClass = classForName("com.draratro.bdjstack.init.Init");
	}

	URL url =
	    initClass.getResource("/sony.bdjstack.properties");
	if (url != null) {
	    try {
		InputStream in = url.openStream();
		props.load(in);
		in.close();
		checkProperties(props);
	    } catch (IOException e) {
		// ignore
	    }
	}
    }

    /**
     * File values fill only properties that are still unset, so command-line values win. The three
     * roots are then canonicalized, and an unset root becomes the working directory. Only the VFS
     * root gets a trailing separator, so "/disc/./x/.." becomes "/disc/". An IOException skips the
     * remaining roots.
     */
    private static void checkProperties(Properties props) {
	for (Enumeration en = props.propertyNames(); en.hasMoreElements(); ) {
	    String prop = (String)en.nextElement();
	    if (System.getProperty(prop) == null) {
		System.setProperty(prop, props.getProperty(prop));
	    }
	}

	try {
	    String vfsRoot =
		new File(System.getProperty("bluray.vfs.root", "")).
		getCanonicalPath();
	    if (!vfsRoot.endsWith(File.separator)) {
		vfsRoot += File.separator;
	    }
	    System.setProperty("bluray.vfs.root", vfsRoot);

	    String persistentRoot =
		new File(System.getProperty("dvb.persistent.root", "")).
		getCanonicalPath();
	    System.setProperty("dvb.persistent.root", persistentRoot);

	    String bindingunitRoot =
		new File(System.getProperty("bluray.bindingunit.root", "")).
		getCanonicalPath();
	    System.setProperty("bluray.bindingunit.root", bindingunitRoot);
	} catch (IOException e) {
	    // ignore
	}

	// set https props to passed http props
	String proxyHost = System.getProperty("http.proxyHost");
	String proxyPort = System.getProperty("http.proxyPort");
	if (proxyHost != null)
	    System.setProperty( "https.proxyHost", proxyHost );
	if (proxyPort != null)
	    System.setProperty( "https.proxyPort", proxyPort );
    }

    private static void initFileNameMap() {
	/*
	 * Accept regular "extensions" and MHP specific types.
	 */
	URLConnection.setFileNameMap(new FileNameMap() {
	    // Matching is on the suffix and case-sensitive. ".txt" maps to the DVB UTF-8 text type,
	    // and any unlisted name yields null.
	    public String getContentTypeFor(String filename) {
		if (filename.endsWith(".txt")) {
		    return "text/dvb.utf8";
		} else if (filename.endsWith(".drip")) {
		    return "video/dvb.mpeg.drip";
		} else if (filename.endsWith(".gif")) {
		    return "image/gif";
		} else if (filename.endsWith(".jpg")) {
		    return "image/jpeg";
		} else if (filename.endsWith(".png")) {
		    return "image/png";
		} else if (filename.endsWith(".mpg")) {
		    return "video/mpeg";
		}
		return null;
	    }
	});
    }

    /**
     * A missing source returns silently. At most two parent levels are created: for
     * "/a/b/c/f.bin", "/a/b" and then "/a/b/c". The whole file is read into one buffer sized by
     * its length. Failures are printed and both streams are closed.
     */
    private static void copyFile(String srcPath, String dstPath) {
        File srcFile = new File(srcPath);
        if (!srcFile.exists()) {
            return;
        }

        String dstDirEndPath = dstPath.substring(0, dstPath.lastIndexOf("/"));
        String dstMidPath = dstDirEndPath.substring(0, dstDirEndPath.lastIndexOf("/"));
        File dstMidFile = new File(dstMidPath);
        File dstEndFile = new File(dstDirEndPath);
        if (!dstMidFile.exists()) {
            dstMidFile.mkdir();
        }
        if (!dstEndFile.exists()) {
            dstEndFile.mkdir();
        }

        DataInputStream in = null;
        FileOutputStream out = null;
        try {
            byte[] buf = new byte[(int)srcFile.length()];

            in = new DataInputStream(new FileInputStream(srcPath));
            in.readFully(buf);

            out = new FileOutputStream(dstPath);
            out.write(buf);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * An existing directory is emptied by native code, otherwise it is created. java.io.tmpdir
     * then points at it either way.
     */
    private static void initTmpDir(String tmpDirPath) {

	File tmpDir = new File(tmpDirPath);

	if (tmpDir.exists()) {
	    removeFiles(tmpDirPath);
	} else {
	    tmpDir.mkdir();
	}

	System.setProperty("java.io.tmpdir", tmpDir.toString());
    }

    private static native void initJni();

    private static native void startCore(boolean useSE);

    private static native void enableStdio(boolean on);

    private static native void initLogSocket(int port);

    private static native void removeFiles(String tmpDirPath);

    /**
     * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
     * callers in the static initializer need no handler.
     */
    static Class classForName(String name) {
	try {
	    return Class.forName(name);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	}
    }

    /**
     * Read and written only inside the synchronized start.
     */
    private static boolean initialized = false;

    static Class initClass;
}
