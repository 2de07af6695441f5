package org.havi.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * An HGraphicsConfiguration object represents a particular configuration of a
 * graphics device, including matte and image scaling support.
 */
public class HGraphicsConfiguration extends HScreenConfiguration {

	/**
	 * Both flags default to false, so the template reports REQUIRED_NOT for matte and image
	 * scaling until they are set.
	 */
	protected boolean matteSupport = false;
	protected boolean imageScalingSupport = false;

    protected HGraphicsConfiguration() {
	}
  
   /**
    * Returns the graphics device associated with this configuration.
    *
    * @return always null in this implementation.
    */
    public HGraphicsDevice getDevice(){
        return null;
    }

    /**
    *Returns the graphics configuration template which matches the current
    *graphics configuration.
    *
    *@return The HGraphicsConfigTemplate which matches the current graphics configuration represented by this HGraphicsConfiguration instance.
    *@see HGraphicsConfigTemplate
    **/
    public HGraphicsConfigTemplate getConfigTemplate() {
        // Every property is set to REQUIRED or REQUIRED_NOT. The template therefore pins this
        // exact configuration instead of expressing preferences.
        HGraphicsConfigTemplate confTemp = new HGraphicsConfigTemplate();

        confTemp.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, 
                getPixelAspectRatio(), HScreenConfigTemplate.REQUIRED);
        confTemp.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, 
                getPixelResolution(), HScreenConfigTemplate.REQUIRED);
        confTemp.setPreference(HScreenConfigTemplate.SCREEN_RECTANGLE, 
                getScreenArea(), HScreenConfigTemplate.REQUIRED);


        if (matteSupport)
            confTemp.setPreference(HGraphicsConfigTemplate.MATTE_SUPPORT,  
                HGraphicsConfigTemplate.REQUIRED);
        else
             confTemp.setPreference(HGraphicsConfigTemplate.MATTE_SUPPORT,  
                HGraphicsConfigTemplate.REQUIRED_NOT);

        if (imageScalingSupport)
            confTemp.setPreference(HGraphicsConfigTemplate.IMAGE_SCALING_SUPPORT,  
                HGraphicsConfigTemplate.REQUIRED);
        else
            confTemp.setPreference(HGraphicsConfigTemplate.IMAGE_SCALING_SUPPORT,  
               HGraphicsConfigTemplate.REQUIRED_NOT);

        if (getInterlaced())
            confTemp.setPreference(HGraphicsConfigTemplate.INTERLACED_DISPLAY,  
                HGraphicsConfigTemplate.REQUIRED);
        else
            confTemp.setPreference(HGraphicsConfigTemplate.INTERLACED_DISPLAY,  
                HGraphicsConfigTemplate.REQUIRED_NOT);

        if (getFlickerFilter())
            confTemp.setPreference(HGraphicsConfigTemplate.FLICKER_FILTERING,  
                HGraphicsConfigTemplate.REQUIRED);
        else
            confTemp.setPreference(HGraphicsConfigTemplate.FLICKER_FILTERING,  
                HGraphicsConfigTemplate.REQUIRED_NOT);
        return confTemp;
    }

    /**
     * Returns the area of the component in normalized screen coordinates.
     *
     * @param c the indicated component.
     * @return an HScreenRectangle representing the component space, or null
     * if the component is not contained in an HScene.
     * @throws NullPointerException if the component is null.
     */
     public HScreenRectangle getComponentHScreenRectangle(Component c) {
	if(c == null) {
		throw new NullPointerException();
	}
	// The position is built by summing component locations up to the enclosing HScene. The result
	// is null when c has no HScene ancestor.
	Point pos = getLocationOnScreen(c);
	if(pos == null) {
		return null;
	}
	Rectangle bounds = c.getBounds();
	bounds.x = pos.x;
	bounds.y = pos.y;
	
	HScreenRectangle hscreen_rect = new HScreenRectangle(0f, 0f, 1f, 1f);
	HScreenRectangle screenArea = getScreenArea();
	Dimension pix = getPixelResolution();

	// Pixels are scaled into the screen area and shifted by its origin. Example: x 960 at a width
	// of 1920 pixels, with screen area x 0 and width 1, gives 0.5.
	hscreen_rect.x = bounds.x / (float)pix.width * screenArea.width + screenArea.x;
	hscreen_rect.y = bounds.y / (float)pix.height * screenArea.height + screenArea.y;
	hscreen_rect.width = bounds.width / (float)pix.width * screenArea.width;
	hscreen_rect.height = bounds.height / (float)pix.height * screenArea.height;
	return hscreen_rect;
    }


    /**
     * Converts an HScreenRectangle to a Rectangle in pixel coordinates
     * relative to the given Container.
     *
     * @param rect the HScreenRectangle to convert to a pixel-based Rectangle
     * @param cont the Container that the Rectangle should be relative to.
     * @return the rectangle in pixel coordinates relative to the container.
     */
    public Rectangle getPixelCoordinatesHScreenRectangle(HScreenRectangle rect, Container cont){
	Rectangle sub_rect = null;
	if(rect == null || cont == null) {
		throw new NullPointerException();
	}
	// sub_rect starts in device pixels. Subtracting the container's position makes it relative to
	// cont. Without an HScene ancestor no offset is applied.
	sub_rect = convertToDevicePixel(rect);

	/* calculates cont pos in device pixel */
	Point pos = getLocationOnScreen(cont);	

	if(pos != null) {
		sub_rect.x -= pos.x;
		sub_rect.y -= pos.y;
	}
	return sub_rect;
    }

    /**
     * Returns an image compatible with this configuration. The supplied image
     * is returned unchanged.
     *
     * @param image an image to convert
     * @param hints image hints, may be null
     * @return the supplied image
     *
     */
    public Image getCompatibleImage(Image image, HImageHints hints){
        return image;
    }

    /**
     * Returns a list of fonts available to this device, one plain 26 point
     * font per available font family.
     *
     * @return a list of available fonts
     */
   public Font[] getAllFonts() {
    	String familys[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
	// Style 0 is Font.PLAIN, so each family gets exactly one plain 26 point font.
	int style = 0;
	Font[] ret = new Font[familys.length];
	for(int i = 0; i < familys.length; i++ ) {
		ret[i] = new Font(familys[i], style, 26);
	}
	return ret;
    }
    
    /**
     * Punch-through colors are not supported; always returns null.
     *
     * @param type the type of background to support.
     * @return null
     *
     * @see #getPunchThroughToBackgroundColor(Color, int)
     */
   public Color getPunchThroughToBackgroundColor(int type) {
   	return null;
   }

    /**
     * Punch-through colors are not supported; always returns null.
     *
     * @param type        the type of background to support
     * @param videoDevice the video device behind the component.
     * @return null
     *
     * @see #getPunchThroughToBackgroundColor(int)
     */
   public Color getPunchThroughToBackgroundColor(int type, HVideoDevice videoDevice) {
   	return null;
   }

    /**
     * Punch-through colors are not supported; always returns null.
     *
     * @param color       the color to make transparent
     * @param type        the type of background to support
     * @return null
     *
     * @see #getPunchThroughToBackgroundColor(int)
     */
   public Color getPunchThroughToBackgroundColor(Color color, int type){
   	return null;
   }

    /**
     * Punch-through colors are not supported; always returns null.
     *
     * @param color       the color to make transparent.
     * @param type        the type of background to support.
     * @param videoDevice the video device behind the component.
     * @return null
     * @see #getPunchThroughToBackgroundColor(int, HVideoDevice)
     *
     */
    public Color getPunchThroughToBackgroundColor(Color color, int type, HVideoDevice videoDevice){
        return null;
    }

    /**
    * Releases the given color. Does nothing in this implementation.
    *
    * @param reserveColor the color that should get released.
    *
    */
    public void dispose(Color reserveColor) {
    }


	// Location of the component relative to the enclosing HScene's parent, or null if there is no HScene.
	private Point getLocationOnScreen(Component c) {
		Component hscene = c;
		// Walks up the parents until an HScene is found. The loop ends at null when there is none.
		while(hscene != null) {
			if(hscene instanceof HScene) break;
			hscene = hscene.getParent();
		}
		if(hscene != null) {
			// Starts from the HScene's location and adds the offset of each component below it, so
			// the result is relative to the HScene's parent. When c is the HScene itself, only its
			// location is returned.
			Point pos = hscene.getLocation();
			for(Component cur = c; cur != hscene; cur = cur.getParent()) {
				pos.x += cur.getLocation().x;
				pos.y += cur.getLocation().y;
			}
			return pos;
		}
		return null;
	}


	public String toString() {
		// Only the two support flags are appended to the superclass text.
		String strVal = new StringBuffer().append(super.toString())
							.append(", ImageScaling = ").append(imageScalingSupport)
							.append(", MatteSupport = ").append(matteSupport)
							.toString();
		return strVal;
        }
}
