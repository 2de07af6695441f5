/*
 * Runs the scenarios for scenes, widgets, keys, user events, screens, background and animation in
 * the test xlets. The key tests need a second actor: scenario runs the xlet on a thread of its
 * own, while the test thread waits for the xlet's ready key in Probe, feeds keys, puts the done
 * key and reads result after the join. result is volatile because one thread writes it and the
 * other reads it.
 */
package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.bluray.ui.event.HRcEvent;
import org.dvb.application.DVBJProxy;
import org.havi.ui.HScene;
import org.junit.Test;

/** Scenes, widgets, focus and keys, user events, screen devices, background, animation. */
public class ScreensTest {

    @Test
    public void scenesOfTwoApplicationsShareTheWindow() throws Exception {
	TestPlayer.boot();
	DVBJProxy b = TestPlayer.proxy(TestPlayer.B);
	Probe.remove("SceneB.scene");
	Probe.remove("Scenes.full");
	b.start(new String[] { "SceneB" });
	try {
	    assertEquals("ok", TestPlayer.run("Scenes"));
	} finally {
	    TestPlayer.stop(b);
	}
	// B's scene and A's full-screen scene, handed over through Probe, are checked after both
	// applications have ended.
	HScene bScene = (HScene) Probe.remove("SceneB.scene");
	HScene full = (HScene) Probe.remove("Scenes.full");
	// a destroyed application's scene leaves the window
	for (int i = 0; i < 100 && (bScene.getParent() != null || full.getParent() != null); i++) {
	    // The test waits up to 100 rounds of 20 ms for both scenes to leave.
	    TestPlayer.sleep(20);
	}
	assertNull(bScene.getParent());
	assertNull(full.getParent());
    }

    @Test
    public void widgetsAreDrawnByTheirLooks() throws Exception {
	assertEquals("ok", TestPlayer.run("Widgets"));
    }

    @Test
    public void keysMoveTheFocusAndDriveTheWidgets() throws Exception {
	Probe.remove("Keys.1");
	Probe.remove("Keys.2");
	Probe.remove("Keys.done");
	Thread xlet = scenario("Keys");
	// If the xlet never gets ready, no keys are sent, but done is still put so the scenario can
	// end.
	if (Probe.await("Keys.1", 20000) != null) {
	    keys(new int[] { HRcEvent.VK_COLORED_KEY_0 });
	}
	if (Probe.await("Keys.2", 10000) != null) {
	    int enter = KeyEvent.VK_ENTER, down = KeyEvent.VK_DOWN, right = KeyEvent.VK_RIGHT;
	    keys(new int[] { enter, down, enter, down, right, enter,	// buttons and toggles
			     down, enter, KeyEvent.VK_7, KeyEvent.VK_LEFT, KeyEvent.VK_1, enter,	// entry
			     down, enter, down, right, enter,		// list
			     down, enter, right });			// range
	}
	Probe.put("Keys.done", "");
	// The join waits at most 40 s; a scenario still running leaves result null, and the check
	// fails.
	xlet.join(40000);
	assertEquals("ok", result);
    }

    @Test
    public void userEventsReachListenersAndExclusiveHolders() throws Exception {
	Probe.remove("UserEvents.ready");
	Probe.remove("UserEvents.done");
	Thread xlet = scenario("UserEvents");
	if (Probe.await("UserEvents.ready", 20000) != null) {
	    keys(new int[] { HRcEvent.VK_COLORED_KEY_0, KeyEvent.VK_5, KeyEvent.VK_UP });
	}
	Probe.put("UserEvents.done", "");
	xlet.join(40000);
	assertEquals("ok", result);
    }

    @Test
    public void screenDevicesAndTheirConfigurations() throws Exception {
	assertEquals("ok", TestPlayer.run("Screens"));
    }

    @Test
    public void backgroundColourAndStillImage() throws Exception {
	assertEquals("ok", TestPlayer.run("Background"));
	// the player's background plane shows bg.png in the lower right quarter's upper half
	assertEquals(new Rectangle(960, 540, 960, 270), player.HBackgroundImageDecoder.getDisplayedArea());
	assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("src/test/xlets/test/xlet/bg.png")),
				 player.HBackgroundImageDecoder.getDisplayedImage()));
    }

    @Test
    public void frameAccurateAnimationsFollowTheirClock() throws Exception {
	assertEquals("ok", TestPlayer.run("Animation"));
    }

    private volatile String result;

    // runs the scenario in application A on a thread of its own; its result goes to result
    private Thread scenario(final String name) {
	// Cleared so that an earlier scenario's result can't pass this one.
	result = null;
	Thread t = new Thread() {
	    public void run() {
		try {
		    result = TestPlayer.run(name);
		} catch (InterruptedException e) {
		    // An interrupted run ends with the exception's text as its result, which fails the
		    // check.
		    result = e.toString();
		}
	    }
	};
	t.start();
	return t;
    }

    // delivers the keys as the player does, each once the one before was handled
    private static void keys(int[] codes) throws Exception {
	// Each key is followed by three rounds of an empty invokeAndWait and a 30 ms sleep.
	// invokeAndWait returns only once the events queued before it are dispatched, and the repeats
	// let events posted by those handlers run too. It must not be called from the event dispatch
	// thread.
	for (int i = 0; i < codes.length; i++) {
	    player.Main.deliverKey(codes[i]);
	    for (int j = 0; j < 3; j++) {
		EventQueue.invokeAndWait(new Runnable() {
		    public void run() {
		    }
		});
		TestPlayer.sleep(30);
	    }
	}
    }
}
