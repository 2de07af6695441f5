/*
 * Event object that holds only its source and carries no further data.
 */
package org.havi.ui.event;

import java.util.EventObject;

public class HScreenConfigurationEvent extends EventObject
{
    public HScreenConfigurationEvent(Object source)
    {
	super(source);
    }
}
