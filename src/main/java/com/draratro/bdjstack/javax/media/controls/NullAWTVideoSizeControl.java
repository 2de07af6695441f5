/*
 * Reports one fixed size, the VideoSystem's pixel resolution, as the source, destination and
 * default size, and refuses every resize.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.mhpstack.javax.media.AbstractControl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.tv.media.AWTVideoSize;

/**
 * Video size of the drip-feed player: its frames are shown full screen and cannot be resized.
 */
public class NullAWTVideoSizeControl implements javax.tv.media.AWTVideoSizeControl, AbstractControl {

    public NullAWTVideoSizeControl() {
    }

    public AWTVideoSize getSize() {
        return getDefaultSize();
    }

    public AWTVideoSize getDefaultSize() {
        // The rectangle sits at the origin with the resolution's width and height; a 1920 by 1080
        // resolution gives (0, 0, 1920, 1080) for both source and destination.
        Rectangle full = new Rectangle(((VideoSystem) VideoSystem.getInstance()).getPixelResolution());
        return new AWTVideoSize(full, full);
    }

    public Dimension getSourceVideoSize() {
        return ((VideoSystem) VideoSystem.getInstance()).getPixelResolution();
    }

    public boolean setSize(AWTVideoSize size) {
        // Every resize is refused, and the size stays as getSize reports it.
        return false;
    }

    public AWTVideoSize checkSize(AWTVideoSize size) {
        // The request is ignored; the answer is always the full-screen size.
        return getDefaultSize();
    }

    public Component getControlComponent() {
        return null;
    }

    public void reset() {
    }

    public void dispose() {
    }
}
