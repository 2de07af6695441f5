/*
 * AppObject variant whose registrations go to the registry's synchronous list, so its cleanup is
 * run by appTerminatedSynchronous instead of appTerminated.
 */
package com.draratro.mhpstack.mhpsupport.appsupport;

public abstract class SynchronousAppObject extends AppObject {

    public SynchronousAppObject() {
    }

    public void registerCleanup(int key) {
        appBound = true;
        this.key = key;
        AppObjectRegistry.addSynchronous(this);
    }

    public void registerCleanup() {
        appBound = false;
        key = -1;
        AppObjectRegistry.addSynchronous(this);
    }

    public void unRegisterCleanup() {
        AppObjectRegistry.removeSynchronous(this);
    }
}
