package com.draratro.mhpstack.javax.media;

import javax.media.Control;

/**
 * A control that a player adds to itself; the player disposes it when it closes.
 */
public interface AbstractControl extends Control {

	// Releases the listeners and the player reference.
	public void dispose();

	// Drops the listeners and the settings made through the control.
	public void reset();
}
