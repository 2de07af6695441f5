package test;

import com.draratro.bdjstack.system.BDJModule;

import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppStateChangeEvent;
import org.dvb.application.AppStateChangeEventListener;
import org.dvb.application.AppsDatabase;
import org.dvb.application.DVBJProxy;

import player.AppManager;
import player.Main;

/**
 * The tests' player: boots the stack once, as the example host does, on the
 * test disc (target/test-disc), and runs the test xlets' scenarios.
 */
public final class TestPlayer {
    /**
     * Read and set only inside the synchronized boot.
     */
    private static boolean booted;

    private TestPlayer() {
    }

    /**
     * Boots once per JVM; every call also returns to title 1, so each test starts from the same
     * title.
     */
    public static synchronized void boot() {
	if (!booted) {
	    Main.boot(new String[0]);
	    booted = true;
	}
	if (BDJModule.getInstance().getCurrentTitle() != 1) {
	    title(1);
	}
    }

    /** Starts a title as the player does and waits until it is current. */
    public static void title(int title) {
	AppManager.startTitle(title);
	// Waits up to 10 s and returns without error if the title never becomes current; the caller's
	// own asserts then fail.
	long end = System.currentTimeMillis() + 10000;
	while (BDJModule.getInstance().getCurrentTitle() != title && System.currentTimeMillis() < end) {
	    sleep(20);
	}
    }

    public static DVBJProxy proxy(int aid) {
	// Organisation id is always 1 for the test applications.
	return (DVBJProxy) AppsDatabase.getAppsDatabase().getAppProxy(new AppID(1, aid));
    }

    /**
     * Starts application (1, aid) of the current title with the scenario
     * test.xlet.&lt;scenario&gt; and its arguments, waits for the scenario's result
     * ("ok" or what it threw) and stops the application again.
     */
    public static String run(int aid, String scenario, String[] args) throws InterruptedException {
	boot();
	// The xlet gets the scenario name first, then its arguments: run(B, "TitleSelection",
	// {"perm"}) starts B with {"TitleSelection", "perm"}.
	String[] all = new String[args.length + 1];
	all[0] = scenario;
	System.arraycopy(args, 0, all, 1, args.length);
	// A stale result would end the await below at once.
	Probe.remove(scenario);
	DVBJProxy proxy = proxy(aid);
	stop(proxy);
	proxy.start(all);
	// On a 30 s timeout the result is null, returned as "null".
	Object result = Probe.await(scenario, 30000);
	stop(proxy);
	return String.valueOf(result);
    }

    /** Application A: signed, with the permissions its request file asks. */
    public static final int A = 0x4001;
    /** Application B: signed, no request file of its own. */
    public static final int B = 0x4002;
    /** Application U: unsigned. */
    public static final int U = 0x0001;

    /**
     * Runs the scenario under A with no arguments.
     */
    public static String run(String scenario) throws InterruptedException {
	return run(A, scenario, new String[0]);
    }

    /** Stops the application, if it is loaded, and waits until it is destroyed. */
    public static void stop(AppProxy proxy) throws InterruptedException {
	if (!loaded(proxy)) {
	    return;
	}
	final Object done = new Object();
	// The listener only wakes the waiter; the loop checks the state itself, and wait(100) polls as
	// well, so a missed wake costs at most 100 ms.
	AppStateChangeEventListener l = new AppStateChangeEventListener() {
	    public void stateChange(AppStateChangeEvent e) {
		synchronized (done) {
		    done.notifyAll();
		}
	    }
	};
	proxy.addAppStateChangeEventListener(l);
	// stop is called while holding done, so the listener's notify can only come once wait has
	// released it and cannot be lost before the wait.
	synchronized (done) {
	    proxy.stop(true);
	    long end = System.currentTimeMillis() + 10000;
	    // Returns after 10 s even if the application is still loaded.
	    while (loaded(proxy) && System.currentTimeMillis() < end) {
		done.wait(100);
	    }
	}
	proxy.removeAppStateChangeEventListener(l);
    }

    // a destroyed application reads as not loaded, one of another title as invalid
    private static boolean loaded(AppProxy proxy) {
	int state = proxy.getState();
	return state == AppProxy.STARTED || state == AppProxy.PAUSED || state == DVBJProxy.LOADED;
    }

    /**
     * Starts another player JVM (the tests' run flags, class path and disc) running main of
     * the class, with its extra JVM arguments, on the display given (null: this one).
     */
    public static Process jvm(String[] jvmArgs, Class main, String display) throws java.io.IOException {
	java.util.List cmd = new java.util.ArrayList();
	cmd.add(System.getProperty("java.home") + "/bin/java");
	cmd.addAll(java.util.Arrays.asList(jvmArgs));
	// Lets the child JVM install its security manager at run time.
	cmd.add("-Djava.security.manager=allow");
	String[] props = { "java.security.policy", "java.library.path", "java.protocol.handler.pkgs",
			   "bdj.classes", "bdj.nanoxml", "bdj.test.classes", "bdj.test.repo",
			   "bluray.vfs.root", "dvb.persistent.root", "bluray.bindingunit.root" };
	// Only properties set in this JVM are passed on; an unset one is left out.
	for (int i = 0; i < props.length; i++) {
	    if (System.getProperty(props[i]) != null) {
		cmd.add("-D" + props[i] + "=" + System.getProperty(props[i]));
	    }
	}
	cmd.add("-cp");
	cmd.add(System.getProperty("java.class.path"));
	cmd.add(main.getName());
	// Standard error is merged, so output sees both streams.
	ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
	if (display != null) {
	    pb.environment().put("DISPLAY", display);
	}
	Process p = pb.start();
	// The child sees end of input on its standard input at once.
	p.getOutputStream().close();
	return p;
    }

    /** The lines of the process's output that start with prefix, after it ended. */
    public static String output(Process p, String prefix) throws Exception {
	java.io.BufferedReader r = new java.io.BufferedReader(new java.io.InputStreamReader(p.getInputStream()));
	StringBuffer out = new StringBuffer();
	String line;
	// Reads until the process closes its output; matching lines are joined with no separator.
	while ((line = r.readLine()) != null) {
	    if (line.startsWith(prefix)) {
		out.append(line);
	    }
	}
	p.waitFor();
	return out.toString();
    }

    public static void sleep(long ms) {
	try {
	    Thread.sleep(ms);
	} catch (InterruptedException e) {
	    // Restores the interrupt status; the sleep just ends early.
	    Thread.currentThread().interrupt();
	}
    }
}
