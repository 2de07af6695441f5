/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.bdjstack.org.dvb.event.Init
 * (the remote control's key callback). The player keeps the EventManager it is given and
 * delivers each key through its completeDelivery (see Main.deliverKey).
 */
package player;

import org.dvb.event.EventManager;

public final class EventInit {

    private static EventManager eventManager;

    private EventInit() {
    }

    public static synchronized void registerKeyEventCallback(EventManager em) {
	eventManager = em;
    }

    /** The EventManager registered for key delivery, or null (AWT mode registers none). */
    public static synchronized EventManager getEventManager() {
	return eventManager;
    }
}
