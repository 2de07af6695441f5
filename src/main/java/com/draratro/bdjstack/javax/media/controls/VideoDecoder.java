/*
 * Wraps a native video decoder: sizes, position and aspect ratio come from native code. The public
 * transform overloads turn a source rectangle and a target (a rectangle, or scale factors with a
 * pixel or normalized screen position) into the eight integers that the native transform takes. A
 * null source rectangle stands for the whole input frame.
 */
package com.draratro.bdjstack.javax.media.controls;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import org.havi.ui.HScreenPoint;

public class VideoDecoder {
	private static VideoSystem videoSystem;

	private native void init();

	public VideoDecoder() {
		init();
	}

	public native Dimension getInputVideoSize();

	public native int getAspectRatio();

	public Rectangle getClipRegion() {
		Dimension localDimension = getInputVideoSize();
		return new Rectangle(0, 0, localDimension.width, localDimension.height);
	}

	public native Point getPosition();

	public native Dimension getVideoSize();

	private native boolean transform(int paramInt1, int paramInt2,
			int paramInt3, int paramInt4, int paramInt5, int paramInt6,
			int paramInt7, int paramInt8);

	// Adjusts the horizontal factor for the input's pixel aspect when it differs from the output resolution
	private Dimension getVideoSize(Dimension paramDimension1, int paramInt1,
			int paramInt2, float paramFloat1, float paramFloat2) {
		// The horizontal factor changes only for 576- or 480-line input with aspect code 2 or 3;
		// for example, 720 wide at 576 lines, code 3 and factor 1.0 gives (int)(720 * 1.4222223) =
		// 1024.
		if (!((VideoSystem) VideoSystem.getInstance()).getPixelResolution().equals(paramDimension1)) {
			if ((paramDimension1.height == 576) && (getAspectRatio() == 3)) {
				paramFloat2 *= 1.4222223F;
			} else if ((paramDimension1.height == 576)
					&& (getAspectRatio() == 2)) {
				paramFloat2 *= 1.0666667F;
			} else if ((paramDimension1.height == 480)
					&& (getAspectRatio() == 3)) {
				paramFloat2 *= 1.1833333F;
			} else if ((paramDimension1.height == 480)
					&& (getAspectRatio() == 2)) {
				paramFloat2 *= 0.8888889F;
			}

		}

		return new Dimension((int) (paramInt1 * paramFloat2),
				(int) (paramInt2 * paramFloat1));
	}

	public float[] getScalingFactors() {
		Dimension localDimension1 = getInputVideoSize();
		Dimension localDimension2 = getVideoSize();
		// Both returned factors are the output height over the input height; for example, 540 /
		// 1080 gives {0.5, 0.5}.
		float f = (float) localDimension2.height / localDimension1.height;
		return new float[] { f, f };
	}

	public boolean transform(Rectangle paramRectangle1,
			Rectangle paramRectangle2) {
		// The destination rectangle gets no null substitute, so callers must always pass one.
		if (paramRectangle1 == null) {
			Dimension localDimension = getInputVideoSize();
			paramRectangle1 = new Rectangle(localDimension);
		}
		return transform(paramRectangle1.x, paramRectangle1.y,
				paramRectangle1.width, paramRectangle1.height,
				paramRectangle2.x, paramRectangle2.y, paramRectangle2.width,
				paramRectangle2.height);
	}

	public boolean transform(Rectangle paramRectangle, float paramFloat1,
			float paramFloat2, int paramInt1, int paramInt2) {
		Dimension localDimension1 = getInputVideoSize();
		if (paramRectangle == null) {
			paramRectangle = new Rectangle(localDimension1);
		}
		// The floats are passed in swapped order because getVideoSize takes the vertical factor
		// first, so the caller's first float scales width and the second scales height.
		Dimension localDimension2 = getVideoSize(localDimension1,
				paramRectangle.width, paramRectangle.height, paramFloat2,
				paramFloat1);
		return transform(paramRectangle.x, paramRectangle.y,
				paramRectangle.width, paramRectangle.height, paramInt1,
				paramInt2, localDimension2.width, localDimension2.height);
	}

	public boolean transform(Rectangle paramRectangle, float paramFloat1,
			float paramFloat2, HScreenPoint paramHScreenPoint) {
		Dimension localDimension = ((VideoSystem) VideoSystem.getInstance()).getPixelResolution();
		// HScreenPoint coordinates are fractions of the screen and are scaled here by the pixel
		// resolution; x = 0.5 on a 1920-wide screen gives 960.
		return transform(paramRectangle, paramFloat1, paramFloat2,
				(int) (paramHScreenPoint.x * localDimension.width),
				(int) (paramHScreenPoint.y * localDimension.height));
	}
}
