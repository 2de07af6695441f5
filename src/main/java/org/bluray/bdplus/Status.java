/*
 * Abstract status value with listeners. getInstance returns whatever StatusImpl.getInstance
 * supplies, and subclasses implement get, set, send and listener registration.
 */
package org.bluray.bdplus;

import com.draratro.bdjstack.org.bluray.bdplus.StatusImpl;

public abstract class Status {

    protected Status() {
    }

    public static Status getInstance() {
        return StatusImpl.getInstance();
    }

    public abstract void addListener(StatusListener listener);

    public abstract void removeListener(StatusListener listener);

    public abstract int get();

    public abstract void set(int value);

    public abstract void send(int value);
}
