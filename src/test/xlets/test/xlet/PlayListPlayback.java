/*
 * Steps a playlist player through realize, prefetch and start, awaiting each event. It then checks
 * media time at normal and double rate, a seek, a stop time, the end of media at 7 s, deallocation
 * and close. Last, it checks that a playlist the disc lacks cannot get a player.
 */
package test.xlet;

import javax.media.ControllerClosedEvent;
import javax.media.DeallocateEvent;
import javax.media.Duration;
import javax.media.DurationUpdateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.media.PrefetchCompleteEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.Time;

import org.bluray.media.InvalidPlayListException;

import test.Probe;

/** Plays playlist 00001 (4 s + 3 s) through a JMF player, with rate, media time and stop time. */
public class PlayListPlayback extends PlaybackScenario {

    private static double sec(Time t) {
	return t.getSeconds();
    }

    protected void test() throws Exception {
	Player p = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001"));
	p.addControllerListener(this);
	p.realize();
	await(RealizeCompleteEvent.class);
	p.prefetch();
	await(PrefetchCompleteEvent.class);
	p.start();
	await(StartEvent.class);
	check(p.getState() == Player.Started, "state " + p.getState());
	if (p.getDuration() == Duration.DURATION_UNKNOWN) {
	    // When the duration is still unknown after start, a DurationUpdateEvent must follow.
	    await(DurationUpdateEvent.class);	// the engine reports it when play starts
	}
	Probe.put("PlayListPlayback.duration", new Double(sec(p.getDuration())));

	Thread.sleep(500);
	double t1 = sec(p.getMediaTime());
	// Half a second of wall time at rate 1; the wide range allows for start-up and scheduling.
	check(t1 > 0.3 && t1 < 1.5, "media time after 0.5 s: " + t1);
	check(p.setRate(2.0f) == 2.0f, "rate 2");
	// The rate change restarts the clock, which shows as a new StartEvent.
	await(StartEvent.class);
	long wall = System.nanoTime();
	double t2 = sec(p.getMediaTime());
	Thread.sleep(500);
	double t3 = sec(p.getMediaTime());
	// Media seconds per wall second. If media time moves from 1.0 to 2.0 while nanoTime advances
	// 5e8, 1.0 * 1e9 / 5e8 gives 2.0. The wall start is taken before t2 is read.
	Probe.put("PlayListPlayback.rate", new Double((t3 - t2) * 1e9 / (System.nanoTime() - wall)));

	p.setRate(1.0f);
	p.setMediaTime(new Time(5.0));
	await(StartEvent.class);
	double t4 = sec(p.getMediaTime());
	// Within half a second after the 5 s target.
	check(t4 >= 5.0 && t4 < 5.5, "media time after setMediaTime(5): " + t4);
	p.setStopTime(new Time(5.5));
	await(StopAtTimeEvent.class);
	double t5 = sec(p.getMediaTime());
	// The stop time must leave the player Prefetched within 50 ms of 5.5 s.
	check(Math.abs(t5 - 5.5) < 0.05 && p.getState() == Player.Prefetched, "stopped at " + t5 + " in " + p.getState());

	// the stop at time ended the playlist in the engine: play on from 6 s
	p.setMediaTime(new Time(6.0));
	p.start();
	await(StartEvent.class);
	await(EndOfMediaEvent.class);
	double t6 = sec(p.getMediaTime());
	// 7 s is the end of the 4 s and 3 s items played in sequence.
	check(Math.abs(t6 - 7.0) < 0.05 && p.getState() == Player.Prefetched, "ended at " + t6 + " in " + p.getState());

	p.stop();
	p.deallocate();
	await(DeallocateEvent.class);
	p.close();
	await(ControllerClosedEvent.class);

	try {
	    Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00099"));
	    check(false, "a player for a playlist the disc doesn't have");
	} catch (InvalidPlayListException e) {
	    // bd DataSource.connect: the playlist is not accessible
	}
    }
}
