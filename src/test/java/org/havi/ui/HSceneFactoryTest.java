/*
 * Each template from locatedTwice asks for pixel location (10, 10) and a required screen location
 * at the centre, two places that differ. Differing preferences are settled by priority:
 * getBestSceneTemplate demotes the preferred pixel ones to UNNECESSARY. When both sides are
 * required, neither a template nor a scene is given. bestScene disposes each scene it gets, so
 * none stays on screen for later tests.
 */
package org.havi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.junit.Test;

import test.TestPlayer;

/** The scene template rules HSceneFactory and SceneManager apply. */
public class HSceneFactoryTest {

    private static HSceneTemplate locatedTwice(int pixelPriority) {
	HSceneTemplate t = new HSceneTemplate();
	t.setPreference(HSceneTemplate.SCENE_PIXEL_LOCATION, new Point(10, 10), pixelPriority);
	t.setPreference(HSceneTemplate.SCENE_SCREEN_LOCATION, new HScreenPoint(0.5f, 0.5f), HSceneTemplate.REQUIRED);
	return t;
    }

    @Test
    public void requiredScreenPreferencesOverrideDifferingPreferredPixelOnes() {
	TestPlayer.boot();
	HSceneTemplate t = locatedTwice(HSceneTemplate.PREFERRED);
	t.setPreference(HSceneTemplate.SCENE_PIXEL_DIMENSION, new Dimension(100, 100), HSceneTemplate.PREFERRED);
	t.setPreference(HSceneTemplate.SCENE_SCREEN_DIMENSION, new HScreenDimension(0.25f, 0.25f), HSceneTemplate.REQUIRED);
	HSceneTemplate best = HSceneFactory.getInstance().getBestSceneTemplate(t);
	assertEquals(HSceneTemplate.UNNECESSARY, best.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_LOCATION));
	assertEquals(HSceneTemplate.UNNECESSARY, best.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_DIMENSION));
	assertEquals(HSceneTemplate.REQUIRED, best.getPreferencePriority(HSceneTemplate.SCENE_SCREEN_LOCATION));
	assertEquals(HSceneTemplate.REQUIRED, best.getPreferencePriority(HSceneTemplate.SCENE_SCREEN_DIMENSION));
	// both required and differing: no scene can meet them
	assertNull(HSceneFactory.getInstance().getBestSceneTemplate(locatedTwice(HSceneTemplate.REQUIRED)));
    }

    @Test
    public void aSceneRefusedForItsLocationIsNotGrantedForItsSize() {
	TestPlayer.boot();
	HSceneTemplate t = locatedTwice(HSceneTemplate.REQUIRED);
	t.setPreference(HSceneTemplate.SCENE_PIXEL_DIMENSION, new Dimension(100, 100), HSceneTemplate.PREFERRED);
	// The location conflict is required on both sides, so no scene is given even though the size
	// is only preferred.
	assertNull(bestScene(t));
    }

    @Test
    public void requiredPreferencesWinOverPreferredOnesAndDifferingRequiredOnesGiveNoScene() {
	TestPlayer.boot();
	HSceneTemplate t = locatedTwice(HSceneTemplate.PREFERRED);
	t.setPreference(HSceneTemplate.SCENE_PIXEL_DIMENSION, new Dimension(100, 100), HSceneTemplate.REQUIRED);
	t.setPreference(HSceneTemplate.SCENE_SCREEN_DIMENSION, new HScreenDimension(0.25f, 0.25f), HSceneTemplate.REQUIRED);
	// Here the dimensions conflict with both sides required, so there is no scene; once the pixel
	// size is only preferred, the screen values win.
	assertNull(bestScene(t));
	t.setPreference(HSceneTemplate.SCENE_PIXEL_DIMENSION, new Dimension(100, 100), HSceneTemplate.PREFERRED);
	HScene s = bestScene(t);
	// The bounds match a 1920x1080 screen: the centre gives 0.5 × 1920 = 960 and 0.5 × 1080 = 540,
	// and a quarter of each side gives 480 by 270.
	assertEquals(new Rectangle(960, 540, 480, 270), s == null ? null : s.getBounds());
    }

    // the scene that getBestScene gives, disposed again, or null
    private static HScene bestScene(HSceneTemplate t) {
	HScene s = HSceneFactory.getInstance().getBestScene(t);
	if (s != null) {
	    s.dispose();
	}
	return s;
    }
}
