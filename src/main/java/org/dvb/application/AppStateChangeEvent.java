/*
 * Record of one application state transition: its AppID, its from and to state codes, and a
 * failure flag. The source is the fourth constructor argument. The states are stored without being
 * checked against AppProxy's codes.
 */
package org.dvb.application;

import java.util.EventObject;

/**
 * Tells that an application changed state, or failed to.
 */
public class AppStateChangeEvent extends EventObject {
	private final AppID appId;
	private final int fromState;
	private final int toState;
	private final boolean failed;

	public AppStateChangeEvent(AppID appid, int fromstate, int tostate, Object source, boolean hasFailed) {
		super(source);
		this.appId = appid;
		this.fromState = fromstate;
		this.toState = tostate;
		this.failed = hasFailed;
	}

	public AppID getAppID() { return appId; }
	public int getFromState() { return fromState; }
	public int getToState() { return toState; }
	public boolean hasFailed() { return failed; }
}
