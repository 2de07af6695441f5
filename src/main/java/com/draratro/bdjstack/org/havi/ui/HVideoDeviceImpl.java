/*
 * Keeps the video device's fixed list of configurations and the current one, lets callers query,
 * validate and switch configurations, and picks the best configuration for a template. A switch
 * request must pass template priority checks, the ConfigurationManager's acceptance test and a
 * permission check. Only then does setCurrentConfiguration ask the manager to apply the resolution
 * and aspect, and currentConfig is replaced only if that succeeds. changeInternalConfiguration
 * sets the current entry directly, and fireConfigurationEvent reports a change to the registered
 * listeners. Entry 1 of the array, the only keep-resolution entry, is also the shared object whose
 * screen area follows keep-resolution switches.
 */
package com.draratro.bdjstack.org.havi.ui;

import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Dimension;

import org.bluray.ui.BDVideoConfigTemplate;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenDevice;
import org.havi.ui.HScreenRectangle;
import org.havi.ui.HVideoConfigTemplate;
import org.havi.ui.HVideoConfiguration;
import org.havi.ui.HVideoDevice;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;

public class HVideoDeviceImpl {

    /**
     * Order matters: index 0 is the default, index 1 is the single keep-resolution entry, and
     * getMatchedConfig assumes the match array from getConfigMatches lines up with these indices.
     */
    protected VideoConfiguration[] configurations;
    protected VideoConfiguration currentConfig;
    protected VideoConfiguration defaultConfig;
    private ListenerManager lm;
    private static final int KEEP_CONFIG = 1;
    private ConfigurationManager cm;

    public HVideoDeviceImpl() {
        lm = new ListenerManager(true, 18);
        cm = ConfigurationManager.getInstance();

        // The longer list adds two entries after the same five shared by both branches, so indices
        // 0 to 4, and the hard-coded index 1, mean the same thing in either case.
        if (cm.supportsPAL()) {
            configurations = new VideoConfiguration[] {new VideoConfiguration(1, 3, false), new VideoConfiguration(1, 3, true), new VideoConfiguration(2, 3, false), new VideoConfiguration(5, 3, false), new VideoConfiguration(5, 2, false), new VideoConfiguration(4, 3, false), new VideoConfiguration(4, 2, false)};
        } else {
            configurations = new VideoConfiguration[] {new VideoConfiguration(1, 3, false), new VideoConfiguration(1, 3, true), new VideoConfiguration(2, 3, false), new VideoConfiguration(5, 3, false), new VideoConfiguration(5, 2, false)};
        }
        
        // The device starts in, and defaults to, the first entry, which is not a keep-resolution
        // configuration.
        currentConfig = configurations[0];
        defaultConfig = configurations[0];
        // Registration comes last, after both configuration fields are set.
        cm.setVideoDevice(this);
    }

    /**
     * Returns the internal array itself, not a copy, so writes by a caller change the device's own
     * list.
     */
    public HVideoConfiguration[] getConfigurations() {
        return configurations;
    }

    public HVideoConfiguration getDefaultConfiguration() {
        return defaultConfig;
    }

    public HVideoConfiguration getCurrentConfiguration() {
        return currentConfig;
    }

    /**
     * The manager is asked first, and currentConfig changes only when it reports success; a false
     * return leaves the device as it was. With keep set, the shared entry at index 1 becomes
     * current instead of the passed object, and its area is overwritten with the rectangle, which
     * may be null, so getScreenArea then reports the full screen 0,0,1,1.
     */
    private boolean setCurrentConfiguration(VideoConfiguration currconfig, boolean keep, HScreenRectangle hscreenrectangle) {
        int resolution = currconfig.getResolution();
        int aspect = currconfig.getDisplayAspectRatio();
        if(!cm.setVideoConfiguration(resolution, aspect, keep, hscreenrectangle)) {
            return false;
        }
        if(keep) {
            currentConfig = configurations[1];
            currentConfig.setScreenArea(hscreenrectangle);
        } else {
            currentConfig = currconfig;
        }
        return true;
    }


    /**
     * Equal to the current configuration returns true at once without any checks. Otherwise the
     * result is false for unmet priorities, HConfigurationException if the manager rejects the
     * change, HPermissionDeniedException without permission, then the outcome of the switch. The
     * argument must be a VideoConfiguration, since it is cast.
     */
    public boolean setVideoConfiguration(HVideoConfiguration hvideoconfiguration) throws HPermissionDeniedException, HConfigurationException {

        if(hvideoconfiguration.equals(currentConfig)) {
            return true;
        }
        BDVideoConfigTemplate bdvideoconfigtemplate = (BDVideoConfigTemplate)hvideoconfiguration.getConfigTemplate();
        VideoConfiguration videoconfig = (VideoConfiguration)hvideoconfiguration;
        boolean keep = videoconfig.supportsKeepResolution();
        // Pixel alignment and graphics mixing are always checked with keep true; the two
        // zero-impact priorities use the requested configuration's own keep flag.
        boolean validPriorities = isValidPriority(bdvideoconfigtemplate, HScreenConfigTemplate.VIDEO_GRAPHICS_PIXEL_ALIGNED, true) && 
                        isValidPriority(bdvideoconfigtemplate, HVideoConfigTemplate.GRAPHICS_MIXING, true) && 
                        isValidPriority(bdvideoconfigtemplate, HScreenConfigTemplate.ZERO_BACKGROUND_IMPACT, keep) && 
                        isValidPriority(bdvideoconfigtemplate, HScreenConfigTemplate.ZERO_GRAPHICS_IMPACT, keep);
        if(!validPriorities) {
            return false;
        }
        
        if(!cm.isAcceptedChangeConfig(hvideoconfiguration)) {
            throw new HConfigurationException();
        }
        
        boolean ok = ConfigurationManager.hasConfigPermission(true, false, true);
        // Without permission the change still proceeds, but only when both the current and the
        // requested configuration are keep-resolution ones.
        if(!ok && (!currentConfig.supportsKeepResolution() || !keep)) {
            throw new HPermissionDeniedException();
        }
        
        Object screenRect = null;
        // Only a keep-resolution switch carries a rectangle, and it is null when the template's
        // SCREEN_RECTANGLE priority is not valid.
        if(keep) {
            screenRect = getPrefScreenRect(bdvideoconfigtemplate);
        }
        if(!setCurrentConfiguration(videoconfig, keep, ((HScreenRectangle) (screenRect)))) {
            return false;
        }
        return true;
    }

    /**
     * A configuration that equals any listed entry is valid. Failing that, a keep-resolution
     * configuration is still valid when its pixel aspect ratio, pixel resolution, flicker filter
     * and interlacing all equal entry 1's. That lets a keep configuration with its own screen area
     * pass.
     */
    public boolean isValidConfiguration(HVideoConfiguration hvideoconfiguration) {
        for(int i = 0; i < configurations.length; i++) {
            if(hvideoconfiguration.equals(configurations[i])) {
                return true;
            }
        }

        VideoConfiguration config1080 = configurations[1];
        VideoConfiguration videoconfig = (VideoConfiguration)hvideoconfiguration;
        boolean keep = videoconfig.supportsKeepResolution();
        boolean matches1080 = keep &&
                        hvideoconfiguration.getPixelAspectRatio().equals(config1080.getPixelAspectRatio()) &&
                        hvideoconfiguration.getPixelResolution().equals(config1080.getPixelResolution()) &&
                        hvideoconfiguration.getFlickerFilter() == config1080.getFlickerFilter() &&
                        hvideoconfiguration.getInterlaced() == config1080.getInterlaced();


        boolean valid = keep && matches1080;
        return valid;
    }
    
    /**
     * Pixel alignment is decided locally when there is no preference object or when the object is
     * an HGraphicsConfiguration, and either case counts as valid. Any other object goes to the
     * manager with keep false, whatever the caller passed. Every other preference goes to the
     * manager with the caller's keep flag.
     */
    private  static boolean isValidPriority(HScreenConfigTemplate hscreenconfigtemplate, int i, boolean keep) {
        boolean valid;
        if(i == HScreenConfigTemplate.VIDEO_GRAPHICS_PIXEL_ALIGNED) {
            Object preference = hscreenconfigtemplate.getPreferenceObject(HScreenConfigTemplate.VIDEO_GRAPHICS_PIXEL_ALIGNED);
            if(preference != null) {
                if (preference instanceof HGraphicsConfiguration) {
                    valid = true;
                } else {
                    valid = ConfigurationManager.isValidPriority(hscreenconfigtemplate, i, false);
                    return valid;
                }
            } else {
                valid = true;
            }
        } else {
            valid = ConfigurationManager.isValidPriority(hscreenconfigtemplate, i, keep);
        }
        return valid;
    }
    
    /**
     * Returns the template's SCREEN_RECTANGLE object, or null when that priority is not valid
     * under keep true; the cast assumes the object is an HScreenRectangle.
     */
    private static HScreenRectangle getPrefScreenRect(HScreenConfigTemplate hscreenconfigtemplate) {
        HScreenRectangle hscreenrectangle;
        if(isValidPriority(hscreenconfigtemplate, HScreenConfigTemplate.SCREEN_RECTANGLE, true)) {
            hscreenrectangle = (HScreenRectangle) hscreenconfigtemplate.getPreferenceObject(HScreenConfigTemplate.SCREEN_RECTANGLE);
        } else {
            hscreenrectangle = null;
        }
        return hscreenrectangle;
    }

    /**
     * Null when the template is invalid against the current configuration or fails the mixing or
     * pixel-alignment check; otherwise the manager's per-entry match array is passed to
     * getMatchedConfig to choose.
     */
    public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate hvideoconfigtemplate) {
        if(!ConfigurationManager.isValidTemplate(hvideoconfigtemplate,currentConfig) || !isValidPriority(hvideoconfigtemplate, HVideoConfigTemplate.GRAPHICS_MIXING, true) || !isValidPriority(hvideoconfigtemplate, HScreenConfigTemplate.VIDEO_GRAPHICS_PIXEL_ALIGNED, true)) {
            return null;
        } else {
            boolean matches[] = cm.getConfigMatches(hvideoconfigtemplate, configurations);
            return getMatchedConfig(matches, hvideoconfigtemplate);
        }
    }

    /**
     * Templates are tried in order and the first non-null result wins; an empty array gives null.
     */
    public HVideoConfiguration getBestConfiguration(HVideoConfigTemplate templates[]) {
        for(int i = 0; i < templates.length; i++) {
            HVideoConfiguration hvideoconfiguration = getBestConfiguration(templates[i]);
            if(hvideoconfiguration != null) {
                return hvideoconfiguration;
            }
        }

        return null;
    }

    /**
     * A null match array gives null. Keep is chosen when the template prefers or requires
     * keep-resolution and either entry 1 matched or no entry matched. For example, a PREFERRED
     * keep template whose matches are all false still yields a keep configuration.
     */
    private HVideoConfiguration getMatchedConfig(boolean matches[], HVideoConfigTemplate hvideoconfigtemplate) {
        if(matches == null) {
            return null;
        }
        boolean keep;
        VideoConfiguration config1080res = configurations[1];
        keep = hasKeepPreference(hvideoconfigtemplate) && (matches[1] || !hasMatch(matches));
        if(!isValidPriority(hvideoconfigtemplate, HScreenConfigTemplate.ZERO_BACKGROUND_IMPACT, keep) || !isValidPriority(hvideoconfigtemplate, HScreenConfigTemplate.ZERO_GRAPHICS_IMPACT, keep)) {
            return null;
        }
        // The keep result is a new object, not entry 1, holding the template's rectangle or, if
        // there is none, a copy of entry 1's area, so building it leaves the device unchanged.
        if(keep) {
            VideoConfiguration videoconfig = new VideoConfiguration(1, 3, true);
            HScreenRectangle hscreenrectangle = getPrefScreenRect(hvideoconfigtemplate);
            if(hscreenrectangle == null) {
                hscreenrectangle = config1080res.getScreenArea();
            }
            videoconfig.setScreenArea(hscreenrectangle);
            return videoconfig;
        }
        // Reaching here with keep REQUIRED means a non-keep entry matched while entry 1 did not,
        // so the requirement cannot be met.
        if(hvideoconfigtemplate instanceof BDVideoConfigTemplate && hvideoconfigtemplate.getPreferencePriority(BDVideoConfigTemplate.KEEP_RESOLUTION) == HScreenConfigTemplate.REQUIRED) {
            return null;
        }
        // Otherwise the lowest-index match wins, so the array order sets the preference.
        for(int i = 0; i < matches.length; i++) {
            if(matches[i]) {
                return configurations[i];
            }
        }
        return null;
    }

    private static boolean hasMatch(boolean matches[]) {
        for(int i = 0; i < matches.length; i++) {
            if(matches[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only a BDVideoConfigTemplate can express keep-resolution; a REQUIRED or PREFERRED priority
     * counts, and any other priority does not.
     */
    private static boolean hasKeepPreference(HVideoConfigTemplate hvideoconfigtemplate) {
        boolean keep;
        if(hvideoconfigtemplate instanceof BDVideoConfigTemplate) {
            switch (hvideoconfigtemplate.getPreferencePriority(BDVideoConfigTemplate.KEEP_RESOLUTION)) {
                case HScreenConfigTemplate.REQUIRED:
                case HScreenConfigTemplate.PREFERRED:
                    keep = true;
                    break;
                default:
                    keep = false;
                    break;
            }
        } else {
            keep = false;
        }
        return keep;
    }

    /**
     * Finds the listed entry with exactly this resolution, aspect and keep flag, or returns null.
     */
    private VideoConfiguration getConfiguration(int resolution, int aspect, boolean keep) {
        for(int k = 0; k < configurations.length; k++) {
            VideoConfiguration videoconfig = configurations[k];
            if(videoconfig.getResolution() == resolution && videoconfig.getDisplayAspectRatio() == aspect && videoconfig.supportsKeepResolution() == keep) {
                return videoconfig;
            }
        }

        return null;
    }

    /**
     * Sets currentConfig directly, skipping the manager, priority and permission checks. It
     * returns false and changes nothing when no entry fits or that entry is already current, so
     * the result tells whether anything changed. The area is set only for a keep change with a
     * non-null rectangle; otherwise the entry keeps its earlier area.
     */
    boolean changeInternalConfiguration(int resolution, int aspect, boolean keep, HScreenRectangle hscreenrectangle) {
        VideoConfiguration videoconfig = getConfiguration(resolution, aspect, keep);
        if(videoconfig == null || currentConfig.equals(videoconfig)) {
            return false;
        } else {
            currentConfig = videoconfig;
            if(keep && hscreenrectangle != null) {
                currentConfig.setScreenArea(hscreenrectangle);
            }
            return true;
        }
    }

    /**
     * The event source is the default HScreen's default video device, and the listener manager
     * passes the event to registered listeners through ChangeConfiguration.
     */
    void fireConfigurationEvent() {
        HVideoDevice hvideodevice = HScreen.getDefaultHScreen().getDefaultHVideoDevice();
        HScreenConfigurationEvent hscreenconfigurationevent = new HScreenConfigurationEvent(hvideodevice);
        lm.call(new ChangeConfiguration(hscreenconfigurationevent));
    }


    public void addScreenConfigurationListener(HScreenConfigurationListener hscreenconfigurationlistener) {
        lm.addListener(hscreenconfigurationlistener);
    }


    /**
     * Reports one event at once, with the given device as source, when the template is not an
     * HVideoConfigTemplate or does not support the given configuration; otherwise it returns doing
     * nothing.
     */
    public void addScreenConfigurationListener(HScreenConfigurationListener hscreenconfigurationlistener, HScreenConfigTemplate hscreenconfigtemplate, HVideoConfiguration hvideoconfiguration, HScreenDevice hscreendevice) {
        boolean supported;
        if(hscreenconfigtemplate instanceof HVideoConfigTemplate) {
            HVideoConfigTemplate hvideoconfigtemplate = (HVideoConfigTemplate)hscreenconfigtemplate;
            supported = hvideoconfigtemplate.isConfigSupported(hvideoconfiguration);
        } else {
            supported = false;
        }
        if(!supported) {
            HScreenConfigurationEvent hscreenconfigurationevent = new HScreenConfigurationEvent(hscreendevice);
            hscreenconfigurationlistener.report(hscreenconfigurationevent);
        }
    }


    public void removeScreenConfigurationListener(HScreenConfigurationListener hscreenconfigurationlistener) {
        lm.removeListener(hscreenconfigurationlistener);
    }

    /**
     * Aspect code 2 maps to 4:3; every other code, including the 3 used by most entries, maps to
     * 16:9.
     */
    public Dimension getScreenAspectRatio() {
        int i = currentConfig.getDisplayAspectRatio();
        Dimension dimension;
        if(i == 2) {
            dimension = new Dimension(4, 3);
        } else {
            dimension = new Dimension(16, 9);
        }
        return dimension;
    }

    /**
     * Action carrying one event, reporting it to each listener the listener manager applies it to.
     */
    private static class ChangeConfiguration implements Action {

        public void doIt(Object listener) {
            ((HScreenConfigurationListener)listener).report(event);
        }

        HScreenConfigurationEvent event;

        ChangeConfiguration(HScreenConfigurationEvent hscreenconfigurationevent) {
            event = hscreenconfigurationevent;
        }
    }
}
