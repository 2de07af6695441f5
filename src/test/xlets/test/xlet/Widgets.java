/*
 * Checks HAVi widget rendering by painting each widget's look into an offscreen image and
 * comparing pixels. draw paints one state, signature hashes the whole image, and ink finds the
 * bounding box of one colour. Fifteen widgets are laid out in a five-column grid in the default
 * scene; each must render differently in its normal, focused and disabled states, and show its
 * text in INK or its image in red. Text layout is then measured on HStaticText built by text():
 * alignment with the default layout manager, then wrapping and a 300-character word with
 * DVBTextLayoutManager. Last comes the overflow report of an unwrapped manager, whose listener
 * fills the overflow buffer the test waits on.
 */
package test.xlet;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.dvb.ui.DVBTextLayoutManager;
import org.dvb.ui.TextOverflowListener;
import org.havi.ui.HAnimation;
import org.havi.ui.HGraphicButton;
import org.havi.ui.HIcon;
import org.havi.ui.HListElement;
import org.havi.ui.HListGroup;
import org.havi.ui.HMultilineEntry;
import org.havi.ui.HRange;
import org.havi.ui.HRangeValue;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HSinglelineEntry;
import org.havi.ui.HState;
import org.havi.ui.HStaticAnimation;
import org.havi.ui.HStaticIcon;
import org.havi.ui.HStaticRange;
import org.havi.ui.HStaticText;
import org.havi.ui.HText;
import org.havi.ui.HTextButton;
import org.havi.ui.HToggleButton;
import org.havi.ui.HToggleGroup;
import org.havi.ui.HVisible;

/**
 * Widgets: each widget in the scene drawn by its look in each of its states; text laid out
 * by HDefaultTextLayoutManager (alignment) and DVBTextLayoutManager (wrapping, overflow).
 */
public class Widgets extends Scenario {
    /**
     * The text colour ink() searches for; it is matched on RGB only, with alpha ignored.
     */
    private static final Color INK = new Color(255, 0, 255);
    /**
     * Written by the overflow listener; it is also the monitor on which the test waits for that
     * listener.
     */
    private final StringBuffer overflow = new StringBuffer();

    protected void test() throws Exception {
	HScene scene = HSceneFactory.getInstance().getDefaultHScene();
	Image red = image(Color.red);
	Image[] frames = new Image[] { red, image(Color.green) };
	HToggleGroup group = new HToggleGroup();
	// Text widgets are 200x60, icons, buttons and animations 60x60, the list group and the
	// multiline entry 200x120.
	HVisible[] widgets = new HVisible[] {
	    new HStaticText("Static", 0, 0, 200, 60), new HText("Text", 0, 0, 200, 60),
	    new HTextButton("Button", 0, 0, 200, 60),
	    new HStaticIcon(red, 0, 0, 60, 60), new HIcon(red, 0, 0, 60, 60),
	    new HGraphicButton(red, 0, 0, 60, 60), new HToggleButton(red, 0, 0, 60, 60, false, group),
	    new HStaticAnimation(frames, 1, HStaticAnimation.PLAY_REPEATING, HStaticAnimation.REPEAT_INFINITE, 0, 0, 60, 60),
	    new HAnimation(frames, 1, HAnimation.PLAY_REPEATING, HAnimation.REPEAT_INFINITE, 0, 0, 60, 60),
	    new HStaticRange(HStaticRange.ORIENT_LEFT_TO_RIGHT, 0, 10, 5, 0, 0, 200, 60),
	    new HRange(HRange.ORIENT_LEFT_TO_RIGHT, 0, 10, 5, 0, 0, 200, 60),
	    new HRangeValue(HRangeValue.ORIENT_LEFT_TO_RIGHT, 0, 10, 5, 0, 0, 200, 60),
	    new HListGroup(new HListElement[] { new HListElement(red, "a"), new HListElement(null, "b") }, 0, 0, 200, 120),
	    new HSinglelineEntry("Entry", 0, 0, 200, 60, 10, null, INK),
	    new HMultilineEntry("Multi\nline", 0, 0, 200, 120, 20, null, INK)
	};
	for (int i = 0; i < widgets.length; i++) {
	    HVisible w = widgets[i];
	    // Five widgets to a row, 220 px apart across and 140 px down; for example, widget 7 goes
	    // to (10 + 2*220, 10 + 1*140) = (450, 150).
	    w.setLocation(10 + (i % 5) * 220, 10 + (i / 5) * 140);
	    w.setForeground(INK);
	    scene.add(w);
	    String name = w.getClass().getName();
	    // each state in its own look: normal, focused and disabled differ, none is blank
	    int normal = signature(draw(w, HState.NORMAL_STATE));
	    int focused = signature(draw(w, HState.FOCUSED_STATE));
	    int disabled = signature(draw(w, HState.DISABLED_STATE));
	    // An empty transparent image of the same size, so a normal state whose look paints nothing
	    // fails the check.
	    int blank = signature(new BufferedImage(w.getWidth(), w.getHeight(), BufferedImage.TYPE_INT_ARGB));
	    check(normal != focused && focused != disabled && normal != disabled && normal != blank, name + " states");
	    // its content: the text in its colour, the image
	    if (w.getTextContent(HState.NORMAL_STATE) != null || w instanceof HListGroup) {
		check(ink(draw(w, HState.NORMAL_STATE), INK) != null, name + " text");
	    } else if (w.getGraphicContent(HState.NORMAL_STATE) != null || w.getAnimateContent(HState.NORMAL_STATE) != null) {
		check(ink(draw(w, HState.NORMAL_STATE), Color.red) != null, name + " image");
	    }
	}
	scene.setVisible(true);

	// HDefaultTextLayoutManager aligns as the widget says
	HStaticText left = text("Hi", 400, 100, null);
	left.setHorizontalAlignment(HVisible.HALIGN_LEFT);
	HStaticText right = text("Hi", 400, 100, null);
	right.setHorizontalAlignment(HVisible.HALIGN_RIGHT);
	Rectangle l = ink(draw(left, HState.NORMAL_STATE), INK);
	Rectangle r = ink(draw(right, HState.NORMAL_STATE), INK);
	// In a 400-wide box, left-aligned ink must start within the first 100 px and right-aligned ink
	// beyond 300 px, with equal widths since the text is the same.
	check(l != null && r != null && l.x < 100 && r.x > 300 && l.width == r.width, "aligned " + l + " " + r);

	// DVBTextLayoutManager wraps a long text onto lines; unwrapped it overflows and tells its listener
	String words = "one two three four five six seven eight";
	Rectangle line = ink(draw(text("one", 400, 200, new DVBTextLayoutManager()), HState.NORMAL_STATE), INK);
	Rectangle wrapped = ink(draw(text(words, 400, 200, new DVBTextLayoutManager()), HState.NORMAL_STATE), INK);
	// Wrapped at 400 px, the eight words must be taller than two lines of the single word "one"
	// and no wider than the box.
	check(line != null && wrapped != null && wrapped.height > 2 * line.height && wrapped.width <= 400, "wrapped " + wrapped);
	// a word longer than the 256 characters of a line's buffer is laid out too
	char[] word = new char[300];
	Arrays.fill(word, 'x');
	Rectangle longWord = ink(draw(text(new String(word), 400, 200, new DVBTextLayoutManager()), HState.NORMAL_STATE), INK);
	check(longWord != null, "long word");
	DVBTextLayoutManager unwrapped = new DVBTextLayoutManager();
	// With wrapping off, the line can't fit into 400 px, so the listener is expected to report
	// horizontal but not vertical overflow.
	unwrapped.setTextWrapping(false);
	unwrapped.addTextOverflowListener(new TextOverflowListener() {
	    public void notifyTextOverflow(String markedUp, HVisible v, boolean horizontally, boolean vertically) {
		synchronized (overflow) {
		    overflow.append(markedUp).append(horizontally).append(vertically);
		    overflow.notifyAll();
		}
	    }
	});
	draw(text(words, 400, 200, unwrapped), HState.NORMAL_STATE);
	synchronized (overflow) {
	    // Length is tested first, so a report that came during drawing isn't waited for; there is
	    // a single wait of at most 5 seconds, after which the comparison decides.
	    if (overflow.length() == 0) {
		overflow.wait(5000);
	    }
	}
	// Expected: the text unchanged, then "true" for horizontal and "false" for vertical overflow.
	check(overflow.toString().equals(words + "truefalse"), "overflow " + overflow);
    }

    /**
     * Builds a borderless, 26-point SansSerif HStaticText in INK; with a null tlm the widget keeps
     * its default layout manager.
     */
    private static HStaticText text(String s, int w, int h, DVBTextLayoutManager tlm) {
	HStaticText t = new HStaticText(s, 0, 0, w, h);
	t.setForeground(INK);
	t.setFont(new Font("SansSerif", Font.PLAIN, 26));
	t.setBordersEnabled(false);
	if (tlm != null) {
	    t.setTextLayoutManager(tlm);
	}
	return t;
    }

    /**
     * A fully opaque 40x40 square of one colour, used as icon, button graphic and animation frame.
     */
    private static Image image(Color c) {
	BufferedImage b = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
	Graphics2D g = b.createGraphics();
	g.setColor(c);
	g.fillRect(0, 0, 40, 40);
	g.dispose();
	return b;
    }

    /**
     * Paints only the look for the given state into an image of the widget's size, whatever state
     * the widget is in; the widget's font is put on the graphics before the look paints.
     */
    private static BufferedImage draw(HVisible w, int state) {
	BufferedImage b = new BufferedImage(w.getWidth(), w.getHeight(), BufferedImage.TYPE_INT_ARGB);
	Graphics2D g = b.createGraphics();
	g.setFont(w.getFont());
	w.getLook().showLook(g, w, state);
	g.dispose();
	return b;
    }

    /**
     * Folds every pixel's ARGB, row by row, as h*31 + pixel with int overflow; equal images give
     * equal values, and an empty image gives a fixed value.
     */
    private static int signature(BufferedImage b) {
	int h = 0;
	for (int y = 0; y < b.getHeight(); y++) {
	    for (int x = 0; x < b.getWidth(); x++) {
		h = h * 31 + b.getRGB(x, y);
	    }
	}
	return h;
    }

    // the area the colour covers, or null
    private static Rectangle ink(BufferedImage b, Color c) {
	// Grows a rectangle over every pixel whose RGB equals c's; for example, matches at (3,5) and
	// (7,2) give x 3, y 2, width 5, height 4.
	Rectangle r = null;
	for (int y = 0; y < b.getHeight(); y++) {
	    for (int x = 0; x < b.getWidth(); x++) {
		if ((b.getRGB(x, y) & 0xFFFFFF) == (c.getRGB() & 0xFFFFFF)) {
		    r = (r == null) ? new Rectangle(x, y, 1, 1) : r.union(new Rectangle(x, y, 1, 1));
		}
	    }
	}
	return r;
    }
}
