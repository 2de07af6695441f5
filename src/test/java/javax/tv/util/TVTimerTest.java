/*
 * Schedules TVTimerSpecs on the shared TVTimer and counts how often they go off, using a listener
 * that records each firing. One test has a repeating spec deschedule itself from its listener; the
 * other schedules one spec twice, then deschedules it once.
 */
package javax.tv.util;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import test.TestPlayer;

public class TVTimerTest {

    /**
     * Makes a spec whose listener records the spec each time it fires and, if deschedule is set,
     * removes it from the timer that fired it.
     */
    private static TVTimerSpec spec(final Vector fired, final boolean deschedule) {
	final TVTimerSpec s = new TVTimerSpec();
	s.addTVTimerWentOffListener(new TVTimerWentOffListener() {
		public void timerWentOff(TVTimerWentOffEvent e) {
		    fired.addElement(e.getTimerSpec());
		    if (deschedule) {
			((TVTimer) e.getSource()).deschedule(s);
		    }
		}
	    });
	return s;
    }

    @Test
    public void aRepeatDescheduledByItsListenerStops() throws Exception {
	TestPlayer.boot();
	Vector fired = new Vector();
	TVTimerSpec s = spec(fired, true);
	s.setDelayTime(20);
	s.setRepeat(true);
	TVTimer.getTimer().scheduleTimerSpec(s);
	Thread.sleep(200);
	// A 20 ms repeat over a 200 ms wait leaves room for about ten firings, so a single firing
	// shows that the listener's deschedule stopped the repeat.
	assertEquals(1, fired.size());
    }

    @Test
    public void eachSchedulingFiresAndOneDescheduleEndsAll() throws Exception {
	TestPlayer.boot();
	Vector fired = new Vector();
	TVTimerSpec s = spec(fired, false);
	s.setAbsoluteTime(System.currentTimeMillis() - 1000); // past: at once
	TVTimer timer = TVTimer.getTimer();
	timer.scheduleTimerSpec(s);
	timer.scheduleTimerSpec(s);
	Thread.sleep(100);
	assertEquals(2, fired.size());
	s.setDelayTime(100);
	timer.scheduleTimerSpec(s);
	timer.scheduleTimerSpec(s);
	// One deschedule removes both pending schedulings, so the count stays at 2.
	timer.deschedule(s);
	Thread.sleep(200);
	assertEquals(2, fired.size());
    }
}
