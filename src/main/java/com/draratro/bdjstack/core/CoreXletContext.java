package com.draratro.bdjstack.core;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppId;

import javax.tv.xlet.XletContext;

/**
 * The XletContext the platform hands to an xlet. State requests go to the
 * application manager through the Listener it sets.
 */
public class CoreXletContext implements XletContext {
    /** Receives the xlet's state requests; set by the application manager. */
    public interface Listener {
	void notifyDestroyed(CoreXletContext xc);

	void notifyPaused(CoreXletContext xc);

	void resumeRequest(CoreXletContext xc);
    }

    private static Listener listener;

    public static synchronized void setListener(Listener l) {
	listener = l;
    }

    private static synchronized Listener getListener() {
	return listener;
    }

    private final CoreAppContext appContext;
    private final String[] args;
    private String[] callerParameters;

    /**
     * @param appContext the xlet's application
     * @param args the parameters signalled for the application
     * @param callerParameters the parameters given by the application that
     *        started it, or null
     */
    public CoreXletContext(CoreAppContext appContext, String[] args,
			   String[] callerParameters) {
	this.appContext = appContext;
	this.args = args != null ? args : new String[0];
	this.callerParameters = callerParameters;
    }

    public CoreAppContext getAppContext() {
	return appContext;
    }

    // an application starting the initialised xlet gives its parameters
    void setCallerParameters(String[] callerParameters) {
	this.callerParameters = callerParameters;
    }

    public Object getXletProperty(String key) {
	if (key == null) {
	    throw new NullPointerException();
	}
	CoreAppId id = appContext.getCoreAppId();
	if (key.equals(ARGS)) {
	    return copy(args);
	} else if (key.equals("dvb.org.id")) {
	    return Integer.toHexString(id.getOID());
	} else if (key.equals("dvb.app.id")) {
	    return Integer.toHexString(id.getAID());
	} else if (key.equals("dvb.caller.parameters")) {
	    return copy(callerParameters);
	}
	return null;
    }

    public void notifyDestroyed() {
	Listener l = getListener();
	if (l != null) {
	    l.notifyDestroyed(this);
	}
    }

    public void notifyPaused() {
	Listener l = getListener();
	if (l != null) {
	    l.notifyPaused(this);
	}
    }

    public void resumeRequest() {
	Listener l = getListener();
	if (l != null) {
	    l.resumeRequest(this);
	}
    }

    private static String[] copy(String[] a) {
	if (a == null) {
	    return null;
	}
	String[] c = new String[a.length];
	System.arraycopy(a, 0, c, 0, a.length);
	return c;
    }
}
