/*
 * Singleton that broadcasts component-update events to ServiceComponentListeners. Each listener is
 * held only through a WeakReference, so registering does not keep it alive. postUpdateEvent passes
 * a ServiceComponentAction to the ListenerManager, whose doIt either notifies the referent or,
 * once it has been collected, queues the reference. Queued references are dropped from the
 * ListenerManager on the next registerListener or cleanup call. The static fields are set in the
 * private constructor, so getInstance must run before they are used.
 */
package com.draratro.bdjstack.javax.tv.service.navigation;

import com.draratro.mhpstack.mhpsupport.appsupport.AppObject;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 *  Components の変更イベントを通知するためのマネージャです。
 */
public class ServiceComponentManager extends AppObject {

    private static ServiceComponentManager instance = null;
    private static ListenerManager lm;
    /**
     * References whose listeners have been collected, waiting to be removed from lm. The contains
     * check keeps each reference in the list once.
     */
    private static ArrayList unrefListeners;


    private ServiceComponentManager() {
        lm = new ListenerManager(false, 18);
        unrefListeners = new ArrayList();
        registerCleanup();
    }

    public static synchronized ServiceComponentManager getInstance() {
        if (instance == null) {
            instance = new ServiceComponentManager();
        }

        return instance;
    }

    /**
     * Queued dead references are purged first, so registering also trims the listener list.
     */
    public synchronized void registerListener(ServiceComponentListener l) {
        removeUnreferencedListeners();

        WeakReference wrl = new WeakReference(l);
        lm.addListener(wrl);
    }

    public void cleanup(int stage) {
        removeUnreferencedListeners();
    }

    /**
     * Removes every queued reference from lm and then empties the queue, so each reference is
     * removed only once.
     */
    private synchronized void removeUnreferencedListeners() {
        for (int ct = 0; ct < unrefListeners.size(); ct++) {
            WeakReference wrl = (WeakReference) unrefListeners.get(ct);
            lm.removeListener(wrl);
        }

        unrefListeners.clear();
    }

    private synchronized void unreferenceListener(Object obj) {
        if (!unrefListeners.contains(obj)) {
            unrefListeners.add(obj);
        }
    }


    public void postUpdateEvent(boolean titleChange) {
        Action action = new ServiceComponentAction(titleChange);
        // Every registered reference is offered the same action, which carries the titleChange
        // flag to each live listener.
        lm.call(action);
    }


    class ServiceComponentAction implements Action {

        private final boolean titleChange;

        ServiceComponentAction(boolean titleChange) {
            this.titleChange = titleChange;
        }

        public void doIt(Object obj) {
            WeakReference wrl = (WeakReference) obj;
            ServiceComponentListener l = (ServiceComponentListener) wrl.get();

            // A collected listener is not called. Its reference is queued and removed on the next
            // purge.
            if (l == null) {
                ServiceComponentManager.getInstance().unreferenceListener(obj);

            } else {
                l.componentsUpdate(titleChange);
            }
        }
    }

}
