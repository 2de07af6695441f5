/*
 * Event describing a database change. id is meant to be one of the four codes below and appId
 * names the affected application, but both are stored without validation.
 */
package org.dvb.application;

import java.util.EventObject;

/**
 * Tells that the applications database changed.
 */
public class AppsDatabaseEvent extends EventObject {
	public static final int NEW_DATABASE = 0;
	public static final int APP_CHANGED = 1;
	public static final int APP_ADDED = 2;
	public static final int APP_DELETED = 3;

	private final int id;
	private final AppID appId;

	public AppsDatabaseEvent(int id, AppID appid, Object source) {
		super(source);
		this.id = id;
		this.appId = appid;
	}

	public AppID getAppID() { return appId; }
	public int getEventId() { return id; }
}
