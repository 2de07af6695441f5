package org.dvb.application;

/**
 * Controls the life cycle of one DVB-J application.
 */
public interface DVBJProxy extends AppProxy {
	public static final int LOADED = 5;

	public void load();
	public void init();
}
