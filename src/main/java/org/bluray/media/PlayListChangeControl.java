/*
 * Control that switches the playlist, either by PlayList or by BDLocator. Failures surface as
 * ClockStartedError or InvalidPlayListException, and getCurrentPlayList returns the current
 * playlist as a locator.
 */
package org.bluray.media;

import javax.media.ClockStartedError;
import javax.media.Control;
import javax.tv.locator.InvalidLocatorException;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;

public interface PlayListChangeControl extends Control {

    public void selectPlayList(PlayList pl)
            throws ClockStartedError, InvalidPlayListException;

    public void selectPlayList(BDLocator locator)
            throws ClockStartedError, InvalidPlayListException, InvalidLocatorException;

    public BDLocator getCurrentPlayList();
}
