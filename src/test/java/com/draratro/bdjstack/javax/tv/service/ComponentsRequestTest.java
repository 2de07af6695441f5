/*
 * Asks the SI manager for components by BD locator and checks that components the play item lacks
 * fail as DATA_UNAVAILABLE. retrieve turns the asynchronous requestor callback into a return value
 * through Probe, keyed by the locator.
 */
package com.draratro.bdjstack.javax.tv.service;

import static org.junit.Assert.assertEquals;

import javax.tv.service.SIManager;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;

import org.bluray.net.BDLocator;
import org.junit.Test;

import test.Probe;
import test.TestPlayer;

public class ComponentsRequestTest {

    private static Object retrieve(String locator) throws Exception {
	// The key includes the locator, so the results of different requests never share a slot.
	final String key = "ComponentsRequestTest " + locator;
	SIManager.createInstance().retrieveSIElement(new BDLocator(locator), new SIRequestor() {
		public void notifySuccess(SIRetrievable[] r) {
		    // On success the first element's string is stored, on failure the failure type, so a
		    // caller can compare either one.
		    Probe.put(key, r[0].toString());
		}

		public void notifyFailure(SIRequestFailureType t) {
		    Probe.put(key, t);
		}
	    });
	// Blocks until one of the callbacks has stored the key, with a limit of 5000.
	return Probe.await(key, 5000);
    }

    @Test
    public void aComponentThePlayItemLacksIsUnavailable() throws Exception {
	TestPlayer.boot();
	// V2 is secondary video, which 00001 has none of (not its primary video)
	assertEquals(SIRequestFailureType.DATA_UNAVAILABLE, retrieve("bd://1.PLAYLIST:00001.ITEM:0.V2:1"));
	// one PG stream only
	assertEquals(SIRequestFailureType.DATA_UNAVAILABLE, retrieve("bd://1.PLAYLIST:00001.ITEM:0.P:2"));
    }
}
