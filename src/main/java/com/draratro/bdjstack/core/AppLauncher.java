package com.draratro.bdjstack.core;

import com.draratro.bdjstack.security.cert.RootCertManager;
import com.draratro.bdjstack.security.ssl.BDSSLSocketFactory;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.core.PDBuilder;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletStateChangeException;

/**
 * Loads and runs one xlet for the player's application manager: the class
 * loader over its JARs on the disc, its application context, protection
 * domain and XletContext, and its own thread, on which each lifecycle call
 * runs. A call returns when the xlet's method has returned and throws what
 * that method threw.
 */
public final class AppLauncher implements Runnable {
    private static final int LOAD = 1, INIT = 2, START = 3, PAUSE = 4, DESTROY = 5;

    // how long the player waits for destroyXlet before it goes on without it
    private static final long DESTROY_TIMEOUT = 5000;

    private final int appKey;
    private final CoreAppId id;
    private final String base;
    private final String classPath;
    private final String initialClass;
    private final String[] args;

    private XletClassLoader loader;
    private CoreAppContext context;
    private ThreadGroup group;
    private CoreXletContext xletContext;
    private Xlet xlet;
    private boolean initialized;
    private boolean unconditional;

    // the call the application's thread is to make (0: none), and its outcome
    private int call;
    private boolean done;
    private boolean gone;
    private Throwable failure;

    /**
     * @param appKey the key the application manager knows the application by
     * @param base base directory: JAR name nnnnn, optionally with a directory in it
     * @param classPath classpath extension: ';'-separated "/nnnnn[/dir]" or
     *        directories relative to the base directory
     * @param args the parameters signalled for the application
     */
    public AppLauncher(int appKey, CoreAppId id, String base, String classPath,
		       String initialClass, String[] args) {
	this.appKey = appKey;
	this.id = id;
	this.base = strip(base);
	this.classPath = (classPath != null) ? classPath : "";
	this.initialClass = initialClass;
	this.args = args;
    }

    public CoreAppContext getAppContext() {
	return context;
    }

    /** Builds the loader, domain and context, then makes the xlet object on its thread. */
    public void load() throws Throwable {
	String root = System.getProperty("bluray.vfs.root", "");
	Vector urls = new Vector();
	Vector preloads = new Vector();
	urls.add(url(root, base, null));
	StringTokenizer st = new StringTokenizer(classPath, ";");
	while (st.hasMoreTokens()) {
	    String p = strip(st.nextToken().trim());
	    if (p.length() == 0) {
		continue;
	    }
	    p = p.startsWith("/") ? strip(p.substring(1)) : base + "/" + p;
	    urls.add(url(root, p, null));
	    if (!jar(p).equals(jar(base))) {
		preloads.add("/" + jar(p) + ".jar");
	    }
	}
	// the permission request file: bluray.<class>.perm beside the initial class
	int dot = initialClass.lastIndexOf('.');
	String prf = initialClass.substring(0, dot + 1).replace('.', '/') + "bluray."
	    + initialClass.substring(dot + 1) + ".perm";

	loader = new XletClassLoader((URL[]) urls.toArray(new URL[urls.size()]), true);
	ProtectionDomain pd = PDBuilder.get().build(url(root, base, prf), id,
	    "/" + jar(base) + ".jar", (String[]) preloads.toArray(new String[preloads.size()]));
	int slash = base.indexOf('/');
	context = new CoreAppContext(appKey, id, loader, pd, "/dsm/" + jar(base) + ".jar"
				     + (slash < 0 ? "" : base.substring(slash)));
	loader.setAppContext(context);

	group = new ThreadGroup("xlet " + id);
	Thread t = new Thread(group, this, "xlet " + id);
	t.setContextClassLoader(loader);
	t.setDaemon(true);
	t.start();
	call(LOAD, 0);
    }

    /** initXlet; callerArgs are the parameters of the application that started it, or null. */
    public void init(String[] callerArgs) throws Throwable {
	xletContext = new CoreXletContext(context, args, callerArgs);
	call(INIT, 0);
	initialized = true;
    }

    /** startXlet; callerArgs: the parameters of the application that starts it, or null to keep them. */
    public void start(String[] callerArgs) throws Throwable {
	if (callerArgs != null) {
	    xletContext.setCallerParameters(callerArgs);
	}
	call(START, 0);
    }

    public void pause() throws Throwable {
	call(PAUSE, 0);
    }

    /**
     * destroyXlet, then the clean-up. An XletStateChangeException is thrown
     * only when the destruction is not unconditional; the xlet keeps running.
     */
    public void destroy(boolean unconditional) throws Throwable {
	if (initialized) {
	    context.setInterrupted(true);
	    this.unconditional = unconditional;
	    try {
		call(DESTROY, DESTROY_TIMEOUT);
	    } catch (XletStateChangeException e) {
		if (!unconditional) {
		    context.setInterrupted(false);
		    throw e;
		}
	    } catch (Throwable t) {
		t.printStackTrace();
	    }
	}
	destroyed();
    }

    /** Releases what the platform holds for the xlet (after destroy, notifyDestroyed or a failure). */
    public void destroyed() {
	synchronized (this) {
	    gone = true;
	    notifyAll();
	}
	if (context != null) {
	    context.setInterrupted(true);
	    BDSSLSocketFactory.cleanup(context);
	}
	if (loader != null) {
	    loader.cleanup();
	}
	if (group != null) {
	    group.interrupt();
	}
	RootCertManager.removeCredentialCert(id);
    }

    // Has the application's thread make the call and waits for it (timeout 0: no limit).
    private synchronized void call(int c, long timeout) throws Throwable {
	call = c;
	done = false;
	failure = null;
	notifyAll();
	long end = System.currentTimeMillis() + timeout;
	while (!done) {
	    long left = end - System.currentTimeMillis();
	    if (timeout != 0 && left <= 0) {
		System.err.println("xlet " + id + ": no return from call " + c);
		return;
	    }
	    wait(timeout != 0 ? left : 0);
	}
	if (failure != null) {
	    throw failure;
	}
    }

    /** The application's thread. */
    public void run() {
	while (true) {
	    int c;
	    synchronized (this) {
		while (call == 0 && !gone) {
		    try {
			wait();
		    } catch (InterruptedException e) {
		    }
		}
		if (call == 0) {
		    return;
		}
		c = call;
	    }
	    Throwable t = null;
	    try {
		switch (c) {
		case LOAD:
		    xlet = (Xlet) loader.loadClass(initialClass).newInstance();
		    break;
		case INIT:
		    xlet.initXlet(xletContext);
		    break;
		case START:
		    xlet.startXlet();
		    break;
		case PAUSE:
		    xlet.pauseXlet();
		    break;
		default:
		    xlet.destroyXlet(unconditional);
		}
	    } catch (Throwable e) {
		t = e;
	    }
	    synchronized (this) {
		call = 0;
		failure = t;
		done = true;
		notifyAll();
	    }
	}
    }

    // "nnnnn[/dir]" -> the JAR file, or a jar: URL of the directory or of entry in it
    private static URL url(String root, String path, String entry)
	    throws MalformedURLException {
	int slash = path.indexOf('/');
	String file = "file:" + new File(root, "BDMV/JAR/" + jar(path) + ".jar").getAbsolutePath();
	String dir = (slash < 0) ? "" : path.substring(slash + 1) + "/";
	if (dir.length() == 0 && entry == null) {
	    return new URL(file);
	}
	return new URL("jar:" + file + "!/" + dir + (entry != null ? entry : ""));
    }

    private static String jar(String path) {
	int slash = path.indexOf('/');
	return (slash < 0) ? path : path.substring(0, slash);
    }

    private static String strip(String path) {
	while (path.endsWith("/") && path.length() > 1) {
	    path = path.substring(0, path.length() - 1);
	}
	return path;
    }
}
