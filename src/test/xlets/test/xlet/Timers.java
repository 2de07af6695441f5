/*
 * Schedules three specs on the TVTimer at once, all with this class as listener: a one-shot with a
 * 100 ms delay, an absolute time 150 ms after start, and a repeat every 50 ms. Each firing is
 * stored with its spec and the ms elapsed since start. After 420 ms the repeat is descheduled, and
 * 200 ms later the test checks that it fired no more. Then each spec's firing times are checked
 * against ranges.
 */
package test.xlet;

import java.util.Vector;

import javax.tv.util.TVTimer;
import javax.tv.util.TVTimerSpec;
import javax.tv.util.TVTimerWentOffEvent;
import javax.tv.util.TVTimerWentOffListener;

/** One-shot, absolute and repeating timer specs of the application's TVTimer; a repeat descheduled. */
public class Timers extends Scenario implements TVTimerWentOffListener {
    /**
     * Written by timerWentOff and read by times, both synchronized on this object.
     */
    private final Vector fired = new Vector(); // {spec, ms since start}
    private long start;

    public synchronized void timerWentOff(TVTimerWentOffEvent e) {
	fired.addElement(new Object[] { e.getTimerSpec(), new Long(System.currentTimeMillis() - start) });
    }

    /**
     * Matches specs by identity and joins their times, giving for example "50 101 151 " for the
     * repeat spec.
     */
    private synchronized String times(TVTimerSpec spec) {
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < fired.size(); i++) {
	    Object[] f = (Object[]) fired.elementAt(i);
	    if (f[0] == spec) {
		b.append(f[1]).append(' ');
	    }
	}
	return b.toString();
    }

    private TVTimerSpec spec() {
	TVTimerSpec s = new TVTimerSpec();
	s.addTVTimerWentOffListener(this);
	return s;
    }

    protected void test() throws Exception {
	TVTimer timer = TVTimer.getTimer();
	TVTimerSpec once = spec();
	once.setDelayTime(100);
	TVTimerSpec absolute = spec();
	TVTimerSpec repeat = spec();
	repeat.setDelayTime(50);
	repeat.setRepeat(true);
	// start is set before the absolute time and before scheduling, so every recorded time is
	// measured from the same instant.
	start = System.currentTimeMillis();
	absolute.setAbsoluteTime(start + 150);
	timer.scheduleTimerSpec(once);
	timer.scheduleTimerSpec(absolute);
	timer.scheduleTimerSpec(repeat);
	Thread.sleep(420);
	timer.deschedule(repeat);
	String repeats = times(repeat);
	Thread.sleep(200);
	check(times(repeat).equals(repeats), "fired after deschedule: " + repeats + "/ " + times(repeat));
	String[] r = repeats.trim().split(" ");
	// 420 ms at a 50 ms period gives about 8 firings, at 50 up to 400 ms. The range of 6 to 9
	// allows for late or extra firings, and the first must not come before 50 ms.
	check(r.length >= 6 && r.length <= 9 && Long.parseLong(r[0]) >= 50, "repeats at " + repeats);
	String o = times(once).trim();
	// No space means exactly one firing, and it must fall between 100 and 299 ms after start.
	check(o.length() > 0 && o.indexOf(' ') < 0 && Long.parseLong(o) >= 100 && Long.parseLong(o) < 300,
	      "one-shot at " + o);
	String a = times(absolute).trim();
	check(a.length() > 0 && a.indexOf(' ') < 0 && Long.parseLong(a) >= 150 && Long.parseLong(a) < 350,
	      "absolute at " + a);
    }
}
