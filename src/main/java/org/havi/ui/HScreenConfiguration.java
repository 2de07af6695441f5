package org.havi.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This class represents a screen configuration. 
 * It is used to store the properties common to 
 * HGraphicsConfigurations and HVideoConfigurations,
 * when the latter are used in the the context of 
 * screen configurations.
 *
 */
public abstract class HScreenConfiguration {
    /** True if configuration is interlaced; false otherwise */
    protected boolean isInterlacedDisplay;
    
    /** True if one of the filtering technique is applied by HAVi */
    protected boolean isFlickerFiltering ;
    
    HScreenConfiguration() {
        isFlickerFiltering = false;
        isInterlacedDisplay= false;
    }
    
    /**
     *  Tells whether a flicker filtering is applied by HAVi
     *  @return True if a flicker filtering technique is applied by HAVi
     *  @see #getInterlaced
     **/
    public boolean getFlickerFilter(){
        return isFlickerFiltering;
    }    

    /**
     * Informs whether the configuration is interlaced or not
     * @return True if the configuration is interlaced
     * @see #getFlickerFilter 
     **/
    public boolean getInterlaced(){
        return isInterlacedDisplay;
    }
    
    /** 
     * The ratio between a pixel width and pixel height
     * @return Dimension where the x-axis will denote the relative numerator
     * and the y-axis will denote the relative denominator.
     **/
    public Dimension getPixelAspectRatio() {
        return null;
    }
    
    /** 
     *  Device-specific pixel resolution of this configuration.
     * @return  A device specific value corresponding to the resolution
     * of the HScreenConfiguration. 
     * @see #convertToDevicePixel(HScreenRectangle)
     **/
    public Dimension getPixelResolution(){
        return null;
    }

    /**
     * The area in the logical screen system covered by this configuration.
     * @return HScreenRectangle - A rectangle that defines the location and dimensions
     * of the graphics configuration in a logical screen system. Units are arbitrary and
     * consistent for a single HScreen.      
     **/
    public HScreenRectangle getScreenArea() {
        return null;
    }
            
    /**
     * Gives the pixel offset between the current configuration coordinate system and the
     * parameter configuration coordinate systems 
     * @param from to be eventually converted to the current configuration
     * @return A Dimension where the x-axis will denote the offset between the two
     * coordinate systems in the x-axis and similarly with the y-axis and y coordinate.
     * @throws NullPointerException if from is null.
     */
    public Dimension getOffset(HScreenConfiguration from) {
        if(from == null) throw new NullPointerException();
        HScreenRectangle origin = getScreenArea();
        Dimension pixelResolution = getPixelResolution();
        Dimension result = new Dimension();
        result.width = (int) ((from.getScreenArea().x - origin.x)* pixelResolution.width/ origin.width);
        result.height = (int) ((from.getScreenArea().y - origin.y)* pixelResolution.height/ origin.height);
        return result;
    }
        
    /**
     * Converts a rectangle in the logical screen coordinates system into a pixel rectangle of
     * this configuration.
     * @param The rectangle in a logical screen system. Units are arbitrary and consistent for
     * a single HScreen.
     * @return A rectangle in the pixel coordinate system of this configuration.
     */
    Rectangle convertToDevicePixel(HScreenRectangle rect) {
        Rectangle result = new Rectangle();
        HScreenRectangle origin = getScreenArea();
        Dimension pixelResolution = getPixelResolution();
        result.x = (int) ((rect.x - origin.x)* pixelResolution.width/ origin.width);
        result.y = (int) ((rect.y - origin.y)* pixelResolution.height/ origin.height);
        result.width = (int)(rect.width * pixelResolution.width /origin.width );
        result.height = (int) (rect.height * pixelResolution.height /origin.height);
        return result;
    }
    
    /**
    * Converts a pixel location in a source screen configuration into a pixel location in the
    * current screen configuration
    * @param sourceConfig The source screen device configuration.
    * @param sourceLocation The location in the source's device pixel coordinate system.
    * @throws NullPointerException if the sourceConfig or sourceLocation is null.
    * @return A copy of the source location. 
    */
    public Point convertTo(HScreenConfiguration sourceConfig, Point sourceLocation) {
        if((sourceConfig == null) || (sourceLocation == null))  
            throw new NullPointerException();
        return new Point(sourceLocation);
    }

    /**
     * Returns an String with the flicker filtering and interlaced properties.
     * @return String with HScreenConfiguration.toString()
     **/
    public String toString(){
        return super.toString()+"[ FlickerFiltering = " + isFlickerFiltering + ", Interlaced = " + isInterlacedDisplay;
    }

}
