package org.dvb.user;

import java.security.BasicPermission;

/**
 * Permission to read ("read") or write ("write") user preferences.
 */
public class UserPreferencePermission extends BasicPermission {
	public UserPreferencePermission(String name) {
		super(name);
	}

	public UserPreferencePermission(String name, String actions) {
		super(name);
	}
}
