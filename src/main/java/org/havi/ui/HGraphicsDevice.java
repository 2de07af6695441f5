package org.havi.ui;

import com.draratro.gemstack.org.havi.ui.HGraphicsDeviceImpl;

import java.awt.Dimension;

import org.havi.ui.event.HScreenConfigurationListener;

public class HGraphicsDevice extends HScreenDevice
{
	private HGraphicsDeviceImpl device = null;
	
	protected HGraphicsDevice() {
		device = new HGraphicsDeviceImpl();
	}

   /**
    * Gets a list of all the available configurations for this graphics device.
    *
    * @return an array of HGraphicsConfiguration instances that are applicable to this graphics device.
    *
    * @see HGraphicsConfiguration
    * @see HGraphicsConfigTemplate
    */
    public HGraphicsConfiguration[] getConfigurations(){
        return device.getConfigurations();
    }

    /**
     * Gets the default HGraphicsConfiguration of this HGraphicsDevice.
     *
     * @return the default HGraphicsConfiguration of this HGraphicsDevice
     */
    public HGraphicsConfiguration getDefaultConfiguration(){
        return device.getDefaultConfiguration();
    }

    /**
     * Gets the best configuration matching the given array of templates.
     *
     * @param templateArray the array of HGraphicsConfigTemplate objects to match
     * @return the best available configuration for the specified templates
     * @throws NullPointerException if templateArray is null
     * @see #setGraphicsConfiguration
     */
    public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate[] templateArray){
        if(templateArray == null){
            throw new NullPointerException();
        }
        return device.getBestConfiguration(templateArray);
    }

    /**
   *   Gets the best configuration that matches the specified template.
   *
   * @param template The HGraphicsConfigTemplate to match.
   * @return The best available configuration that matches template, or the default configuration if template is null
   * @see #addScreenConfigurationListener(HScreenConfigurationListener, HScreenConfigTemplate)
   */
    public HGraphicsConfiguration getBestConfiguration(HGraphicsConfigTemplate template) {
        if(template == null) {
            // specifies nothing -- use default
            return device.getDefaultConfiguration();
        }
        return device.getBestConfiguration(template);
    }
   
   /**
    * Gets the current configuration of the device.
    *
    * @return the current configuration used by this graphics device.
    *
    * @see HGraphicsConfiguration
    */
    public HGraphicsConfiguration getCurrentConfiguration(){
        return device.getCurrentConfiguration();
    }
   
   /**
    * Sets the current configuration of this graphics device.
    *
    * @param newConfig The HGraphicsConfiguration to set.
    * @return the result reported by the device implementation.
    *
    * @exception HConfigurationException Thrown if the configuration is not valid for this device.
    * @exception HPermissionDeniedException Thrown if the caller is not the resource owner.
    *
    * @see #getConfigurations
    */
    public boolean setGraphicsConfiguration(HGraphicsConfiguration newConfig) throws 
                                        SecurityException, HPermissionDeniedException, HConfigurationException {
        if(newConfig == null){
            throw new NullPointerException();
        }

        if(!device.isValidConfiguration(newConfig)) {
            throw new HConfigurationException();
        }

        synchronized(this) {
            if(isResourceOwner()){
                return device.setGraphicsConfiguration(newConfig);
            }
        }
        throw new HPermissionDeniedException();
    }

    /**
     * Adds a listener to receive changes in the screen configuration of this device.
     *
     * @param listener the HScreenConfigurationListener to add
     * @see #removeScreenConfigurationListener
     */
    public void addScreenConfigurationListener(HScreenConfigurationListener listener) {
        super.addScreenConfigurationListener(listener);
        device.addScreenConfigurationListener(listener);
    }

    /**
     * Adds a listener to receive changes in the screen configuration of this
     * device with respect to the given template.
     *
     * @param listener the HScreenConfigurationListener to add
     * @param template the HScreenConfigTemplate to be used to determine when changes are reported
     * @see #removeScreenConfigurationListener
     */
    public void addScreenConfigurationListener(HScreenConfigurationListener listener, HScreenConfigTemplate template) {
        super.addScreenConfigurationListener(listener, template);
        device.addScreenConfigurationListener(listener, template, getCurrentConfiguration(), this);
    }

    /**
     * Remove an HScreenConfigurationListener from this HScreenDevice.
     *
     * @param listener the HScreenConfigurationListener to remove.
     * @see #addScreenConfigurationListener
     */
    public void removeScreenConfigurationListener(HScreenConfigurationListener listener) {
        super.removeScreenConfigurationListener(listener);
        device.removeScreenConfigurationListener(listener);
    }

   /**
    * Gets this graphics device's current aspect ratio. The aspect ratio is expressed as a Dimension.
    *
    * @return Dimension object representing the physical aspect ratio of this device.
    */
   public Dimension getScreenAspectRatio(){
      return device.getScreenAspectRatio();
   }
}
