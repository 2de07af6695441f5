/*
 * Life-cycle handle for one application. It starts the application with optional arguments, stops
 * it (forced or not), pauses and resumes it, reports its state as one of the codes below, and
 * takes state change listeners.
 */
package org.dvb.application;

/**
 * Controls the life cycle of one application.
 */
public interface AppProxy {
	public static final int STARTED = 0;
	public static final int DESTROYED = 1;
	public static final int NOT_LOADED = 2;
	public static final int PAUSED = 3;
	/**
	 * The codes are not contiguous, and DVBJProxy adds LOADED as 5.
	 */
	public static final int INVALID = 8;

	public int getState();
	public void start();
	public void start(String[] args);
	public void stop(boolean forced);
	public void pause();
	public void resume();
	public void addAppStateChangeEventListener(AppStateChangeEventListener listener);
	public void removeAppStateChangeEventListener(AppStateChangeEventListener listener);
}
