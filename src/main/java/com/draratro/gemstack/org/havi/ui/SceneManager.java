/*
 * SceneManager keeps one HScene per application key and places every scene it creates on a single
 * undecorated, transparent frame sized to the default device's pixel resolution. getBestScene
 * turns a template's location and size preferences into bounds with matchSceneToTemplate, builds
 * the scene through the supplied SceneConstructor and records it under the calling context's app
 * key. resizeScene and setClear mark a visible scene's old area in the inner frame, whose next
 * update fills that area with the transparent background before repainting. dispose and cleanup
 * take scenes back out of the table and the frame.
 */
package com.draratro.gemstack.org.havi.ui;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppState;
import com.draratro.mhpstack.mhpsupport.appsupport.SynchronousAppObject;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HSceneTemplate;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenDimension;
import org.havi.ui.HScreenPoint;
import org.havi.ui.HScreenRectangle;

public class SceneManager extends SynchronousAppObject{
	private static SceneManager sceneManager;
	/**
	 * Maps the Integer app key to that application's scene. It is static but created in the
	 * private constructor, so it is usable only after getInstance has run once.
	 */
	private static Hashtable broadcastScenes;
	private static HAViFrame frame;

	private SceneManager() {
		broadcastScenes = new Hashtable();

		registerCleanup();

		frame = new HAViFrame(this);
		frame.setSize(HScreen.getDefaultHScreen().getDefaultHGraphicsDevice()
				.getCurrentConfiguration().getPixelResolution());
		frame.setUndecorated(true);
		// The background has an alpha of zero, so the clears done in updateRect write fully
		// transparent pixels.
		frame.setBackground(new Color(0, 0, 0, 0));
		frame.setResizable(false);
		frame.setLayout(null);
	}

	/**
	 * The instance is created lazily under the class lock, so concurrent first calls still build
	 * only one frame and table.
	 */
	public synchronized static SceneManager getInstance() {
		if (sceneManager == null)
			sceneManager = new SceneManager();
		return sceneManager;
	}

	/**
	 * try to match the scene to the scene template based on the preference
	 */
	private boolean matchSceneToTemplate(Rectangle newSceneRectangle, HSceneTemplate template) {
		// The result is false as soon as any REQUIRED or PREFERRED preference among the four has a
		// null object, but the rectangle is still updated by the others. Screen location is
		// applied after pixel location, and screen size after pixel size, so the screen value wins
		// when both are set.
		boolean canHaveTheScene = true;
		// initialize the height and width of the rectangle to the pixel resolution
		// with the current graphics configuration.
		if(newSceneRectangle.height == 0)
			newSceneRectangle.height = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice()
				.getCurrentConfiguration().getPixelResolution().height;
		// A zero width or height becomes the full resolution, so an empty 0,0,0,0 rectangle on a
		// 720x576 configuration becomes 0,0,720,576.
		if(newSceneRectangle.width == 0)
			newSceneRectangle.width = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice()
				.getCurrentConfiguration().getPixelResolution().width;

		// check the HLocationPixel value (preference 2)
		int prefVal = template.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_LOCATION);
		Point location = (Point)(template.getPreferenceObject(HSceneTemplate.SCENE_PIXEL_LOCATION));
		if(prefVal == HSceneTemplate.REQUIRED || prefVal == HSceneTemplate.PREFERRED) {
			if(location != null) {
				newSceneRectangle.setLocation(location);
			}
			else
				canHaveTheScene = false;
		}

		// check the HLocationScreen value (preference 8)
		prefVal = template.getPreferencePriority(HSceneTemplate.SCENE_SCREEN_LOCATION);
		HScreenPoint locationScreen = (HScreenPoint)(template.getPreferenceObject(HSceneTemplate.SCENE_SCREEN_LOCATION));
		if(prefVal == HSceneTemplate.REQUIRED || prefVal == HSceneTemplate.PREFERRED) {
			boolean isLocationSscreenValid = true;
			if(locationScreen != null) {
				Dimension pixelLocation = convertToDevicePixel(locationScreen.x, locationScreen.y);

				// The screen location is rejected only when it differs from the pixel location and
				// both are REQUIRED; in every other conflict the screen location overwrites the
				// pixel one.
				if(location != null && !location.equals(new Point(pixelLocation.width, pixelLocation.height)))
				{	// the locations specified by pixel and screen are different
					if(prefVal == HSceneTemplate.REQUIRED && template.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_LOCATION) == HSceneTemplate.REQUIRED)
						isLocationSscreenValid = false;
				}
				if(isLocationSscreenValid) {
					newSceneRectangle.setLocation(new Point(pixelLocation.width, pixelLocation.height));
				}else
					canHaveTheScene = false;
			}
			else
				canHaveTheScene = false;
		}

		// check the HsizePixel value (preference 1)
		prefVal = template.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_DIMENSION);
		Dimension size = (Dimension)(template.getPreferenceObject(HSceneTemplate.SCENE_PIXEL_DIMENSION));
		if(prefVal == HSceneTemplate.REQUIRED || prefVal == HSceneTemplate.PREFERRED) {
			if(size == null)
				canHaveTheScene = false;
			else {
				// The LARGEST_PIXEL_DIMENSION constant is not used as a literal size; it stands
				// for the whole current pixel resolution.
				if(size.equals(HSceneTemplate.LARGEST_PIXEL_DIMENSION))
					newSceneRectangle.setSize(HScreen.getDefaultHScreen().getDefaultHGraphicsDevice()
							.getCurrentConfiguration().getPixelResolution());
				else
					newSceneRectangle.setSize(size);
			}
		}

		// check the HsizeScreen value (preference 4)
		prefVal = template.getPreferencePriority(HSceneTemplate.SCENE_SCREEN_DIMENSION);
		HScreenDimension sizeScreen = (HScreenDimension)(template.getPreferenceObject(HSceneTemplate.SCENE_SCREEN_DIMENSION));
		if(prefVal == HSceneTemplate.REQUIRED || prefVal == HSceneTemplate.PREFERRED) {
			boolean isSizeSscreenValid = true;
			if(sizeScreen != null) {
				Dimension pixelSize = convertToDevicePixel(sizeScreen.width, sizeScreen.height);

				// Same rule as for location: the screen size fails only if it differs from the
				// pixel size and both are REQUIRED.
				if(size != null && !size.equals(pixelSize))
				{	// the sizes specified by pixel and screen are different
					if(prefVal == HSceneTemplate.REQUIRED && template.getPreferencePriority(HSceneTemplate.SCENE_PIXEL_DIMENSION) == HSceneTemplate.REQUIRED)
						isSizeSscreenValid = false;
				}
				if(isSizeSscreenValid) {
					newSceneRectangle.setSize(pixelSize);
				}else
					canHaveTheScene = false;
			}else
				canHaveTheScene = false;
		}
		return canHaveTheScene;
	}

	public synchronized HScene getBestScene(HSceneTemplate dstemp, SceneConstructor constructor) {		
		if(dstemp == null) throw new NullPointerException("HSceneTemplate cannot be null");

		CoreAppContext ctx = CoreAppContext.getContext();
		// Every lookup in this class uses the calling context's app key, so an application can
		// only reach its own scene.
		Integer key = new Integer(ctx.getAppKey());
		// state 1: the application has been destroyed
		if (ctx.isSystem() || (!ctx.isInterrupted() && 
			CoreAppState.getState(ctx) != 1)) {
			// A second request from the same application gets null rather than a new scene, which
			// keeps at most one scene per key.
			if (broadcastScenes.containsKey(key))
				return null;
			Rectangle sceneRectangle = new Rectangle(0,0,0,0);
			if (!matchSceneToTemplate(sceneRectangle, dstemp))
				return null;
			// The constructor runs only after the template matched, so a failed match never
			// creates a scene.
			HScene scene = constructor.constructScene();
			scene.setBounds(sceneRectangle);
			broadcastScenes.put(key, scene);
			// The frame uses a null layout, so the bounds set above are kept as given.
			frame.add(scene);
			return scene;
		} else
			return null;
    }

	public synchronized HSceneTemplate resizeScene(HScene scene, HSceneTemplate dstemp)
			throws IllegalStateException {
		if(scene == null || dstemp == null) throw new NullPointerException();
		HSceneTemplate bestTemplate = null;
		HScene brchScene = (HScene)broadcastScenes.get(new Integer(CoreAppContext.getContext().getAppKey()));
		// Any scene other than the caller's registered one, including when none is registered,
		// raises IllegalStateException.
		if(scene != brchScene) throw new IllegalStateException();
		 // If no best template is found or it cannot be matched, the bounds stay unchanged and the
		 // current template is still returned.
		 if((bestTemplate = HSceneFactory.getInstance().getBestSceneTemplate(dstemp)) != null) {
			Rectangle sceneRectangle = new Rectangle(0,0,0,0);
			if(matchSceneToTemplate(sceneRectangle, bestTemplate)) {
				// The old area is marked for clearing before the move, so the frame erases what
				// the scene leaves behind; hidden scenes have nothing drawn to erase.
				if(scene.isVisible()) frame.setClear(scene.getBounds(), true);
				scene.setBounds(sceneRectangle);
			}
		 }
		 return scene.getSceneTemplate();
    }	

	public HScene getDefaultHScene(SceneConstructor constructor) {
		HScene ascene = (HScene)broadcastScenes.get(new Integer(CoreAppContext.getContext().getAppKey()));
		if (ascene != null)
			return ascene;
		// Falls back to a full request, which may return null under the same conditions as
		// getBestScene.
		HScene hscene = getBestScene(new HSceneTemplate(), constructor);
		return hscene;
	}

	public void dispose(HScene scene) {
		Enumeration ekeys = broadcastScenes.keys();
		// Scenes are compared by identity. Hashtable's key Enumeration is not fail-fast, so
		// removing during the walk does not throw ConcurrentModificationException.
		while(ekeys.hasMoreElements()){
			try{
				Object key = ekeys.nextElement();
				if (broadcastScenes.get(key) == scene) {
					broadcastScenes.remove(key);
					frame.remove(scene);
				}
			}
			catch(NoSuchElementException e){
				break;
			}
		}
	}
	
	public void cleanup(int appKey)
	{
		// The table entry is not removed here.
		HScene scene = (HScene)broadcastScenes.get(new Integer(appKey));
		if (scene != null)
			scene.dispose();
	}

	public static final Dimension convertToDevicePixel(float locationScreenX, float locationScreenY){
		HGraphicsConfiguration config = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration();
		HScreenRectangle screenRect = config.getScreenArea();
		Dimension pixelSize = config.getPixelResolution();
		Dimension convertedPoint = new Dimension();
		// Maps screen coordinates into pixels relative to the screen area. For example, with an
		// area x of 0 and width 1.0 on 720 pixels, 0.5 gives (0.5-0)*720/1.0 = 360. The cast
		// truncates, and callers read width and height as x and y when the result is a location.
		convertedPoint.width = (int)((locationScreenX - screenRect.x)*pixelSize.width/screenRect.width);
		convertedPoint.height = (int)((locationScreenY - screenRect.y)*pixelSize.height/screenRect.height);;

		return convertedPoint;
	}

	public void setClear(HScene scene) {
			if(scene.isVisible()) frame.setClear(scene.getBounds(),true);
	}

	private static class HAViFrame extends Frame {
		private final SceneManager manager;
		/**
		 * clearCount counts pending clear requests, and rect is the union of the areas still to be
		 * cleared.
		 */
		private int clearCount;
		private Rectangle rect;

		private HAViFrame(SceneManager manager) {
			this.manager = manager;
			clearCount = 0;
			rect = null;
		}
		/**
		 * Exceptions from the repaint are printed rather than thrown out of the AWT update call.
		 */
		public void update(Graphics grp) {
			try {
				updateRect(grp);
			} catch (Exception e) {
				e.printStackTrace();
			};
		}
		private void updateRect(Graphics grp) {
			if (clearCount > 0 && rect != null) {
				if (grp != null) {
					Rectangle clip = grp.getClipBounds();
					Graphics2D g = (Graphics2D) grp;
					Composite com = g.getComposite();
					Color color = g.getColor();
					// Src replaces destination pixels including alpha, so filling with the
					// transparent background erases the area instead of blending over it.
					g.setComposite(AlphaComposite.Src);
					g.setColor(super.getBackground());
					g.setClip(rect.x, rect.y, rect.width, rect.height);
					g.fillRect(rect.x, rect.y, rect.width, rect.height);
					g.setComposite(com);
					g.setColor(color);

					// The clip is widened to the cleared area plus the original damage so paint
					// redraws the scenes over both, then the clip is restored.
					Rectangle r = rect.union(clip);
					grp.setClip(r.x, r.y, r.width, r.height);

					paint(grp);

					grp.setClip(clip.x, clip.y, clip.width, clip.height);

					// Each update uses up one request, and rect is kept until the count reaches
					// zero, so two setClear calls are served by two successive updates.
					clearCount--;
					if (clearCount == 0)
						rect = null;
				}
			} else {
				paint(grp);
				if (clearCount < 0)
					clearCount = 0;
			}
		}

		public void setClear(Rectangle r, boolean clear) {
			if(clear == false) {return;}
			if (rect == null) {
				rect = r;
			} else {
				// Pending areas merge into a bounding box, so (0,0,10,10) and (20,20,10,10) give
				// (0,0,30,30).
				rect = rect.union(r);
			}
			clearCount++;
		}
	}
}
