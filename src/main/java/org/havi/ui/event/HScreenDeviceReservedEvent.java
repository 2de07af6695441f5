/*
 * Resource status event that adds nothing beyond its source.
 */
package org.havi.ui.event;

import org.davic.resources.ResourceStatusEvent;

public class HScreenDeviceReservedEvent extends ResourceStatusEvent
{
    public HScreenDeviceReservedEvent(Object source)
    {
	super(source);
    }
}
