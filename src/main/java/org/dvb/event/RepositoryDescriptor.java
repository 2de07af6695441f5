package org.dvb.event;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;

/**
 * Names a group of user events as a resource; UserEventRepository is the one the platform uses.
 */
public class RepositoryDescriptor implements ResourceProxy {
	RepositoryDescriptor() {
	}

	public String getName() { return null; }
	public ResourceClient getClient() { return null; }
}
