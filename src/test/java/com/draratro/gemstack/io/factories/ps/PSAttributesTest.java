/*
 * Sets attributes on files in persistent storage and checks them in two ways. First, they must
 * read back unchanged after the in-memory table is cleared. Second, their mode must decide which
 * applications may read or write a file through PSDescriptorFactory. Each test boots the player
 * and uses a file it creates under the persistent root.
 */
package com.draratro.gemstack.io.factories.ps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppId;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.Test;

import test.AppContexts;
import test.TestPlayer;

/** Persistent storage: the attributes kept for each path, and the rights they give. */
public class PSAttributesTest {

    /**
     * Creates the file if it is missing and returns its canonical path, which is the form under
     * which its attributes are stored.
     */
    private static String file(String name) throws Exception {
	File f = new File(System.getProperty("dvb.persistent.root"), name);
	f.createNewFile();
	return f.getCanonicalPath();
    }

    @Test
    public void attributesSurviveAReload() throws Exception {
	TestPlayer.boot();
	String path = file("psattributestest.dat");
	PSAttributes a = new PSAttributes(2, new Date(4102444800000L), new CoreAppId(1, 0x4001), 0640);
	PSAttributes.setAttributes(a, path);
	// Clearing the static table by reflection forces getAttributes to load the attributes again
	// rather than return the cached object.
	Field table = PSAttributes.class.getDeclaredField("table");
	table.setAccessible(true);
	table.set(null, null);	// as after a restart of the player
	assertEquals(a, PSAttributes.getAttributes(path));
    }

    @Test
    public void rightsOfTheOwnerItsOrganisationAndTheWorld() throws Exception {
	TestPlayer.boot();
	final String path = file("rights.dat");
	// Under mode 0640 the owner (1, 0x4001) writes, the application made with 1 and 0x4002 reads
	// but cannot write, and the one made with 2 cannot read, as the four calls below check.
	PSAttributes.setAttributes(new PSAttributes(1, null, new CoreAppId(1, 0x4001), 0640), path);
	final PSDescriptorFactory ps = new PSDescriptorFactory();
	CoreAppContext owner = AppContexts.make(9101, 1, 0x4001, new URL[0]);
	CoreAppContext orgmate = AppContexts.make(9102, 1, 0x4002, new URL[0]);
	CoreAppContext stranger = AppContexts.make(9103, 2, 0x4001, new URL[0]);
	Callable read = new Callable() {
		public Object call() throws Exception {
		    ps.getInputStreamDescriptor(0, path).close();
		    return null;
		}
	    };
	Callable write = new Callable() {
		public Object call() throws Exception {
		    ps.getOutputStreamDescriptor(0, path, true).close();
		    return null;
		}
	    };
	AppContexts.as(owner, write);
	AppContexts.as(orgmate, read);
	refused(orgmate, write);
	refused(stranger, read);
    }

    /**
     * Passes only if the action, run as the given application, throws a SecurityException.
     */
    private static void refused(CoreAppContext app, Callable action) throws Exception {
	try {
	    AppContexts.as(app, action);
	    fail("allowed to " + app.getCoreAppId());
	} catch (SecurityException e) {
	    // expected
	}
    }
}
