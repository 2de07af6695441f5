package com.draratro.bdjstack.security.pdbuilder.prfparser;

import java.security.Permission;
import java.security.PermissionCollection;
import java.security.Permissions;
import java.util.ArrayList;

/**
 * The permissions granted by a permission request file while it is being
 * parsed: kept in order, and removable (which java.security.Permissions
 * is not).
 */
public class PermissionSet {
    private final ArrayList permissions = new ArrayList();

    public void add(Permission p) {
	if (!permissions.contains(p)) {
	    permissions.add(p);
	}
    }

    public void remove(Permission p) {
	permissions.remove(p);
    }

    /** Returns a new, still writable collection of the permissions. */
    public PermissionCollection getCollection() {
	Permissions pc = new Permissions();
	for (int i = 0; i < permissions.size(); i++) {
	    pc.add((Permission) permissions.get(i));
	}
	return pc;
    }
}
