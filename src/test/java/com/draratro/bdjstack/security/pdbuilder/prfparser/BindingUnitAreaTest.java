/*
 * Checks that a binding unit area built after the root property changes grants file access under
 * the new root and creates its directory there. The first construction uses the original root, and
 * finally restores the property so that later tests see the saved value.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import static org.junit.Assert.assertTrue;

import com.draratro.gemstack.core.CoreAppId;

import java.io.File;
import java.io.FilePermission;

import org.junit.Test;

import test.TestPlayer;

public class BindingUnitAreaTest {

    /** The binding unit root moves with the disc (RootCertManager.initPersistentRoot); the grant follows. */
    @Test
    public void grantIsUnderTheCurrentRoot() throws Exception {
	TestPlayer.boot();
	CoreAppId id = new CoreAppId(1, 0x4001);
	new bdbindingunitarea(id);	// as for an application of the first disc
	String saved = System.getProperty("bluray.bindingunit.root");
	// A sibling of the saved root, so it sits in the same parent directory.
	File other = new File(new File(saved).getParentFile(), "root-otherdisc");
	try {
	    System.setProperty("bluray.bindingunit.root", other.getPath());
	    PermissionSet set = new PermissionSet();
	    new bdbindingunitarea(id).setPermissions(set, true);
	    // A write under other/1 must be implied, showing that the grant follows the current root
	    // rather than the first one.
	    assertTrue(set.getCollection().implies(new FilePermission(other + "/1/a.txt", "write")));
	    assertTrue(new File(other, "1").isDirectory());
	} finally {
	    System.setProperty("bluray.bindingunit.root", saved);
	}
    }
}
