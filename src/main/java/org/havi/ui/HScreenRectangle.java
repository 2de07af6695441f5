/*
 * Mutable rectangle with four public float fields, whose equality and hash are based on the exact
 * bit patterns of those fields.
 */
package org.havi.ui;

public class HScreenRectangle
{
    public float x;
    public float y;
    public float width;
    public float height;

    public HScreenRectangle(float x, float y, float width, float height)
    {
	this.x = x;
	this.y = y;
	this.width = width;
	this.height = height;
    }

    // value equality: ConfigurationManager compares the current and the new area with equals
    public boolean equals(Object obj)
    {
	if (obj == this)
	    return true;
	if (!(obj instanceof HScreenRectangle))
	    return false;
	HScreenRectangle r = (HScreenRectangle) obj;
	// Comparing bits makes NaN equal to NaN but 0.0f differ from -0.0f, unlike ==, and keeps
	// equals consistent with hashCode.
	return Float.floatToIntBits(x) == Float.floatToIntBits(r.x)
	    && Float.floatToIntBits(y) == Float.floatToIntBits(r.y)
	    && Float.floatToIntBits(width) == Float.floatToIntBits(r.width)
	    && Float.floatToIntBits(height) == Float.floatToIntBits(r.height);
    }

    public int hashCode()
    {
	// Built from the same bits that equals compares, so equal rectangles hash alike.
	int h = Float.floatToIntBits(x);
	h = 31 * h + Float.floatToIntBits(y);
	h = 31 * h + Float.floatToIntBits(width);
	h = 31 * h + Float.floatToIntBits(height);
	return h;
    }
}
