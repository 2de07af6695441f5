package org.dvb.media;

import java.awt.Rectangle;

import org.havi.ui.HScreenPoint;

public class VideoTransformation {
    /**
     * Constructs default VideoTransformation: no clipping, scaling to full
     * background device width and upper left corner at (0,0) 
     *
     */
    public VideoTransformation() {
        this(null, 1.0f, 1.0f, new HScreenPoint(0.0f, 0.0f));
    }

    public VideoTransformation(Rectangle clipRect, 
                               float horizontalScalingFactor, 
                               float verticalScalingFactor,
                               HScreenPoint location) {
        _clipRect = clipRect;
        _horizontalScalingFactor = horizontalScalingFactor;
        _verticalScalingFactor = verticalScalingFactor;
        _location = location;
    }

    /**
     * Sets the video clipping rectangle. This also disables
     * the pan-and-scan mode.
     */
    public void setClipRegion(java.awt.Rectangle rect) {
        if (_isPanAndScan) {
            _isPanAndScan = false;
        }
        _clipRect = rect;
    }

    /**
     * Get the current configured video clipping rectangle.
     *
     * @return may return null if not set or pan-and-scan is
     *          enabled.
     */
    public java.awt.Rectangle getClipRegion() {
        if (_isPanAndScan) {
            return null;
        }
        return _clipRect;
    }

    public void setScalingFactors(float hScale, float vScale) {
        _horizontalScalingFactor = hScale;
        _verticalScalingFactor = vScale;
    }

    public float[] getScalingFactors() {
        return new float[]{_horizontalScalingFactor, _verticalScalingFactor};
    }

    /**
     * Sets location of the upper left corner of the video on the background device.
     */
    public void setVideoPosition(HScreenPoint locationNorm) {
        _location = locationNorm;
    }

    /**
     * Gets the location of the upper left corner of the video on the background device.
     *
     * @return video top left corner location
     */
    public HScreenPoint getVideoPosition() {
        return _location;
    }

    /**
     * Returns whether video is configured in Pan and Scan mode or not
     * Default - not in Pan-And-Scan mode
     */
    public boolean isPanAndScan() {
        return _isPanAndScan;
    }

    public String toString() {
        return "org.dvb.media.VideoTransformation[" + _clipRect + ", " + _horizontalScalingFactor + ", " + _verticalScalingFactor + ", " + _location + "]";
    }

    private java.awt.Rectangle _clipRect = null;
    private float _horizontalScalingFactor = 0.0f;
    private float _verticalScalingFactor = 0.0f;
    private HScreenPoint _location = null;

    protected boolean _isPanAndScan = false;
}
