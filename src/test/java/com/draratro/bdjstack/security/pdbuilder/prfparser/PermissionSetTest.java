/*
 * Checks that PermissionSet.remove drops a permission before getCollection builds the collection,
 * that the remaining permissions stay granted, and that the collection returned can still be added
 * to.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.SocketPermission;
import java.security.PermissionCollection;
import java.util.PropertyPermission;

import javax.tv.service.selection.SelectPermission;

import org.junit.Test;

public class PermissionSetTest {

    @Test
    public void removedPermissionIsNotGrantedAndTheCollectionTakesMore() {
	SelectPermission select = new SelectPermission("*", "own");
	PermissionSet set = new PermissionSet();
	set.add(select);
	set.add(new PropertyPermission("a", "read"));
	// servicesel value="false" removes the default it added
	set.remove(select);
	PermissionCollection pc = set.getCollection();
	// Checked with a new, equal permission, since implies compares permissions by content.
	assertFalse(pc.implies(new SelectPermission("*", "own")));
	assertTrue(pc.implies(new PropertyPermission("a", "read")));
	// PDBuilderImpl adds its own before making it read-only
	pc.add(new SocketPermission("localhost", "connect"));
	// add would throw SecurityException on a read-only collection, so passing here shows
	// getCollection leaves it writable.
	assertTrue(pc.implies(new SocketPermission("localhost", "connect")));
    }
}
