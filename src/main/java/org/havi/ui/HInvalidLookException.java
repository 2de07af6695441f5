/*
 * Checked exception with no message, declared by HVisible.setLook.
 */
package org.havi.ui;

public class HInvalidLookException extends Exception
{
    public HInvalidLookException()
    {
	super();
    }
}
