/*
 * Base for objects that need a cleanup callback when an app terminates: registering sets the key
 * and bound flag, then hands the object to AppObjectRegistry, which later calls cleanup.
 */
package com.draratro.mhpstack.mhpsupport.appsupport;

public abstract class AppObject {

    public void registerCleanup(int key) {
        appBound = true;
        this.key = key;
        AppObjectRegistry.add(this);
    }

    /**
     * Unbound registration uses key -1, so cleanup runs for every terminating app.
     */
    public void registerCleanup() {
        appBound = false;
        key = -1;
        AppObjectRegistry.add(this);
    }

    public void unRegisterCleanup() {
        AppObjectRegistry.remove(this);
    }

    public boolean isAppBound() {
        return appBound;
    }

    public int getKey() {
        return key;
    }

    public abstract void cleanup(int i);

    public String toString() {
        return super.toString() + "#key=" + key;
    }

    int key;
    boolean appBound;
}
