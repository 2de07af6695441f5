/*
 * Abstract database of available applications. getAppsDatabase returns whatever
 * AppsDatabaseImpl.getInstance supplies. That implementation provides the count, filtered
 * enumerations of ids and attributes, lookups by AppID, proxies, and listener registration.
 */
package org.dvb.application;

import com.draratro.gemstack.org.dvb.application.AppsDatabaseImpl;

import java.util.Enumeration;

/**
 * The applications currently available; the platform's database is AppsDatabaseImpl.
 */
public abstract class AppsDatabase {
	protected AppsDatabase() {
	}

	public static AppsDatabase getAppsDatabase() {
		return AppsDatabaseImpl.getInstance();
	}

	public abstract int size();
	/**
	 * The filter decides which AppIDs the returned Enumeration includes.
	 */
	public abstract Enumeration getAppIDs(AppsDatabaseFilter filter);
	public abstract Enumeration getAppAttributes(AppsDatabaseFilter filter);
	public abstract AppAttributes getAppAttributes(AppID key);
	public abstract AppProxy getAppProxy(AppID key);
	public abstract void addListener(AppsDatabaseEventListener listener);
	public abstract void removeListener(AppsDatabaseEventListener listener);
}
