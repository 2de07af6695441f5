package org.dvb.application;

import java.util.BitSet;

import org.davic.net.Locator;

/**
 * The icons of an application; the platform hands out a subclass.
 */
public class AppIcon {
	protected AppIcon() {
	}

	public Locator getLocator() { return null; }
	public BitSet getIconFlags() { return null; }
}
