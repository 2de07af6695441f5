/*
 * Checks the user preference manager: three preferences must read back fixed register values, a
 * write of "User Name" must be reported to a listener and read back, and a write of "User
 * Language" must fail with IOException. The listener stores changed names in a Vector that the
 * test thread waits on. The listener is removed in a finally block, so it is detached even when a
 * check throws.
 */
package test.xlet;

import java.io.IOException;
import java.util.Vector;

import org.dvb.user.GeneralPreference;
import org.dvb.user.Preference;
import org.dvb.user.UserPreferenceChangeEvent;
import org.dvb.user.UserPreferenceChangeListener;
import org.dvb.user.UserPreferenceManager;

/**
 * User preferences read from the player's registers and from the preferences file,
 * one written, and the change reported to a listener.
 */
public class Preferences extends Scenario {
    protected void test() throws Exception {
	UserPreferenceManager m = UserPreferenceManager.getInstance();
	check(read(m, "User Language").equals("eng") && read(m, "Parental Rating").equals("255")
	      && read(m, "Country Code").equals("US"), "preferences from the registers");

	final Vector changed = new Vector();
	UserPreferenceChangeListener l = new UserPreferenceChangeListener() {
		public void receiveUserPreferenceChangeEvent(UserPreferenceChangeEvent e) {
		    synchronized (changed) {
			changed.addElement(e.getName());
			changed.notifyAll();
		    }
		}
	    };
	m.addUserPreferenceChangeListener(l);
	try {
	    m.write(pref("User Name", "Tester"));
	    // If the event came before this block, the list is already non-empty and no wait happens;
	    // otherwise the wait ends on notifyAll or after 5 s, and the check below fails if nothing
	    // came.
	    synchronized (changed) {
		if (changed.isEmpty()) {
		    changed.wait(5000);
		}
	    }
	    // The exact match with "[User Name]" also fails on duplicate or extra change events.
	    check(changed.toString().equals("[User Name]"), "changes reported " + changed);
	    check(read(m, "User Name").equals("Tester"), "written preference");
	    try {
		m.write(pref("User Language", "fra"));
		check(false, "a preference of the registers was written");
	    } catch (IOException e) {
		// the player's registers are not written through preferences
	    }
	} finally {
	    m.removeUserPreferenceChangeListener(l);
	}
    }

    private static Preference pref(String name, String value) {
	Preference p = new GeneralPreference(name);
	p.add(value);
	return p;
    }

    private static String read(UserPreferenceManager m, String name) {
	Preference p = new GeneralPreference(name);
	m.read(p);
	// String.valueOf turns a null most favourite value into "null", so a missing preference fails
	// the equals checks instead of throwing.
	return String.valueOf(p.getMostFavourite());
    }
}
