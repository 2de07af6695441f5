/*
 * Checks that an HStaticRange clamps its value into its range, first as a slider and then as a
 * scrollbar, where the thumb offsets narrow the allowed values.
 */
package org.havi.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import org.junit.Test;

import test.TestPlayer;

/** A range's value rules. */
public class HStaticRangeTest {

    @Test
    public void aSliderKeepsItsValueInItsRange() {
	TestPlayer.boot();
	// The value 20 lies above the maximum 10 and is clamped to 10.
	HStaticRange r = new HStaticRange(HStaticRange.ORIENT_LEFT_TO_RIGHT, 0, 10, 20);
	assertEquals(10, r.getValue());
	r.setValue(-5);
	assertEquals(0, r.getValue());
	assertFalse(r.setRange(5, 5));
	r.setValue(8);
	// Shrinking the range pulls the value 8 down to the new maximum, 6.
	r.setRange(2, 6);
	assertEquals(6, r.getValue());
    }

    @Test
    public void aScrollbarKeepsItsThumbInItsRange() {
	TestPlayer.boot();
	HStaticRange r = new HStaticRange(HStaticRange.ORIENT_LEFT_TO_RIGHT, 0, 10, 5);
	r.setBehavior(HStaticRange.SCROLLBAR_BEHAVIOR);
	// With offsets 2 and 3 in 0..10, the value is held between 0 + 2 = 2 and 10 - 3 = 7.
	r.setThumbOffsets(2, 3);
	r.setValue(10);
	assertEquals(7, r.getValue());
	r.setValue(0);
	assertEquals(2, r.getValue());
	// a thumb wider than the range has no place for its value
	try {
	    r.setThumbOffsets(6, 5);
	    fail("thumb offsets 6, 5 in 0..10");
	} catch (IllegalArgumentException e) {
	}
	assertEquals(2, r.getThumbMinOffset());
	assertEquals(2, r.getValue());
    }
}
