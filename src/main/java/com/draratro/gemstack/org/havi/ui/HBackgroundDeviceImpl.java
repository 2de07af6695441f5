/*
 * Forwards each background-device call to a delegate of the same class name in the bdjstack
 * package, created along with each wrapper instance. Results are returned unchanged, and the
 * delegate's declared exceptions pass through. No state is kept here beyond the delegate, so
 * configuration choice, validity checks, listener registration and the aspect ratio all come from
 * it.
 */
package com.draratro.gemstack.org.havi.ui;

import java.awt.Dimension;

import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenDevice;
import org.havi.ui.event.HScreenConfigurationListener;

public class HBackgroundDeviceImpl {

    /**
     * The wrapper creates this delegate when it is constructed and never replaces it.
     */
    private com.draratro.bdjstack.org.havi.ui.HBackgroundDeviceImpl device = new com.draratro.bdjstack.org.havi.ui.HBackgroundDeviceImpl();

    public HBackgroundConfiguration[] getConfigurations() {
        return device.getConfigurations();
    }

    public HBackgroundConfiguration getDefaultConfiguration() {
        return device.getDefaultConfiguration();
    }

    public HBackgroundConfiguration getCurrentConfiguration() {
        return device.getCurrentConfiguration();
    }

    public boolean setBackgroundConfiguration(
            HBackgroundConfiguration configuration)
            throws HPermissionDeniedException, HConfigurationException {
        // Both the boolean result and any HPermissionDeniedException or HConfigurationException
        // come straight from the delegate.
        return device.setBackgroundConfiguration(configuration);
    }

    public boolean isValidConfiguration(HBackgroundConfiguration configuration) {
        return device.isValidConfiguration(configuration);
    }

    public HBackgroundConfiguration getBestConfiguration(
            HBackgroundConfigTemplate template) {
        return device.getBestConfiguration(template);
    }

    public HBackgroundConfiguration getBestConfiguration(
            HBackgroundConfigTemplate[] template) {
        return device.getBestConfiguration(template);
    }

    public void addScreenConfigurationListener(
            HScreenConfigurationListener listener) {
        device.addScreenConfigurationListener(listener);
    }

    public void addScreenConfigurationListener(
            HScreenConfigurationListener listener, HScreenConfigTemplate hsct,
            HBackgroundConfiguration configuration, HScreenDevice device) {
        // "this.device" is required because the parameter named device shadows the field. Without
        // it, the call would go to the HScreenDevice argument instead.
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
