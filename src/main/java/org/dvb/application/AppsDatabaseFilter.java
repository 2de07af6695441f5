package org.dvb.application;

/**
 * Selects applications from the database.
 */
public abstract class AppsDatabaseFilter {
	public AppsDatabaseFilter() {
	}

	public abstract boolean accept(AppID appid);
}
