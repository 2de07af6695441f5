package com.draratro.bdjstack.javax.media.controls;

import com.draratro.mhpstack.javax.media.AbstractControl;

import org.dvb.media.VideoTransformation;

/**
 * Background video presentation of the drip-feed player: its frames are shown
 * full screen and cannot be transformed.
 */
public class NullBackgroundVideoPresentationControl extends VideoPresentationControl
        implements org.dvb.media.BackgroundVideoPresentationControl, AbstractControl {

    public NullBackgroundVideoPresentationControl() {
    }

    public boolean setVideoTransformation(VideoTransformation transform) {
        return false;
    }

    public VideoTransformation getVideoTransformation() {
        return new VideoTransformation();
    }

    public VideoTransformation getClosestMatch(VideoTransformation requested) {
        return new VideoTransformation();
    }

    public void reset() {
    }

    public void dispose() {
    }
}
