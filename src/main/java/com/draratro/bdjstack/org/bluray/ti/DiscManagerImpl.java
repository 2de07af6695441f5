package com.draratro.bdjstack.org.bluray.ti;

import com.draratro.bdjstack.ti.Database;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import org.bluray.ti.Disc;
import org.bluray.ti.DiscEjectedEvent;
import org.bluray.ti.DiscInsertedEvent;
import org.bluray.ti.DiscManager;
import org.bluray.ti.DiscStatusEvent;
import org.bluray.ti.DiscStatusListener;

/**
 * Implements the DiscManager interface and provides disc-related services 
 * available in the BDVM.
 * 
 */
public class DiscManagerImpl extends DiscManager
{
	/**
	 * Status code for DISC_INSERTED.
	 */
	private static final int DISC_INSERTED = 0;
	
	/**
	 * Status code for DISC_EJECTED.
	 */
	private static final int DISC_EJECTED = 1;
	
	/**
	 * Holds an array of disc IDs expected to be loaded next.
	 */
	private static String[] discIds;
	
	/**
	 * Temporary storage for array of disc IDs.
	 */
	private static String[] nextDiscIds;
	
	/**
	 * Manages listeners for DiscStatusEvent.
	 */
	private static ListenerManager lm;
	
	/**
	 * Singleton instance.
	 */
	private static DiscManagerImpl instance;
	
	/**
	 * Creates a new instance of this class, if necessary. Private to prevent
	 * multiple instances being created.
	 */
	private DiscManagerImpl()
	{
		init();
		lm = new ListenerManager(false, 18);
	}
	
	/**
	 * Gets the singleton instance of DiscManagerImpl.
	 * 
	 * @return DiscManagerImpl the singleton instance.
	 */
	public synchronized static DiscManagerImpl getInstance()
	{
		// Synchronized, so concurrent first calls still create only one instance.
		if (instance == null) {
			instance = new DiscManagerImpl();
		}
		return instance;
	}
	
	/**
	 * Gets a Disc object if a BD disc is currently loaded.
	 * 
	 * @return Disc the instance of the currently loaded disc.
	 */
	public Disc getCurrentDisc()
	{
		// A new DiscImpl is built on every call from the current database disc ID.
		return new DiscImpl(Database.getDatabase().getDiscId());
	}
	
	/**
	 * Adds a listener to receive Disc Status Event.
	 * 
	 * @param listener DiscStatusListener to receive events.
	 */
	public void addDiscStatusEventListener(DiscStatusListener listener)
	{
		lm.addListener(listener);
	}

	/**
	 * Removes a listener that was previously added.
	 * 
	 * @param listener DiscStatusListener to remove.
	 */
	public void removeDiscStatusEventListener(DiscStatusListener listener)
	{
		lm.removeListener(listener);
	}
	
	/**
	 * Declares an array of String Disc Ids.
	 * 
	 * @param discIds String array of disc ids.
	 */
	public void expectNextDisc(String[] discIds)
		throws CloneNotSupportedException
	{
		if (discIds != null) {
			// Stores a copy, so later changes to the caller's array do not alter the expected IDs.
			// A null argument clears them, and the count then reads 0.
			DiscManagerImpl.discIds = discIds.clone();
		} else {
			DiscManagerImpl.discIds = null;
		}
	}
	
	/**
	 * Returns the number of disc identifiers passed to the last successful
	 * call of expectNextDisc.
	 * @return number of discIds. 
	 * @throws CloneNotSupportedException 
	 */
	private static int getNumberOfNextDiscIds() throws CloneNotSupportedException {
		if (discIds != null) {
			// Takes a private snapshot of the expected IDs, so a later expectNextDisc call cannot
			// change the count or indices while they are being read through getNextDiscId.
			nextDiscIds = discIds.clone();
			return nextDiscIds.length;
		} else {
			nextDiscIds = null;
			return 0;
		}
	}
	
	/**
	 * Returns a disc identifier at the specified subscript.
	 * @param subscript of the disc identifier.
	 * @return disc identifier
	 */
	private static String getNextDiscId(int subscript) {
		// Reads the snapshot from getNumberOfNextDiscIds, so that call must come first. An
		// out-of-range subscript gives null instead of throwing.
		if(subscript < 0 || subscript >= nextDiscIds.length) return null;
		return nextDiscIds[subscript];
	}
	
	/**
	 * Posts disc status change to listeners.
	 * 
	 * @param status int event status.
	 */
	private static void discStatusChanged(int status)
	{
		// Any status other than the two codes is ignored and no listener is called.
		if (status == DISC_INSERTED) {
			DiscStatusChange e = new DiscStatusChange(new DiscInsertedEvent(getInstance()));
			lm.call(e);
		} else if (status == DISC_EJECTED) {
			DiscStatusChange e = new DiscStatusChange(new DiscEjectedEvent(getInstance()));
			lm.call(e);
		}
	}
	
	private native void init();
	
	/**
	 * Inner class to enable event notification on event queue.
	 * 
	 */
	private static class DiscStatusChange implements Action
	{
		DiscStatusEvent event;
		
		DiscStatusChange(DiscStatusEvent event)
		{
			this.event = event;
		}
		
		public void doIt(Object listener)
		{
			// The cast holds because addDiscStatusEventListener only accepts DiscStatusListener
			// objects.
			DiscStatusListener l = (DiscStatusListener)listener;
			l.receiveDiscStatusEvent(event);
		}
	}
}
