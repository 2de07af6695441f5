/*
 * Mutable float x and y held in public fields, with no checks on their values.
 */
package org.havi.ui;

public class HScreenPoint
{
    public float x;
    public float y;

    public HScreenPoint(float x, float y)
    {
	this.x = x;
	this.y = y;
    }
}
