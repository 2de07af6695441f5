/*
 * Collects key codes as UserEvent entries, at most one per code, forming the resource that
 * EventManager grants to a client. Helper methods add or remove fixed groups of arrow, colour and
 * numeric keys, and the owning client is set only from within the package.
 */
package org.dvb.event;

import java.awt.event.KeyEvent;
import java.util.Vector;

import org.davic.resources.ResourceClient;
import org.havi.ui.event.HRcEvent;

public class UserEventRepository extends RepositoryDescriptor {	
	private String name;
	private ResourceClient client;
	private Vector events;
	/**
	 * The same 18 codes as the arrow, colour and numeric groups combined (4 + 4 + 10).
	 */
	protected static final int[] ALLKEYS = {
		KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT,
		HRcEvent.VK_COLORED_KEY_0, HRcEvent.VK_COLORED_KEY_1, HRcEvent.VK_COLORED_KEY_2, HRcEvent.VK_COLORED_KEY_3,
		KeyEvent.VK_0, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4, 
		KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9
	};
	
	public UserEventRepository(String name){
		this.name = name;
		events = new Vector();
	}

	public String getName(){
		return name;
	}

	public ResourceClient getClient(){
		return client;
	}

	/**
	 * Package-private; EventManager sets it when it grants ownership of this repository.
	 */
	void setClient(ResourceClient client) {
		this.client = client;
	}

	public void addAllArrowKeys(){
		this.addKeys(new int[]{KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT});
	}

	public void addAllColourKeys(){
		this.addKeys(new int[]{HRcEvent.VK_COLORED_KEY_0, HRcEvent.VK_COLORED_KEY_1, HRcEvent.VK_COLORED_KEY_2, HRcEvent.VK_COLORED_KEY_3});
	}

	public void addAllNumericKeys(){
		this.addKeys(new int[]{KeyEvent.VK_0, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4,
							   KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9});
	}

	public void addKey(int code){
		this.addKeys(new int[]{code});
	}

	/**
	 * Duplicates are judged by code alone, so a KEY_TYPED event for a code already present as
	 * KEY_PRESSED is silently dropped.
	 */
	public void addUserEvent(UserEvent event){
		
		for(int i=0; i<events.size(); i++){
			UserEvent old = (UserEvent)events.get(i);
			if(old.getCode() == event.getCode()) return; 
		}
		events.add(event);
	}

	/**
	 * Returns a new array on each call; EventManager stores one such array per registration.
	 */
	public UserEvent[] getUserEvent(){
		UserEvent[] list = new UserEvent[events.size()];
		for(int i=0; i<events.size(); i++){
			list[i] = (UserEvent)events.get(i);
		}
		return list;
	}

	public void removeAllArrowKeys(){
		removeKeys(new int[]{KeyEvent.VK_UP, KeyEvent.VK_DOWN, KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT});
	}

	public void removeAllColourKeys(){
		removeKeys(new int[]{HRcEvent.VK_COLORED_KEY_0, HRcEvent.VK_COLORED_KEY_1, HRcEvent.VK_COLORED_KEY_2, HRcEvent.VK_COLORED_KEY_3});
	}

	public void removeAllNumericKeys(){
		removeKeys(new int[]{KeyEvent.VK_0, KeyEvent.VK_1, KeyEvent.VK_2, KeyEvent.VK_3, KeyEvent.VK_4,
							   KeyEvent.VK_5, KeyEvent.VK_6, KeyEvent.VK_7, KeyEvent.VK_8, KeyEvent.VK_9});
	}

	public void removeUserEvent(UserEvent event){
		// Vector.remove(Object) matches by equals and removes only the first such element.
		events.remove(event);
	}

	public void removeKey(int code){
		removeKeys(new int[]{code});
	}


	/*
	 * support methods
	 */ 
	protected void addKeys(int[] keys){
		for(int i=0; i<keys.length; i++){
			// Every key added this way becomes a KEY_PRESSED event with this repository as source
			// and a time of 0.
			addUserEvent(new UserEvent(this, UserEvent.UEF_KEY_EVENT, KeyEvent.KEY_PRESSED, keys[i], -1, 0));
		}
	}

	/**
	 * Removes entries whose code matches, whatever their event type.
	 */
	private void removeKeys(int[] keys){
		for(int i=0; i<keys.length; i++){
			for(int j=0; j<events.size(); j++){
				UserEvent old = (UserEvent)events.get(j);
				if(old.getCode() == keys[i]){
					events.remove(old);
				}
			}
		}
	}
}
