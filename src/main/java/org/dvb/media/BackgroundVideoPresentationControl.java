package org.dvb.media;

/**
 * Positions and scales the background (full-screen) video.
 */
public interface BackgroundVideoPresentationControl extends VideoPresentationControl {
	public boolean setVideoTransformation(VideoTransformation t);
	public VideoTransformation getVideoTransformation();
	public VideoTransformation getClosestMatch(VideoTransformation t);
}
