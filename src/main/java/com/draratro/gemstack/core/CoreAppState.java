package com.draratro.gemstack.core;

import java.util.Hashtable;

/**
 * The state of each application, numbered as in org.dvb.application.AppProxy.
 * The application manager records every change with setState.
 */
public class CoreAppState {
    public static final int STARTED = 0;
    public static final int DESTROYED = 1;
    public static final int NOT_LOADED = 2;
    public static final int PAUSED = 3;
    public static final int INVALID = 8;

    // CoreAppId -> Integer
    private static final Hashtable states = new Hashtable();

    public static int getState(CoreAppContext ctx) {
	if (ctx == null || ctx.isSystem()) {
	    return STARTED;
	}
	return getState(ctx.getCoreAppId());
    }

    public static int getState(CoreAppId id) {
	if (id == null) {
	    return INVALID;
	}
	if (id.isSystem()) {
	    return STARTED;
	}
	Integer state = (Integer) states.get(id);
	return state != null ? state.intValue() : NOT_LOADED;
    }

    public static void setState(CoreAppId id, int state) {
	states.put(id, new Integer(state));
    }
}
