/*
 * Declares a single callback, receive, that is handed an int event code.
 */
package org.bluray.bdplus;

public interface StatusListener {

    public void receive(int event);
}
