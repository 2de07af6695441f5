package org.dvb.media;

import javax.media.Control;

/**
 * Reports subtitles becoming available, selected or not.
 */
public interface SubtitlingEventControl extends Control {
	public void addSubtitleListener(SubtitleListener listener);
	public void removeSubtitleListener(SubtitleListener listener);
}
