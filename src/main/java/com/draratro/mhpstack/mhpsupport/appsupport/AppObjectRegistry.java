/*
 * Keeps two lists of AppObjects, one filled by AppObject registration and one by
 * SynchronousAppObject, and on app termination calls cleanup on the matching entries. Each list is
 * guarded by locking on the list itself. Termination works on a snapshot, so cleanup runs without
 * holding the lock.
 */
package com.draratro.mhpstack.mhpsupport.appsupport;

import java.util.ArrayList;

public class AppObjectRegistry {

    public AppObjectRegistry() {
    }

    static void add(AppObject ao) {
        // Key 0 is refused, so an object registered as bound with key 0 never gets cleanup.
        if (ao.getKey() == 0) {
            System.out.println("WARNING: AppObjectRegistry.add(): tried to add " + ao + " with appKey=0. Will not be added.");
        } else {
            synchronized (registry) {
                registry.add(ao);
            }
        }
    }

    static void remove(AppObject ao) {
        synchronized (registry) {
            registry.remove(ao);
        }
    }

    static void addSynchronous(AppObject ao) {
        if (ao.getKey() == 0) {
            System.out.println("WARNING: AppObjectRegistry.addSynchronous: tried to add " + ao + " with appKey=0. Will not be added.");
        } else {
            synchronized (registrySynchronous) {
                registrySynchronous.add(ao);
            }
        }
    }

    static void removeSynchronous(AppObject ao) {
        synchronized (registrySynchronous) {
            registrySynchronous.remove(ao);
        }
    }

    static void appTerminated(int appKey) {
        Object ao[];
        synchronized (registry) {
            ao = registry.toArray();
        }
        for (int i = 0; i < ao.length; i++) {
            AppObject aho = (AppObject) ao[i];
            int key = aho.getKey();
            // Unbound objects (key -1) get cleanup for every app and stay registered; bound
            // objects get it only for their own key and are then removed. For appKey 5: key 5 is
            // cleaned and dropped, key 7 is skipped, and key -1 is cleaned and kept.
            if (aho.isAppBound() && key != appKey)
                continue;
            try {
                aho.cleanup(appKey);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (key == appKey)
                synchronized (registry) {
                    registry.remove(aho);
                }
        }

    }

    /**
     * Same matching and removal rules as appTerminated, applied to the synchronous list.
     */
    static void appTerminatedSynchronous(int appKey) {
        Object ao[];
        synchronized (registrySynchronous) {
            ao = registrySynchronous.toArray();
        }
        for (int i = 0; i < ao.length; i++) {
            AppObject aho = (AppObject) ao[i];
            int key = aho.getKey();
            if (aho.isAppBound() && key != appKey)
                continue;
            try {
                aho.cleanup(appKey);
            } catch (Throwable t) {
                t.printStackTrace();
            }
            if (key == appKey)
                synchronized (registrySynchronous) {
                    registrySynchronous.remove(aho);
                }
        }

    }

    private static native void n_init();

    private static final int REGISTRY_BASE_SIZE = 32;
    private static ArrayList registry;
    private static ArrayList registrySynchronous;

    static  {
        n_init();
        registry = new ArrayList(32);
        registrySynchronous = new ArrayList(32);
    }
}
