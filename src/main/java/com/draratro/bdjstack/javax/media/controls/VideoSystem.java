package com.draratro.bdjstack.javax.media.controls;

import com.draratro.bdjstack.org.havi.ui.ConfigurationManager;
import com.draratro.bdjstack.org.havi.ui.DeviceControl;

import java.awt.Color;
import java.awt.Dimension;

import org.havi.ui.HScreenRectangle;

/**
 * The video output: the primary video decoder and the screen settings (resolution,
 * display aspect ratio, video area, background) that HAVi's ConfigurationManager sets.
 * Found by name by ConfigurationManager; it must not use HScreen, which may still be
 * initialising when it is created.
 */
public class VideoSystem extends DeviceControl {
    // resolution codes: 1 1920x1080, 2 1280x720, 4 720x576, 5 720x480, 6 960x540 (graphics only)
    private static final int RES_1920 = 1;
    private static final int RES_1280 = 2;
    private static final int RES_576 = 4;
    private static final int RES_480 = 5;
    private static final int RES_960 = 6;

    private static VideoSystem instance;

    private VideoDecoder primaryVideo;
    private int resolution = RES_1920;
    private int dar = 3;                    // display aspect ratio: 2 = 4:3, 3 = 16:9
    private HScreenRectangle videoRect = null;  // video area on screen; null = full screen
    // background plane settings; the video output (host) would show them
    private Color backgroundColor = Color.black;
    private boolean graphicsVisible = true;
    private boolean backgroundVisible = true;

    private VideoSystem() {
    }

    public static synchronized DeviceControl getInstance() {
        if (instance == null) {
            instance = new VideoSystem();
        }
        return instance;
    }

    public synchronized VideoDecoder getPrimaryVideo() {
        if (primaryVideo == null) {
            primaryVideo = new VideoDecoder();
        }
        return primaryVideo;
    }

    // pixel resolution of the video plane (graphics at 960x540 overlay 1920x1080 video)
    public synchronized Dimension getPixelResolution() {
        switch (getScreenConfigurationId()) {
        case RES_1280:
            return new Dimension(1280, 720);
        case RES_576:
            return new Dimension(720, 576);
        case RES_480:
            return new Dimension(720, 480);
        default:
            return new Dimension(1920, 1080);
        }
    }

    // primary video scaling: quarter screen (half width and height) or full screen, ascending
    public float[] getHorScalingFactors() {
        return new float[] { 0.5f, 1.0f };
    }

    public float[] getVerScalingFactors() {
        return new float[] { 0.5f, 1.0f };
    }

    // {min, max} x position in pixels that keeps video scaled by scale on screen
    public float[] getHorDisplayPositions(float scale) {
        int width = getPixelResolution().width;
        return new float[] { 0.0f, width - width * scale };
    }

    public float[] getVerDisplayPositions(float scale) {
        int height = getPixelResolution().height;
        return new float[] { 0.0f, height - height * scale };
    }

    public boolean supportsClipping() {
        return true;
    }

    // the video was transformed: HAVi rereads the video configuration
    public void deviceConfigurationChanged() {
        ConfigurationManager.getInstance().deviceConfigurationChanged();
    }

    public synchronized boolean setScreenConfiguration(int resolution, int dar, boolean keepResolution, HScreenRectangle rect) {
        if (resolution != RES_1920 && resolution != RES_1280 && resolution != RES_576
                && resolution != RES_480 && resolution != RES_960) {
            return false;
        }
        this.resolution = resolution;
        if (dar == 2 || dar == 3) {
            this.dar = dar;
        }
        videoRect = rect;
        return true;
    }

    public synchronized int getScreenConfigurationId() {
        return (resolution == RES_960) ? RES_1920 : resolution;
    }

    public synchronized HScreenRectangle getVideoScreenRect() {
        if (videoRect == null) {
            return new HScreenRectangle(0.0f, 0.0f, 1.0f, 1.0f);
        }
        return new HScreenRectangle(videoRect.x, videoRect.y, videoRect.width, videoRect.height);
    }

    public Dimension getInputVideoSize() {
        return getPrimaryVideo().getInputVideoSize();
    }

    public synchronized boolean setBackgroundDeviceColor(int r, int g, int b) {
        if ((r | g | b) < 0 || r > 255 || g > 255 || b > 255) {
            return false;
        }
        backgroundColor = new Color(r, g, b);
        return true;
    }

    public synchronized void setGraphicsDeviceVisible(boolean visible) {
        graphicsVisible = visible;
    }

    public synchronized void setBackgroundDeviceVisible(boolean visible) {
        backgroundVisible = visible;
    }

    public synchronized int getDAR() {
        return dar;
    }

    // PiP playback is allowed only when the video keeps its resolution
    public void setPipPlayable(boolean b) {
        PlaybackControlEngine.getInstance().setPipPlayableByKeep(b);
    }
}
