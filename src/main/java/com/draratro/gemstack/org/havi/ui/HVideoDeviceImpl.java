/*
 * Forwards each video-device call to a delegate of the same class name in the bdjstack package,
 * created along with each wrapper. Configuration listing, validation, best-match selection,
 * setting, listener registration and the aspect ratio are all answered by the delegate. Its
 * results are returned unchanged, and its declared exceptions pass through.
 */
package com.draratro.gemstack.org.havi.ui;

import java.awt.Dimension;

import org.havi.ui.HConfigurationException;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenDevice;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.event.HScreenConfigurationListener;

public class HVideoDeviceImpl {

    /**
     * Created once per wrapper instance and kept for its lifetime.
     */
    private com.draratro.bdjstack.org.havi.ui.HVideoDeviceImpl device = new com.draratro.bdjstack.org.havi.ui.HVideoDeviceImpl();

    public HVideoConfiguration[] getConfigurations() {
        return device.getConfigurations();
    }

    public HVideoConfiguration getDefaultConfiguration() {
        return device.getDefaultConfiguration();
    }

    public HVideoConfiguration getCurrentConfiguration() {
        return device.getCurrentConfiguration();
    }

    public boolean setVideoConfiguration(HVideoConfiguration configuration)
            throws HPermissionDeniedException, HConfigurationException {
        // The success flag and any permission or configuration exception come from the delegate.
        return device.setVideoConfiguration(configuration);
    }

    public boolean isValidConfiguration(HVideoConfiguration configuration) {
        return device.isValidConfiguration(configuration);
    }

    public HVideoConfiguration getBestConfiguration(
            HVideoConfigTemplate template) {
        return device.getBestConfiguration(template);
    }

    public HVideoConfiguration getBestConfiguration(
            HVideoConfigTemplate[] template) {
        return device.getBestConfiguration(template);
    }

    public void addScreenConfigurationListener(
            HScreenConfigurationListener listener) {
        device.addScreenConfigurationListener(listener);
    }

    public void addScreenConfigurationListener(
            HScreenConfigurationListener listener, HScreenConfigTemplate hsct,
            HVideoConfiguration configuration, HScreenDevice device) {
        // The HScreenDevice parameter is also named device and hides the field. "this.device"
        // keeps the call on the delegate.
        this.device.addScreenConfigurationListener(listener, hsct,
                configuration, device);
    }

    public void removeScreenConfigurationListener(
            HScreenConfigurationListener listener) {
        device.removeScreenConfigurationListener(listener);
    }

    public Dimension getScreenAspectRatio() {
        return device.getScreenAspectRatio();
    }
}
