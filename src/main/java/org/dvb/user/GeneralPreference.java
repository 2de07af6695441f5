/*
 * A Preference whose name must match one of the manager's supported names, compared ignoring case.
 * Any unsupported name makes the constructor throw, so no instance exists with such a name.
 */
package org.dvb.user;

public final class GeneralPreference extends Preference {
	/**
	 * Constructs a GeneralPreference object with a given name.
	 */
	public GeneralPreference(String name) throws IllegalArgumentException {
		if (isValid(name)) {
			// Keeps the caller's spelling, not the supported name's case.
			super.name = name;
		} else {
			throw new IllegalArgumentException("Preference \"" + name
					+ "\" not supported");
		}
	}

	private boolean isValid(String name) {
		String[] supportedNames = UserPreferenceManager.getPreferenceNames();
		for (int i = 0; i < supportedNames.length; i++) {
			if (supportedNames[i].equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}
}
