package org.havi.ui;

import java.awt.Dimension;
import java.awt.Point;

public class HSceneTemplate {
    private HGraphicsConfiguration _configuration = null;
    private Point _point = null;
    private HScreenPoint _screenPoint = null;
    private HScreenDimension _screenDimension = null;
    private Dimension _resolution = null;
    
    private int _configurationPriority = UNNECESSARY;
    private int _resolutionPriority = UNNECESSARY;
    private int _locationPriority = UNNECESSARY;
    private int _screenPointPriority = UNNECESSARY;
    private int _screenDimensionPriority = UNNECESSARY;
    
    /**
     *Indicates that the scene must contain the preference.
     * @see #getPreferencePriority
     * @see #setPreference 
     */
    public static final int REQUIRED = 1;

    /**
     *Indicates that the scene should contain the preference
     * @see #getPreferencePriority
     * @see #setPreference
     */
    public static final int PREFERRED = 2;

    /**
     * Indicates that the scene is not concerned with the preference.
     * This is the default preference priority for all preferences
     * @see #getPreferencePriority
     * @see #setPreference
     */
    public static final int UNNECESSARY = 3;

    /**
     * Specifies that the scene should be created with the largest compatible pixel resolution.
     * Used as the value of the SCENE_PIXEL_DIMENSION preference.
     * 
     * @see #getPreferenceObject
     * @see #setPreference
     */
    public static final Dimension LARGEST_PIXEL_DIMENSION = new Dimension(-1, -1);

    /**
     *Specifies the graphics configuration for the scene
     * @see #getPreferenceObject
     * @see #setPreference
     */
    public static final int GRAPHICS_CONFIGURATION = 0;

    /**
     * Specifies the desired pixel resolution of the scene.<br/>
     * The value is of type java.awt.Dimension; LARGEST_PIXEL_DIMENSION requests the largest compatible resolution.
     * @see #getPreferenceObject
     * @see #setPreference
     * @see #LARGEST_PIXEL_DIMENSION
     */
    public static final int SCENE_PIXEL_DIMENSION = 1;

    /**
     * Specifies the PixelLocation for Scene(It is used for the preference of getBestScene() mathod, in order to set up the PixelLocation of Scene(Initial value of PixelLocation)). </br>
     * The value is of type java.awt.Point.
     * @see #getPreferenceObject
     * @see #setPreference
     */ 
    public static final int SCENE_PIXEL_LOCATION = 2;
    
    /**
     * Specifies the ScreenDimension for Scene(It is used for the preference of getBestScene() mathod, in order to set up the ScreenDimension of Scene(Initial value of ScreenDimension)). </br>
     *The value is of type org.havi.ui.HScreenDimension.
     * @see #getPreferenceObject
     * @see #setPreference
     */ 
    public static final int SCENE_SCREEN_DIMENSION = 4;

    /**
     * Specifies the SreenPoint for Scene(It is used for the preference of getBestScene() mathod, in order to set up the SreenPoint of Scene(Initial value of SreenPoint)). </br>
     *The value is of type org.havi.ui.HScreenPoint.
     * @see #getPreferenceObject
     * @see #setPreference
     */ 
    public static final int SCENE_SCREEN_LOCATION = 8;

   /**
    *Set the value and priority for a scene preference.
    * @param preference The preference to set:
    * GRAPHICS_CONFIGURATION</br>
    * SCENE_PIXEL_DIMENSION</br>
    * SCENE_PIXEL_LOCATION</br>
    * SCENE_SCREEN_DIMENSION</br>
    * SCENE_SCREEN_LOCATION</br> 
    * 
    * @param priority indicates that the scene must contain the preference or it is not constructed:</br>
    * REQURIED</br>
    * PREFERRED</br>
    * UNNECESSARY</br>
    *
    * @see #getPreferencePriority
    * @exception IllegalArgumentException if the priority is not REQUIRED, PREFERRED or UNNECESSARY,
    *           if the type of the value object is incorrect for the specified preference,
    *           or if the specified preference is not supported
    */ 
    
    public void setPreference(int preference, Object value, int priority) {
        boolean set = false;
        
        if (  priority != REQUIRED 
            && priority != PREFERRED 
            && priority != UNNECESSARY)
            throw new IllegalArgumentException();
            
        switch(preference) {
        case GRAPHICS_CONFIGURATION :
            if ((hGraphicsConfigurationClass == null?(hGraphicsConfigurationClass = classForName("org.havi.ui.HGraphicsConfiguration")):hGraphicsConfigurationClass).isInstance(value)) {
      	        _configuration = (HGraphicsConfiguration) value;
      	        _configurationPriority = priority;
      	        set = true;
            }
            break;
            
        case SCENE_PIXEL_DIMENSION :
            if ((dimensionClass == null?(dimensionClass = classForName("java.awt.Dimension")):dimensionClass).isInstance(value)) {
                if (((Dimension)value) == LARGEST_PIXEL_DIMENSION) {
                    _resolution = LARGEST_PIXEL_DIMENSION;
                }
                else {
                    _resolution = new Dimension((Dimension)value);
                }
                _resolutionPriority = priority;
                set = true;
            }
            break;
            
        case SCENE_PIXEL_LOCATION :
            if ((pointClass == null?(pointClass = classForName("java.awt.Point")):pointClass).isInstance(value)) {
                _point = new Point((Point)value);
                _locationPriority = priority;
                set = true;
            }
            break;
            
        case SCENE_SCREEN_DIMENSION :
            if ((hScreenDimensionClass == null?(hScreenDimensionClass = classForName("org.havi.ui.HScreenDimension")):hScreenDimensionClass).isInstance(value)) {
                _screenDimension = new HScreenDimension(((HScreenDimension)value).width, ((HScreenDimension)value).height);
                _screenDimensionPriority = priority;
                set = true;        	
            }
            break;
            
        case SCENE_SCREEN_LOCATION :
            if ((hScreenPointClass == null?(hScreenPointClass = classForName("org.havi.ui.HScreenPoint")):hScreenPointClass).isInstance(value)) {
                _screenPoint = new HScreenPoint(((HScreenPoint)value).x, ((HScreenPoint)value).y);
                _screenPointPriority = priority;
                set = true;
            }
            break;
        }
        
        if (set == false)
            throw new IllegalArgumentException();
    }


    /**
     * Provides information for the specified preference.<br/>
     *
     * @param preference The preference for which to obtain information:</br>
     * GRAPHICS_CONFIGURATION</br>
     * SCENE_PIXEL_DIMENSION</br>
     * SCENE_PIXEL_LOCATION</br>
     * SCENE_SCREEN_DIMENSION</br>
     * SCENE_SCREEN_LOCATION</br> 
     *
     * @return A copy of the specified preference value (the graphics configuration itself) or null if the preference is not currently set
     * @exception IllegalArgumentException If the specified preference is not supported
     * @see #getPreferencePriority
     * @see #setPreference
     */ 
    public Object getPreferenceObject(int preference) {
        switch(preference) {
        	
        case GRAPHICS_CONFIGURATION :
            return _configuration;
            
        case SCENE_PIXEL_DIMENSION :
            if (_resolution == null)
                return null;
            else if (_resolution == LARGEST_PIXEL_DIMENSION)
                return LARGEST_PIXEL_DIMENSION;
            else
                return new Dimension(_resolution);
            
        case SCENE_PIXEL_LOCATION :
            if (_point == null)
                return null;
            else
                return new Point(_point);

        case SCENE_SCREEN_DIMENSION :
            if (_screenDimension == null)
                return null;
            else 
                return new HScreenDimension(_screenDimension.width, _screenDimension.height);

        case SCENE_SCREEN_LOCATION :
            if (_screenPoint == null)
                return null;
            else 
                return new HScreenPoint(_screenPoint.x, _screenPoint.y);

        default :
            throw new IllegalArgumentException();
        }
    }
   /**
    * Provides the priority for the specified preferences.
    * @param preference The preference for which to obtain the priority:
    * GRAPHICS_CONFIGURATION</br>
    * SCENE_PIXEL_DIMENSION</br>
    * SCENE_PIXEL_LOCATION</br>
    * SCENE_SCREEN_DIMENSION</br>
    * SCENE_SCREEN_LOCATION</br> 
    * @return the priority of the specified preference indicated by one of the priority constants:
    * REQUIRED with ID=1</br>
    * PERFERRED with ID=2</br>
    * UNNECESSARY with ID=3</br>
    * @exception IllegalArgumentException If the preference is not supported for this template
    * @see #setPreference
    */
    public int getPreferencePriority(int preference) {
        switch(preference) {
        	
        	case GRAPHICS_CONFIGURATION :
        		return _configurationPriority;
        	case SCENE_PIXEL_DIMENSION  :
        		return _resolutionPriority;
        	case SCENE_PIXEL_LOCATION :
        		return _locationPriority;
            case SCENE_SCREEN_DIMENSION :
               	return _screenDimensionPriority;
            case SCENE_SCREEN_LOCATION :
               	return _screenPointPriority;
        	default :
        		throw new IllegalArgumentException();
        }
    }

   
    // Class Object Caching
    static Class classForName(String className) {
		    try {
			return Class.forName(className); 
		    } catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage()); 
		    } 
		}
    static Class hGraphicsConfigurationClass;
    static Class pointClass;
    static Class hScreenPointClass;
    static Class hScreenDimensionClass;
    static Class dimensionClass;
}
