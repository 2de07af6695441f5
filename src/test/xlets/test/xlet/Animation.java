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
 * J27 Frame-accurate animation: an image animation advancing with the system clock and, locked
 * to video, with the media clock of playlist 00001; a synchronized animation showing the frames
 * the application draws once their time comes. The scenario repaints them itself.
 */
public class Animation extends Scenario {
    private static final Color[] COLOURS = { Color.red, Color.green, Color.blue };
    private final BufferedImage screen = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);

    protected void test() throws Exception {
	HScene scene = HSceneFactory.getInstance().getDefaultHScene();
	scene.setVisible(true);
	Image[] images = new Image[3];
	for (int i = 0; i < 3; i++) {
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
	check(a.isAnimated() && colour(a) == Color.red, "starts on its first image");
	advances(a, "system");
	a.stop();
	check(!a.isAnimated() && a.getPosition() == 0 && colour(a) == null, "stopped");

	SyncFrameAccurateAnimation s = SyncFrameAccurateAnimation.getInstance(new Dimension(10, 10), 3, params);
	scene.add(s);
	s.start();
	draw(s, 0, Color.red);
	check(colour(s) == Color.red, "frame 0 drawn by the application");
	long next = s.getCompletedFrameCount() + 4;
	draw(s, next, Color.green);
	check(colour(s) == Color.red, "frame " + next + " not yet due");
	for (int i = 0; i < 50 && s.getCompletedFrameCount() < next; i++) {
	    Thread.sleep(20);
	    colour(s);
	}
	check(colour(s) == Color.green, "frame " + next + " shown at its time, at " + s.getCompletedFrameCount());
	s.stop();
	check(!s.isAnimated(), "synchronized animation stopped");

	params.lockedToVideo = true;
	ImageFrameAccurateAnimation v = ImageFrameAccurateAnimation.getInstance(images, new Dimension(10, 10), params,
										  ImageFrameAccurateAnimation.PLAY_REPEATING);
	scene.add(v);
	v.start();
	colour(v);
	check(!v.isAnimated(), "no video, no animation");
	Player p = Manager.createPlayer(new MediaLocator("bd://PLAYLIST:00001"));
	try {
	    p.start();
	    for (int i = 0; i < 100 && p.getState() != Player.Started; i++) {
		Thread.sleep(20);
	    }
	    colour(v);
	    check(v.isAnimated(), "locked to the playing video");
	    advances(v, "media");
	} finally {
	    p.close();
	}
	v.stop();
    }

    // paints the animation onto the test's screen; the colour of the image it shows there, or null
    private Color colour(Component c) {
	Graphics2D g = screen.createGraphics();
	c.paint(g);
	g.dispose();
	int rgb = screen.getRGB(5, 5);
	for (int i = 0; i < COLOURS.length; i++) {
	    if (rgb == COLOURS[i].getRGB()) {
		return COLOURS[i];
	    }
	}
	return null;
    }

    // painted now and then, it shows the image of its position, which moves on
    private void advances(ImageFrameAccurateAnimation a, String clock) throws InterruptedException {
	StringBuffer seen = new StringBuffer();
	boolean moved = false;
	int first = a.getPosition();
	for (int i = 0; i < 10; i++) {
	    Thread.sleep(60);
	    Color c = colour(a);
	    seen.append(a.getPosition()).append(c == null ? "-" : c == Color.red ? "r" : c == Color.green ? "g" : "b").append(' ');
	    check(c == COLOURS[a.getPosition()], "shows its position's image " + seen);
	    moved |= a.getPosition() != first;
	}
	check(moved && a.getCompletedFrameCount() > 1, "advances with the " + clock + " clock: " + seen + a.getCompletedFrameCount());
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
