/*
 * Arbitrates exclusive reservation of Resource constants among clients, keeping one holder entry
 * (client plus application context) per resource in one of two tables: one for stream resources,
 * one for the rest. reserve grants a free resource, returns true to its current holder, or takes
 * the resource from another holder when the caller ranks higher, first sending that holder a
 * WITHDRAWN event. release drops the entry and tells the other listeners of that resource that it
 * is AVAILABLE. Stream resources also depend on a native stream, reserved on demand when none is
 * held and released when the stream table empties.
 */
package com.draratro.gemstack.resources;

import com.draratro.gemstack.core.CoreAppAttributes;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppState;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.util.Enumeration;
import java.util.Hashtable;

public final class ResourceManager
{
    /**
     * Holds the ResourceListeners; notifications are passed to it as Action objects whose doIt is
     * given listener objects.
     */
    private final ListenerManager lm = new ListenerManager(false, 16);
    /**
     * Maps each held non-stream Resource to its Entry; a resource absent from the table is free.
     */
    private Hashtable screenResources;
    /**
     * Same role as screenResources for resources whose isStream is true; whether it is empty
     * decides when the native stream is released.
     */
    private Hashtable streamResources;

    private static final ResourceManager instance = new ResourceManager();

    private ResourceManager()
    {
        screenResources = new Hashtable();
        streamResources = new Hashtable();
    }

    public static ResourceManager getInstance()
    {
        return instance;
    }

    /**
     * Runs the native setup on the single shared instance.
     */
    public static void init()
    {
        instance.initJNI();
    }

    private native void initJNI();

    public void addListener(ResourceListener rl)
    {
        lm.addListener(rl);
    }

    public void addListener(ResourceListener rl, Object lock)
    {
        lm.addListener(rl, lock);
    }

    public void removeListener(ResourceListener rl)
    {
        lm.removeListener(rl);
    }

    /**
     * Returns true when the caller now holds rs and false when refused. The holder check uses
     * reference identity on the client plus context equality, so the same client object from
     * another context counts as a different requester.
     */
    public synchronized boolean reserve(Object client, Resource rs)
    {
        if (client == null)
            throw new NullPointerException(
                "ResourceManager.reserve: client==null");

        if (rs == null)
            throw new NullPointerException(
                "ResourceManager.reserve: rs==null");

        CoreAppContext appContext = CoreAppContext.getContext();

        // state 1: the application has been destroyed
        if (! appContext.isSystem() && 
                CoreAppState.getState(appContext) == 1) {
            // System contexts bypass this check, so only a destroyed non-system application is
            // refused here.
            System.out.println("<< ResourceManager."
                + "reserve(): a BA which is in the destroyed "
                + "state is trying to reserve a resource!");
            return false;
        }

        // isStream picks the table, so stream and screen resources are looked up separately.
        Hashtable res = rs.isStream() ? streamResources : screenResources;
        
        // current context
        CoreAppContext context =
            CoreAppContext.getContext();

        Entry entry = (Entry)res.get(rs);

        if (entry == null) {
            // no one has that resource, reserve it
            return reserve(client, context, rs, res);
        } else {
            Object owner = entry.client;
            CoreAppContext ownerContext = entry.appContext;
             
            if (owner == client && ownerContext.equals(context)) {
                // request came from resource's current holder
                return true;
            }

            // Preemption rule: when the holder is in another context with a non-zero app key, the
            // requester needs strictly higher priority. For example, holder 5 and requester 5
            // returns false, while requester 6 proceeds. A holder whose key is 0, or another
            // client in the same context, is displaced without any priority check.
            if (! ownerContext.equals(context) &&
                    ownerContext.getAppKey() != 0) {
                int ownerPri = CoreAppAttributes.getPriority(
                    ownerContext.getCoreAppId());
                int appPri = CoreAppAttributes.getPriority(
                    context.getCoreAppId());

                if (appPri <= ownerPri) {
                    return false;
                }
            }
            // The old holder is notified before its entry is removed; the event's context is the
            // new requester's.
            lm.call(new NotifyResourceListener(
                            rs, owner, ownerContext,
                            new ResourceEvent(this, context,
                                            ResourceEvent.WITHDRAWN)));

            res.remove(rs);
            // The old entry is already gone here, so if the stream step fails in the private
            // reserve, the resource is left unheld.
            return reserve(client, context, rs, res);
        }
    }

    /**
     * Stores the new entry. For a stream resource the native stream must be held first; it is
     * reserved when hasStream is false, and a failed reservation stores nothing.
     */
    private boolean reserve(Object client, CoreAppContext appContext,
        Resource res, Hashtable table)
    {
        if (res.isStream() && !hasStream() && !reserveStream()) {
            return false;
        }

        table.put(res, new Entry(client, appContext));

        return true;
    }

    public void release(Object client, Resource rs)
        throws NotOwnerException
    {
        // Uses the calling thread's context app key as the owner key to check.
        release(client, rs, CoreAppContext.getContext().getAppKey());
    }

    /**
     * Unlike reserve, ownership is checked with equals on the client and by the holder's app key
     * rather than by context equality.
     */
    public void release(Object client, Resource rs, int appId)
        throws NotOwnerException
    {
        if (client == null)
            throw new NullPointerException(
                "ResourceManager.release(rs,appId): client==null");

        if (rs == null)
            throw new NullPointerException(
                "ResourceManager.release(rs,appId): rs==null");

        Hashtable res = rs.isStream() ? streamResources : screenResources;

        Entry entry = (Entry) res.get(rs);

        // Releasing a free resource throws rather than being ignored.
        if (entry == null) {
            throw new NotOwnerException(
                    "(" + client + "," + appId +
                    ") tried to release the unreserved resource" + rs);
        }

        // current context
        CoreAppContext appContext =
            CoreAppContext.getContext();

        Object owner = entry.client;
        CoreAppContext ownerContext = entry.appContext;

        if (!owner.equals(client) || ownerContext.getAppKey() != appId) {
            throw new NotOwnerException(
                    "(" + client + "," + appId +
                    ") tried to release the resource" + rs +
                    " reserved by (" + owner + "," +
                    ownerContext.getAppKey() + ")");
        }

        res.remove(rs);

        // The native stream is given up only when no stream resource remains held. For example,
        // releasing TUNER while DESCRAMBLER is still held keeps the stream.
        if (rs.isStream() && streamResources.isEmpty()) {
            releaseStream();
        }

        // notify the other listeners that the resource has been released
        lm.call(new NotifyResourceListener(
                        rs, owner, ownerContext,
                        new ResourceEvent(this, ownerContext,
                                        ResourceEvent.AVAILABLE)));
    }

    public boolean isOwner(Object client, Resource rs)
    {
        return isOwner(client, rs, CoreAppContext.getContext().getAppKey());
    }

    /**
     * Matches the client by equals and the holder's app key against appId; a free resource gives
     * false.
     */
    public boolean isOwner(Object client, Resource rs, int appId)
    {
        if (client == null)
            throw new NullPointerException(
                "ResourceManager.isOwner(client,rs,appKey): client==null");

        if (rs == null)
            throw new NullPointerException(
                "ResourceManager.isOwner(client,rs,appKey): rs==null");

        Hashtable res = rs.isStream() ? streamResources : screenResources;
        
        Entry entry = (Entry) res.get(rs);

        if (entry == null) {
            return false;
        }

        // current context
        CoreAppContext appContext =
            CoreAppContext.getContext();

        Object owner = entry.client;
        CoreAppContext ownerContext = entry.appContext;

        if (!owner.equals(client) || ownerContext.getAppKey() != appId) {
            return false;
        }

        return true;
    }

    /**
     * Checks only the holder's app key, ignoring which client within that application holds the
     * resource.
     */
    public boolean isOwner(Resource rs, int appId)
    {
        if (rs == null)
            throw new NullPointerException(
                "ResourceManager.isOwner(client,rs,appKey): rs==null");

        Hashtable res = rs.isStream() ? streamResources : screenResources;

        Entry entry = (Entry) res.get(rs);

        if (entry == null) {
            return false;
        }

        CoreAppContext ownerContext = entry.appContext;

        if (ownerContext.getAppKey() != appId) {
            return false;
        }

        return true;
    }

    /**
     * Returns the holding client, or null when rs is free.
     */
    public synchronized Object getClient(Resource rs)
    {
        if (rs == null)
            throw new NullPointerException(
                "ResourceManager.getClient: rs==null");

        Hashtable res = rs.isStream() ? streamResources : screenResources;
        
        Object client = null;

        Entry entry = (Entry) res.get(rs);

        if (entry != null) {
            client = entry.client;
        }

        return client;
    }

    /**
     * Applies a change in the native stream's status. On WITHDRAWN, every stream entry is dropped
     * and its holder gets a WITHDRAWN event. On AVAILABLE, every listener on a stream resource is
     * told; any other code throws.
     */
    private synchronized void streamStatusChanged(int e)
    {
        switch (e) {
            case ResourceEvent.WITHDRAWN:
                // stream resources
                for (Enumeration en = streamResources.keys();
                        en.hasMoreElements();) {
                    Resource res = (Resource)en.nextElement();

                    Entry entry = (Entry)streamResources.get(res);

                    streamResources.remove(res);

                    // The event's context is null because the loss comes from the stream, not from
                    // another requester.
                    lm.call(new NotifyResourceListener(
                                    res, entry.client, entry.appContext,
                                    new ResourceEvent(this, null,
                                                    ResourceEvent.WITHDRAWN)));
                }
                break;
            case ResourceEvent.AVAILABLE:
                // Not filtered by client: every listener whose resource is a stream resource is
                // notified.
                lm.call(new NotifyStreamResourceListener());
                break;
            default:
                throw new IllegalArgumentException(
                    "ResourceManager.streamStatusChanged:"
                    + e + " is not a valid event");
        }
    }

    /**
     * Returns true when rs is unheld, or when the caller's priority strictly exceeds that of a
     * holder in another context with a non-zero key. Every other held case gives false, including
     * the caller's own holding, a holder with key 0 and a holder in the same context, as does a
     * destroyed non-system caller.
     */
    public synchronized boolean isFree(Object client, Resource rs)
    {
        if (client == null)
            throw new NullPointerException(
                "ResourceManager.isFree: client==null");

        if (rs == null)
            throw new NullPointerException(
                "ResourceManager.isFree: rs==null");

        CoreAppContext appContext = CoreAppContext.getContext();

        // state 1: the application has been destroyed
        if (! appContext.isSystem() && 
                CoreAppState.getState(appContext) == 1) {
            System.out.println("ResourceManager.isFree: a BA which is in the destroyed "
                + "state is trying to reserve a resource!");
            return false;
        }

        Hashtable res = rs.isStream() ? streamResources : screenResources;
        
        // current context
        CoreAppContext context =
            CoreAppContext.getContext();

        Entry entry = (Entry)res.get(rs);

        if (entry == null) {
            return true;
        } else {
            Object owner = entry.client;
            CoreAppContext ownerContext = entry.appContext;
             
            if (owner == client && ownerContext.equals(context)) {
                return false;
            }

            if (! ownerContext.equals(context) &&
                    ownerContext.getAppKey() != 0) {
                int ownerPri = CoreAppAttributes.getPriority(
                    ownerContext.getCoreAppId());
                int appPri = CoreAppAttributes.getPriority(
                    context.getCoreAppId());

                if (appPri > ownerPri) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Attempts to take the native stream; false makes the private reserve refuse a stream
     * resource.
     */
    private native boolean reserveStream();

    private native void releaseStream();

    /**
     * Lets the private reserve skip reserveStream when the stream is already held.
     */
    private native boolean hasStream();

    /**
     * Broadcast for stream availability: any listener whose resource is a stream resource gets an
     * AVAILABLE event with a null context.
     */
    private class NotifyStreamResourceListener implements Action
    {
        public void doIt(Object obj)
        {
            ResourceListener l = (ResourceListener)obj;

            if (l.getResource().isStream()) {
                l.notify(new ResourceEvent(ResourceManager.this,
                        null, ResourceEvent.AVAILABLE));
            }
        }
    }

    /**
     * Delivers one event about one resource, matching resources by identity since Resource does
     * not override equals. A WITHDRAWN event goes only to the listener whose client and captured
     * context both equal the holder's. Any other event goes to every other listener of that
     * resource, so the releasing holder does not hear its own release.
     */
    private class NotifyResourceListener implements Action
    {
        private final Resource resource;
        private final Object client;
        private final CoreAppContext appContext;
        private final ResourceEvent event;

        public NotifyResourceListener(Resource resource,
            Object client, CoreAppContext appContext, ResourceEvent event)
        {
            this.resource = resource;
            this.client = client;
            this.appContext = appContext;
            this.event = event;
        }

        public void doIt(Object obj)
        {
            ResourceListener l = (ResourceListener)obj;

            if (! l.getResource().equals(resource)) return;
            
            if (event.getValue() == ResourceEvent.WITHDRAWN) {
                // only the corresponding listener should receive the event
                if (l.getClient().equals(client) &&
                        l.getAppContext().equals(appContext)) {
                    l.notify(event);
                }
            } else {
                // every listener except the owner should receive the event
                if (l.getClient().equals(client) &&
                        l.getAppContext().equals(appContext)) {
                    return;
                }
                l.notify(event);
            }
        }
    }

    /**
     * Holder record: the reserving client and the context current at reservation time.
     */
    private class Entry
    {
        public Object client;
        public CoreAppContext appContext;

        public Entry(Object client, CoreAppContext appContext)
        {
            this.client = client;
            this.appContext = appContext;
        }

        public String toString()
        {
            return "[client = " + client + ", context = " + appContext + "]";
        }
    }
}
