package com.draratro.mhpstack.javax.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import javax.media.Clock;
import javax.media.ClockStoppedException;
import javax.media.Time;
import javax.media.TimeBase;

import org.junit.Test;

/** JMF clock arithmetic: media time = media start + (time base - time base start) * rate. */
public class AbstractClockTest {
    /**
     * Nanoseconds in a second.
     */
    private static final long S = 1000000000L;

    /** A time base set by hand; it may refuse to be asked. */
    static class HandTimeBase implements TimeBase {
	long now;
	boolean refuse;

	public Time getTime() {
	    return new Time(getNanoseconds());
	}

	public long getNanoseconds() {
	    if (refuse) {
		throw new IllegalStateException("time base asked");
	    }
	    return now;
	}
    }

    private final HandTimeBase tb = new HandTimeBase();
    /**
     * JUnit makes a new instance for each test method, so each test starts with a fresh clock and
     * time base.
     */
    private final AbstractClock clock = new AbstractClock() {
    };

    @Test
    public void mediaTimeRunsFromTheStartTimesAtTheRate() throws Exception {
	assertSame(Clock.RESET, clock.getStopTime());
	clock.setTimeBase(tb);
	clock.setMediaTime(new Time(2 * S));
	clock.setRate(2f);
	tb.now = 10 * S;
	clock.syncStart(new Time(10 * S));
	tb.now = 11 * S;
	// 2 s + (11 s - 10 s) * 2 = 4 s.
	assertEquals(4 * S, clock.getMediaNanoseconds());
	clock.setRate(0.5f);		// while started: goes on from the current media time
	tb.now = 13 * S;
	// The rate change at 11 s makes 4 s the new media start: 4 s + (13 s - 11 s) * 0.5 = 5 s.
	assertEquals(5 * S, clock.getMediaNanoseconds());
	clock.stop();
	tb.now = 20 * S;
	assertEquals(5 * S, clock.getMediaNanoseconds());
	clock.end(new Time(0));		// a stopped clock keeps its media time
	assertEquals(5 * S, clock.getMediaNanoseconds());
	clock.syncStart(new Time(20 * S));
	clock.end(new Time(1 * S));	// a started one stops at the time given
	tb.now = 30 * S;
	assertEquals(1 * S, clock.getMediaNanoseconds());
    }

    @Test
    public void mapToTimeBaseUsesOnlyTheStoredStartTimes() throws Exception {
	clock.setTimeBase(tb);
	try {
	    clock.mapToTimeBase(new Time(0));
	    fail("mapped on a stopped clock");
	} catch (ClockStoppedException e) {
	}
	clock.setMediaTime(new Time(1 * S));
	clock.setRate(2f);
	clock.syncStart(new Time(10 * S));
	tb.refuse = true;		// a PlayListTimeBase asks the clock back
	// Inverse: 10 s + (3 s - 1 s) / 2 = 11 s, computed without asking the time base.
	assertEquals(11 * S, clock.mapToTimeBase(new Time(3 * S)).getNanoseconds());
    }
}
