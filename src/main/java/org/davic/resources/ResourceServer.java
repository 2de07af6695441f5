/*
 * Declares adding and removing ResourceStatusListeners and no other methods.
 */
package org.davic.resources;

public interface ResourceServer {

    public void addResourceStatusEventListener(ResourceStatusListener listener);

    public void removeResourceStatusEventListener(ResourceStatusListener listener);
}
