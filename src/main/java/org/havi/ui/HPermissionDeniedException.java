/*
 * Checked exception carrying no message; its sole constructor passes nothing to Exception.
 */
package org.havi.ui;

public class HPermissionDeniedException extends Exception
{
    public HPermissionDeniedException()
    {
	super();
    }
}
