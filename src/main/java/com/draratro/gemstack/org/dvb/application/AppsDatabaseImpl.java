package com.draratro.gemstack.org.dvb.application;

import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;
import com.draratro.mhpstack.util.IteratorAdapter;

import java.util.ArrayList;
import java.util.Enumeration;

import org.dvb.application.AppAttributes;
import org.dvb.application.AppID;
import org.dvb.application.AppProxy;
import org.dvb.application.AppsDatabase;
import org.dvb.application.AppsDatabaseEvent;
import org.dvb.application.AppsDatabaseEventListener;
import org.dvb.application.AppsDatabaseFilter;

/**
 *DVB AppsDatabase implementation
 */
public class AppsDatabaseImpl extends AppsDatabase {

	/** Singleton object. */
	private static AppsDatabaseImpl singleton = new AppsDatabaseImpl();

	/** Class that manages the (un)registration and generation of AppsDatabaseEventListeners. */
	private static ListenerManager listenerManager;

	// Native methods

	/** Native initializer */
	private native void n_init();

	/** Enables event callbacks to be received. */
	private static native void n_enableCallbacks();

	/** Disables event callbacks to be received. */
	private static native void n_disableCallbacks();

	/** Gets the size of the available applications list. */
	private static native int n_getSize();

	/** Gets the array of available application identifiers.*/
	private static native AppID[] n_getAvailableAppIds();

	/** Gets the application attributes corresponding to the given oid/aid. */
	private static native AppAttributes n_getAttributesFromId(int oid, int aid);

	/** Checks if the given application exists in the stack. */
	private static native boolean n_isAvailable(int oid, int aid);

	/** Gets the internal ID of the given application. */
	private static native int n_getAppKeyFromId(int oid, int aid);


	// Construtors

	/** constructor */
	protected AppsDatabaseImpl() {
		listenerManager =
		    new ListenerManager(false, 18);

		n_init();
	}

	//
	// Implementation of org.dvb.application.AppsDatabase abstract methods
	//

	/** Gets the singleton instance. */
	public static AppsDatabaseImpl getInstance() {
		return singleton;
	}

	public int size() {
		return n_getSize();
	}

	public Enumeration getAppIDs(AppsDatabaseFilter filter) {
		AppID[] arr = n_getAvailableAppIds();
		ArrayList al = new ArrayList(arr != null ? arr.length : 0);

		if (sanityCheck(filter, arr)) {
			for (int counterA = 0; counterA < arr.length; counterA++) {
				if (arr[counterA] != null && filter.accept(arr[counterA])) {
					al.add(arr[counterA]);
				}
			}
		}

		return new IteratorAdapter(al.iterator());
    }

	public Enumeration getAppAttributes(AppsDatabaseFilter filter) {
		AppID[] arr = n_getAvailableAppIds();
		ArrayList al = new ArrayList(arr != null ? arr.length : 0);

		if (sanityCheck(filter, arr)) {
			for (int counterA = 0; counterA < arr.length; counterA++) {
				if (arr[counterA] != null && filter.accept(arr[counterA])) {
					AppAttributes attr = getAppAttributes(arr[counterA]);

					if (attr != null) {
						al.add(attr);
					}
				}
			}
		}

		return new IteratorAdapter(al.iterator());
	}

	public AppAttributes getAppAttributes(AppID appId) {
		if (appId == null) return null;

		return n_getAttributesFromId(appId.getOID(), appId.getAID());
	}

	public AppProxy getAppProxy(AppID appId) throws SecurityException {
		if (appId == null) return null;

		AppProxy result = null;

		int appKey = n_getAppKeyFromId(appId.getOID(), appId.getAID());

		if (appKey != -1) {
			result = AppProxyImpl.getProxy(appKey);

			if (result == null) {
				result = new AppProxyImpl(appId, appKey);
			}
		}

		return result;
	}

 	/** Register a listener to receive AppsDatabaseEvents. */
 	public void addListener(AppsDatabaseEventListener listener) {
		boolean triggerCallback = (listenerManager.size() == 0);

		listenerManager.addListener(listener);

  		if (triggerCallback) {
  			n_enableCallbacks();
  		}
	}

	/** Unregister a listener to receive AppsDatabaseEvents. */
 	public void removeListener(AppsDatabaseEventListener listener) {
		listenerManager.removeListener(listener);

		if (listenerManager.size() == 0) {
  			n_disableCallbacks();
  		}
	}

	/** Dispatches a database event to the registered listeners. */
	static void eventDBReceived(AppsDatabaseEvent event) {
		boolean proceed = true;

		try {
			int eventType = event.getEventId();

			// check if add or modified event corresponds to a real available application
			if ((eventType == 2 || eventType == 1)
					&& !n_isAvailable(event.getAppID().getOID(), event.getAppID().getAID())) {
				proceed = false;
			}

    		// fire database change event
    		if (proceed) {
				AppsDatabaseChange change = getInstance().new AppsDatabaseChange(event);
				listenerManager.call(change);
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}


	/** Action class for meta-listener method calls. */
	class AppsDatabaseChange implements Action {
		AppsDatabaseEvent event;

		AppsDatabaseChange(AppsDatabaseEvent event) {
			this.event = event;
		}

		public void doIt(Object listener) {
			switch (event.getEventId()) {
				case 0:
					((AppsDatabaseEventListener)listener).newDatabase(event);
					break;
				case 1:
					((AppsDatabaseEventListener)listener).entryChanged(event);
					break;
				case 2:
					((AppsDatabaseEventListener)listener).entryAdded(event);
					break;
				case 3:
					((AppsDatabaseEventListener)listener).entryRemoved(event);
					break;
			}
		}
	}

    private boolean sanityCheck(AppsDatabaseFilter filter, AppID[] arr) {
        if (filter == null || arr == null || arr.length == 0)
            return false;

        return true;
    }

  // filters methods for stack call
    public static boolean acceptRunningApplications(int oid, int aid) {
        return n_acceptRunningApp(oid, aid);
    }

    public static boolean acceptCurrentService(int oid, int aid) {
        return n_acceptCurrService(oid, aid);
    }

    private static native boolean n_acceptRunningApp(int oid, int aid);
    private static native boolean n_acceptCurrService(int oid, int aid);
}
