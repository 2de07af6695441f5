package org.dvb.application;

/**
 * Identifies an application by its organisation id and application id.
 */
public class AppID {
	private final int oid;
	private final int aid;

	public AppID(int oid, int aid) {
		this.oid = oid;
		this.aid = aid;
	}

	public int getOID() { return oid; }
	public int getAID() { return aid; }

	public boolean equals(Object obj) {
		if (!(obj instanceof AppID)) {
			return false;
		}
		AppID other = (AppID) obj;
		return oid == other.oid && aid == other.aid;
	}

	public int hashCode() {
		return (oid << 16) ^ aid;
	}

	/** oid and aid in hex, e.g. "7fff0001.4001" */
	public String toString() {
		return Integer.toHexString(oid) + "." + Integer.toHexString(aid);
	}
}
