/*
 * Checks the permission rules of UserPreferenceManagerImpl by reading and writing preferences
 * inside an access control context that is granted nothing. A preference that every application
 * may read comes back with its value. Reading another preference, or writing any, must throw
 * AccessControlException.
 */
package com.draratro.gemstack.org.dvb.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.security.AccessControlContext;
import java.security.AccessControlException;
import java.security.AccessController;
import java.security.CodeSource;
import java.security.Permissions;
import java.security.PrivilegedExceptionAction;
import java.security.ProtectionDomain;
import java.security.cert.Certificate;

import org.dvb.user.GeneralPreference;
import org.dvb.user.Preference;
import org.junit.Test;

import test.TestPlayer;

public class UserPreferenceManagerImplTest {
    // an application granted nothing
    private static final AccessControlContext NOTHING = new AccessControlContext(new ProtectionDomain[] {
	new ProtectionDomain(new CodeSource(null, (Certificate[]) null), new Permissions()) });

    /**
     * Runs the action without permissions; a checked exception comes back wrapped in
     * PrivilegedActionException and is unwrapped here, while an unchecked one such as
     * AccessControlException passes through as thrown.
     */
    private static Object as(PrivilegedExceptionAction a) throws Exception {
	try {
	    return AccessController.doPrivileged(a, NOTHING);
	} catch (java.security.PrivilegedActionException e) {
	    throw e.getException();
	}
    }

    /** The player's preferences (ids 0 to 5) are for all; the others and every write need a permission. */
    @Test
    public void readAndWriteNeedTheirPermissions() throws Exception {
	TestPlayer.boot();
	final UserPreferenceManagerImpl m = UserPreferenceManagerImpl.getInstance();
	String[] lang = (String[]) as(new PrivilegedExceptionAction() {
		public Object run() {
		    // User Language needs no permission, and on the booted test player it reads as eng.
		    return m.read(new GeneralPreference("User Language"));
		}
	    });
	assertEquals("eng", lang[0]);
	try {
	    as(new PrivilegedExceptionAction() {
		    public Object run() {
			// User Name is not among the preferences open to all, so reading it is refused.
			return m.read(new GeneralPreference("User Name"));
		    }
		});
	    fail("read without permission");
	} catch (AccessControlException e) {
	    // expected
	}
	try {
	    as(new PrivilegedExceptionAction() {
		    public Object run() throws Exception {
			// Any write needs a permission that this context lacks.
			Preference p = new GeneralPreference("Default Font Size");
			p.add("30");
			m.write(p);
			return null;
		    }
		});
	    fail("written without permission");
	} catch (AccessControlException e) {
	    // expected
	}
    }
}
