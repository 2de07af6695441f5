package org.havi.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import org.junit.Test;

import test.TestPlayer;

/** A widget's content per state as its look draws it. */
public class HVisibleTest {

    @Test
    public void theLookDrawsTheContentAStateFallsBackTo() {
	TestPlayer.boot();
	final StringBuffer drawn = new StringBuffer();
	HStaticText t = new HStaticText();
	t.setSize(200, 60);
	t.setTextContent("n", HState.NORMAL_STATE);
	t.setTextContent("a", HState.ACTIONED_STATE);
	t.setTextContent("d", HState.DISABLED_STATE);
	// Records the text it is given instead of drawing it.
	t.setTextLayoutManager(new HTextLayoutManager() {
	    public void render(String text, Graphics g, HVisible v, Insets insets) {
		drawn.append(text);
	    }
	});
	// Draws into an offscreen image, so no window is needed.
	Graphics g = new BufferedImage(200, 60, BufferedImage.TYPE_INT_ARGB).getGraphics();
	// Takes the states as consecutive values, eight in all, one letter each in drawn.
	for (int state = HState.NORMAL_STATE; state <= HState.DISABLED_ACTIONED_FOCUSED_STATE; state++) {
	    t.getLook().showLook(g, t, state);
	}
	// normal, focused > normal, actioned, actioned-focused > focused > normal, disabled,
	// disabled-focused > disabled, disabled-actioned > actioned, disabled-actioned-focused > disabled
	assertEquals("nnanddad", drawn.toString());
    }
}
