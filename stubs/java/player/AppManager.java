/*
 * Stand-in for the Blu-ray player: its application manager. It reads the current title's application
 * table from the title's BD-J object, keeps a key and a state for each application, starts the auto-start
 * applications at title start, and carries out the application requests on its request thread through the
 * stack's launcher (com.draratro.bdjstack.core.AppLauncher), reporting every state change through
 * AppProxyImpl.stateChangeReceived. The AppsDatabaseImpl and AppProxyImpl stand-ins read its table.
 */
package player;

import com.draratro.bdjstack.core.AppLauncher;
import com.draratro.bdjstack.core.CoreXletContext;
import com.draratro.bdjstack.security.pdbuilder.PDBuilderImpl;
import com.draratro.bdjstack.ti.Database;
import com.draratro.bdjstack.ti.Title;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.core.CoreAppState;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.StringTokenizer;
import java.util.Vector;

import org.dvb.application.AppID;
import org.dvb.application.AppsDatabaseEvent;

public final class AppManager {
    static final int STARTED = 0, DESTROYED = 1, NOT_LOADED = 2, PAUSED = 3, LOADED = 5, INVALID = 8;
    static final int AUTOSTART = 1, PRESENT = 2;

    /** An application the player has met on this disc; its key stays. */
    static final class App {
	final CoreAppId id;
	final int key;
	Bdjo.App entry;			// its signalling in the current (or its last) title
	Object attributes;		// the stack's AppAttributesImpl for the entry
	volatile int state = NOT_LOADED;
	volatile boolean started;	// startXlet called since it was loaded
	volatile AppID master;		// the application that asked for it; null: the player
	AppLauncher launcher;		// while loaded

	App(CoreAppId id, int key) {
	    this.id = id;
	    this.key = key;
	}
    }

    private static final Hashtable apps = new Hashtable();	// CoreAppId -> App
    private static App[] table = new App[0];			// the current title's applications
    private static volatile boolean dbCallbacks;
    private static final LinkedList queue = new LinkedList();
    private static final Thread requestThread;

    static {
	CoreXletContext.setListener(new CoreXletContext.Listener() {
		public void notifyDestroyed(final CoreXletContext xc) {
		    final App a = find(xc);
		    submit(new Runnable() {
			    public void run() {
				if (owns(a, xc)) {
				    a.launcher.destroyed();
				    ended(a);
				}
			    }
			}, false);
		}

		public void notifyPaused(final CoreXletContext xc) {
		    final App a = find(xc);
		    submit(new Runnable() {
			    public void run() {
				if (owns(a, xc) && a.state == STARTED) {
				    change(a, PAUSED);
				}
			    }
			}, false);
		}

		public void resumeRequest(final CoreXletContext xc) {
		    final App a = find(xc);
		    submit(new Runnable() {
			    public void run() {
				if (owns(a, xc) && a.state == PAUSED) {
				    start(a, null);
				}
			    }
			}, false);
		}
	    });
	requestThread = new Thread(new Runnable() {
		public void run() {
		    serve();
		}
	    }, "AppManager");
	requestThread.setDaemon(true);
	requestThread.start();
    }

    private AppManager() {
    }

    /** Starts a title and waits until its auto-start applications are started; 0: the first playback. */
    public static void startTitle(int title) {
	if (title == 0) {
	    Database db = Database.getDatabase();
	    title = (db.getTitle(0xFFFF) != null) ? 0xFFFF : (db.getTitle(0) != null) ? 0 : 1;
	}
	final int n = title;
	submit(new Runnable() {
		public void run() {
		    jump(n);
		}
	    }, true);
    }

    /** Destroys every running xlet and waits for them. */
    public static void shutdown() {
	submit(new Runnable() {
		public void run() {
		    App[] all = all();
		    for (int i = 0; i < all.length; i++) {
			stop(all[i], true);
		    }
		}
	    }, true);
    }

    /** The stack's title selection (0 top menu, 1-999, 0xFFFF first playback). */
    static void selectTitle(final int title) {
	submit(new Runnable() {
		public void run() {
		    jump(title);
		}
	    }, false);
    }

    /* The request thread */

    static void submit(final Runnable r, boolean wait) {
	final boolean[] done = new boolean[1];
	Runnable job = new Runnable() {
		public void run() {
		    try {
			r.run();
		    } catch (Throwable t) {
			t.printStackTrace();
		    }
		    synchronized (done) {
			done[0] = true;
			done.notifyAll();
		    }
		}
	    };
	synchronized (queue) {
	    queue.addLast(job);
	    queue.notifyAll();
	}
	if (wait && Thread.currentThread() != requestThread) {
	    synchronized (done) {
		while (!done[0]) {
		    try {
			done.wait();
		    } catch (InterruptedException e) {
			return;
		    }
		}
	    }
	}
    }

    private static void serve() {
	while (true) {
	    Runnable r;
	    synchronized (queue) {
		while (queue.isEmpty()) {
		    try {
			queue.wait();
		    } catch (InterruptedException e) {
		    }
		}
		r = (Runnable) queue.removeFirst();
	    }
	    r.run();
	}
    }

    /* Title start and title change (request thread) */

    private static void jump(int n) {
	Title title = Database.getDatabase().getTitle(n);
	if (title == null) {
	    System.err.println("AppManager: no title " + n);
	    return;
	}
	Bdjo bdjo = null;
	if (title.getBdjoFile() != null) {
	    try {
		bdjo = Bdjo.read(System.getProperty("bluray.vfs.root", ""), title.getBdjoFile());
	    } catch (IOException e) {
		e.printStackTrace();
	    }
	}
	Bdjo.App[] entries = (bdjo != null) ? bdjo.apps : new Bdjo.App[0];

	// title-bound applications end; the others keep running if the new title signals them
	App[] all = all();
	for (int i = 0; i < all.length; i++) {
	    App a = all[i];
	    Bdjo.App e = entry(entries, a.id);
	    if (a.launcher != null && (e == null || (a.entry.binding & 2) != 0
				       || (e.controlCode != AUTOSTART && e.controlCode != PRESENT))) {
		stop(a, true);
	    }
	}

	PlaybackControlEngine.titleChanged();
	com.draratro.bdjstack.system.BDJModule.getInstance().setCurrentTitle(n);
	PDBuilderImpl.setFileAccessInfoPaths((bdjo != null) ? bdjo.fileAccess : "");
	for (int i = 0; bdjo != null && i < bdjo.cacheTypes.length; i++) {
	    PDBuilderImpl.addAppCacheInfoEntry(bdjo.cacheTypes[i], bdjo.cacheNames[i]);
	}

	App[] next = new App[entries.length];
	for (int i = 0; i < entries.length; i++) {
	    CoreAppId id = new CoreAppId(entries[i].orgId, entries[i].appId);
	    synchronized (apps) {
		next[i] = (App) apps.get(id);
		if (next[i] == null) {
		    next[i] = new App(id, apps.size() + 1);
		    apps.put(id, next[i]);
		}
	    }
	    next[i].entry = entries[i];
	    next[i].attributes = attributes(entries[i], n);
	}
	synchronized (apps) {
	    table = next;
	}
	if (dbCallbacks) {
	    Callback.call("com.draratro.gemstack.org.dvb.application.AppsDatabaseImpl", "eventDBReceived",
			  new Class[] { AppsDatabaseEvent.class }, null, new Object[] {
			      new AppsDatabaseEvent(AppsDatabaseEvent.NEW_DATABASE, null,
				  com.draratro.gemstack.org.dvb.application.AppsDatabaseImpl.getInstance()) });
	}
	Callback.call("com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine", "postTitleChangeEvent",
		      new Class[] { Integer.TYPE, Integer.TYPE }, null,
		      new Object[] { new Integer(n), new Integer(0) });

	for (int i = 0; i < next.length; i++) {
	    if (next[i].entry.controlCode == AUTOSTART && next[i].launcher == null) {
		next[i].master = null;
		start(next[i], null);
	    }
	}
    }

    private static Bdjo.App entry(Bdjo.App[] entries, CoreAppId id) {
	for (int i = 0; i < entries.length; i++) {
	    if (entries[i].orgId == id.getOID() && entries[i].appId == id.getAID()) {
		return entries[i];
	    }
	}
	return null;
    }

    // AppAttributesImpl(int[], String[]) with the layout its index constants give
    private static Object attributes(Bdjo.App e, int title) {
	int[] ints = new int[13 + e.profiles.length];
	ints[0] = e.type;
	ints[1] = e.orgId;
	ints[2] = e.appId;
	ints[3] = e.controlCode;
	ints[4] = e.priority;
	ints[5] = (e.binding & 2) != 0 ? 1 : 0;		// title bound
	ints[6] = (e.visibility == 3) ? 1 : 0;		// visible to the user
	ints[9] = title;				// the service: the title
	ints[11] = (e.icon.length() > 0) ? e.iconFlags : -1;
	ints[12] = e.binding & 1;			// disc bound
	System.arraycopy(e.profiles, 0, ints, 13, e.profiles.length);
	Vector s = new Vector();
	s.add(e.icon.length() > 0 ? e.icon : null);
	s.add(e.baseDirectory);
	StringTokenizer st = new StringTokenizer(e.classpathExtension, ";");
	while (st.hasMoreTokens()) {
	    String p = st.nextToken();
	    s.add(p.startsWith("/") ? p : e.baseDirectory + "/" + p);
	}
	s.add(null);
	for (int i = 0; i < e.names.length; i++) {
	    s.add(e.names[i]);
	}
	try {
	    Constructor c = Class.forName("com.draratro.gemstack.org.dvb.application.AppAttributesImpl")
		.getDeclaredConstructor(new Class[] { int[].class, String[].class });
	    c.setAccessible(true);
	    return c.newInstance(new Object[] { ints, s.toArray(new String[s.size()]) });
	} catch (Exception x) {
	    System.err.println("AppManager: attributes of " + e.orgId + "." + e.appId + ": " + x);
	    return null;
	}
    }

    /* Application requests (request thread) */

    static void load(App a) {
	if (a.launcher == null && launch(a, LOADED)) {
	    change(a, LOADED);
	}
    }

    // makes the launcher and loads the xlet; reports a failed request to target
    private static boolean launch(App a, int target) {
	Bdjo.App e = a.entry;
	AppLauncher l = new AppLauncher(a.key, a.id, e.baseDirectory, e.classpathExtension,
					e.initialClass, e.parameters);
	try {
	    l.load();
	} catch (Throwable t) {
	    t.printStackTrace();
	    l.destroyed();
	    report(a, a.state, target, true);
	    return false;
	}
	a.launcher = l;
	a.started = false;
	return true;
    }

    // to PAUSED (loading first if need be); target: the state asked for
    static boolean init(App a, String[] callerArgs, int target) {
	if (a.launcher == null && !launch(a, target)) {
	    return false;
	}
	if (a.state == PAUSED || a.state == STARTED) {
	    return true;
	}
	try {
	    a.launcher.init(callerArgs);
	} catch (Throwable t) {
	    t.printStackTrace();
	    report(a, a.state, target, true);
	    a.launcher.destroyed();
	    ended(a);
	    return false;
	}
	change(a, PAUSED);
	return true;
    }

    static void start(App a, String[] callerArgs) {
	if (a.state == STARTED || !init(a, callerArgs, STARTED)) {
	    return;
	}
	try {
	    a.launcher.start(callerArgs);
	} catch (Throwable t) {
	    t.printStackTrace();
	    report(a, PAUSED, STARTED, true);
	    return;
	}
	a.started = true;
	change(a, STARTED);
    }

    static void pause(App a) {
	if (a.state != STARTED) {
	    return;
	}
	try {
	    a.launcher.pause();
	} catch (Throwable t) {
	    t.printStackTrace();
	    report(a, STARTED, PAUSED, true);
	    return;
	}
	change(a, PAUSED);
    }

    static void stop(App a, boolean forced) {
	if (a.launcher == null) {
	    return;
	}
	try {
	    a.launcher.destroy(forced);
	} catch (Throwable t) {
	    report(a, a.state, DESTROYED, true);	// the xlet refused
	    return;
	}
	ended(a);
    }

    // the xlet is gone: its state, the stack's per-application clean-up, the report
    private static void ended(App a) {
	int prev = a.state;
	a.launcher = null;
	a.started = false;
	a.state = DESTROYED;
	CoreAppState.setState(a.id, DESTROYED);
	Class[] types = new Class[] { Integer.TYPE };
	Object[] args = new Object[] { new Integer(a.key) };
	String registry = "com.draratro.mhpstack.mhpsupport.appsupport.AppObjectRegistry";
	Callback.call(registry, "appTerminatedSynchronous", types, null, args);
	Callback.call(registry, "appTerminated", types, null, args);
	report(a, prev, DESTROYED, false);
    }

    private static void change(App a, int state) {
	int prev = a.state;
	a.state = state;
	CoreAppState.setState(a.id, state);
	report(a, prev, state, false);
    }

    // failed: AppStateChangeEvent.hasFailed, to being the state asked for
    private static void report(App a, int from, int to, boolean failed) {
	Callback.call("com.draratro.gemstack.org.dvb.application.AppProxyImpl", "stateChangeReceived",
		      new Class[] { Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE,
				    Boolean.TYPE },
		      null, new Object[] { new Integer(a.key), new Integer(a.id.getOID()),
					   new Integer(a.id.getAID()), new Integer(from), new Integer(to),
					   failed ? Boolean.TRUE : Boolean.FALSE });
    }

    /* Look-ups for the stand-ins (any thread) */

    // the application with these ids in the current title, or null
    static App current(int oid, int aid) {
	synchronized (apps) {
	    for (int i = 0; i < table.length; i++) {
		if (table[i].id.getOID() == oid && table[i].id.getAID() == aid) {
		    return table[i];
		}
	    }
	    return null;
	}
    }

    static App[] table() {
	synchronized (apps) {
	    return table;
	}
    }

    static App[] all() {
	synchronized (apps) {
	    return (App[]) apps.values().toArray(new App[apps.size()]);
	}
    }

    static void setDatabaseCallbacks(boolean on) {
	dbCallbacks = on;
    }

    private static App find(CoreXletContext xc) {
	synchronized (apps) {
	    return (App) apps.get(xc.getAppContext().getCoreAppId());
	}
    }

    private static boolean owns(App a, CoreXletContext xc) {
	return a != null && a.launcher != null && a.launcher.getAppContext() == xc.getAppContext();
    }
}
