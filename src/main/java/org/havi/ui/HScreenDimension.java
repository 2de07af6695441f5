/*
 * Mutable float width and height held in public fields, with no checks on their values.
 */
package org.havi.ui;

public class HScreenDimension
{
    public float width;
    public float height;

    public HScreenDimension(float width, float height)
    {
	this.width = width;
	this.height = height;
    }
}
