/*
 * Audio language control that also lists stream numbers, reports the current one and selects one
 * by its number.
 */
package org.bluray.media;

import org.davic.media.AudioLanguageControl;

public interface PrimaryAudioControl extends AudioLanguageControl {

    public int[] listAvailableStreamNumbers();

    public int getCurrentStreamNumber();

    public void selectStreamNumber(int num) throws StreamNotAvailableException;
}
