/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.gemstack.org.dvb.application.AppsDatabaseImpl.
 * It answers from the application manager's table of the current title (AppManager); the manager sends
 * AppsDatabaseImpl.eventDBReceived when the table changes while callbacks are enabled.
 */
package player;

import org.dvb.application.AppAttributes;
import org.dvb.application.AppID;

public final class AppsDatabaseImpl {

    private AppsDatabaseImpl() {
    }

    public static void n_init(com.draratro.gemstack.org.dvb.application.AppsDatabaseImpl db) {
    }

    public static void n_enableCallbacks() {
	AppManager.setDatabaseCallbacks(true);
    }

    public static void n_disableCallbacks() {
	AppManager.setDatabaseCallbacks(false);
    }

    public static int n_getSize() {
	return AppManager.table().length;
    }

    public static AppID[] n_getAvailableAppIds() {
	AppManager.App[] t = AppManager.table();
	AppID[] ids = new AppID[t.length];
	for (int i = 0; i < t.length; i++) {
	    ids[i] = new AppID(t[i].id.getOID(), t[i].id.getAID());
	}
	return ids;
    }

    public static AppAttributes n_getAttributesFromId(int oid, int aid) {
	AppManager.App a = AppManager.current(oid, aid);
	return (a != null) ? (AppAttributes) a.attributes : null;
    }

    public static boolean n_isAvailable(int oid, int aid) {
	return AppManager.current(oid, aid) != null;
    }

    public static int n_getAppKeyFromId(int oid, int aid) {
	AppManager.App a = AppManager.current(oid, aid);
	return (a != null) ? a.key : -1;
    }

    // started or paused
    public static boolean n_acceptRunningApp(int oid, int aid) {
	AppManager.App a = AppManager.current(oid, aid);
	return a != null && (a.state == AppManager.STARTED || a.state == AppManager.PAUSED);
    }

    // signalled in the current title
    public static boolean n_acceptCurrService(int oid, int aid) {
	return AppManager.current(oid, aid) != null;
    }
}
