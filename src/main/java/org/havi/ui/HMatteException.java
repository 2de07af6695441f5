/*
 * Checked exception that carries no message and no cause.
 */
package org.havi.ui;

public class HMatteException extends Exception
{
    public HMatteException()
    {
	super();
    }
}
