package org.havi.ui;

import com.draratro.gemstack.org.havi.ui.HVideoDeviceImpl;
import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.javax.media.AbstractPlayer;

import java.awt.Dimension;

import org.havi.ui.event.HScreenConfigurationListener;

/**
 * HVideoDevice represents a video device. Its configuration work is delegated
 * to an HVideoDeviceImpl.
 *
 * setVideoConfiguration applies an HVideoConfiguration to the video device.
 * getVideoSource and getVideoController give access to the player currently
 * holding the AV decoder.
 */
public class HVideoDevice extends HScreenDevice {

    protected HVideoDevice() {
    }

    /**
     * Returns an array containing all the configurations for this video device.
     *
     * @return an array of configurations.
     */
    public HVideoConfiguration[] getConfigurations() {
        HVideoConfiguration[] configurations = device.getConfigurations();
        return configurations;
    }

    /**
     * Returns the default configuration.
     *
     * @return the default configuration
     */
    public HVideoConfiguration getDefaultConfiguration() {
        return device.getDefaultConfiguration();
    }

    /**
     * returns an HVideoConfiguration instance that best matches the given
     * HVideoConfigTemplate.
     *
     * If poHVCT is null the default configuration is returned.
     *
     * @param poHVCT
     * @return the config
     */
    public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate poHVCT) {
        if (poHVCT == null) {
            return device.getDefaultConfiguration();
        }
        return device.getBestConfiguration(poHVCT);
    }

    /**
     * Given an array of HVideoConfigTemplate's, returns the configuration that
     * best matches them.
     *
     * @param poAHVCT
     * @return the best config
     */
    public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate[] poAHVCT) {
        if (poAHVCT == null) {
            throw new NullPointerException();
        }
        return device.getBestConfiguration(poAHVCT);
    }

    /**
     * Returns the current HVideoConfiguration that this HVideoDevice is using.
     *
     * @return the config
     */
    public HVideoConfiguration getCurrentConfiguration() {
        return device.getCurrentConfiguration();
    }

    /**
     * setVideoConfiguration attempts to set the video configuration to that
     * described by poHVC.
     *
     * This method should only be called by the resource owner of the device.
     *
     * @param poHVC
     * @return resulte
     * @throws SecurityException
     * @throws HPermissionDeniedException the caller is not the resource owner
     * for the video device.
     * @throws HConfigurationException The configuration is not valid.
     */
    public boolean setVideoConfiguration(HVideoConfiguration poHVC) throws SecurityException, org.havi.ui.HPermissionDeniedException, org.havi.ui.HConfigurationException {
        boolean result;
        if (poHVC == null) {
            throw new NullPointerException();
        }
        if (!device.isValidConfiguration(poHVC)) {
            throw new org.havi.ui.HConfigurationException();
        }
        synchronized (this) {
            if (!isResourceOwner()) {
                throw new org.havi.ui.HPermissionDeniedException();
            }
            result = device.setVideoConfiguration(poHVC);
        }
        return result;
    }

    /**
     * Return the source of the player holding the AV decoder.
     *
     * @return source
     * @throws SecurityException
     * @throws HPermissionDeniedException denied error of resource
     */
    public Object getVideoSource() throws SecurityException, org.havi.ui.HPermissionDeniedException {
        synchronized (this) {
            Object result;
            Object av = ResourceManager.getInstance().getClient(Resource.AV_DECODER);
            if (av instanceof AbstractPlayer) {
                result = ((AbstractPlayer) av).getSource();
            } else {
                result = null;
            }
            return result;
        }
    }

    /**
     * Return the player holding the AV decoder.
     *
     * @return the result
     * @throws SecurityException
     * @throws HPermissionDeniedException denied error of resource
     */
    public Object getVideoController() throws SecurityException, org.havi.ui.HPermissionDeniedException {
        Object av = ResourceManager.getInstance().getClient(Resource.AV_DECODER);

        if (av instanceof AbstractPlayer) {
            return av;
        }
        return null;
    }

    /**
     * Add a screen configuration listener.
     *
     * @param poHScreenConfigurationListener
     */
    public void addScreenConfigurationListener(HScreenConfigurationListener poHScreenConfigurationListener) {
        super.addScreenConfigurationListener(poHScreenConfigurationListener);
        device.addScreenConfigurationListener(poHScreenConfigurationListener);

    }

    /**
     * Add a configuration listener that is tied to a configuration template.
     *
     * @param poHScreenConfigurationListener
     * @param poHSCT
     */
    public void addScreenConfigurationListener(HScreenConfigurationListener poHScreenConfigurationListener, HScreenConfigTemplate poHSCT) {
        super.addScreenConfigurationListener(poHScreenConfigurationListener, poHSCT);
        device.addScreenConfigurationListener(poHScreenConfigurationListener, poHSCT, this.getCurrentConfiguration(), this);

    }

    /**
     * Remove a HScreenConfigurationListener.
     *
     * @param poHScreenConfigurationListener
     */
    public void removeScreenConfigurationListener(HScreenConfigurationListener poHScreenConfigurationListener) {
        super.removeScreenConfigurationListener(poHScreenConfigurationListener);
        device.removeScreenConfigurationListener(poHScreenConfigurationListener);
    }

    /**
     * Returns the aspect ratio of the screen to which this ScreenDevice is
     * attached.
     *
     * @return the aspect ratio as width and height factors
     */
    public Dimension getScreenAspectRatio() {
        return device.getScreenAspectRatio();
    }

    /**
     * Configuration used to turn off video contribution.
     */
    public static final HVideoConfiguration NOT_CONTRIBUTING = new HVideoConfiguration();
    private HVideoDeviceImpl device;

    {
        device = new HVideoDeviceImpl();
    }
}
