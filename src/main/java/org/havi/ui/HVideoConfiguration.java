package org.havi.ui;

/**
 * HVideoConfiguration describes a single configuration for an HVideoDevice.
 */
public class HVideoConfiguration extends HScreenConfiguration {

    protected HVideoConfiguration() {
    }

    /**
     * Returns the device associated with this configuration; always null here.
     *
     * @return the HVideoDevice.
     */
    public HVideoDevice getDevice() {
        return null;
    }

    /**
     * Return an HVideoConfigTemplate matching this configuration.
     *
     * @return the configTemplate
     */
    public HVideoConfigTemplate getConfigTemplate() {
        HVideoConfigTemplate configTemplate = new HVideoConfigTemplate();
        configTemplate.setPreference(7, getPixelAspectRatio(),
                1);
        configTemplate.setPreference(8, getPixelResolution(),
                1);
        configTemplate.setPreference(9, getScreenArea(),
                1);
        if (getInterlaced()) {
            configTemplate.setPreference(
                    4,
                    1);
        } else {
            configTemplate.setPreference(
                    4,
                    5);
        }
        if (getFlickerFilter()) {
            configTemplate.setPreference(
                    5,
                    1);
        } else {
            configTemplate.setPreference(
                    5,
                    5);
        }
        return configTemplate;
    }
}
