/*
 * Checked exception for an illegal profile parameter, with an optional message.
 */
package org.dvb.application;

public class IllegalProfileParameterException extends Exception {
	public IllegalProfileParameterException() { }
	public IllegalProfileParameterException(String s) { super(s); }
}
