/*
 * Pairs a preference name with the values it allows; the single-value constructor wraps its value
 * in a one-element array.
 */
package org.dvb.user;

public class Facility {
	String preference;
	String[] values;

	public Facility(String name, String value) {
		preference = name;
		values = new String[1];
		values[0] = value;
	}

	public Facility(String name, String[] value) {
		preference = name;
		values = value;
	}

	String getPreference() {
		return preference;
	}

	/**
	 * Exact, case-sensitive match against each allowed value; returns false for an empty array.
	 */
	boolean contains(String param) {
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(param)) {
				return true;
			}
		}
		return false;
	}
}
