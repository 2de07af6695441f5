package com.draratro.bdjstack.org.havi.ui;

import java.awt.Dimension;

import org.havi.ui.HGraphicsConfiguration;
import org.havi.ui.HGraphicsDevice;
import org.havi.ui.HScreen;
import org.havi.ui.HScreenRectangle;

/**
 * Graphics configuration for a given resolution and display aspect ratio.
 */
public class GraphicsConfiguration
extends HGraphicsConfiguration
{
    private final int res;
    private final int dar;

    protected GraphicsConfiguration(int resolution, int displayAspectRatio)
    {
        res = resolution;
        dar = displayAspectRatio;
    }

    /**
     * Returns the pixel aspect ratio.
     */
    public Dimension getPixelAspectRatio()
    {
        return ConfigurationManager.getPixelAspectRatio(res, dar, false);
    }

    /**
     * Returns the pixel resolution of this configuration
     */
    public Dimension getPixelResolution()
    {
        return ConfigurationManager.getPixelResolution(res);
    }

    /**
     * Returns the screen area of this configuration
     */
    public HScreenRectangle getScreenArea()
    {
        return new HScreenRectangle(0.0f, 0.0f, 1.0f, 1.0f);
    }

    /**
     * Determines the HGraphicsDevice associated with this configuration
     */
    public HGraphicsDevice getDevice()
    {
        return HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
    }

    //=====================================================
    // Get Internal Params
    //=====================================================
    int getResolution()
    {
        return res;
    }

    int getDisplayAspectRatio()
    {
        return dar;
    }

    //=====================================================
    // DEBUG
    //=====================================================
    public String toString()
    {
        return(
            super.toString() +
            ", Resolution = " + getPixelResolution() +
            ", PixelAspectRatio = " + getPixelAspectRatio() +
            ", ScreenArea = " + getScreenArea()
        );
    }    
}
