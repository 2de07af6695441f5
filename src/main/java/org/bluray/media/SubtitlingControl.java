/*
 * Subtitle control that combines language and event subtitling control. It adds stream-number
 * selection, a PiP subtitle mode, a query for the current coding type, and access to the subtitle
 * style.
 */
package org.bluray.media;

import org.bluray.ti.CodingType;
import org.davic.media.SubtitlingLanguageControl;
import org.dvb.media.SubtitlingEventControl;

public interface SubtitlingControl extends SubtitlingLanguageControl, SubtitlingEventControl {

    public boolean isPipSubtitleMode();

    public boolean setPipSubtitleMode(boolean mode);

    public int[] listAvailableStreamNumbers();

    public int getCurrentStreamNumber();

    public void selectStreamNumber(int num) throws StreamNotAvailableException;

    public void selectSubtitle(int num) throws StreamNotAvailableException;

    public CodingType getCurrentSubtitleType();

    /**
     * Both style methods declare two checked exceptions, one for a missing text subtitle and one
     * for an unavailable style, so callers must handle both.
     */
    public int getSubtitleStyle()
            throws TextSubtitleNotAvailableException, SubtitleStyleNotAvailableException;

    public void setSubtitleStyle(int style)
            throws TextSubtitleNotAvailableException, SubtitleStyleNotAvailableException;
}
