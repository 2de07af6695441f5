/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.gemstack.org.dvb.application.AppProxyImpl.
 * The requests go to the application manager's request thread (AppManager), which reports each state
 * change back through AppProxyImpl.stateChangeReceived. Where a request carries two id pairs, the first
 * is the caller's: it becomes the target's master (the application allowed to control it).
 */
package player;

import org.dvb.application.AppID;

public final class AppProxyImpl {

    private AppProxyImpl() {
    }

    public static void n_initialisation() {
    }

    public static AppID n_getMaster(int oid, int aid) {
	AppManager.App a = AppManager.current(oid, aid);
	return (a != null) ? a.master : null;
    }

    // the state in the current title; INVALID for an application it doesn't signal
    public static int n_getState(int oid, int aid) {
	AppManager.App a = AppManager.current(oid, aid);
	return (a != null) ? a.state : AppManager.INVALID;
    }

    public static void n_load(int coid, int caid, int oid, int aid) {
	final AppManager.App a = target(coid, caid, oid, aid);
	if (a != null) {
	    AppManager.submit(new Runnable() {
		    public void run() {
			AppManager.load(a);
		    }
		}, false);
	}
    }

    public static void n_init(int coid, int caid, int oid, int aid) {
	final AppManager.App a = target(coid, caid, oid, aid);
	if (a != null) {
	    AppManager.submit(new Runnable() {
		    public void run() {
			AppManager.init(a, null, AppManager.PAUSED);
		    }
		}, false);
	}
    }

    public static void n_start(int coid, int caid, int oid, int aid) {
	n_startWithArgs(coid, caid, oid, aid, null, 0);
    }

    public static void n_startWithArgs(int coid, int caid, int oid, int aid, String[] args, int count) {
	final AppManager.App a = target(coid, caid, oid, aid);
	final String[] callerArgs = (args != null) ? new String[count] : null;
	if (args != null) {
	    System.arraycopy(args, 0, callerArgs, 0, count);
	}
	if (a != null) {
	    AppManager.submit(new Runnable() {
		    public void run() {
			AppManager.start(a, callerArgs);
		    }
		}, false);
	}
    }

    public static void n_stop(int oid, int aid, final boolean forced) {
	final AppManager.App a = AppManager.current(oid, aid);
	if (a != null) {
	    AppManager.submit(new Runnable() {
		    public void run() {
			AppManager.stop(a, forced);
		    }
		}, false);
	}
    }

    public static void n_pause(int oid, int aid) {
	final AppManager.App a = AppManager.current(oid, aid);
	if (a != null) {
	    AppManager.submit(new Runnable() {
		    public void run() {
			AppManager.pause(a);
		    }
		}, false);
	}
    }

    public static boolean n_hasBeenStarted(int oid, int aid) {
	AppManager.App a = AppManager.current(oid, aid);
	return a != null && a.started;
    }

    // the target in the current title; an application (not the system) asking for a stopped one becomes its master
    private static AppManager.App target(int coid, int caid, int oid, int aid) {
	AppManager.App a = AppManager.current(oid, aid);
	if (a != null && a.launcher == null) {
	    a.master = (coid == 0 && caid == 0) ? null : new AppID(coid, caid);
	}
	return a;
    }
}
