/*
 * The example host: the Blu-ray player's part and no more. Loads the stack (whose Init reads the
 * settings), starts it, mounts the disc (the folder bluray.vfs.root), starts the first title and
 * delivers the remote control keys named on standard input, one a line, as the player does:
 * first to the stack's EventManager (completeDelivery), then, unless an exclusive user event
 * listener took it, as an AWT key event to the focus owner. It is the drive and the BD+ module too:
 * the lines EJECT, INSERT and BDPLUS n. "quit" or the end of input ends it.
 */
package player;

import com.draratro.bdjstack.init.Init;
import com.draratro.bdjstack.security.ssl.BDSSLSocketFactory;
import com.ibm.oti.bdj.security.J9X509Provider;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.Security;
import java.util.HashMap;

import javax.net.ssl.SSLSocketFactory;

import org.bluray.ui.event.HRcEvent;
import org.dvb.event.EventManager;

public final class Main {

    // key name -> key code
    private static final HashMap keys = new HashMap();

    private Main() {
    }

    public static void main(String[] args) throws IOException {
	boot(args);
	initKeys();
	AppManager.startTitle(0);

	BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
	String line;
	while ((line = in.readLine()) != null) {
	    String name = line.trim().toUpperCase();
	    if (name.length() == 0) {
		continue;
	    }
	    if (name.equals("QUIT")) {
		break;
	    }
	    command(name);
	}
	AppManager.shutdown();
	System.exit(0);
    }

    /**
     * The player's JVM with its trust manager provider and BDSSLSocketFactory as its SSL socket
     * factory, the stack started, the disc mounted.
     */
    public static void boot(String[] args) {
	Security.addProvider(new J9X509Provider());
	Security.setProperty("ssl.SocketFactory.provider", BDSSLSocketFactory.class.getName());
	// made now, not in the first xlet's context that asks for it
	SSLSocketFactory.getDefault();
	Init.start(false, args);
	DiscManagerImpl.inserted();
    }

    /** One line of input: the drive's EJECT or INSERT, BDPLUS n from the BD+ module, or a key. */
    public static void command(String name) {
	if (name.equals("EJECT")) {
	    DiscManagerImpl.ejected();
	} else if (name.equals("INSERT")) {
	    DiscManagerImpl.inserted();
	} else if (name.startsWith("BDPLUS ")) {
	    StatusImpl.post(Integer.parseInt(name.substring(7).trim()));
	} else if (keys.containsKey(name)) {
	    deliverKey(((Integer) keys.get(name)).intValue());
	} else {
	    System.err.println("player: unknown key " + name);
	}
    }

    /** Delivers one press and release of the key. */
    public static void deliverKey(int code) {
	char c = (code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9) ? (char) code
	    : (code == KeyEvent.VK_ENTER ? '\n' : KeyEvent.CHAR_UNDEFINED);
	deliver(KeyEvent.KEY_PRESSED, code, c);
	if (c != KeyEvent.CHAR_UNDEFINED) {
	    deliver(KeyEvent.KEY_TYPED, code, c);
	}
	deliver(KeyEvent.KEY_RELEASED, code, c);
    }

    private static void deliver(int type, int code, char c) {
	EventManager em = EventInit.getEventManager();
	if (em == null) {
	    em = EventManager.getInstance();
	}
	Boolean taken = (Boolean) Callback.call("org.dvb.event.EventManager", "completeDelivery",
		new Class[] { Integer.TYPE, Integer.TYPE, Character.TYPE }, em,
		new Object[] { new Integer(type), new Integer(code), new Character(c) });
	if (taken.booleanValue()) {
	    return;
	}
	KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	Component target = kfm.getFocusOwner();
	if (target == null) {
	    target = kfm.getFocusedWindow();
	}
	if (target == null) {
	    System.err.println("player: no focus owner for key " + code);
	    return;
	}
	// a typed key carries only its character
	AWTEvent e = new KeyEvent(target, type, System.currentTimeMillis(), 0,
		(type == KeyEvent.KEY_TYPED) ? KeyEvent.VK_UNDEFINED : code, c);
	Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(e);
    }

    private static void initKeys() {
	key("UP", KeyEvent.VK_UP);
	key("DOWN", KeyEvent.VK_DOWN);
	key("LEFT", KeyEvent.VK_LEFT);
	key("RIGHT", KeyEvent.VK_RIGHT);
	key("ENTER", KeyEvent.VK_ENTER);
	for (int i = 0; i <= 9; i++) {
	    key(String.valueOf(i), KeyEvent.VK_0 + i);
	}
	key("PAUSE", KeyEvent.VK_PAUSE);
	key("PLAY", HRcEvent.VK_PLAY);
	key("STOP", HRcEvent.VK_STOP);
	key("REWIND", HRcEvent.VK_REWIND);
	key("FAST_FWD", HRcEvent.VK_FAST_FWD);
	key("TRACK_PREV", HRcEvent.VK_TRACK_PREV);
	key("TRACK_NEXT", HRcEvent.VK_TRACK_NEXT);
	key("POPUP_MENU", HRcEvent.VK_POPUP_MENU);
	key("STILL_OFF", HRcEvent.VK_STILL_OFF);
	// colour keys VK_COLORED_KEY_0..3 in the order sony.colorkeys gives (B, R, G, Y)
	String order = System.getProperty("sony.colorkeys", "BRGY").toUpperCase();
	String[] names = new String[] { "BLUE", "RED", "GREEN", "YELLOW" };
	for (int i = 0; i < 4 && i < order.length(); i++) {
	    for (int j = 0; j < names.length; j++) {
		if (names[j].charAt(0) == order.charAt(i)) {
		    key(names[j], HRcEvent.VK_COLORED_KEY_0 + i);
		}
	    }
	}
    }

    private static void key(String name, int code) {
	keys.put(name, new Integer(code));
    }
}
