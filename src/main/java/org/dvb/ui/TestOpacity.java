package org.dvb.ui;

/**
 * Tells whether a component paints all of its area with opaque pixels.
 */
public interface TestOpacity {
	public boolean isOpaque();
}
