/*
 * Extends PiPControl with start, stop, pause and resume calls, where resume returns a boolean,
 * plus an elapsed JMF Time.
 */
package org.bluray.media;

import javax.media.Time;

public interface AsynchronousPiPControl extends PiPControl {

    public void start();

    public void stop();

    public void pause();

    public boolean resume();

    public Time getElapsedTime();
}
