/*
 * Checked exception for an unavailable language, with an optional message.
 */
package org.dvb.application;

public class LanguageNotAvailableException extends Exception {
	public LanguageNotAvailableException() { }
	public LanguageNotAvailableException(String s) { super(s); }
}
