/*
 * Hands out HScene objects through one lazily created factory that forwards scene requests to a
 * shared SceneManager, along with a constructor object that builds plain HScene instances.
 * getBestSceneTemplate copies a caller's template into a new one. It fills in the default device's
 * current configuration when none is given, and returns null when pixel and screen values clash
 * while both are REQUIRED. getFullScreenScene then moves and resizes the scene it gets to cover
 * the default configuration. The static manager and constructor fields are only assigned by the
 * private constructor, so they hold values only after getInstance has run.
 */
package org.havi.ui;

import com.draratro.gemstack.org.havi.ui.SceneConstructor;
import com.draratro.gemstack.org.havi.ui.SceneManager;

import java.awt.Dimension;
import java.awt.Point;

public class HSceneFactory {
    /**
     * Stays null until the first getInstance call creates the single factory.
     */
    private static HSceneFactory sceneFactory = null;

    /**
     * Static, yet assigned in the instance constructor; each of the factory's scene methods reads
     * these two fields.
     */
    private static SceneManager sceneManager;
    private static SceneConstructor sceneCtor;
    
    private HSceneFactory() {
        sceneManager = SceneManager.getInstance();
        sceneCtor = new HSceneConstructor();
    }
    
    public static HSceneFactory getInstance() {
        // Locks on this class's Class object, looked up once and cached in hSceneFactoryClass;
        // testing sceneFactory inside the lock keeps two concurrent first callers from building
        // two factories.
        synchronized(hSceneFactoryClass!=null?hSceneFactoryClass:(hSceneFactoryClass = classForName("org.havi.ui.HSceneFactory"))) {
            if (sceneFactory == null) {
                sceneFactory = new HSceneFactory();
            }
        }

        return sceneFactory;
    }

    /**
     * The result template is allocated before the null check, so a null argument still throws
     * NullPointerException rather than returning an empty template.
     */
    public HSceneTemplate getBestSceneTemplate(HSceneTemplate template) {
        HSceneTemplate t = new HSceneTemplate();
        if (null == template)
            throw new NullPointerException("HSceneFactory.getBestSceneTemplate(): template cannot be null!");
        
        int configPriority = template.getPreferencePriority(HSceneTemplate.GRAPHICS_CONFIGURATION);
        HGraphicsConfiguration gc = (HGraphicsConfiguration)template.getPreferenceObject(HSceneTemplate.GRAPHICS_CONFIGURATION);
        
        // A missing configuration is replaced by the default device's current one at PREFERRED
        // priority, so the result always carries a configuration.
        if (null != gc)
            t.setPreference(HSceneTemplate.GRAPHICS_CONFIGURATION, gc, configPriority);
        else
            t.setPreference(HSceneTemplate.GRAPHICS_CONFIGURATION, HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration(), HSceneTemplate.PREFERRED);
        
        // For SCENE_PIXEL_LOCATION preference
        int locationPriority = template.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_LOCATION);
        // Read regardless of priority, so an UNNECESSARY location is not copied below but still
        // takes part in the screen-location clash check.
        Point location = (Point)template.getPreferenceObject(HSceneTemplate.SCENE_PIXEL_LOCATION);
        
        // If location == null, SCENE_PIXEL_LOCATION preference is ignored.
        if ((HSceneTemplate.REQUIRED == locationPriority || HSceneTemplate.PREFERRED == locationPriority) && null != location) {
            t.setPreference(HSceneTemplate.SCENE_PIXEL_LOCATION, location, locationPriority);
        }

        // For SCENE_SCREEN_LOCATION preference
        int screenPointPriority = template.getPreferencePriority(HSceneTemplate.SCENE_SCREEN_LOCATION);
        HScreenPoint screenPoint = (HScreenPoint)template.getPreferenceObject(HSceneTemplate.SCENE_SCREEN_LOCATION);

        // A screen point is copied at its own priority, even UNNECESSARY, whenever it is present;
        // the converted Dimension's width and height serve as the pixel x and y.
        if (null != screenPoint) {
            Dimension d = SceneManager.convertToDevicePixel(screenPoint.x, screenPoint.y);
            // Resolve a mismatch between the pixel location and the screen location by their priorities.
            if (null != location && !location.equals(new Point(d.width, d.height))) {
                // Only a REQUIRED screen location resolves a clash: pixel (10,10) REQUIRED against
                // a converted (20,20) REQUIRED gives null, while a PREFERRED pixel location is
                // kept but dropped to UNNECESSARY; with any other screen priority both values stay
                // as they were.
                if (HSceneTemplate.REQUIRED == screenPointPriority && HSceneTemplate.REQUIRED == template.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_LOCATION)) {
                    // If both priorities of SCENE_PIXEL_LOCATION and SCENE_SCREEN_LOCATION are REQUIRED,
                    // and the two values of preceferces don't match. 
                    return null;
                } else if (HSceneTemplate.REQUIRED == screenPointPriority && HSceneTemplate.PREFERRED == template.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_LOCATION)) {                
                    // If SCENE_SCREEN_LOCATION is REQUIRED, SCENE_PIXEL_LOCATION is PREFERED,
                    // and the two values of preceferces don't match.
                    // add SCENE_SCREEN_LOCATION to the template
                    t.setPreference(HSceneTemplate.SCENE_SCREEN_LOCATION, screenPoint, screenPointPriority);
                    // remove SCENE_PIXEL_LOCATION to the template in order to give priority to SCENE_SCREEN_LOCATION
                    t.setPreference(HSceneTemplate.SCENE_PIXEL_LOCATION, location, HSceneTemplate.UNNECESSARY);
                }
            }
            // Repeats the set done in the PREFERRED branch, which leaves the value and priority
            // unchanged.
            t.setPreference(HSceneTemplate.SCENE_SCREEN_LOCATION, screenPoint, screenPointPriority);
        }

        // For SCENE_PIXEL_DIMENSION preference
        int resolutionPriority = template.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_DIMENSION);
        Dimension resolution = (Dimension)template.getPreferenceObject(HSceneTemplate.SCENE_PIXEL_DIMENSION);
        
        // If resolution == null, SCENE_PIXEL_DIMENSION preference is ignored.
        if ((HSceneTemplate.REQUIRED == resolutionPriority || HSceneTemplate.PREFERRED == resolutionPriority) && null != resolution) {
            t.setPreference(HSceneTemplate.SCENE_PIXEL_DIMENSION, resolution, resolutionPriority);
        }

        // For SCENE_SCREEN_DIMENSION
        int screenDimensionPriority = template.getPreferencePriority(HSceneTemplate.SCENE_SCREEN_DIMENSION);
        HScreenDimension screenDimension = (HScreenDimension)template.getPreferenceObject(HSceneTemplate.SCENE_SCREEN_DIMENSION);

        if (null != screenDimension) {
            // Same clash rule as for location, but the converted size is compared directly with
            // the requested pixel Dimension.
            Dimension d = SceneManager.convertToDevicePixel(screenDimension.width, screenDimension.height);
            // Resolve a mismatch between the pixel dimension and the screen dimension by their priorities.
            if (null != resolution && !resolution.equals(d)) {
                if (HSceneTemplate.REQUIRED == screenDimensionPriority && HSceneTemplate.REQUIRED == template.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_DIMENSION)) {
                    // If both priorities of SCENE_PIXEL_DIMENSION and SCENE_SCREEN_DIMENSION are REQUIRED,
                    // and the two values of preceferces don't match. 
                    return null;
                } else if (HSceneTemplate.REQUIRED == screenDimensionPriority && HSceneTemplate.PREFERRED == template.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_DIMENSION)) {
                    // If SCENE_SCREEN_DIMENSION is REQUIRED, SCENE_PIXEL_DIMENSION is PREFERED,
                    // and the two values of preceferces don't match.
                    // add SCENE_SCREEN_DIMENSION to the template
                    t.setPreference(HSceneTemplate.SCENE_SCREEN_DIMENSION, screenDimension, screenDimensionPriority);
                    // remove SCENE_PIXEL_DIMENSION to the template in order to give priority to SCENE_SCREEN_DIMENSION
                    t.setPreference(HSceneTemplate.SCENE_PIXEL_DIMENSION, resolution, HSceneTemplate.UNNECESSARY);
                }
            }
            t.setPreference(HSceneTemplate.SCENE_SCREEN_DIMENSION, screenDimension, screenDimensionPriority);
        }
        
        // Never the caller's template; each returned value is copied by setPreference.
        return t;
    } 
    
    /**
     * A null template becomes an empty one with every preference UNNECESSARY instead of failing.
     */
    public HScene getBestScene(HSceneTemplate t) {        
        if (t == null) 
            t = new HSceneTemplate();
        
        return sceneManager.getBestScene(t, sceneCtor);
    }

    public HSceneTemplate resizeScene(HScene scene, HSceneTemplate template) throws IllegalStateException {
        
        // Passes scene and template straight to the manager with no null checks of its own.
        return sceneManager.resizeScene(scene, template);
      
    }

    /**
     * The screen is only checked for null; every non-null screen gets the same default scene.
     */
    public HScene getDefaultHScene (HScreen screen) {
        if (screen == null)
            throw new NullPointerException("HSceneFactory.getDefaultHscene(): screen cannot be null!");
        
        return getDefaultHScene();
    }

    public HScene getDefaultHScene () {
        return sceneManager.getDefaultHScene(sceneCtor);
    }

    /**
     * The device must be non-null but is not otherwise used; size comes from the default screen's
     * default device.
     */
    public HScene getFullScreenScene(HGraphicsDevice device) {
        if (device == null)
            throw new NullPointerException("HSceneFactory.getFullScreenScene(): HGraphicsDevice cannot be null!");
        
        HScene scene = sceneManager.getBestScene(new HSceneTemplate(), sceneCtor);
        
        if (scene == null)
            return null;
        
        // A null scene from the manager returned early above, so these calls run only on a real
        // scene.
        scene.setLocation(0, 0);
        
        HScreen defaultScreen = HScreen.getDefaultHScreen();
        HGraphicsDevice defaultGraphicsDevice = defaultScreen.getDefaultHGraphicsDevice();
        HGraphicsConfiguration defaultConfiguration = defaultGraphicsDevice.getCurrentConfiguration();
        scene.setSize(defaultConfiguration.getPixelResolution());
        
        return scene;
    }

    public void dispose(HScene scene) {
        
        if (scene == null)
            throw new NullPointerException("HSceneFactory.dispose(): HScene cannot be null!");
        
        // Null is rejected here so disposal never runs on a missing scene.
        scene.dispose();
        
    }

    /**
     * Passed to the manager so it can create new HScene objects through the no-argument
     * constructor.
     */
    private class HSceneConstructor implements SceneConstructor {
        public HScene constructScene() {
            return new HScene();
        }
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, which callers need not
     * declare.
     */
    static Class classForName(String className) {
	    try {
		return Class.forName(className); 
	    } catch(ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage()); 
	    } 
	}
    /* Class Object Caching */
    static Class hSceneFactoryClass;
}
