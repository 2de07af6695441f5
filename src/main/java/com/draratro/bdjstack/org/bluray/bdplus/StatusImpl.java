/*
 * Keeps one shared Status object whose get, set and send are native, and passes status
 * notifications on to registered StatusListener objects. The constructor creates the static
 * ListenerManager, so getInstance must run before postStatusChange. Each notification wraps the
 * server id in a StatusChange action and hands it to the manager.
 */
package com.draratro.bdjstack.org.bluray.bdplus;

import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import org.bluray.bdplus.Status;
import org.bluray.bdplus.StatusListener;

/**
 * Implementation of the org.bluray.bdplus.Status class
 */
public class StatusImpl extends Status {

	private static StatusImpl impl;
	private static ListenerManager lm;

	protected StatusImpl() {
		lm = new ListenerManager(false, 20);
	}

	public synchronized static Status getInstance() {
		if(impl == null) {
			impl = new StatusImpl();
		}
		return impl;
	}

	public void addListener(StatusListener listener) {
		lm.addListener(listener);
	}

	public void removeListener(StatusListener listener) {
		lm.removeListener(listener);
	}

	public native int get();

	public native void set(int state);

	public native void send(int server_id);

	/**
	 * Static, so it reaches the manager without an instance; until getInstance has run once, lm is
	 * still null.
	 */
	public static void postStatusChange(int server_id) {
		StatusChange e = new StatusChange(server_id);
		lm.call(e);
	}

	private static class StatusChange implements Action {
		int data;

		StatusChange(int id) {
			data = id;
		}
		/**
		 * Casts whatever the manager passes to StatusListener and delivers the stored server id
		 * through receive.
		 */
		public void doIt(Object listener) {
			StatusListener sl = (StatusListener)listener;
			sl.receive(data);
		}

	}
}
