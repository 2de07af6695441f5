/*
 * Forwards each graphics-device call to a delegate of the same class name in the bdjstack package,
 * created when this wrapper is constructed. The delegate does all the work of listing, validating,
 * choosing and setting graphics configurations, and of registering screen listeners. Its results
 * return unchanged, and its declared exceptions propagate, so callers see exactly the delegate's
 * behaviour.
 */
package com.draratro.gemstack.org.havi.ui;

import java.awt.Dimension;

import org.havi.ui.HConfigurationException;
import org.havi.ui.HGraphicsConfigTemplate;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenDevice;
import org.havi.ui.event.HScreenConfigurationListener;

public class HGraphicsDeviceImpl {

    /**
     * Each wrapper instance gets its own delegate, which is never reassigned.
     */
    private com.draratro.bdjstack.org.havi.ui.HGraphicsDeviceImpl device = new com.draratro.bdjstack.org.havi.ui.HGraphicsDeviceImpl();

    public HGraphicsConfiguration[] getConfigurations() {
        return device.getConfigurations();
    }

    public HGraphicsConfiguration getDefaultConfiguration() {
        return device.getDefaultConfiguration();
    }

    public HGraphicsConfiguration getCurrentConfiguration() {
        return device.getCurrentConfiguration();
    }

    public boolean setGraphicsConfiguration(
            HGraphicsConfiguration configuration)
            throws HPermissionDeniedException, HConfigurationException {
        // A false result and any thrown exception both come from the delegate.
        return device.setGraphicsConfiguration(configuration);
    }

    public boolean isValidConfiguration(HGraphicsConfiguration configuration) {
        return device.isValidConfiguration(configuration);
    }

    public HGraphicsConfiguration getBestConfiguration(
            HGraphicsConfigTemplate template) {
        return device.getBestConfiguration(template);
    }

    public HGraphicsConfiguration getBestConfiguration(
            HGraphicsConfigTemplate[] template) {
        return device.getBestConfiguration(template);
    }

    public void addScreenConfigurationListener(
            HScreenConfigurationListener listener) {
        device.addScreenConfigurationListener(listener);
    }

    public void addScreenConfigurationListener(
            HScreenConfigurationListener listener, HScreenConfigTemplate hsct,
            HGraphicsConfiguration configuration, HScreenDevice device) {
        // The parameter named device hides the field, so "this." is what routes the call to the
        // delegate and not to the HScreenDevice argument.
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
