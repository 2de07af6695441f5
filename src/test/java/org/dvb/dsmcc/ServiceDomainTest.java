/*
 * Boots the test player and attaches one ServiceDomain three times: to title 2, which the booted
 * player isn't playing, to a JAR number that isn't in the application cache, and to JAR 00002,
 * which is. Only the last attach may succeed.
 */
package org.dvb.dsmcc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.bluray.net.BDLocator;
import org.junit.Test;

import test.TestPlayer;

public class ServiceDomainTest {

    @Test
    public void attachTakesOnlyTheCurrentTitlesCacheEntries() throws Exception {
	TestPlayer.boot();
	ServiceDomain sd = new ServiceDomain();
	try {
	    sd.attach(new BDLocator("bd://2"), 1);
	    fail("attached for a title that isn't current");
	} catch (MPEGDeliveryException e) {
	    // expected
	}
	try {
	    sd.attach(new BDLocator("bd://JAR:00099"));
	    fail("attached a JAR that isn't an app cache entry");
	} catch (DSMCCException e) {
	    // expected
	}
	sd.attach(new BDLocator("bd://JAR:00002"));
	// The mount point is /dsm/ followed by the five-digit JAR number and ".jar".
	assertEquals("/dsm/00002.jar", sd.getMountPoint().getPath());
	sd.detach();
    }
}
