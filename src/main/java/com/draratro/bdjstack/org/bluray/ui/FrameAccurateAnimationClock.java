/*
 * Single shared clock for frame-accurate animation that forwards media time, frame rate and
 * started state to the MediaClock most recently set. It reads system time from a native
 * microsecond counter. While no clock is set it reports zero time, a zero frame rate and not
 * started.
 */
package com.draratro.bdjstack.org.bluray.ui;

import javax.media.Time;

/**
 * Provides media and system time for frame accurate animation.
 */
public class FrameAccurateAnimationClock {
	private MediaClock clock;
	private static FrameAccurateAnimationClock instance;

	private FrameAccurateAnimationClock() {
		clock=null;
	}

	public synchronized static FrameAccurateAnimationClock getInstance() {
		if (instance==null) {
			instance=new FrameAccurateAnimationClock();
		}
		return instance;
	}

	public synchronized void setMediaClock(MediaClock _clock) {
		clock = _clock;
	}

	public synchronized Time getMediaTime() {
		if (clock==null) {
			return new Time(0L);
		}
		return clock.getMediaTime();
	}

	/**
	 * Unlike the other accessors this one is not synchronized; a null clock gives 0f.
	 */
	public float getFrameRate(boolean next) {
		MediaClock clk;
		if (clock == null)
			return 0f;
		try {
			clk=clock;
			return clk.getFrameRate(next);
		} catch (NullPointerException e) {
			return 0f;
		}
	}

	public synchronized boolean isStarted() {
		if (clock==null) {
			return false;
		}
		return clock.isStarted();
	}

	public static Time getSystemTime() {
		// Microseconds times 1000 give the nanoseconds that Time's long constructor takes; e.g.
		// 2,500 µs becomes 2,500,000 ns.
		return new Time(getMicroSeconds()*1000);
	}

	private native static long getMicroSeconds();
}
