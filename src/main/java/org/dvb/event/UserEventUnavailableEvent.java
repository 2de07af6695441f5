package org.dvb.event;

import org.davic.resources.ResourceStatusEvent;

/**
 * Tells that a group of user events has become unavailable (taken exclusively).
 */
public class UserEventUnavailableEvent extends ResourceStatusEvent {
	public UserEventUnavailableEvent(Object source) {
		super(source);
	}
}
