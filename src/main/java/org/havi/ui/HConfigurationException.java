/*
 * Checked exception with only a no-argument constructor, so it carries no message.
 */
package org.havi.ui;

public class HConfigurationException extends Exception
{
    public HConfigurationException()
    {
	super();
    }
}
