/*
 * Keeps an ordered list of distinct string values for a named preference, most favoured first.
 * Every add path and setMostFavourite first strip existing copies of the value through
 * removeEvery, so re-adding moves a value instead of duplicating it. Index 0 is what
 * getMostFavourite reports.
 */
package org.dvb.user;

import java.util.Vector;

public abstract class Preference {

	String name;
	Vector values;

	protected Preference() {
		values = new Vector();
	}

	public Preference(String pname, String item) {
		name = pname;
		values = new Vector(1);
		values.addElement(item);
	}

	public Preference(String pname, String[] item) {
		name = pname;
		values = new Vector(item.length);
		for (int i = 0; i < item.length; i++) {
			values.addElement(item[i]);
		}
	}

	public void add(String value) {
		if (value == null) {
			return;
		}
		removeEvery(value);
		values.addElement(value);
	}

	public void add(String[] values) {
		if (values == null) {
			return;
		}
		// Reserves room once up front; values that turn out to be duplicates can leave this
		// capacity unused.
		this.values.ensureCapacity(this.values.size() + values.length);
		for (int i = 0; i < values.length; i++) {
			// Duplicates are removed by add(String)
			add(values[i]);
		}

	}

	public void add(int n, String value) {
		if (value == null) {
			return;
		}
		removeEvery(value);
		// Size is checked after old copies are removed: with [a,b,c], add(3, "a") first leaves
		// [b,c], then 3 > 2 appends a, giving [b,c,a]. A negative position is clamped to the
		// front.
		if (n < 0) {
			n = 0;
		} else if (n > values.size()) {
			values.addElement(value);
			return;
		}
		values.insertElementAt(value, n);
	}

	public String[] getFavourites() {
		String[] result = new String[values.size()];
		values.copyInto(result);
		return result;
	}

	public String getMostFavourite() {
		return (values.size() == 0 ? null : (String) values.elementAt(0));
	}

	public String getName() {
		return name;
	}

	public int getPosition(String value) {
		return values.indexOf(value);
	}

	public boolean hasValue() {
		return !values.isEmpty();
	}

	/**
	 * Removes only the first match, but the add paths keep at most one copy of each value.
	 */
	public void remove(String value) {
		values.removeElement(value);
	}

	public void removeAll() {
		values.removeAllElements();
	}

	public void setMostFavourite(String item) {
		removeEvery(item);
		values.insertElementAt(item, 0);
	}

	public String toString() {
		StringBuffer strbuf = new StringBuffer(name).append(": ");
		// Joins every value but the last with commas and then appends the last one, giving for
		// example "lang: en, fr".
		for (int i = 0; i < values.size() - 1; i++) {
			strbuf.append(values.elementAt(i)).append(", ");
		}
		if (values.size() == 0) {
			strbuf.append("no values");
		} else {
			strbuf.append(values.elementAt(values.size() - 1));
		}
		return strbuf.toString();

	}

	private void removeEvery(String value) {
		while (values.removeElement(value))
			;
	}
}
