package org.havi.ui;

import java.awt.Dimension;

/**
 * The HScreenConfigTemplate class is used to obtain a set of coherent
 * screen configurations. It contains the base screen configuration
 * requirements that would be common to the different screen configuration
 * templates supplied in the <code>getCoherentScreenConfigurations</code>
 * call and serves as a container for ON and OFF states for properties that
 * can be queried through a particular screen configuration.
 *  
 */
public abstract class HScreenConfigTemplate {
    
    /** The particular preference/property must be available in the device */
    public static final int REQUIRED = 1;
    
    /** 
     * The particular preference/property should be available in the device.
     */
    public static final int PREFERRED = 2;
    
    /**
     * The particular preference/property does not matter.
     */
    public static final int DONT_CARE = 3;
    
    /** 
     * The particular preference/property should be unavailable in the device.
     */
    public static final int PREFERRED_NOT = 4;
        
    /** 
     * The particular preference/property must be unavailable in the device
     */
    public static final int REQUIRED_NOT = 5;
    
    /** ZERO Background Impact*/
    public static final int ZERO_BACKGROUND_IMPACT = 0x01;
    
    /** ZERO Graphics Impact*/
    public static final int ZERO_GRAPHICS_IMPACT = 0x02;
    
    /** ZERO Video Impact*/
    public static final int ZERO_VIDEO_IMPACT = 0x03;
    
    /** INTERLACED Display*/
    public static final int INTERLACED_DISPLAY = 0x04;
    
    /** Flicker Filtering*/
    public static final int FLICKER_FILTERING = 0x05;
    
    /** Video Graphics Pixel Aligned*/
    public static final int VIDEO_GRAPHICS_PIXEL_ALIGNED = 0x06;

    /** PixelAspectRatio*/
    public static final int PIXEL_ASPECT_RATIO = 0x07;
    
    /** PixelResolution*/
    public static final int PIXEL_RESOLUTION = 0x08;
    
    /** ScreenRectangle*/
    public static final int SCREEN_RECTANGLE = 0x09;

    /** Priorities for each preference */
    protected int [] priorities = new int[10];

    /** Specifies the configuration the video and graphics pixels should be aligned with.*/
    HScreenConfiguration preferenceObject;

    /** Specifies the pixel aspect ratio property.*/
    Dimension pixelAspectRatio;
    
    /** Specifies the pixel resolution property */
    Dimension pixelResolution;

    /** A rectangle that defines the location and dimensions of the graphics configuration in a logical screen system.
     * Units are arbitrary and consistent for a single HScreen in the HScreen configurations*/
    protected HScreenRectangle screenRectangle;
    
    /**
     * Constructs a Screen Configuration Template with a series of preferences and
     * default behavior of DONT_CARE priority.
     */
    public HScreenConfigTemplate() {
        // Each preference constant (1 to 9) is used directly as an index into priorities, so slot
        // 0 is never used and the array needs at least SCREEN_RECTANGLE + 1 entries. Every
        // preference starts as DONT_CARE (3).
        priorities[0] = DONT_CARE;
        priorities[1] = DONT_CARE;
        priorities[2] = DONT_CARE;
        priorities[3] = DONT_CARE;
        priorities[4] = DONT_CARE;
        priorities[5] = DONT_CARE;
        priorities[6] = DONT_CARE;
        priorities[7] = DONT_CARE;
        priorities[8] = DONT_CARE;
        priorities[9] = DONT_CARE;
        preferenceObject = null;
        pixelAspectRatio = null;
        pixelResolution = null;
        screenRectangle = null;
    }

    /**
     * Sets the priority of a preference property that does not
     * have an associated preference object.
     * Use this method to set priorities for ON/OFF type
     * of properties associated with a screen configuration.
     * @param preference The preference to set.
     * @param priority The requested priority. Must be one of REQUIRED,
     * PREFERRED, PREFERRED_NOT, REQUIRED_NOT or DONT_CARE.
     * @see #setPreference(int,Object,int)
     * @see #getPreferencePriority
     *
     */
    public void setPreference(int preference,int priority) {
        // The priority is checked first, so an invalid priority throws even when the preference is
        // valid.
        if(   DONT_CARE      != priority
           && REQUIRED       != priority
           && REQUIRED_NOT   != priority
           && PREFERRED      != priority
           && PREFERRED_NOT  != priority) {
                throw new IllegalArgumentException();
        }
        // Only the ON/OFF preferences 1 to 5 are accepted here. The object-valued ones (6 to 9)
        // and any other value throw, and the priority is validated before the preference.
        switch(preference) {
            case ZERO_BACKGROUND_IMPACT:
            case ZERO_GRAPHICS_IMPACT:
            case ZERO_VIDEO_IMPACT:
            case INTERLACED_DISPLAY:
            case FLICKER_FILTERING:
                priorities[preference] = priority;
                break;
            default:
                throw new IllegalArgumentException();
        }
    }
    
    /**
     * Sets the priority of a property that requires an associated
     * preference object.
     * A value of the wrong type is ignored.
     * @param preference The preference to set.
     * @param preferenceValue The reference value.
     * @param priority The requested priority. Must be one of REQUIRED,
     * PREFERRED, PREFERRED_NOT, REQUIRED_NOT or DONT_CARE.
     * @see #setPreference(int,int)
     * @see #getPreferencePriority
     */
        public void setPreference(int preference, Object preferenceValue, int priority) {
        if(   DONT_CARE      != priority
           && REQUIRED       != priority
           && REQUIRED_NOT   != priority
           && PREFERRED      != priority
           && PREFERRED_NOT  != priority)  {
                throw new IllegalArgumentException();
        }
        switch(preference) {
            case VIDEO_GRAPHICS_PIXEL_ALIGNED:
                // Null is accepted: it clears the stored value and still sets the priority. A
                // value of any other type leaves both the priority and the stored value unchanged,
                // with no exception.
                if(preferenceValue == null || preferenceValue instanceof HScreenConfiguration) {
                    priorities[preference] = priority;
                    preferenceObject = (HScreenConfiguration) preferenceValue;
                }
                break;
            case PIXEL_ASPECT_RATIO:
                if(preferenceValue == null || preferenceValue instanceof Dimension) {
                    priorities[preference] = priority;
                    pixelAspectRatio = (Dimension) preferenceValue;
                }
                break;
            case PIXEL_RESOLUTION:
                if(preferenceValue == null || preferenceValue instanceof Dimension) {
                    priorities[preference] = priority;
                    pixelResolution = (Dimension) preferenceValue;
                }
                break;
            case SCREEN_RECTANGLE:
                if(preferenceValue == null || preferenceValue instanceof HScreenRectangle) {
                    priorities[preference] = priority;
                    screenRectangle = (HScreenRectangle) preferenceValue;
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
    }
    
    /**
     * getPriority for the preference indicated
     * @param preference The queried preference.
     * @return priority
     * @throws IllegalArgumentException if preference is not valid
     */
    public int getPreferencePriority(int preference) {
        switch(preference) {
            case INTERLACED_DISPLAY:
            case FLICKER_FILTERING:
            case ZERO_BACKGROUND_IMPACT:
            case ZERO_GRAPHICS_IMPACT:
            case ZERO_VIDEO_IMPACT:
            	case VIDEO_GRAPHICS_PIXEL_ALIGNED:
            case PIXEL_ASPECT_RATIO:
            case PIXEL_RESOLUTION:
            case SCREEN_RECTANGLE:
                // An index is read only after the switch has confirmed it is a known preference,
                // so an unknown value throws instead of reading slot 0 or going past the array. A
                // preference that was never set reports DONT_CARE.
                return priorities[preference];
        default:
        	throw new IllegalArgumentException();
        }
    }

    /**
     * Gets the information for the specified preference.
     * Null is returned if the preference has not been explicitly set.
     * @param preference The preference to get (VIDEO_GRAPHICS_PIXEL_ALIGNED, PIXEL_ASPECT_RATIO, PIXEL_RESOLUTION = 8 or SCREEN_RECTANGLE = 9.)
     * @return the preferences value for the specified property
     * @throws IllegalArgumentException if the specified preference is not supported
     * @see #setPreference
     */
    public Object getPreferenceObject(int preference) {
        // Only the object-valued preferences have a stored value. Null means either never set or
        // explicitly set to null, and the two cannot be told apart.
        switch (preference) {
        case VIDEO_GRAPHICS_PIXEL_ALIGNED:
            return preferenceObject;
        case PIXEL_ASPECT_RATIO:
        	return pixelAspectRatio;
        case PIXEL_RESOLUTION:
        	return pixelResolution; 
        case SCREEN_RECTANGLE:
        	return screenRectangle;
        default:
        	throw new IllegalArgumentException();
         }
     }
    
    /**
     * Checks if the passed in configuration is supported by the template.
     * 
     * @param hsc An HScreenConfiguration
     * @return false if a REQUIRED or REQUIRED_NOT preference rules the configuration out, true otherwise.
     */
     protected boolean isConfigurationSupported(HScreenConfiguration hsc) {
        // Starts at 1 because slot 0 holds no preference. The first rule that fails returns false
        // at once. PREFERRED, PREFERRED_NOT and DONT_CARE never rule a configuration out.
        for(int i = 1; i < priorities.length; i++) {
            if (REQUIRED  == priorities[i]) {
                switch (i) {
                    // A REQUIRED zero video impact rules out every configuration, whatever hsc is.
                    // ZERO_BACKGROUND_IMPACT, ZERO_GRAPHICS_IMPACT and SCREEN_RECTANGLE are never
                    // checked and fall to default.
                    case ZERO_VIDEO_IMPACT:
                        return false;
                    case INTERLACED_DISPLAY:
                        if (!hsc.getInterlaced()) return false;
                        break;
                    case FLICKER_FILTERING:
                        if (!hsc.getFlickerFilter()) return false;
                        break;
                    // Alignment is judged only by comparing pixel aspect ratios with the stored
                    // configuration. With no stored configuration, this rule passes.
                    case VIDEO_GRAPHICS_PIXEL_ALIGNED:
                        if (preferenceObject != null
                                && !(hsc.getPixelAspectRatio().equals(preferenceObject.getPixelAspectRatio()))) return false;
                        break;
                    case PIXEL_ASPECT_RATIO:
                        // Dimension.equals compares width and height, so a 4x3 requirement matches
                        // only a 4x3 ratio from hsc.
                        if (!(hsc.getPixelAspectRatio().equals(pixelAspectRatio))) return false;
                        break;
                    case PIXEL_RESOLUTION:
                        if (!(hsc.getPixelResolution().equals(pixelResolution))) return false;
                        break;
                    default:
                        break;
                    }
                }
            else if (REQUIRED_NOT == priorities[i]) {
                // These mirror the REQUIRED checks with the condition inverted. Here a null stored
                // configuration also lets the configuration through.
                switch (i) {
                    case INTERLACED_DISPLAY:
                        if (hsc.getInterlaced()) return false;
                        break;
                    case FLICKER_FILTERING:
                        if (hsc.getFlickerFilter()) return false;
                        break;
                    	case VIDEO_GRAPHICS_PIXEL_ALIGNED:
                        if (preferenceObject != null
                                && hsc.getPixelAspectRatio().equals(preferenceObject.getPixelAspectRatio())) return false;
                        break;
                    	case PIXEL_ASPECT_RATIO:
                        if (hsc.getPixelAspectRatio().equals(pixelAspectRatio)) return false;
                        break;
                    	case PIXEL_RESOLUTION:
                        if (hsc.getPixelResolution().equals(pixelResolution)) return false;
                        break;
                    	case SCREEN_RECTANGLE:
                        break;
                    default:
                        break;
                }
            }
        }
        // Reached only when no REQUIRED or REQUIRED_NOT rule failed, so a template with nothing
        // required accepts every configuration.
        return true;
    }
          
    /**
     * Returns an string with the existing preferences configures.
     * @return String containing all preferences
     **/
    public String toString(){
        String str = "";
        // Walks preferences 1 through SCREEN_RECTANGLE in constant order. The default branch only
        // runs if a gap appears in that range.
        for (int i=1; i <= SCREEN_RECTANGLE; i++) {
            switch(i) {
                case ZERO_BACKGROUND_IMPACT:
                    str += "ZERO_BACKGROUND_IMPACT : "; 
                    break;
                case ZERO_GRAPHICS_IMPACT:
                    str += "ZERO_GRAPHICS_IMPACT : ";
                    break;
                case ZERO_VIDEO_IMPACT:
                    str += "ZERO_VIDEO_IMPACT : ";
                    break;
                case INTERLACED_DISPLAY:
                    str += "INTERLACED_DISPLAY : ";
                    break;
                case FLICKER_FILTERING:
                    str += "FLICKER_FILTERING : ";
                    break;
                case VIDEO_GRAPHICS_PIXEL_ALIGNED:
                    str += "VIDEO_GRAPHICS_PIXEL_ALIGNED : ";
                    str += preferenceObject + " : ";
                    break;
                case PIXEL_ASPECT_RATIO:
                    str += "PIXEL_ASPECT_RATIO : ";
                    str += pixelAspectRatio + " : ";
                    break;
                case PIXEL_RESOLUTION:
                    str += "PIXEL_RESOLUTION : ";
                    str += pixelResolution + " : ";
                    break;
                case SCREEN_RECTANGLE:
                    str += "SCREEN_RECTANGLE : ";
                    str += screenRectangle + " : ";
                    break;
                default:
                    str += "NOT_DEFINED(" + i + ") : ";
                }
            // Each entry ends in " , ", so a fresh template gives pieces like
            // "ZERO_BACKGROUND_IMPACT : DONT_CARE , ". Object-valued entries put their value in
            // between, such as "PIXEL_ASPECT_RATIO : null : DONT_CARE , ".
            str += getPriorityString(priorities[i]) + " , ";
        }
        // Prefixed with the Object form of this template so that separate instances can be told
        // apart in logs.
        return super.toString() + "{ " + str + "}";
    }  
    
    /**
     * Returns an String representing the priority value received.
     * @param priority an int value representing the priority to be transformated.
     *    The method switches this value and defines the correct String to be returned.
     * @return a String containing the priority. One of REQUIRED, PREFERRED, DONT_CARE, PREFERRED_NOT, REQUIRED_NOT or NOT_DEFINED(priority)
     **/    
    protected String getPriorityString(int priority){
        String str = "";
        switch(priority) {
            case REQUIRED:
                str = "REQUIRED";
                break;
            case PREFERRED:
                str = "PREFERRED";
                break;
            case DONT_CARE:
                str = "DONT_CARE";
                break;
            case PREFERRED_NOT:
                str = "PREFERRED_NOT";
                break;
            case REQUIRED_NOT:
                str = "REQUIRED_NOT";
                break;
            // Any value outside 1 to 5 is shown with its number, such as "NOT_DEFINED(7)", so an
            // invalid priority still prints.
            default:
                str = "NOT_DEFINED(" + priority + ")";    
        }
        return str;
    }
}
