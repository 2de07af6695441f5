/*
 * Control for jumping during playback: to the next or previous mark of a type, or to a given mark
 * or play item. Bad arguments throw IllegalArgumentException, and listeners can register.
 */
package org.bluray.media;

import javax.media.Control;

public interface PlaybackControl extends Control {

    public boolean skipToNextMark(int type) throws IllegalArgumentException;

    public boolean skipToPreviousMark(int type) throws IllegalArgumentException;

    public void skipToMark(int mark) throws IllegalArgumentException;

    public void skipToPlayItem(int item) throws IllegalArgumentException;

    public void addPlaybackControlListener(PlaybackListener listener);

    public void removePlaybackControlListener(PlaybackListener listener);
}
