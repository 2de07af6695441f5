/*
 * Runs BUFile's createNewFile and mkdir under an access control context that holds only a few
 * permissions. It expects both calls to succeed in a directory under the binding unit root.
 */
package com.draratro.gemstack.io.factories.bu;

import static org.junit.Assert.assertTrue;

import com.draratro.gemstack.io.factories.ps.PersistentStoragePermission;

import java.io.File;
import java.io.FilePermission;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.Permissions;
import java.security.PrivilegedExceptionAction;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;

import org.junit.Test;

import test.TestPlayer;

/** Binding unit files: the checks each operation makes. */
public class BUFileTest {

    /**
     * An application that may read a path through a credential but not write it: making a
     * directory there is a write, checked as createNewFile checks it.
     */
    @Test
    public void mkdirIsCheckedAsAWrite() throws Exception {
	TestPlayer.boot();
	File dir = new File(System.getProperty("bluray.bindingunit.root"), "bufiletest");
	final String d = dir.getPath() + "/d";
	final String f = dir.getPath() + "/f";
	// Removes files left by an earlier run, so that both calls start from paths that do not exist
	// yet and can report creating them.
	new File(d).delete();
	new File(f).delete();
	dir.mkdirs();
	// The application gets persistent storage read on both paths, and file read and write on
	// everything under the test directory.
	Permissions p = new Permissions();
	p.add(new PersistentStoragePermission(d, PersistentStoragePermission.READ));
	p.add(new PersistentStoragePermission(f, PersistentStoragePermission.READ));
	p.add(new FilePermission(dir.getPath() + "/-", "read,write"));
	// One protection domain with no code location or certificates, so checks made inside
	// doPrivileged see only these permissions.
	AccessControlContext app = new AccessControlContext(new ProtectionDomain[] {
	    new ProtectionDomain(new CodeSource(null, (Certificate[]) null), p) });
	Boolean[] done = (Boolean[]) AccessController.doPrivileged(new PrivilegedExceptionAction() {
		public Object run() throws Exception {
		    return new Boolean[] { Boolean.valueOf(new BUFile(f).createNewFile(f)),
					   Boolean.valueOf(new BUFile(d).mkdir(d)) };
		}
	    }, app);
	assertTrue(done[0].booleanValue());
	assertTrue(done[1].booleanValue());
    }
}
