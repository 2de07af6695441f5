/*
 * Picture-in-picture control built on video presentation control. It shows or hides the secondary
 * video, toggles full screen, selects its stream number (which may throw
 * StreamNotAvailableException) and takes PiPStatusListeners.
 */
package org.bluray.media;

import org.dvb.media.VideoPresentationControl;

public interface PiPControl extends VideoPresentationControl {

    public void setDisplay(boolean display);

    public boolean getDisplay();

    public boolean getIsSyncedDuringTrickPlay();

    public void setFullScreen(boolean fullScreen);

    public boolean getFullScreen();

    public void selectStreamNumber(int num) throws StreamNotAvailableException;

    public int getCurrentStreamNumber();

    public void addPiPStatusListener(PiPStatusListener listener);

    public void removePiPStatusListener(PiPStatusListener listener);
}
