/*
 * Pairs a bound remote object with the signed status of the app that bound it; the object can be
 * swapped while the status stays fixed.
 */
package org.dvb.io.ixc;

import java.rmi.Remote;

class LocalizedObject {
	private Remote object;
	private boolean isSigned;
	
	LocalizedObject(Remote object, boolean isSigned) {
		this.object = object;
		this.isSigned = isSigned;
	}
	
	public Remote getObject() {
		return object;
	}
	public void setObject(Remote obj) {
		object = obj;
	}
	public boolean isSigned() {
		return isSigned;
	}
	
	public String toString() {
		return "[LocalizedObject(" + object + "," + isSigned + ")]";
	}
	/**
	 * True only when the caller's signed status equals the binder's.
	 */
	public boolean isVisible(boolean isIssigned) {
		if (isIssigned == this.isSigned) {
			return true;
		}else {
			return false;
		}
	}
	public boolean equals(Object obj) {
		if (obj instanceof LocalizedObject) {
			LocalizedObject lobj = (LocalizedObject)obj;
			if ((object != null) && (object.equals(lobj.object))) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	/**
	 * A constant hash stays consistent with equals, which compares only the wrapped objects.
	 */
	public int hashCode() {
		return 0;
	}
	
}
