/*
 * Two Client objects compete for exclusive use of key 9 on the EventManager singleton. Each logs
 * the requestRelease and release calls it gets and the type of each event it receives, and it
 * answers requestRelease with its giveUp flag, so the test decides when the holder yields. Both
 * listeners are removed in finally because the singleton outlives the test.
 */
package org.dvb.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.davic.resources.ResourceClient;
import org.davic.resources.ResourceProxy;
import org.junit.Test;

import test.TestPlayer;

/** Exclusive user events pass from one client to another only when the holder gives them up. */
public class EventManagerTest {

    private static class Client implements ResourceClient, UserEventListener {
	boolean giveUp;
	final StringBuffer log = new StringBuffer();

	public boolean requestRelease(ResourceProxy proxy, Object data) {
	    log.append("asked ");
	    return giveUp;
	}

	public void release(ResourceProxy proxy) {
	    log.append("released ");
	}

	public void notifyRelease(ResourceProxy proxy) {
	}

	public void userEventReceived(UserEvent e) {
	    log.append(e.getType()).append(' ');
	}
    }

    /**
     * Each call builds a new repository holding only VK_9, so every request carries its own
     * object.
     */
    private static UserEventRepository nine() {
	UserEventRepository r = new UserEventRepository("nine");
	r.addKey(KeyEvent.VK_9);
	return r;
    }

    @Test
    public void anExclusiveHolderKeepsItsKeysUntilItGivesThemUp() {
	TestPlayer.boot();
	EventManager em = EventManager.getInstance();
	Client holder = new Client();
	Client other = new Client();
	try {
	    assertTrue(em.addUserEventListener(holder, holder, nine()));
	    assertFalse(em.addUserEventListener(other, other, nine()));
	    holder.giveUp = true;
	    assertTrue(em.addUserEventListener(other, other, nine()));
	    player.Main.deliverKey(KeyEvent.VK_9);
	    // The first "asked" comes from the refused request and the second from the granted one,
	    // which is followed by the release.
	    assertEquals("asked asked released ", holder.log.toString());
	    // 401 and 402 are KeyEvent.KEY_PRESSED and KEY_RELEASED, so key 9 reaches the new holder
	    // as a press and a release.
	    assertEquals("401 402 ", other.log.toString());
	} finally {
	    em.removeUserEventListener(holder);
	    em.removeUserEventListener(other);
	}
    }

    @Test
    public void aHolderOfSeveralOfTheKeysIsAskedOnce() {
	TestPlayer.boot();
	EventManager em = EventManager.getInstance();
	Client holder = new Client();
	Client other = new Client();
	UserEventRepository held = nine();
	held.addKey(KeyEvent.VK_8);
	UserEventRepository wanted = nine();
	wanted.addKey(KeyEvent.VK_8);
	try {
	    assertTrue(em.addUserEventListener(holder, holder, held));
	    holder.giveUp = true;
	    assertTrue(em.addUserEventListener(other, other, wanted));
	    // Two contested keys held by one client give one question and one release, not one per
	    // key.
	    assertEquals("asked released ", holder.log.toString());
	} finally {
	    em.removeUserEventListener(holder);
	    em.removeUserEventListener(other);
	}
    }
}
