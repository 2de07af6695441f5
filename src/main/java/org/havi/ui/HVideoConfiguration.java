/*
 * Describes one video configuration and turns it back into an HVideoConfigTemplate that requires
 * exactly its pixel aspect ratio, resolution, screen area, interlacing and flicker filtering.
 */
package org.havi.ui;

/**
 * HVideoConfiguration describes a single configuration for an HVideoDevice.
 */
public class HVideoConfiguration extends HScreenConfiguration {

    /**
     * Protected, so instances are made by subclasses or within this package, as
     * HVideoDevice.NOT_CONTRIBUTING is.
     */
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
        // Each value is marked REQUIRED, so the template matches only configurations with the same
        // aspect ratio, resolution and screen area.
        configTemplate.setPreference(HScreenConfigTemplate.PIXEL_ASPECT_RATIO, getPixelAspectRatio(),
                HScreenConfigTemplate.REQUIRED);
        configTemplate.setPreference(HScreenConfigTemplate.PIXEL_RESOLUTION, getPixelResolution(),
                HScreenConfigTemplate.REQUIRED);
        configTemplate.setPreference(HScreenConfigTemplate.SCREEN_RECTANGLE, getScreenArea(),
                HScreenConfigTemplate.REQUIRED);
        // The boolean features use the two-argument setPreference with REQUIRED or REQUIRED_NOT,
        // so a non-interlaced configuration yields a template that rejects interlaced ones;
        // flicker filtering below works the same way.
        if (getInterlaced()) {
            configTemplate.setPreference(
                    HScreenConfigTemplate.INTERLACED_DISPLAY,
                    HScreenConfigTemplate.REQUIRED);
        } else {
            configTemplate.setPreference(
                    HScreenConfigTemplate.INTERLACED_DISPLAY,
                    HScreenConfigTemplate.REQUIRED_NOT);
        }
        if (getFlickerFilter()) {
            configTemplate.setPreference(
                    HScreenConfigTemplate.FLICKER_FILTERING,
                    HScreenConfigTemplate.REQUIRED);
        } else {
            configTemplate.setPreference(
                    HScreenConfigTemplate.FLICKER_FILTERING,
                    HScreenConfigTemplate.REQUIRED_NOT);
        }
        return configTemplate;
    }
}
