package test.xlet;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import org.bluray.ui.event.HRcEvent;
import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.davic.resources.ResourceStatusEvent;
import org.davic.resources.ResourceStatusListener;
import org.dvb.event.EventManager;
import org.dvb.event.OverallRepository;
import org.dvb.event.UserEvent;
import org.dvb.event.UserEventAvailableEvent;
import org.dvb.event.UserEventListener;
import org.dvb.event.UserEventRepository;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;

import test.Probe;

/**
 * User events: the keys the player delivers (the test: a colour key, 5, UP) reach a shared
 * OverallRepository listener, an exclusive listener for the digits and, with exclusive AWT
 * access to UP, the scene's key listener; resource status events tell who holds the keys.
 */
public class UserEvents extends Scenario implements ResourceClient {
    private final StringBuffer awt = new StringBuffer();

    private class Listener implements UserEventListener {
	private final String name;
	Listener(String name) { this.name = name; }
	/**
	 * Logs name, event type and key code. In AWT, 401 is KEY_PRESSED and 402 is KEY_RELEASED.
	 */
	public void userEventReceived(UserEvent e) { log(name + e.getType() + ":" + e.getCode()); }
    }

    protected void test() throws Exception {
	EventManager em = EventManager.getInstance();
	HScene scene = HSceneFactory.getInstance().getDefaultHScene();
	scene.addKeyListener(new KeyAdapter() {
	    // Collects the key codes the scene receives through AWT, e.g. 38 for VK_UP.
	    public void keyPressed(KeyEvent e) { awt.append(e.getKeyCode()).append(' '); }
	});
	ResourceStatusListener status = new ResourceStatusListener() {
	    public void statusChanged(ResourceStatusEvent e) {
		log((e instanceof UserEventAvailableEvent ? "free:" : "taken:") + ((UserEventRepository) e.getSource()).getName());
	    }
	};
	UserEventListener shared = new Listener("S");
	UserEventListener exclusive = new Listener("X");
	UserEventRepository digits = new UserEventRepository("digits");
	digits.addAllNumericKeys();
	UserEventRepository up = new UserEventRepository("up");
	up.addKey(KeyEvent.VK_UP);
	// Registered before the reservations, so their taken: events are logged.
	em.addResourceStatusEventListener(status);
	try {
	    em.addUserEventListener(shared, new OverallRepository());
	    // Exclusive reservation of the digits. The expected log has 5 (code 53) only as X events,
	    // never S.
	    check(em.addUserEventListener(exclusive, this, digits), "exclusive digits");
	    check(em.addExclusiveAccessToAWTEvent(this, up), "exclusive AWT UP");
	    scene.setVisible(true);
	    scene.requestFocus();
	    // Waits up to 5 s for focus, since AWT key events go to the focused scene.
	    for (int i = 0; i < 50 && !scene.hasFocus(); i++) {
		Thread.sleep(100);
	    }
	    // Tells the test the keys may now be sent. It must answer with UserEvents.done within 30
	    // s.
	    Probe.put("UserEvents.ready", "");
	    check(Probe.await("UserEvents.done", 30000) != null, "the keys came");
	    // Released in reservation order, which gives free:digits before free:up in the log.
	    em.removeUserEventListener(exclusive);
	    em.removeExclusiveAccessToAWTEvent(this);
	} finally {
	    em.removeResourceStatusEventListener(status);
	    em.removeUserEventListener(shared);
	}
	// the colour key goes to the shared listener and on to AWT, 5 only to the exclusive
	// listener, UP only to AWT
	int c = HRcEvent.VK_COLORED_KEY_0;
	check(log.toString().equals("taken:digits taken:up S401:" + c + " S402:" + c
				    + " X401:53 X402:53 free:digits free:up "), "events " + log);
	check(awt.toString().equals(c + " 38 "), "AWT keys " + awt);
    }

    /**
     * Refuses every request to give up the reserved keys.
     */
    public boolean requestRelease(ResourceProxy proxy, Object data) {
	return false;
    }

    public void release(ResourceProxy proxy) {
    }

    public void notifyRelease(ResourceProxy proxy) {
    }
}
