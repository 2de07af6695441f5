/*
 * Listener with one callback that receives a UserEvent.
 */
package org.dvb.event;

import java.util.EventListener;

public interface UserEventListener extends EventListener {
	public void userEventReceived(UserEvent e);
}
