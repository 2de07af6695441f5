package com.draratro.gemstack.org.dvb.application;

import com.draratro.mhpstack.mhpsupport.appsupport.AppObject;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.util.Hashtable;

import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppStateChangeEvent;
import org.dvb.application.AppStateChangeEventListener;
import org.dvb.application.DVBJProxy;

/**
 * Implements a class that implements a AppProxy DVB JAVA API
 *
 */
public class AppProxyImpl extends AppObject implements DVBJProxy {

    /**
     * FIELDS
     */
    private AppID id;
    private Integer key;
    private static Hashtable proxies = new Hashtable();
    private static Hashtable lmgrs = new Hashtable();
    private ListenerManager lm = null;
    private static boolean inTestMode = true;

    static {
        n_initialisation();
    }

    /**
     * Package private constructor
     */
    AppProxyImpl(AppID formal, int hashHandle) {
        this.id = formal;
        this.key = new Integer(hashHandle);
    }

    /**
     * {@inheritDoc}
     */
    public int getState() {
        int currentState = n_getState(id.getOID(), id.getAID());
        // native state 1 is reported as 2
        if (currentState == 1) {
            currentState = 2;
        }
        return currentState;
    }

    /**
     * {@inheritDoc}
     */
    public void load() throws java.lang.SecurityException {
        // retain original AppID
        int formalOID = this.id.getOID();
        int formalAID = this.id.getAID();

        // check control permission
        // actual AppID
        AppID actualID = CheckControlPermission.checkPermission(this.id, false);

        n_load(actualID.getOID(), actualID.getAID(), formalOID, formalAID);
    }

    /**
     * {@inheritDoc}
     */
    public void init() throws java.lang.SecurityException {
        // retain original AppID
        int formalOID = this.id.getOID();
        int formalAID = this.id.getAID();

        // check control permission
        // actual AppID
        AppID actualID = CheckControlPermission.checkPermission(this.id, false);
        n_init(actualID.getOID(), actualID.getAID(), formalOID, formalAID);
    }

    /**
     * {@inheritDoc}
     */
    public void start() throws java.lang.SecurityException {
        // retain original AppID
        int formalOID = this.id.getOID();
        int formalAID = this.id.getAID();

        // check control permission
        // actual AppID
        AppID actualID = CheckControlPermission.checkPermission(this.id, false);

        // in state 8 the state is reported back and the operation terminates
        int currentState = n_getState(formalOID, formalAID);
        if (currentState == 8) {
            this.invokeListeners(new AppStateChangeEvent(id, currentState, 8, this, true));
            return;
        }

        // an application in state 3 that has already been started is not
        // started again; the state is reported back instead
        if (inTestMode && currentState == 3) {
            if (n_hasBeenStarted(formalOID, formalAID)) {
                AppStateChangeEvent event = new AppStateChangeEvent(id, currentState, 0, this,
                        true);
                this.invokeListeners(event);
                return;
            }
        }
        // call the start method
        n_start(actualID.getOID(), actualID.getAID(), formalOID, formalAID);
    }

    /**
     * {@inheritDoc}
     */
    public void start(String[] args) throws java.lang.SecurityException {
        // retain original AppID
        int formalOID = this.id.getOID();
        int formalAID = this.id.getAID();

        // check control permission
        // actual AppID
        AppID actualID = CheckControlPermission.checkPermission(this.id, false);

        // in state 8 the state is reported back and the operation terminates
        int currentState = n_getState(formalOID, formalAID);
        if (currentState == 8) {
            this.invokeListeners(new AppStateChangeEvent(id, currentState, 8, this, true));
            return;
        }

        // an application in state 3 that has already been started is not
        // started again; the state is reported back instead
        if (inTestMode && currentState == 3) {
            if (n_hasBeenStarted(formalOID, formalAID)) {
                AppStateChangeEvent event = new AppStateChangeEvent(id, currentState, 0, this,
                        true);
                this.invokeListeners(event);
                return;
            }
        }
        // call the start with arguments method
        n_startWithArgs(actualID.getOID(), actualID.getAID(), formalOID, formalAID, args, args.length);
    }

    /**
     * {@inheritDoc}
     */
    public void stop(boolean forced) throws java.lang.SecurityException {
        // retain original AppID
        int formalOID = this.id.getOID();
        int formalAID = this.id.getAID();

        // check control permission
        CheckControlPermission.checkPermission(this.id, isLaunched(this.id));

        // in state 8 the state is reported back and the operation terminates
        int currentState = n_getState(formalOID, formalAID);
        if (currentState == 8) {
            this.invokeListeners(new AppStateChangeEvent(id, currentState, 8, this, true));
            return;
        }

        // call the stop method
        n_stop(formalOID, formalAID, forced);
    }

    /**
     * {@inheritDoc}
     */
    public void pause() throws java.lang.SecurityException {
        // retain original AppID
        int formalOID = this.id.getOID();
        int formalAID = this.id.getAID();

        // check control permission
        CheckControlPermission.checkPermission(this.id, isLaunched(this.id));

        // in state 8 the state is reported back and the operation terminates
        int currentState = n_getState(formalOID, formalAID);
        if (currentState == 8) {
            this.invokeListeners(new AppStateChangeEvent(id, currentState, 8, this, true));
            return;
        }

        // call the pause method
        n_pause(formalOID, formalAID);
    }

    /**
     * {@inheritDoc}
     */
    public void resume() throws java.lang.SecurityException {
        // retain original AppID
        int formalOID = this.id.getOID();
        int formalAID = this.id.getAID();

        // check control permission
        // actual AppID
        AppID actualID = CheckControlPermission.checkPermission(this.id, isLaunched(this.id));

        // in state 8 the state is reported back and the operation terminates
        int currentState = n_getState(formalOID, formalAID);
        if (currentState == 8) {
            this.invokeListeners(new AppStateChangeEvent(id, currentState, 8, this, true));
            return;
        }

        // only an application in state 3 can be resumed; otherwise the
        // state is reported back and the operation terminates
        if (currentState != 3) {
            this.invokeListeners(new AppStateChangeEvent(id, currentState, 0, this, true));
            return;
        }

        // If neither of preceding case applies, call the resuming method.
        n_start(actualID.getOID(), actualID.getAID(), formalOID, formalAID);
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void addAppStateChangeEventListener(AppStateChangeEventListener listener) {
        this.lm = (ListenerManager) lmgrs.get(this.key);
        if (lm == null) {
            this.lm = new ListenerManager(false, 2);
            lmgrs.put(this.key, this.lm);
            this.addProxy();
        }
        lm.addListener(listener, listener, this);
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void removeAppStateChangeEventListener(AppStateChangeEventListener listener) {
        if (this.lm != null) {
            lm.removeListener(listener, this);
            if (lm.size(this) == 0) {
                // no listeners left: stop receiving events for this proxy
                this.removeProxy();
                lmgrs.remove(this.key);
                lm.dispose();
                this.lm = null;
            }
        }
    }

    /**
     * Cleanup all listeners
     */
    public synchronized void cleanup(int key) {
        if (this.lm != null) {
            this.lm.cleanup(key);
            if (this.lm.size() == 0) {
                // no listeners left: stop receiving events for this proxy
                this.removeProxy();
                lmgrs.remove(this.key);
                this.lm.dispose();
                this.lm = null;
            }
        }
    }

    private void addProxy() {
        proxies.put(this.key, this);
        this.registerCleanup();
    }

    private void removeProxy() {
        proxies.remove(this.key);
        this.unRegisterCleanup();
    }

    /**
     * Delivers the event to the registered listeners
     */
    void invokeListeners(AppStateChangeEvent data) {
        if (this.lm != null) {
            AppStateChange doit = new AppStateChange(data, this);
            this.lm.call(doit);
        }
    }

    /**
     * Called with state changes; forwards them to the proxy registered under
     * the given key.
     */
    static void stateChangeReceived(int key, int oid, int aid, int previous, int current, boolean unsolicited) {
        try {
            // Outside test mode, an unsolicited event whose previous and
            // current states are the same is not sent.
            if (!inTestMode) {
                if (unsolicited) {
                    if (previous == current) {
                        return;
                    }
                }
            }
            AppID appID = new AppID(oid, aid);
            AppProxyImpl proxy = (AppProxyImpl) proxies.get(new Integer(key));
            if (proxy != null) {
                AppStateChangeEvent event = new AppStateChangeEvent(appID, previous, current, proxy, unsolicited);
                proxy.invokeListeners(event);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Check whether an application launched. States 1, 2 and 8 count as not
     * launched; any other state counts as launched.
     *
     */
    static boolean isLaunched(AppID target) {
        int oid = target.getOID();
        int aid = target.getAID();

        int state = n_getState(oid, aid);

        return (state != 1 && state != 2 && state != 8);
    }

    private static native void n_initialisation();

    static native AppID n_getMaster(int oid, int aid);

    static AppProxy getProxy(int key) {
        return (AppProxy) proxies.get(new Integer(key));
    }

    private static native int n_getState(int oid, int aid);

    /**
     * load
     */
    private static native void n_load(int oids, int aids, int oid, int aid);

    /**
     * init
     */
    private static native void n_init(int oids, int aids, int oid, int aid);

    private static native void n_start(int oids, int aids, int oid, int aid);

    private static native void n_startWithArgs(int oids, int aids, int oid, int aid, String[] args, int count);

    private static native void n_stop(int oid, int aid, boolean forced);

    private static native void n_pause(int oid, int aid);

    private static native boolean n_hasBeenStarted(int oid, int aid);

    /**
     * Action that delivers a state change event to one listener
     */
    class AppStateChange implements Action {

        AppStateChangeEvent adata;
        AppProxy aproxy;

        AppStateChange(AppStateChangeEvent data, AppProxy proxy) {
            super();
            this.adata = data;
            this.aproxy = proxy;
        }

        /**
         * {@inheritDoc}
         */
        public void doIt(Object next) {
            try {
                ((AppStateChangeEventListener) next).stateChange(adata);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

    }

}
