package org.dvb.user;

import java.util.EventObject;

/**
 * Tells that a user preference changed; its source is the preference's name.
 */
public class UserPreferenceChangeEvent extends EventObject {
	public UserPreferenceChangeEvent(String preferenceName) {
		super(preferenceName);
	}

	public String getName() {
		return (String) getSource();
	}
}
