package org.dvb.event;

import java.awt.event.KeyEvent;
import java.util.EventObject;

/**
 * A key event from the remote control or the keyboard.
 */
public class UserEvent extends EventObject {
	public static final int UEF_KEY_EVENT = 1;

	private final int type;
	private final int code;

	public UserEvent(Object source, int family, int type, int code, int modifiers, long when) {
		super(source);
		this.type = type;
		this.code = code;
	}

	/** a KEY_TYPED event for the character keyChar */
	public UserEvent(Object source, int family, char keyChar, long when) {
		super(source);
		this.type = KeyEvent.KEY_TYPED;
		this.code = KeyEvent.VK_UNDEFINED;
	}

	public int getType() { return type; }
	public int getCode() { return code; }
}
