package test.xlet;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HSceneTemplate;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenDimension;
import org.havi.ui.HScreenPoint;

/**
 * Scenes: this application's scene from HSceneFactory beside application B's in the one
 * window: template, resize, show, z-order against B's scene, hide, window events, dispose.
 */
public class Scenes extends Scenario {

    protected void test() throws Exception {
	HSceneFactory f = HSceneFactory.getInstance();
	// Waits up to 10 s for B to publish its scene.
	HScene b = (HScene) test.Probe.await("SceneB.scene", 10000);
	check(b != null && b.isVisible(), "B's scene shown");

	HSceneTemplate t = new HSceneTemplate();
	t.setPreference(HSceneTemplate.SCENE_PIXEL_LOCATION, new Point(100, 50), HSceneTemplate.REQUIRED);
	t.setPreference(HSceneTemplate.SCENE_PIXEL_DIMENSION, new Dimension(640, 360), HSceneTemplate.REQUIRED);
	HScene s = f.getBestScene(t);
	check(s != null && s.getBounds().equals(new Rectangle(100, 50, 640, 360)), "best scene " + s);
	// While this application holds a scene, a second best-scene request returns null.
	check(f.getDefaultHScene() == s && f.getBestScene(t) == null, "one scene per application");
	Container window = s.getParent();
	check(window == b.getParent() && window.isVisible(), "both scenes in the one window");

	// the screen location is required, the differing pixel location only preferred: the screen's wins
	HSceneTemplate r = new HSceneTemplate();
	r.setPreference(HSceneTemplate.SCENE_PIXEL_LOCATION, new Point(10, 10), HSceneTemplate.PREFERRED);
	r.setPreference(HSceneTemplate.SCENE_SCREEN_LOCATION, new HScreenPoint(0.5f, 0.5f), HSceneTemplate.REQUIRED);
	r.setPreference(HSceneTemplate.SCENE_SCREEN_DIMENSION, new HScreenDimension(0.25f, 0.25f), HSceneTemplate.REQUIRED);
	f.resizeScene(s, r);
	// Screen fractions of 1920x1080: 0.5 gives (960, 540) and 0.25 gives 480x270.
	check(s.getBounds().equals(new Rectangle(960, 540, 480, 270)), "resized " + s.getBounds());

	// Each handler appends one word to log, and the last check expects these words in this order.
	s.addWindowListener(new WindowAdapter() {
	    public void windowOpened(WindowEvent e) { log("opened"); }
	    public void windowClosed(WindowEvent e) { log("closed"); }
	    public void windowActivated(WindowEvent e) { log("activated"); }
	    public void windowDeactivated(WindowEvent e) { log("deactivated"); }
	});
	s.setBackground(Color.red);
	s.setBackgroundMode(HScene.BACKGROUND_FILL);
	s.setVisible(true);
	// setVisible opens the window but leaves this scene behind B's.
	logged("opened");
	check(window.getComponentZOrder(b) == 0, "B's scene stays in front");
	check(shows(s, Color.green), "B's scene over this one on the screen");
	// Unlike setVisible, show raises the scene to z-order 0.
	s.show();
	logged("activated");
	// the scene then asks for the focus on the event thread: let that end before hiding it
	EventQueue.invokeAndWait(new Runnable() {
	    public void run() {
	    }
	});
	check(window.getComponentZOrder(s) == 0 && window.getComponentZOrder(b) == 1, "show brings it to the front");
	check(shows(s, Color.red), "this scene over B's on the screen");
	s.setVisible(false);
	logged("deactivated");
	check(!s.isVisible() && b.isVisible(), "hidden");
	f.dispose(s);
	logged("closed");
	// Leaving the window can lag the closed event, so this polls for up to 2 s (100 × 20 ms).
	for (int i = 0; i < 100 && s.getParent() != null; i++) {
	    Thread.sleep(20);
	}
	check(s.getParent() == null && b.getParent() == window, "disposed scene leaves the window");
	check(log.toString().equals("opened activated deactivated closed "), "window events " + log);

	HScene full = f.getFullScreenScene(HScreen.getDefaultHScreen().getDefaultHGraphicsDevice());
	// Must be a separate scene from s, covering the whole 1920x1080 screen.
	check(full != null && full != s && full.getBounds().equals(new Rectangle(0, 0, 1920, 1080)),
	      "full-screen scene " + full);
	test.Probe.put("Scenes.full", full);
    }

    // waits up to 2 s for the screen to show the colour at (10, 10) of the scene (B's overlaps it there)
    private static boolean shows(HScene s, Color c) throws InterruptedException {
	// 100 tries of 20 ms make the 2 s.
	for (int i = 0; i < 100; i++) {
	    if (c.equals(test.Probe.pixel(s, 10, 10))) {
		return true;
	    }
	    Thread.sleep(20);
	}
	return false;
    }
}
