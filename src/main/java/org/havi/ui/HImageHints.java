package org.havi.ui;

/**
 * *** Notes on image types ***
 *
 * NATURAL_IMAGE
 * Designed for images taken by video, scanner, systems with anti-aliasing.
 *
 * LINE_ART
 * Designed for line graphics.
 *
 * CARTOON
 * Designed for computer graphics or poster-like graphics.
 *
 * BUSINESS_GRAPHICS
 * Designed for business graphs, sharply delineated images with plain colours.
 *
 */
public class HImageHints
{
	private int _type;

	public static final int NATURAL_IMAGE = 1;
	public static final int CARTOON = 2;
	public static final int BUSINESS_GRAPHICS = 3;
	public static final int LINE_ART = 4;

	/**
	 * Creates an HImageHints with default settings.
	 *
	 */
	public HImageHints()
	{
		_type = NATURAL_IMAGE;
	}

	/**
	 * Sets which type of image is being represented.
	 * @param type The type of image.
	 * @see #getType
	 * @exception IllegalArgumentException The parameter was not a valid value.
	 *
	 */

	public void setType(int type)
	{
		if (type != NATURAL_IMAGE &&
		    type != CARTOON &&
		    type != BUSINESS_GRAPHICS &&
		    type != LINE_ART)
			throw new IllegalArgumentException();
		_type = type;
	}

	/**
	 * @return The type of image.
	 * @see #setType
	 *
	 */
	public int getType()
	{
		return _type;
	}
}
