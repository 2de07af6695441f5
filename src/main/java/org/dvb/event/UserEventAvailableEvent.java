package org.dvb.event;

import org.davic.resources.ResourceStatusEvent;

/**
 * Tells that a group of user events has become available.
 */
public class UserEventAvailableEvent extends ResourceStatusEvent {
	public UserEventAvailableEvent(Object source) {
		super(source);
	}
}
