/*
 * Answers format queries from the VideoSystem singleton: the aspect ratio of its primary video and
 * the display aspect ratio. The decoder format conversion is derived from those two values. No
 * active format definition is reported, and listeners are only kept, since nothing in this class
 * posts a format event.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Component;

import org.dvb.media.VideoFormatListener;
import org.dvb.media.VideoTransformation;

/**
 * Format of the primary video and of the display, from the video decoder and the video system.
 */
public class VideoFormatControl implements org.dvb.media.VideoFormatControl, AbstractControl {
    private ListenerManager lm;

    public VideoFormatControl() {
    }

    public int getAspectRatio() {
        // the decoder reports 2 for 4:3 and 3 for 16:9, as the constants do
        int ar = getVideoSystem().getPrimaryVideo().getAspectRatio();
        // Any other value from the decoder reports as unknown.
        if (ar == ASPECT_RATIO_4_3 || ar == ASPECT_RATIO_16_9) {
            return ar;
        }
        return ASPECT_RATIO_UNKNOWN;
    }

    public int getActiveFormatDefinition() {
        return AFD_NOT_PRESENT;
    }

    // 16:9 video on a 4:3 display is letterboxed; otherwise it is shown as it is
    public int getDecoderFormatConversion() {
        // For example, 16:9 video on a 4:3 display gives letterbox, while 4:3 video on a 16:9
        // display, or an unknown ratio, gives none.
        if (getAspectRatio() == ASPECT_RATIO_16_9 && getDisplayAspectRatio() == DAR_4_3) {
            return DFC_PROCESSING_LB_16_9;
        }
        return DFC_PROCESSING_NONE;
    }

    public VideoTransformation getVideoTransformation(int dfc) {
        // Only the no-processing case yields a transformation, the default one; every other value
        // gives null.
        if (dfc == DFC_PROCESSING_NONE) {
            return new VideoTransformation();
        }
        return null;
    }

    /**
     * Any value other than 2 counts as 16:9.
     */
    public int getDisplayAspectRatio() {
        // the video system's display aspect ratio: 2 = 4:3, 3 = 16:9
        return (getVideoSystem().getDAR() == 2) ? DAR_4_3 : DAR_16_9;
    }

    public boolean isPlatform() {
        return getDecoderFormatConversion() == DFC_PLATFORM;
    }

    public void addVideoFormatListener(VideoFormatListener listener) {
        synchronized (this) {
            if (lm == null) {
                // Created with the first listener and disposed with the last one, or on reset.
                lm = new ListenerManager(false, 18);
            }
            lm.addListener(listener);
        }
    }

    public void removeVideoFormatListener(VideoFormatListener listener) {
        synchronized (this) {
            if (lm != null) {
                lm.removeListener(listener);
                if (lm.size() == 0) {
                    lm.dispose();
                    lm = null;
                }
            }
        }
    }

    public Component getControlComponent() {
        return null;
    }

    public void reset() {
        synchronized (this) {
            if (lm != null) {
                lm.dispose();
                lm = null;
            }
        }
    }

    public void dispose() {
        reset();
    }

    private static VideoSystem getVideoSystem() {
        return (VideoSystem) VideoSystem.getInstance();
    }
}
