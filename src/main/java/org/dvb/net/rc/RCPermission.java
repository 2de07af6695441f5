package org.dvb.net.rc;

import java.security.BasicPermission;

/**
 * Permission to use the return channel: "target:default" or "target:" and a number.
 */
public class RCPermission extends BasicPermission {
	public RCPermission(String name) {
		super(name);
	}

	public RCPermission(String name, String actions) {
		super(name);
	}
}
