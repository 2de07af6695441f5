/*
 * Declares one accessor that returns the ResourceClient of this proxy.
 */
package org.davic.resources;

public interface ResourceProxy {

    public ResourceClient getClient();
}
