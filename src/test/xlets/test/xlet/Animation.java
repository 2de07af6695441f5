package test.xlet;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;

import org.bluray.ui.AnimationParameters;
import org.bluray.ui.ImageFrameAccurateAnimation;
import org.bluray.ui.SyncFrameAccurateAnimation;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;

/**
 * Frame-accurate animation: an image animation advancing with the system clock and, locked
 * to video, with the media clock of playlist 00001; a synchronized animation showing the frames
 * the application draws once their time comes. The scenario only looks at the screen: once started,
 * they play by themselves.
 */
public class Animation extends Scenario {
    private static final Color[] COLOURS = { Color.red, Color.green, Color.blue };

    protected void test() throws Exception {
	HScene scene = HSceneFactory.getInstance().getDefaultHScene();
	scene.setVisible(true);
	Image[] images = new Image[3];
	for (int i = 0; i < 3; i++) {
	    // 10 x 10 images, so the pixel at (5, 5) that colour reads lies inside the animation.
	    images[i] = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);
	    Graphics2D g = (Graphics2D) images[i].getGraphics();
	    g.setColor(COLOURS[i]);
	    g.fillRect(0, 0, 10, 10);
	    g.dispose();
	}
	AnimationParameters params = new AnimationParameters();
	ImageFrameAccurateAnimation a = ImageFrameAccurateAnimation.getInstance(images, new Dimension(10, 10), params,
										  ImageFrameAccurateAnimation.PLAY_REPEATING);
	scene.add(a);
	check(!a.isAnimated(), "not started");
	a.start();
	check(a.isAnimated(), "started");
	advances(a, "system");
	a.stop();
	// Stopping also resets the position to 0.
	check(!a.isAnimated() && a.getPosition() == 0, "stopped");
	scene.remove(a);

	SyncFrameAccurateAnimation s = SyncFrameAccurateAnimation.getInstance(new Dimension(10, 10), 3, params);
	scene.add(s);
	s.start();
	// Drawn for 10 frames ahead, so the frame is still upcoming when drawing finishes.
	draw(s, s.getCompletedFrameCount() + 10, Color.red);
	check(shows(s, Color.red), "first frame drawn by the application shown");
	// 30 frames ahead, so green cannot be shown yet when checked just after drawing; the loop
	// below then waits up to 100 x 20 ms, about 2 s.
	long next = s.getCompletedFrameCount() + 30;
	draw(s, next, Color.green);
	// Comparing by identity works: colour returns the entries of COLOURS themselves.
	check(colour(s) != Color.green, "frame " + next + " not yet due");
	for (int i = 0; i < 100 && s.getCompletedFrameCount() < next; i++) {
	    Thread.sleep(20);
	}
	check(shows(s, Color.green), "frame " + next + " shown at its time, at " + s.getCompletedFrameCount());
	s.stop();
	check(!s.isAnimated(), "synchronized animation stopped");
	scene.remove(s);

	// The third animation is locked to video, so it runs on the media clock of the playing
	// playlist.
	params.lockedToVideo = true;
	ImageFrameAccurateAnimation v = ImageFrameAccurateAnimation.getInstance(images, new Dimension(10, 10), params,
										  ImageFrameAccurateAnimation.PLAY_REPEATING);
	scene.add(v);
	v.start();
	// With no video playing it must not stay animated; checked for up to 1 s.
	for (int i = 0; i < 50 && v.isAnimated(); i++) {
	    Thread.sleep(20);
	}
	check(!v.isAnimated(), "no video, no animation");
	Player p = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001"));
	try {
	    p.start();
	    for (int i = 0; i < 100 && p.getState() != Player.Started; i++) {
		Thread.sleep(20);
	    }
	    for (int i = 0; i < 50 && !v.isAnimated(); i++) {
		Thread.sleep(20);
	    }
	    check(v.isAnimated(), "locked to the playing video");
	    advances(v, "media");
	} finally {
	    // The player is closed even when a check fails.
	    p.close();
	}
	v.stop();
    }

    // the colour of the image the screen shows where the animation is, or null
    private static Color colour(Component c) {
	Color shown = test.Probe.pixel(c, 5, 5);
	for (int i = 0; i < COLOURS.length; i++) {
	    if (COLOURS[i].equals(shown)) {
		return COLOURS[i];
	    }
	}
	return null;
    }

    // waits up to 1 s for the screen to show the colour where the animation is
    private static boolean shows(Component c, Color want) throws InterruptedException {
	for (int i = 0; i < 50; i++) {
	    if (colour(c) == want) {
		return true;
	    }
	    Thread.sleep(20);
	}
	return false;
    }

    // left to itself, its position moves on and the screen shows its images
    private void advances(ImageFrameAccurateAnimation a, String clock) throws InterruptedException {
	StringBuffer seen = new StringBuffer();
	java.util.Set shown = new java.util.HashSet();
	boolean moved = false;
	int first = a.getPosition();
	// Ten samples 60 ms apart, about 0.6 s; the position must move, more than one frame complete
	// and at least two colours show. seen records position and colour, as "0r 1g 2b ".
	for (int i = 0; i < 10; i++) {
	    Thread.sleep(60);
	    Color c = colour(a);
	    if (c != null) {
		shown.add(c);
	    }
	    seen.append(a.getPosition()).append(c == null ? "-" : c == Color.red ? "r" : c == Color.green ? "g" : "b").append(' ');
	    moved |= a.getPosition() != first;
	}
	check(moved && a.getCompletedFrameCount() > 1 && shown.size() > 1,
	      "advances with the " + clock + " clock: " + seen + a.getCompletedFrameCount());
    }

    private static void draw(SyncFrameAccurateAnimation s, long frame, Color c) {
	Graphics2D g = s.startDrawing(frame);
	check(g != null, "drawing frame " + frame);
	g.setColor(c);
	g.fillRect(0, 0, 10, 10);
	g.dispose();
	s.finishDrawing(frame);
    }
}
