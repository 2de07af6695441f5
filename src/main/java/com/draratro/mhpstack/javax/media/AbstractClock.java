package com.draratro.mhpstack.javax.media;

import javax.media.Clock;
import javax.media.ClockStartedError;
import javax.media.ClockStoppedException;
import javax.media.IncompatibleTimeBaseException;
import javax.media.Manager;
import javax.media.Time;
import javax.media.TimeBase;

/**
 * JMF clock: while started, media time = mediaStart + (time-base time - timeBaseStart) * rate.
 */
public abstract class AbstractClock implements Clock {
	private TimeBase timeBase = Manager.getSystemTimeBase();
	private Time stopTime = Clock.RESET;
	private float rate = 1.0f;
	private long mediaTime;		// media time while stopped
	private long mediaStart;	// media time at timeBaseStart
	private long timeBaseStart;	// time-base time at which the clock started
	protected boolean isStarted;

	public void setTimeBase(TimeBase master) throws IncompatibleTimeBaseException {
		setTimeBase(master, true);
	}

	// check: refuse the change on a started clock, as the JMF API does
	public synchronized void setTimeBase(TimeBase master, boolean check) throws IncompatibleTimeBaseException {
		if (check && isStarted) {
			throw new ClockStartedError("setTimeBase() cannot be called on a started Clock");
		}
		if (master == null) {
			master = Manager.getSystemTimeBase();
		}
		if (isStarted) {
			mediaStart = currentMediaNanos();
			timeBaseStart = master.getNanoseconds();
		}
		timeBase = master;
	}

	public synchronized TimeBase getTimeBase() {
		return timeBase;
	}

	public synchronized void syncStart(Time at) {
		if (isStarted) {
			throw new ClockStartedError("syncStart() cannot be called on a started Clock");
		}
		mediaStart = mediaTime;
		timeBaseStart = at.getNanoseconds();
		isStarted = true;
	}

	public synchronized void stop() {
		halt(isStarted ? currentMediaNanos() : mediaTime);
	}

	// The clock reached its end: stops it at the current media time.
	public synchronized void end() {
		halt(isStarted ? currentMediaNanos() : mediaTime);
	}

	// Stops a started clock and sets its media time to t.
	public synchronized void end(Time t) {
		if (isStarted) {
			halt(t.getNanoseconds());
		}
	}

	private void halt(long now) {
		mediaTime = now;
		isStarted = false;
	}

	public synchronized void setStopTime(Time t) {
		stopTime = t;
	}

	public synchronized Time getStopTime() {
		return stopTime;
	}

	public synchronized void setMediaTime(Time now) {
		long ns = now.getNanoseconds();
		if (isStarted) {
			long tbNow = timeBase.getNanoseconds();
			mediaStart = ns;
			timeBaseStart = tbNow;
		}
		mediaTime = ns;
	}

	public Time getMediaTime() {
		return new Time(currentMediaNanos());
	}

	public long getMediaNanoseconds() {
		return getMediaTime().getNanoseconds();
	}

	private synchronized long currentMediaNanos() {
		if (!isStarted) {
			return mediaTime;
		}
		long tbNow = timeBase.getNanoseconds();
		return mediaStart + (long) ((tbNow - timeBaseStart) * (double) rate);
	}

	public synchronized Time getSyncTime() {
		if (isStarted) {
			long tbNow = timeBase.getNanoseconds();
			if (tbNow < timeBaseStart) {
				return new Time(timeBaseStart - tbNow);
			}
		}
		return getMediaTime();
	}

	// Uses the stored mapping only: a PlayListTimeBase calls this to compute its own time.
	public synchronized Time mapToTimeBase(Time t) throws ClockStoppedException {
		if (!isStarted) {
			throw new ClockStoppedException("mapToTimeBase() cannot be called on a stopped Clock");
		}
		if (rate == 0.0f) {
			return new Time(timeBaseStart);
		}
		return new Time(timeBaseStart + (long) ((t.getNanoseconds() - mediaStart) / (double) rate));
	}

	public synchronized float getRate() {
		return rate;
	}

	public synchronized float setRate(float factor) {
		setInternalRate(factor);
		return rate;
	}

	// Takes a new rate, keeping the current media time when started.
	public synchronized void setInternalRate(float factor) {
		if (isStarted) {
			long now = currentMediaNanos();
			long tbNow = timeBase.getNanoseconds();
			mediaStart = now;
			timeBaseStart = tbNow;
		}
		rate = factor;
	}

	public synchronized Time getMediaStartTime() {
		return new Time(mediaStart);
	}

	public synchronized Time getTimeBaseStartTime() {
		return new Time(timeBaseStart);
	}
}
