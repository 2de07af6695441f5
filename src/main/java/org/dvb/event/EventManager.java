/*
 * Keeps registrations of user-event listeners and of exclusive AWT key reservations, each wrapped
 * in a UserEventParam that records the listener, the owning ResourceClient and a copy of the
 * repository's events. An exclusive request scans other clients' entries for matching key codes
 * and asks each conflicting owner to give them up through requestRelease. A released entry is
 * flagged rather than deleted, so the same client can reactivate it later. Ownership changes are
 * reported to resource status listeners as available or unavailable events. completeDelivery
 * decides whether a key event is blocked by an AWT reservation, consumed by exclusive listeners,
 * or passed to shared listeners.
 */
package org.dvb.event;

import java.awt.event.KeyEvent;
import java.util.Vector;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceServer;
import org.davic.resources.ResourceStatusListener;

public class EventManager implements ResourceServer {

	/**
	 * Created lazily by getInstance; the three lists below are static but are assigned only in the
	 * constructor, so they are null until the first getInstance call.
	 */
	private static EventManager instance = null;
	/**
	 * Holds UserEventParam entries; those with a null client come from the two-argument
	 * addUserEventListener and never compete for ownership.
	 */
	private static Vector userEventListeners;
	/**
	 * Holds one UserEventParam per exclusive AWT reservation, always with a null listener.
	 */
	private static Vector awtEventListeners;
	private static Vector resourceStatusListeners;

	protected EventManager() {
		userEventListeners = new Vector();
		awtEventListeners = new Vector();
		resourceStatusListeners = new Vector();
	}

	/**
	 * Synchronized on the class, so concurrent first calls build only one instance.
	 */
	public static synchronized EventManager getInstance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	/**
	 * Returns true if this client already holds an active entry for an equal repository, or once
	 * every conflicting owner has agreed to release; returns false at the first refusal, and
	 * owners asked earlier in the same call stay released.
	 */
	public synchronized boolean addExclusiveAccessToAWTEvent(ResourceClient client,
			UserEventRepository eventRepository) throws IllegalArgumentException {

		if (client == null) {
			throw new IllegalArgumentException("ResourceClient == null");
		}

		// A null repository fails here with NullPointerException, after the client check.
		UserEvent[] userEvents = eventRepository.getUserEvent();

		UserEventParam removalCandidate = null;

		for (int i=0; i<awtEventListeners.size(); i++) {
			UserEventParam currParam = (UserEventParam)awtEventListeners.get(i);
			if (currParam.getClient()==client) {
				// For the same client and an equal repository, an active entry means nothing to
				// do, while a released one is kept so it can be reactivated instead of being added
				// twice.
				if (currParam.getEventRepository().equals(eventRepository)) {
					if (currParam.getClientReleased()) {
						removalCandidate = currParam;
					} else {
						return true;
					}
				}
			} else {
				UserEvent[] currUserEvents = currParam.getUserEvent();
				// Example: this request holds VK_UP and another client's entry holds VK_UP and
				// VK_DOWN; the first match asks that client once, break ends the inner loop, and
				// the released flag then stops the outer loop.
				for (int j=0; j<userEvents.length && !currParam.getClientReleased(); j++) {
					for (int k=0; k<currUserEvents.length; k++) {
						int candidateCode = userEvents[j].getCode();
						int currCode = currUserEvents[k].getCode();
						if (currCode==candidateCode) {
							// The owner is asked with the new repository as the requested
							// resource; on consent its own repository is released and its entry
							// stays in the list, flagged released.
							if (currParam.getClient().requestRelease(eventRepository, null)) {
								currParam.getClient().release(currParam.getEventRepository());
								currParam.setClientReleased(true);
							} else {
								// fail to get the ownership
								return false;
							}
							break;
						}
					}
				}
			}
		}

		// Reactivation keeps the old entry and its event copy; only a new entry records the client
		// on the repository.
		if (removalCandidate != null) {
			removalCandidate.setClientReleased(false);
		} else {
			eventRepository.setClient(client);
			awtEventListeners.add(new UserEventParam(null, client, eventRepository));
		}

		// Reported as unavailable because the repository is now owned.
		fireResourceStatusEvent(eventRepository, false);

		return true;
	}

	public synchronized void addResourceStatusEventListener(ResourceStatusListener listener) {
		if (!resourceStatusListeners.contains(listener)) {
			resourceStatusListeners.add(listener);
		}
	}

	public synchronized boolean addUserEventListener(UserEventListener listener,
			ResourceClient client, UserEventRepository eventRepository)
			throws IllegalArgumentException {

		if (client == null) {
			throw new IllegalArgumentException("ResourceClient == null");
		}

		UserEvent[] userEvents = eventRepository.getUserEvent();

		UserEventParam removalCandidate = null;

		for (int i=0; i<userEventListeners.size(); i++) {
			UserEventParam currParam = (UserEventParam)userEventListeners.get(i);

			// Shared entries have no client, so they never conflict and are never asked to
			// release.
			if (currParam.getClient() == null) {
				continue;
			}
			if (currParam.getClient()==client) {
				// Same client with a different listener or repository falls through without
				// conflict checks and gets a new entry below.
				if (currParam.getListener() == listener) {
					if (currParam.getEventRepository().equals(eventRepository)) {
						if (currParam.getClientReleased()) {
							removalCandidate = currParam;
						} else {
							return true;
						}
					}
				}
			} else {
				UserEvent[] currUserEvents = currParam.getUserEvent();
				for (int j=0; j<userEvents.length && !currParam.getClientReleased(); j++) {
					for (int k=0; k<currUserEvents.length; k++) {
						int candidateCode = userEvents[j].getCode();
						int currCode = currUserEvents[k].getCode();
						if (currCode==candidateCode) {
							if (currParam.getClient().requestRelease(eventRepository, null)) {
								currParam.getClient().release(currParam.getEventRepository());
								currParam.setClientReleased(true);
							} else {
								// fail to get the ownership
								return false;
							}
							break;
						}
					}
				}
			}
		}

		if (removalCandidate != null) {
			removalCandidate.setClientReleased(false);
		} else {
			eventRepository.setClient(client);
			userEventListeners.add(new UserEventParam(listener, client, eventRepository));
		}

		fireResourceStatusEvent(eventRepository, false);
		return true;
	}

	/**
	 * No client, no conflict checks and no status event; calling it twice adds two entries.
	 */
	public synchronized void addUserEventListener(UserEventListener listener,
			UserEventRepository eventRepository) {

		// no ownership
		userEventListeners.add(new UserEventParam(listener, null, eventRepository));
	}

	/**
	 * Removes every entry of this client, released ones included, and fires one available event
	 * per removal; i-- rechecks the element shifted into the freed slot.
	 */
	public synchronized void removeExclusiveAccessToAWTEvent(ResourceClient client) {

		for (int i=0; i<awtEventListeners.size(); i++) {
			UserEventParam param = (UserEventParam)awtEventListeners.get(i);
			if (client==param.getClient()) {
				awtEventListeners.remove(i);
				i--;
				fireResourceStatusEvent(param.getEventRepository(), true);
			}
		}
	}

	public synchronized void removeResourceStatusEventListener(ResourceStatusListener listener) {
		if (resourceStatusListeners != null) {
			resourceStatusListeners.remove(listener);
		}
	}

	/**
	 * Matches by listener only, so shared entries are removed too and also trigger an available
	 * event.
	 */
	public synchronized void removeUserEventListener(UserEventListener listener) {

		for (int i=0; i<userEventListeners.size(); i++) {
			UserEventParam param = (UserEventParam)userEventListeners.get(i);
			if (listener == param.getListener()) {
				userEventListeners.remove(i);
				i--;
				fireResourceStatusEvent(param.getEventRepository(), true);
			}
		}
	}

	/**
	 * Listeners are called while this monitor is held.
	 */
	private synchronized void fireResourceStatusEvent(Object object, boolean isAvailable) {
		// notify resource status event to ResourceStatusEventListeners
		for (int i=0; i<resourceStatusListeners.size(); i++) {
			ResourceStatusListener listener = (ResourceStatusListener)resourceStatusListeners.get(i);
			if (isAvailable) {
				listener.statusChanged(new UserEventAvailableEvent(object));
			} else {
				listener.statusChanged(new UserEventUnavailableEvent(object));
			}
		}
	}

	/*
	 * support methods
	 */
	private synchronized boolean completeDelivery(int type, int code, char c) {

		// Only the three key event types are handled; anything else is reported as not consumed.
		if (type!=KeyEvent.KEY_PRESSED &&
			type!=KeyEvent.KEY_RELEASED &&
			type!=KeyEvent.KEY_TYPED) {
			return false;
		}

		if (!hasRegisteredEvent()) {
			return false;
		}

		// An AWT reservation on the code wins and nobody here receives it; otherwise exclusive
		// listeners get it and it counts as consumed, else shared listeners get it and it does
		// not.
		if (isExclusiveAWTEvent(code)) {
			return false;
		} else if (isExclusiveUserEvent(code)) {
			fireUserEvent(type, code, c, true);
			return true;
		} else {
			fireUserEvent(type, code, c, false);
			return false;
		}
	}

	private synchronized boolean hasRegisteredEvent() {

		if (userEventListeners.size() > 0 ||
			awtEventListeners.size() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Released entries are skipped, so a code whose owner gave it up is treated as shared although
	 * the entry remains.
	 */
	private synchronized boolean isExclusiveUserEvent(int code) {
		for (int i=0; i<userEventListeners.size(); i++) {
			UserEventParam param = (UserEventParam)userEventListeners.get(i);
			if (param.getClient() == null) {
				continue;
			}
			if (param.getClientReleased()) {
				// an event repository of this listener has been released
				continue;
			}
			UserEvent[] userEvents = param.getUserEvent();
			for (int j=0; j<userEvents.length; j++) {
				if (userEvents[j].getCode()==code) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Every AWT entry counts here, including ones flagged released.
	 */
	private synchronized boolean isExclusiveAWTEvent(int code) {
		for (int i=0; i<awtEventListeners.size(); i++) {
			UserEventParam param = (UserEventParam)awtEventListeners.get(i);
			UserEvent[] userEvents = param.getUserEvent();
			for (int j=0; j<userEvents.length; j++) {
				if (userEvents[j].getCode()==code) {
					return true;
				}
			}
		}
		return false;
	}

	private synchronized void fireUserEvent(int type, int code, char c, boolean exclusive) {

		for (int i=0; i<userEventListeners.size(); i++) {
			UserEventParam param = (UserEventParam)userEventListeners.get(i);
			if (exclusive) {
				// traverse those which have a client and have not been released
				if (param.getClient() == null || param.getClientReleased()) {
					continue;
				}
			} else {
				// traverse those which has no client
				if (param.getClient() != null) {
					continue;
				}
			}
			UserEvent[] events = param.getUserEvent();
			for (int j=0; j<events.length; j++) {
				if (events[j].getCode()==code) {
					// Keys added by the repository helpers are KEY_PRESSED entries, so such a key
					// delivers both its press and its release, each as a new UserEvent with the
					// incoming type and code; a KEY_TYPED entry receives only typed events,
					// carrying the character c.
					if (events[j].getType()==KeyEvent.KEY_PRESSED &&
						(type==KeyEvent.KEY_PRESSED ||
						 type==KeyEvent.KEY_RELEASED)) {
						UserEvent event = new UserEvent(this, UserEvent.UEF_KEY_EVENT, type, code, -1, System.currentTimeMillis());
						param.getListener().userEventReceived(event);
					} else if (events[j].getType()==KeyEvent.KEY_TYPED &&
						type==KeyEvent.KEY_TYPED){
						UserEvent event = new UserEvent(
							this,
							UserEvent.UEF_KEY_EVENT,
							c,
							System.currentTimeMillis());
						param.getListener().userEventReceived(event);
					}
				}
			}
		}
	}

	/**
	 * The events array is copied from the repository at construction, so later changes to the
	 * repository do not change what this entry matches.
	 */
	private class UserEventParam {

		private UserEventListener listener;
		private ResourceClient client;
		private UserEventRepository repos;
		private UserEvent[] events;
		private boolean clientReleased;

		private UserEventParam(UserEventListener listener,
				ResourceClient client, UserEventRepository repos) {

			this.clientReleased = false;
			this.listener = listener;
			this.client = client;
			this.events = repos.getUserEvent();
			this.repos = repos;
		}

		private UserEventListener getListener() {
			return listener;
		}
		private UserEventRepository getEventRepository() {
			return repos;
		}
		private ResourceClient getClient() {
			return client;
		}
		private UserEvent[] getUserEvent() {
			return events;
		}
		private void setClientReleased(boolean clientReleased) {
			this.clientReleased = clientReleased;
		}
		private boolean getClientReleased() {
			return clientReleased;
		}
	}
}
