/*
 * Checked exception, with or without a message, about an unsupported preference.
 */
package org.dvb.user;

public class UnsupportedPreferenceException extends Exception {
	public UnsupportedPreferenceException() { }
	public UnsupportedPreferenceException(String s) { super(s); }
}
