/*
 * Keeps the background device's configuration list, its default and its current one, and relays
 * configuration changes. The list holds four entries, or six when ConfigurationManager reports PAL
 * support. The first entry is both default and current, and the constructor hands this object to
 * the manager. Application requests go through setBackgroundConfiguration, which checks template
 * priorities, acceptance and permission before asking the manager to switch. Stack-side changes go
 * through changeInternalConfiguration and are announced to ListenerManager listeners by
 * fireConfigurationEvent.
 */
package com.draratro.bdjstack.org.havi.ui;

import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Dimension;

import org.havi.ui.HBackgroundConfigTemplate;
import org.havi.ui.HBackgroundConfiguration;
import org.havi.ui.HBackgroundDevice;
import org.havi.ui.HConfigurationException;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenDevice;
import org.havi.ui.event.HScreenConfigurationEvent;
import org.havi.ui.event.HScreenConfigurationListener;

/**
 * The HBackgroundDeviceImpl class manages the configuration of the background
 * device.
 */
public class HBackgroundDeviceImpl 
{
    /**
     * Fixed once constructed; list order matters because getMatchedConfig returns the first
     * matching index.
     */
    protected BackgroundConfiguration[] configurations;
    protected BackgroundConfiguration currentConfig;
    protected BackgroundConfiguration defaultConfig;
    private ListenerManager lm;
    private ConfigurationManager cm;

    public HBackgroundDeviceImpl()
    {
        lm = new ListenerManager(true, 16);
        cm = ConfigurationManager.getInstance();

        if(cm.supportsPAL()) {
            configurations = new BackgroundConfiguration[]{
                new BackgroundConfiguration(1, 3),
                new BackgroundConfiguration(2, 3),
                new BackgroundConfiguration(5, 3),
                new BackgroundConfiguration(5, 2),
                new BackgroundConfiguration(4, 3),
                new BackgroundConfiguration(4, 2),
            };
        } else {
            configurations = new BackgroundConfiguration[]{
                new BackgroundConfiguration(1, 3),
                new BackgroundConfiguration(2, 3),
                new BackgroundConfiguration(5, 3),
                new BackgroundConfiguration(5, 2),
            };
        }

        // Index 0 becomes both default and current whether or not the PAL entries were added.
        currentConfig = configurations[0];
        defaultConfig = configurations[0];
        cm.setBackgroundDevice(this);
    }

    //=====================================================
    // Get Configurations
    //=====================================================
    public HBackgroundConfiguration[] getConfigurations()
    {
        // Returns the internal array itself.
        return configurations;
    }

    public HBackgroundConfiguration getDefaultConfiguration()
    {
        return defaultConfig;
    }

    public HBackgroundConfiguration getCurrentConfiguration()
    {
        return currentConfig;
    }

    //=====================================================
    // Set Configurations
    //=====================================================
    private boolean setCurrentConfiguration(BackgroundConfiguration config)
    {
        // currentConfig changes only when the manager reports success; on false the old
        // configuration stays current.
        if(cm.setBackgroundConfiguration(config.getResolution(), config.getDisplayAspectRatio())) {
            currentConfig = config;
            return true;
        }
        return false;
    }

    public boolean setBackgroundConfiguration(HBackgroundConfiguration config)
        throws HPermissionDeniedException, HConfigurationException
    {
        // Asking for the current configuration succeeds at once, before any template, acceptance
        // or permission check.
        if(config.equals(currentConfig)) {
            return true;
        }

        HBackgroundConfigTemplate temp = config.getConfigTemplate();

        // Checks the requested configuration's own template; only the pixel-alignment check passes
        // true for doNotUseMode. A failed check returns false without throwing.
        if(!isValidPriority(temp, HScreenConfigTemplate.ZERO_BACKGROUND_IMPACT, false)     ||
           !isValidPriority(temp, HScreenConfigTemplate.ZERO_VIDEO_IMPACT, false)     ||
           !isValidPriority(temp, HScreenConfigTemplate.ZERO_GRAPHICS_IMPACT, false)     ||
           !isValidPriority(temp, HScreenConfigTemplate.VIDEO_GRAPHICS_PIXEL_ALIGNED, true))
        {
            return false;
        }
        
        // Acceptance is checked before permission, so an unaccepted configuration throws
        // HConfigurationException even when permission is also missing.
        if(!cm.isAcceptedChangeConfig(config)) {
            throw new HConfigurationException();
        }

        if(!ConfigurationManager.hasConfigPermission(true, true, false)) {
            throw new HPermissionDeniedException();
        }

        // The cast requires config to be a BackgroundConfiguration; any other
        // HBackgroundConfiguration throws ClassCastException here.
        return setCurrentConfiguration((BackgroundConfiguration)config);
    }

    //=====================================================
    // getBestConfiguration
    //=====================================================
    public boolean isValidConfiguration(HBackgroundConfiguration config)
    {
        // True only when config equals an entry in the list.
        for(int i = 0; i < configurations.length; i++) {
            if(config.equals(configurations[i])) {
                return true;
            }
        }

        return false;
    }

    private static boolean isValidPriority(HScreenConfigTemplate temp, int pre, boolean doNotUseMode)
    {
        return ConfigurationManager.isValidPriority(temp, pre, doNotUseMode);
    }

    public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate temp)
    {
        // Only templates valid against the current configuration that pass the background and
        // graphics impact priorities are matched; any other template gives null.
        if(ConfigurationManager.isValidTemplate(temp, currentConfig) &&
           isValidPriority(temp, HScreenConfigTemplate.ZERO_BACKGROUND_IMPACT, false) &&
           isValidPriority(temp, HScreenConfigTemplate.ZERO_GRAPHICS_IMPACT, false)  )
        {
            return getMatchedConfig(cm.getConfigMatches(temp, configurations));
        }

        return null;
    }

    private HBackgroundConfiguration getMatchedConfig(boolean[] matches)
    {
        if(matches == null) {
            return null;
        }

        // Earlier entries win: matches {false,true,true} returns configurations[1], and all false
        // or null gives null.
        for(int i = 0; i < matches.length; i++) {
            if(matches[i]) {
                return configurations[i];
            }
        }
        return null;
    }

    public HBackgroundConfiguration getBestConfiguration(HBackgroundConfigTemplate[] temps)
    {
        // Templates are tried in array order and the first with a match wins; an empty array gives
        // null.
        for(int i = 0; i < temps.length; i++) {
            HBackgroundConfiguration config = getBestConfiguration(temps[i]);
            if(config != null) {
                return config;
            }
        }
        return null;
    }

    //=====================================================
    // changeInternalConfiguration
    //=====================================================
    private BackgroundConfiguration getConfiguration(int resolution, int displayAspectRatio)
    {
        for(int i = 0; i < configurations.length; i++) {
            if((configurations[i].getResolution() == resolution) &&
               (configurations[i].getDisplayAspectRatio() == displayAspectRatio))
            {
                return configurations[i];
            }
        }

        return null;
    }

    boolean changeInternalConfiguration(int resolution, int displayAspectRatio)
    {
        BackgroundConfiguration newConfig = getConfiguration(resolution, displayAspectRatio);
        // True only on an actual change; a pair that is not in the list and the configuration
        // already current both give false.
        if(newConfig != null && !currentConfig.equals(newConfig)) {
            currentConfig = newConfig;
            return true;
        } 

        return false;
    }

    //=====================================================
    // DVB Stack -> DVB UI
    //=====================================================
    void fireConfigurationEvent()
    {
        // The event names the screen's default background device rather than this object.
        HBackgroundDevice device = HScreen.getDefaultHScreen().getDefaultHBackgroundDevice();
        lm.call(new ChangeConfiguration(new HScreenConfigurationEvent(device)));
    }

    //=====================================================
    // Register/RemoveScreenConfigurationListeners
    //=====================================================
    public void addScreenConfigurationListener(HScreenConfigurationListener l)
    {
        lm.addListener(l);
    }

    public void addScreenConfigurationListener(HScreenConfigurationListener l, 
        HScreenConfigTemplate temp, HBackgroundConfiguration config, HScreenDevice device)
    {
        // This overload does not register l. It reports one event at once when the template is not
        // a background template or does not support config.
        if(temp instanceof HBackgroundConfigTemplate) {
            HBackgroundConfigTemplate backTemp = (HBackgroundConfigTemplate)temp;
            if(!backTemp.isConfigSupported(config)) {
                l.report(new HScreenConfigurationEvent(device));
            }
        } else {
            l.report(new HScreenConfigurationEvent(device));
        }
    }

    public void removeScreenConfigurationListener(HScreenConfigurationListener l)
    {
        lm.removeListener(l);
    }

    //=====================================================
    // Background aspect
    //=====================================================
    public Dimension getScreenAspectRatio()
    {
        // Display aspect ratio 2 gives 4:3; every other value, including 3, gives 16:9.
        if(currentConfig.getDisplayAspectRatio() == 2) {
            return new Dimension(4, 3);
        } else {
            return new Dimension(16, 9);
        }
    }

    //=====================================================
    // Listener action for configuration events
    //=====================================================
    private static class ChangeConfiguration implements Action
    {
        /**
         * One event object is shared by every listener that the ListenerManager calls for this
         * action.
         */
        HScreenConfigurationEvent event;

        ChangeConfiguration(HScreenConfigurationEvent event)
        {
            this.event = event;
        }

        public void doIt(Object obj)
        {
            ((HScreenConfigurationListener)obj).report(event);
        }
    }
}
