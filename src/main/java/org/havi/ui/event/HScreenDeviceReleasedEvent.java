/*
 * Resource status event that adds nothing beyond its source.
 */
package org.havi.ui.event;

import org.davic.resources.ResourceStatusEvent;

public class HScreenDeviceReleasedEvent extends ResourceStatusEvent
{
    public HScreenDeviceReleasedEvent(Object source)
    {
	super(source);
    }
}
