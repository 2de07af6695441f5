/*
 * Models a screen device whose exclusive use is arbitrated by a shared resource manager, picking
 * the resource type (background, graphics or video) from which subclass the object is.
 * reserveDevice asks the manager for that resource, records the client and ownership flag,
 * registers a holder listener and a per-application cleanup, and sends a reserved event to status
 * listeners; releaseDevice undoes these steps. A withdrawal reported to a DeviceListener clears
 * the same state and sends a released event. DeviceCleanup releases the resource when its
 * application is cleaned up. The ownership flag, client and cleanup fields are shared by these
 * paths and are mostly updated under the device's monitor.
 */
package org.havi.ui;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.resources.NotOwnerException;
import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceEvent;
import com.draratro.gemstack.resources.ResourceListener;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.mhpsupport.appsupport.AppObject;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Dimension;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.davic.resources.ResourceServer;
import org.davic.resources.ResourceStatusListener;
import org.havi.ui.event.HScreenConfigurationListener;
import org.havi.ui.event.HScreenDeviceReleasedEvent;
import org.havi.ui.event.HScreenDeviceReservedEvent;

/**
 * Acts both as the proxy a ResourceClient holds and as the server that resource status listeners
 * attach to.
 */
public class HScreenDevice implements ResourceProxy, ResourceServer {

    /**
     * Single manager instance shared by every device; all reserve, release, ownership and listener
     * calls go through it.
     */
    private static ResourceManager resourceManager = ResourceManager
            .getInstance();
    /**
     * Client passed to the successful reserveDevice call; null while the device is not held.
     */
    private ResourceClient client;
    /**
     * Holds the ResourceStatusListeners; call(Action) hands registered listeners to the action's
     * doIt, which is how reserved and released events reach them.
     */
    private ListenerManager resourceListenerManager = new ListenerManager(true,
            18);
    /**
     * Local record of a successful reservation; isResourceOwner also asks the manager, so both
     * must agree for ownership to be reported. It is package-private, so DeviceCleanup can reset
     * it directly.
     */
    boolean ownership;
    /**
     * Kept so releaseDevice can remove exactly the listener that was added at reservation.
     */
    private DeviceListener holder;    // the holder's listener, while it holds the device

    /**
     * Receives manager events for one resource type; the constructor and reserveDevice each
     * register one.
     */
    private class DeviceListener extends ResourceListener {
        public DeviceListener(Object owner, Resource resource) {
            super(owner, resource);
        }

        public void notify(ResourceEvent evt) {
            // the device has been taken away from its holder
            if (evt.getValue() == ResourceEvent.WITHDRAWN && ownership) {
                // Unregisters itself first so a later withdrawal does not act on this holder
                // again; the state change is made under the device monitor, and listeners are told
                // outside it.
                resourceManager.removeListener(this);
                synchronized (HScreenDevice.this) {
                    HScreenDevice.this.client = null;
                    HScreenDevice.this.ownership = false;
                }
                ListenerManager rlm = HScreenDevice.this.resourceListenerManager;
                rlm.call(new ReleaseResource(
                        new HScreenDeviceReleasedEvent(HScreenDevice.this)));
            }
        }
    }

    /**
     * Checks subclasses in this order and returns the name of the first match, so an object that
     * passes several checks gets the earlier name.
     */
    public String getIDstring() {
        if (this instanceof HBackgroundDevice) {
            return "HBackgroundDevice";
        } else if (this instanceof HGraphicsDevice) {
            return "HGraphicsDevice";
        } else if (this instanceof HEmulatedGraphicsDevice) {
            return "HEmulatedGraphicsDevice";
        } else if (this instanceof HVideoDevice) {
            return "HVideoDevice";
        } else {
            return "unknown device";
        }
    }

    public void addScreenConfigurationListener(
            HScreenConfigurationListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
    }

    /**
     * Both arguments are checked before delegating, so a null template throws even with a valid
     * listener.
     */
    public void addScreenConfigurationListener(
            HScreenConfigurationListener listener, HScreenConfigTemplate template) {
        if (listener == null) {
            throw new NullPointerException();
        }
        if (template == null) {
            throw new NullPointerException();
        }
        addScreenConfigurationListener(listener);
    }

    public void removeScreenConfigurationListener(
            HScreenConfigurationListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
    }

    public Dimension getScreenAspectRatio() {
        return null;
    }

    /**
     * Each branch registers a manager listener for the subclass's resource type; a class matching
     * none registers nothing, and one matching several gets one listener per type.
     */
    HScreenDevice() {
        this.client = null;
        this.ownership = false;
        if (this instanceof HBackgroundDevice) {
            resourceManager.addListener(new DeviceListener(this,
                    Resource.BACKGROUND_DEVICE));
        }
        if (this instanceof HGraphicsDevice) {
            resourceManager.addListener(new DeviceListener(this,
                    Resource.GRAPHICS_DEVICE));
        }
        if (this instanceof HVideoDevice) {
            resourceManager.addListener(new DeviceListener(this,
                    Resource.VIDEO_DEVICE));
        }
    }

    /**
     * Returns true at once if already owner; otherwise it tries the subclass's resource type and
     * returns false if the manager refuses or the class matches none. A null client throws
     * NullPointerException before any state changes.
     */
    public boolean reserveDevice(ResourceClient e) {
        if (e == null) {
            throw new NullPointerException();
        }
        synchronized (this) {
            if (isResourceOwner()) {
                return true;
            }
            // Registers the cleanup with the calling application's key before reserving, so the
            // resource is released if that application is cleaned up; it is unregistered below
            // when no reservation succeeds.
            cleanup = new DeviceCleanup(this);
            if (((this instanceof HBackgroundDevice))
                    && (resourceManager.reserve(this,
                            Resource.BACKGROUND_DEVICE))) {
                // Client and ownership are set before the event is sent, so listeners see the
                // device as held.
                this.client = e;
                this.ownership = true;
                // the holder hears when another application takes the device
                resourceManager.addListener(holder = new DeviceListener(this,
                        Resource.BACKGROUND_DEVICE));
                this.resourceListenerManager.call(new ReserveResource(
                        new HScreenDeviceReservedEvent(this)));
                return true;
            }
            if (((this instanceof HGraphicsDevice))
                    && (resourceManager.reserve(this, Resource.GRAPHICS_DEVICE))) {
                this.client = e;
                this.ownership = true;
                resourceManager.addListener(holder = new DeviceListener(this,
                        Resource.GRAPHICS_DEVICE));
                this.resourceListenerManager.call(new ReserveResource(
                        new HScreenDeviceReservedEvent(this)));
                return true;
            }
            if (((this instanceof HVideoDevice))
                    && (null == null)
                    && (resourceManager.reserve(this, Resource.VIDEO_DEVICE))) {
                this.client = e;
                this.ownership = true;
                resourceManager.addListener(holder = new DeviceListener(this,
                        Resource.VIDEO_DEVICE));
                this.resourceListenerManager.call(new ReserveResource(
                        new HScreenDeviceReservedEvent(this)));
                return true;
            }
        }
        // Reached only when no branch reserved; the cleanup made above is dropped so it cannot
        // release a resource this device never got.
        cleanup.unRegisterCleanup();
        cleanup = null;
        return false;
    }

    /**
     * On NotOwnerException it returns without clearing state, removing the holder listener or
     * sending an event, so a device that was not held stays unchanged.
     */
    public void releaseDevice() {
        synchronized (this) {
            try {
                if ((this instanceof HBackgroundDevice)) {
                    resourceManager.release(this, Resource.BACKGROUND_DEVICE);
                }
                if ((this instanceof HGraphicsDevice)) {
                    resourceManager.release(this, Resource.GRAPHICS_DEVICE);
                }
                if ((this instanceof HVideoDevice)) {
                    resourceManager.release(this, Resource.VIDEO_DEVICE);
                }
            } catch (NotOwnerException localNotOwnerException) {
                return;
            }
            this.client = null;
            this.ownership = false;
            resourceManager.removeListener(holder);
            this.resourceListenerManager.call(new ReleaseResource(
                    new HScreenDeviceReleasedEvent(this)));
            // Null when DeviceCleanup has already run, since its cleanup clears this field.
            if (cleanup != null) {
                cleanup.unRegisterCleanup();
                cleanup = null;
            }
        }
    }

    public ResourceClient getClient() {
        return this.client;
    }

    /**
     * A null listener throws NullPointerException; listeners added here receive the reserved and
     * released events.
     */
    public void addResourceStatusEventListener(ResourceStatusListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        this.resourceListenerManager.addListener(listener);
    }

    public void removeResourceStatusEventListener(
            ResourceStatusListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        this.resourceListenerManager.removeListener(listener);
    }

    /**
     * Returns true only if the local flag is set and the manager confirms ownership for the
     * subclass's type; for example, after a withdrawal cleared the flag, it returns false without
     * asking the manager.
     */
    boolean isResourceOwner() {
        synchronized (this) {
            if (this.ownership) {
                if ((this instanceof HBackgroundDevice)) {
                    return resourceManager.isOwner(this,
                            Resource.BACKGROUND_DEVICE);
                }
                if ((this instanceof HGraphicsDevice)) {
                    return resourceManager.isOwner(this,
                            Resource.GRAPHICS_DEVICE);
                }
                if ((this instanceof HVideoDevice)) {
                    return resourceManager.isOwner(this, Resource.VIDEO_DEVICE);
                }
            }
        }
        return false;
    }

    private DeviceCleanup cleanup;

    /**
     * Registered with an application key at construction; cleanup(appkey) releases the device's
     * resource on behalf of that application.
     */
    private class DeviceCleanup extends AppObject {
        HScreenDevice device;

        DeviceCleanup(HScreenDevice device) {
            this.device = device;
            this.registerCleanup(CoreAppContext.getContext().getAppKey());
        }

        public void cleanup(int appkey) {
            try {
                if ((device instanceof HBackgroundDevice)) {
                    resourceManager.release(device, Resource.BACKGROUND_DEVICE,
                            appkey);
                }
                if ((device instanceof HGraphicsDevice)) {
                    resourceManager.release(device, Resource.GRAPHICS_DEVICE,
                            appkey);
                }
                if ((device instanceof HVideoDevice)) {
                    resourceManager.release(device, Resource.VIDEO_DEVICE,
                            appkey);
                }
            } catch (NotOwnerException e) {
                return;
            } finally {
                // The finally block runs even after the NotOwnerException return, so ownership and
                // the cleanup reference are reset in either case.
                device.ownership = false;
                device.cleanup = null;
            }
        }
    }

    /**
     * Action that delivers one reserved event; doIt casts each listener to ResourceStatusListener,
     * so only such listeners may be registered.
     */
    private class ReserveResource implements Action {
        HScreenDeviceReservedEvent event;

        ReserveResource(HScreenDeviceReservedEvent e) {
            this.event = e;
        }

        public void doIt(Object listener) {
            ((ResourceStatusListener) listener).statusChanged(this.event);
        }
    }

    /**
     * Same as ReserveResource but carries a released event; used by releaseDevice and the
     * withdrawal path.
     */
    private class ReleaseResource implements Action {
        HScreenDeviceReleasedEvent event;

        ReleaseResource(HScreenDeviceReleasedEvent e) {
            this.event = e;
        }

        public void doIt(Object listener) {
            ((ResourceStatusListener) listener).statusChanged(this.event);
        }
    }
}
