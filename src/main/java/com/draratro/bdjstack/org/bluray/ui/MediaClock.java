package com.draratro.bdjstack.org.bluray.ui;

import javax.media.Time;

/**
 * Source of media time and frame rate for FrameAccurateAnimationClock.
 */

public interface MediaClock {
	public Time getMediaTime();
	public float getFrameRate(boolean next);
	public boolean isStarted();
}
