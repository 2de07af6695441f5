/*
 * A singleton that passes listener registration, reads, writes and the supported-name lookup on to
 * a shared implementation object, which is fetched when the first instance is built. Both read
 * methods replace a Preference's values with the stored ones; the second also filters them through
 * a Facility.
 */
package org.dvb.user;

import com.draratro.gemstack.org.dvb.user.UserPreferenceManagerImpl;

import java.io.IOException;

public class UserPreferenceManager {

	private static UserPreferenceManager instance = null;

	private static UserPreferenceManagerImpl impl = null;

	private UserPreferenceManager() {
		impl = UserPreferenceManagerImpl.getInstance();
	}

	public static synchronized UserPreferenceManager getInstance() {
		if (instance == null) {
            instance = new UserPreferenceManager();
		}
		return instance;
	}

	public void addUserPreferenceChangeListener(
			UserPreferenceChangeListener p1) {
		impl.addUserPreferenceChangeListener(p1);
	}

	public void read(Preference p1) {
		String[] s = impl.read(p1);
		// Cleared first so the stored values replace the current ones instead of merging with
		// them; add(String[]) drops duplicates.
		p1.removeAll();
		p1.add(s);
	}

	public void read(Preference p1, Facility p2) {
		String[] s = impl.read(p1);
		p1.removeAll();
		// Keeps the stored order and skips any value the facility does not allow.
		for (int i = 0; i < s.length; i++) {
			if (p2.contains(s[i])) {
				p1.add(s[i]);
			}
		}
	}

	public void removeUserPreferenceChangeListener(
			UserPreferenceChangeListener p1) {
		impl.removeUserPreferenceChangeListener(p1);
	}

	static String[] getPreferenceNames() {
		return UserPreferenceManagerImpl.getPreferenceNames();
	}

	public void write(Preference p1) throws UnsupportedPreferenceException,
			IOException {
		impl.write(p1);
	}
}
