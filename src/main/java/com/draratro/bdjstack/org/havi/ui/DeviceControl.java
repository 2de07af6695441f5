/*
 * Abstract contract that subclasses implement to set screen configuration, query video geometry,
 * set background color, toggle the visibility of graphics and background, and allow
 * picture-in-picture playback.
 */
package com.draratro.bdjstack.org.havi.ui;

import java.awt.Dimension;

import org.havi.ui.HScreenRectangle;

public abstract class DeviceControl {

    /**
     * This factory always returns null, so it never hands out an instance.
     */
    public static DeviceControl getInstance(){
        return null;
    }

    public abstract boolean setScreenConfiguration(int resolution, int dar, boolean interpolaion, HScreenRectangle rect);
    public abstract int getScreenConfigurationId();
    public abstract HScreenRectangle getVideoScreenRect();
    public abstract Dimension getInputVideoSize();
    public abstract boolean setBackgroundDeviceColor(int r, int g, int b);
    public abstract void setGraphicsDeviceVisible(boolean visible);
    public abstract void setBackgroundDeviceVisible(boolean visible);
    public abstract int getDAR();
    public abstract void setPipPlayable(boolean b);
}
