package org.dvb.application;

import java.security.BasicPermission;

/**
 * Permission to control the life cycle of other applications.
 */
public class AppsControlPermission extends BasicPermission {
	public AppsControlPermission() {
		super("*");
	}

	public AppsControlPermission(String name, String actions) {
		super("*");
	}
}
