package com.draratro.bdjstack.javax.media.controls;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.dvb.media.VideoTransformation;
import org.havi.ui.HScreenRectangle;

/**
 * Presentation of the primary video, read from the video system's decoder.
 * Subclasses keep the transformation they applied in _transformation.
 */
public abstract class VideoPresentationControl implements org.dvb.media.VideoPresentationControl {
    protected VideoTransformation _transformation;

    private static VideoSystem getVideoSystem() {
        return (VideoSystem) VideoSystem.getInstance();
    }

    public Dimension getInputVideoSize() {
        return getVideoSystem().getPrimaryVideo().getInputVideoSize();
    }

    public Dimension getVideoSize() {
        return getVideoSystem().getPrimaryVideo().getVideoSize();
    }

    // the whole decoded picture is active (no active format description)
    public HScreenRectangle getActiveVideoArea() {
        return getTotalVideoArea();
    }

    public HScreenRectangle getActiveVideoAreaOnScreen() {
        return getTotalVideoAreaOnScreen();
    }

    public HScreenRectangle getTotalVideoArea() {
        return new HScreenRectangle(0.0f, 0.0f, 1.0f, 1.0f);
    }

    // the video's area on screen, normalised to the video plane's resolution
    public HScreenRectangle getTotalVideoAreaOnScreen() {
        VideoSystem videoSystem = getVideoSystem();
        Dimension res = videoSystem.getPixelResolution();
        Point pos = videoSystem.getPrimaryVideo().getPosition();
        Dimension size = videoSystem.getPrimaryVideo().getVideoSize();
        return new HScreenRectangle((float) pos.x / res.width, (float) pos.y / res.height,
                (float) size.width / res.width, (float) size.height / res.height);
    }

    public boolean supportsClipping() {
        return getVideoSystem().supportsClipping();
    }

    // Applied through setVideoTransformation where the control has one (background video).
    public Rectangle setClipRegion(Rectangle clipRect) {
        if (clipRect != null && supportsClipping()
                && this instanceof org.dvb.media.BackgroundVideoPresentationControl) {
            org.dvb.media.BackgroundVideoPresentationControl control =
                    (org.dvb.media.BackgroundVideoPresentationControl) this;
            VideoTransformation current = control.getVideoTransformation();
            float[] scaling = current.getScalingFactors();
            control.setVideoTransformation(new VideoTransformation(new Rectangle(clipRect),
                    scaling[0], scaling[1], current.getVideoPosition()));
        }
        return getClipRegion();
    }

    public Rectangle getClipRegion() {
        if (_transformation != null && _transformation.getClipRegion() != null) {
            return new Rectangle(_transformation.getClipRegion());
        }
        return getVideoSystem().getPrimaryVideo().getClipRegion();
    }

    // only the discrete scaling factors are supported
    public float[] supportsArbitraryHorizontalScaling() {
        return null;
    }

    public float[] supportsArbitraryVerticalScaling() {
        return null;
    }

    public float[] getHorizontalScalingFactors() {
        return getVideoSystem().getHorScalingFactors();
    }

    public float[] getVerticalScalingFactors() {
        return getVideoSystem().getVerScalingFactors();
    }

    // positions are limited to those that keep the whole video on screen
    public byte getPositioningCapability() {
        return POS_CAP_FULL_IF_ENTIRE_VIDEO_ON_SCREEN;
    }

    public Component getControlComponent() {
        return null;
    }
}
