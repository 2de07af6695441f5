package test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J10-J14: playback, its controls, sounds, drip feed and registers, run by the test xlet. */
public class PlaybackTest {

    @Test
    public void playListPlaysWithRateMediaTimeAndStopTime() throws Exception {
	assertEquals("ok", TestPlayer.run("PlayListPlayback"));
	assertEquals(7.0, ((Double) Probe.await("PlayListPlayback.duration", 0)).doubleValue(), 0.001);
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
    public void noDripFeedPlayerOnAnHdScreen() throws Exception {
	assertEquals("ok", TestPlayer.run("DripFeed"));
	assertEquals("1920x1080", Probe.await("DripFeed.screen", 0));
    }

    @Test
    public void registersReadAndWritten() throws Exception {
	assertEquals("ok", TestPlayer.run("Registers"));
    }
}
