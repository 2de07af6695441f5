package com.draratro.gemstack.core;

/**
 * Identifies an application by its organisation ID and application ID.
 */
public class CoreAppId {
    /** The identity of the platform itself. */
    public static final CoreAppId systemId = new CoreAppId(0, 0);

    private final int oid;
    private final int aid;

    public CoreAppId(int oid, int aid) {
	this.oid = oid;
	this.aid = aid;
    }

    public int getOID() {
	return oid;
    }

    public int getAID() {
	return aid;
    }

    /** MHP rule: application IDs 0x4000 to 0x7fff belong to signed applications. */
    public boolean isSigned() {
	return aid >= 0x4000 && aid <= 0x7fff;
    }

    public boolean isSystem() {
	return equals(systemId);
    }

    public boolean equals(Object o) {
	if (!(o instanceof CoreAppId)) {
	    return false;
	}
	CoreAppId other = (CoreAppId) o;
	return other.oid == oid && other.aid == aid;
    }

    public int hashCode() {
	return oid * 31 + aid;
    }

    public String toString() {
	return Integer.toHexString(oid) + "." + Integer.toHexString(aid);
    }
}
