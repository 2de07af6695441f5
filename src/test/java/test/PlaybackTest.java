package test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Playback, its controls, sounds, drip feed and registers, run by the test xlet. */
public class PlaybackTest {

    @Test
    public void playListPlaysWithRateMediaTimeAndStopTime() throws Exception {
	assertEquals("ok", TestPlayer.run("PlayListPlayback"));
	// A timeout of 0 does not wait, so the value must be there once run returns.
	assertEquals(7.0, ((Double) Probe.await("PlayListPlayback.duration", 0)).doubleValue(), 0.001);
	// The measured rate, so it gets a tolerance of 0.2.
	assertEquals(2.0, ((Double) Probe.await("PlayListPlayback.rate", 0)).doubleValue(), 0.2);
    }

    @Test
    public void playerControlsSetReportAndRefuse() throws Exception {
	assertEquals("ok", TestPlayer.run("PlaybackControls"));
    }

    @Test
    public void soundsPlayThroughHSoundAndJmfPlayers() throws Exception {
	assertEquals("ok", TestPlayer.run("Sounds"));
    }

    @Test
    public void dripFeedPlayerGetsTheFedFramesOnAnSdScreen() throws Exception {
	// the player's SD output: screen 1 (720x576) of this display, in a player JVM of its own
	String display = System.getenv("DISPLAY").replaceAll("\\.[0-9]+$", "") + ".1";
	Process p = TestPlayer.jvm(new String[0], SdPlayer.class, display);
	// The child prints one "frames " line: the count of decoded frames, or the scenario's failure.
	assertEquals("frames 2", TestPlayer.output(p, "frames "));
    }

    /** The player JVM on the SD screen: runs the drip feed scenario, then counts the decoded frames. */
    public static class SdPlayer {
	public static void main(String[] args) throws Exception {
	    int before = player.Player.getFrameCount();
	    String result = TestPlayer.run("DripFeed");
	    // Frames decoded during the scenario alone; System.exit ends the JVM even with player
	    // threads still running.
	    System.out.println("frames " + ("ok".equals(result) ? "" + (player.Player.getFrameCount() - before) : result));
	    System.exit(0);
	}
    }

    @Test
    public void noDripFeedPlayerOnAnHdScreen() throws Exception {
	assertEquals("ok", TestPlayer.run("DripFeed"));
	// This JVM's screen is HD, so the scenario finds no drip feed player and reports the screen
	// size.
	assertEquals("1920x1080", Probe.await("DripFeed.screen", 0));
    }

    @Test
    public void registersReadAndWritten() throws Exception {
	assertEquals("ok", TestPlayer.run("Registers"));
    }
}
