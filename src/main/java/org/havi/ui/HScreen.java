package org.havi.ui;

import com.draratro.gemstack.org.havi.ui.HScreenImpl;

/**
 * An HScreen object represents an HAVi platform screen on which an HAVi implementation
 * will display and receive inputs. One screen may contain several graphics devices, each
 * of which contain several possible graphics configurations. An HScreen object is for
 * retrieving and managing graphics devices and configurations directly contained within the
 * HScreen. 
 *
 */
public class HScreen {
    /**
     * Returns all screens. Only the default screen is available.
     */
    public static HScreen[] getHScreens(){
        return new HScreen[] { getDefaultHScreen() };
    }
    
    /**
     * Returns default screen of the platform.
     */
    public static HScreen getDefaultHScreen(){
        return screen;
    }
    
    /**
     * Returns an array of all video devices directly contained in this screen.
     */
    public HVideoDevice[] getHVideoDevices(){
        return new HVideoDevice[] { videoDevice };
    }
    
    /**
     * Returns the default video device for the screen.
     */
    public HVideoDevice getDefaultHVideoDevice(){
        return videoDevice;
    }
    
    /**
     * Find the best configuration supported in this screen corresponding to the given video
     * configuration templates. Several templates may be supplied in order to test several
     * alternatives/preferences simultaneously. The best configuration supported will be
     * returned.
     *
     * @param template Template of the desired configuration.
     * @return The best configuration object supported or null if no configuration matches the
     * template.
     * @see HVideoConfigTemplate
     */
    public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate[] template) {
        if(template == null) throw new NullPointerException();
        return getDefaultHVideoDevice().getBestConfiguration(template);
    }
    
    /**
     * Returns an aray of all graphics devices directly contained in this screen.
     */
    public HGraphicsDevice[] getHGraphicsDevices(){
        return new HGraphicsDevice[] { graphicsDevice };
    }
    
    /**
     * Returns the default graphics device for the screen.
     */
    public HGraphicsDevice getDefaultHGraphicsDevice(){
        return graphicsDevice;
    }
    
    /**
     * Find the best configuration supported in this screen corresponding to the given
     * configuration templates. Several templates as required may be supplied in order to test
     * several alternatives/preferences simultaneously. The best configuration supported will be
     * returned.
     * @param template Template of the desired configuration.
     * @return The best configuration object supported or null if no configuration matches the
     * template.
     * @see HGraphicsConfigTemplate
     */
    public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate[] template){
        if(template == null) throw new NullPointerException();
        return getDefaultHGraphicsDevice().getBestConfiguration(template);
    }
    
    /**
     * Returns an array of all background devices directly contained in this screen.
     */
    public HBackgroundDevice[] getHBackgroundDevices(){
        return new HBackgroundDevice[] { backgroundDevice };
    }
    
    /**
     * Returns the default background device for the screen.
     */
    public HBackgroundDevice getDefaultHBackgroundDevice(){
        return backgroundDevice;
    }
    
    /**
     * Find the best configuration supported in this screen corresponding to the given
     * configuration templates. Several templates as required may be supplied in order to test
     * several alternatives/preferences simultaneously. The best configuration supported will be
     * returned.
     * @param template Template of the desired configuration.
     * @return The best configuration object supported or null if no configuration matches the
     * template.
     * @see HBackgroundConfigTemplate
     */
    public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate[] template) {
        if(template == null) throw new NullPointerException();
        return getDefaultHBackgroundDevice().getBestConfiguration(template);
    }
    
    /**
     *  Find the set of coherent screen configurations for a set of different screen configuration
     *  templates.
     *  @param template An array of screen configuration templates.
     *  @return An array of coherent screen configurations matching the templates.
     *  @throws NullPointerException if a null template array is specified.
     *  @throws IllegalArgumentException if the template array is empty.
     *  @see #setCoherentScreenConfigurations
     */
    public HScreenConfiguration[] getCoherentScreenConfigurations(HScreenConfigTemplate[] template) {
        if(template == null) throw new NullPointerException();
        if (template.length == 0) throw new IllegalArgumentException();
    	return screenImpl.getCoherentScreenConfigurations(template);  
    }
           
    /**
     * Set a set of coherent screen configurations.
     * @param hsc An array of HScreenConfigurations, as obtained from
     * HScreen.getCoherentScreenConfigurations().
     * @return a boolean value indicating whether the call succeeded.
     * @throws SecurityException if the caller is not allowed to change the configurations.
     * @throws HPermissionDeniedException if the required permissions are
     * not granted to the caller.
     * @throws HConfigurationException if a configuration cannot be set.
     * @throws NullPointerException if a null HScreenConfiguration array is specified.
     * @throws IllegalArgumentException if the configuration array is empty.
     */
    public boolean setCoherentScreenConfigurations(HScreenConfiguration[] hsc) throws SecurityException, HPermissionDeniedException, HConfigurationException{
        if(hsc == null) throw new NullPointerException();
        if (hsc.length == 0) throw new IllegalArgumentException();
        return screenImpl.setCoherentScreenConfigurations(hsc);
        	
    }
    
    private HScreen(){
        backgroundDevice = new HBackgroundDevice();
        graphicsDevice = new HGraphicsDevice();
        videoDevice = new HVideoDevice();
        screenImpl = new HScreenImpl();
    }
    
    private static HScreen screen = new HScreen();
    private static HBackgroundDevice backgroundDevice;
    private static HGraphicsDevice graphicsDevice;
    private static HVideoDevice videoDevice;
    private static HScreenImpl screenImpl;
}
