/*
 * Checks CoreAppId: the signed range, which depends on the second id, equality and hash code over
 * both ids, and the system id (0, 0).
 */
package com.draratro.gemstack.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CoreAppIdTest {

    @Test
    public void signedRangeAndEqualityOnBothIds() {
	// 0x3fff and 0x8000 fall just outside the range and 0x4000 and 0x7fff just inside, so the
	// signed range is 0x4000 to 0x7fff inclusive.
	assertFalse(new CoreAppId(1, 0x3fff).isSigned());
	assertTrue(new CoreAppId(1, 0x4000).isSigned());
	assertTrue(new CoreAppId(1, 0x7fff).isSigned());
	assertFalse(new CoreAppId(1, 0x8000).isSigned());
	assertEquals(new CoreAppId(1, 0x4001), new CoreAppId(1, 0x4001));
	assertEquals(new CoreAppId(1, 0x4001).hashCode(), new CoreAppId(1, 0x4001).hashCode());
	assertFalse(new CoreAppId(1, 0x4001).equals(new CoreAppId(2, 0x4001)));
	assertFalse(new CoreAppId(1, 0x4001).equals(new CoreAppId(1, 0x4002)));
	assertTrue(new CoreAppId(0, 0).isSystem());
    }
}
