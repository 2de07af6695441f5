/*
 * Three callbacks about a ResourceProxy: requestRelease, given request data, answers with a
 * boolean; release and notifyRelease return nothing.
 */
package org.davic.resources;

public interface ResourceClient {

    public boolean requestRelease(ResourceProxy proxy, Object requestData);

    public void release(ResourceProxy proxy);

    public void notifyRelease(ResourceProxy proxy);
}
