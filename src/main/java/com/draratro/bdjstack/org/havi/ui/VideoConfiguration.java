/*
 * Describes one video configuration by a resolution code, a display aspect code and a
 * keep-resolution flag, all fixed, plus a screen area that can change. Pixel geometry is worked
 * out from the codes through ConfigurationManager on every call. getConfigTemplate turns the
 * configuration into a BDVideoConfigTemplate with each preference REQUIRED or REQUIRED_NOT, which
 * HVideoDeviceImpl.setVideoConfiguration reads back for its priority checks.
 */
package com.draratro.bdjstack.org.havi.ui;

import java.awt.Dimension;

import org.bluray.ui.BDVideoConfigTemplate;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenRectangle;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;

public class VideoConfiguration extends HVideoConfiguration {

    /**
     * Protected, so only this package or subclasses create instances.
     */
    protected VideoConfiguration(int res, int dar, boolean keep) {
        this.res = res;
        this.dar = dar;
        this.keep = keep;
    }

    /**
     * Always the default screen's default video device, whichever device lists this object.
     */
    public HVideoDevice getDevice() {
        return HScreen.getDefaultHScreen().getDefaultHVideoDevice();
    }

    public Dimension getPixelAspectRatio() {
        return ConfigurationManager.getPixelAspectRatio(res, dar, false);
    }

    public Dimension getPixelResolution() {
        return ConfigurationManager.getPixelResolution(res);
    }

    /**
     * A new rectangle is built on each call, so callers cannot change the stored area through the
     * result; with no area set, the full screen 0,0,1,1 is returned.
     */
    public HScreenRectangle getScreenArea() {
        if(rect != null) {
            return new HScreenRectangle(rect.x, rect.y, rect.width, rect.height);
        } else {
            return new HScreenRectangle(0.0F, 0.0F, 1.0F, 1.0F);
        }
    }

    /**
     * Stores the reference as given; null brings back the full-screen answer of getScreenArea.
     */
    void setScreenArea(HScreenRectangle hscreenrectangle) {
        rect = hscreenrectangle;
    }


    public HVideoConfigTemplate getConfigTemplate() {
        BDVideoConfigTemplate bdvideoconfigtemplate = new BDVideoConfigTemplate();
        bdvideoconfigtemplate.setPreference(BDVideoConfigTemplate.PIXEL_ASPECT_RATIO, getPixelAspectRatio(), BDVideoConfigTemplate.REQUIRED);
        bdvideoconfigtemplate.setPreference(BDVideoConfigTemplate.PIXEL_RESOLUTION, getPixelResolution(), BDVideoConfigTemplate.REQUIRED);
        bdvideoconfigtemplate.setPreference(BDVideoConfigTemplate.SCREEN_RECTANGLE, getScreenArea(), BDVideoConfigTemplate.REQUIRED);
        bdvideoconfigtemplate.setPreference(BDVideoConfigTemplate.INTERLACED_DISPLAY, getInterlaced() ? BDVideoConfigTemplate.REQUIRED : BDVideoConfigTemplate.REQUIRED_NOT);
        bdvideoconfigtemplate.setPreference(BDVideoConfigTemplate.FLICKER_FILTERING, getFlickerFilter() ? BDVideoConfigTemplate.REQUIRED : BDVideoConfigTemplate.REQUIRED_NOT);
        // The keep preference stores this configuration itself as its object, with REQUIRED
        // exactly when keep is set, which the device's hasKeepPreference reads as a keep request.
        bdvideoconfigtemplate.setPreference(BDVideoConfigTemplate.KEEP_RESOLUTION, this, keep ? BDVideoConfigTemplate.REQUIRED : BDVideoConfigTemplate.REQUIRED_NOT);
        return bdvideoconfigtemplate;
    }

    int getResolution() {
        return res;
    }

    int getDisplayAspectRatio() {
        return dar;
    }

    boolean supportsKeepResolution() {
        return keep;
    }
    
    public String toString() {
        return super.toString() + ", Resolution = " + getPixelResolution() + ", PixelAspectRatio = " + getPixelAspectRatio() + ", ScreenArea = "+ getScreenArea() + ", KeepResolution = " + keep;
    }

    private final int res;
    private final int dar;
    private final boolean keep;
    /**
     * The only state that changes; for the shared entries in the device's list it is overwritten
     * by later keep-resolution switches.
     */
    private HScreenRectangle rect;



}
