/*
 * Declares queries for the video's input and scaled size, its active and total area on and off
 * screen, clipping, and the scaling factors and positioning modes the decoder supports.
 */
package org.dvb.media;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.media.Control;

import org.havi.ui.HScreenRectangle;

/**
 * Where and how the video is presented on the screen.
 */
public interface VideoPresentationControl extends Control {
	/**
	 * getPositioningCapability returns one of these bytes. No constant has the value 2, and
	 * POS_CAP_OTHER is -1.
	 */
	public static final byte POS_CAP_FULL = 0;
	public static final byte POS_CAP_FULL_IF_ENTIRE_VIDEO_ON_SCREEN = 1;
	public static final byte POS_CAP_FULL_EVEN_LINES = 3;
	public static final byte POS_CAP_FULL_EVEN_LINES_IF_ENTIRE_VIDEO_ON_SCREEN = 4;
	public static final byte POS_CAP_OTHER = -1;

	public Dimension getInputVideoSize();
	public Dimension getVideoSize();
	public HScreenRectangle getActiveVideoArea();
	public HScreenRectangle getActiveVideoAreaOnScreen();
	public HScreenRectangle getTotalVideoArea();
	public HScreenRectangle getTotalVideoAreaOnScreen();
	public boolean supportsClipping();
	public Rectangle setClipRegion(Rectangle clipRect);
	public Rectangle getClipRegion();
	public float[] supportsArbitraryHorizontalScaling();
	public float[] supportsArbitraryVerticalScaling();
	public float[] getHorizontalScalingFactors();
	public float[] getVerticalScalingFactors();
	public byte getPositioningCapability();
}
