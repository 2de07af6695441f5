/*
 * Attempts five actions, each guarded by a permission, in a fixed order. They are: pausing
 * application 0x4003 of organisation 1, reading the user name preference, connecting to the given
 * local port, creating and deleting a file in its persistent directory, and reading the persistent
 * root property. One name=result pair per action is reported under Perms.<aid>.
 */
package test.xlet;

import java.io.File;
import java.io.FileOutputStream;
import java.net.Socket;

import org.dvb.application.AppID;
import org.dvb.application.AppsDatabase;
import org.dvb.user.GeneralPreference;
import org.dvb.user.UserPreferenceManager;

/**
 * Actions each guarded by a permission; reports which the application may
 * take. args[1]: a port on localhost that accepts connections.
 */
public class Perms extends Scenario {
    /**
     * Accumulates "name=result " pairs, e.g. "control=refused prefs=ok ..."; the trailing space is
     * trimmed when reported.
     */
    private final StringBuffer out = new StringBuffer();

    protected void test() throws Exception {
	final int port = Integer.parseInt(args[1]);
	final String aid = (String) context.getXletProperty("dvb.app.id");
	attempt("control", new Action() {	// pause R, which the player started
		public void run() throws Exception {
		    AppsDatabase.getAppsDatabase().getAppProxy(new AppID(1, 0x4003)).pause();
		}
	    });
	attempt("prefs", new Action() {
		public void run() throws Exception {
		    UserPreferenceManager.getInstance().read(new GeneralPreference("User Name"));
		}
	    });
	attempt("net", new Action() {
		public void run() throws Exception {
		    new Socket("localhost", port).close();
		}
	    });
	attempt("file", new Action() {
		public void run() throws Exception {
		    File f = new File(System.getProperty("dvb.persistent.root") + "/1/" + aid, "perms");
		    new FileOutputStream(f).close();
		    f.delete();
		}
	    });
	attempt("root", new Action() {
		public void run() throws Exception {
		    System.getProperty("dvb.persistent.root");
		}
	    });
	test.Probe.put("Perms." + aid, out.toString().trim());
    }

    private interface Action {
	void run() throws Exception;
    }

    /**
     * A SecurityException becomes "refused", any other exception its toString, and success "ok".
     * Catching both keeps one failure from stopping the attempts after it.
     */
    private void attempt(String name, Action a) {
	String result = "ok";
	try {
	    a.run();
	} catch (SecurityException e) {
	    result = "refused";
	} catch (Exception e) {
	    result = e.toString();
	}
	out.append(name).append('=').append(result).append(' ');
    }
}
