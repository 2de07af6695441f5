/*
 * Base for callbacks that watch one resource, with subclasses implementing notify. ResourceManager
 * matches each listener by its resource, client and captured context before calling it.
 */
package com.draratro.gemstack.resources;

import com.draratro.gemstack.core.CoreAppContext;

public abstract class ResourceListener
{
    private final Object client;
    private final CoreAppContext appContext;
    private final Resource resource;

    public ResourceListener(Object client, Resource r)
    {
        if (client == null)
            throw new NullPointerException(
                "ResourceListener(client,r): client==null");

        if (r == null)
            throw new NullPointerException(
                "ResourceListener(client,r): r==null");
        
        this.client = client;

        // The context current on the constructing thread is captured here. It is later compared
        // with a holder's context to decide who receives a withdrawal.
        this.appContext = CoreAppContext.getContext();
        this.resource = r;
    }

    public Resource getResource()
    {
        return resource;
    }

    public Object getClient()
    {
        return client;
    }

    public CoreAppContext getAppContext()
    {
        return appContext;
    }

    public abstract void notify(ResourceEvent event);
}
