/*
 * Sets each of the six video frame rate constants as FrameAccurateAnimation's default, reads each
 * back exactly, then checks that 30 is refused. The default is static state that other tests
 * share, so the value found at the start is restored in finally.
 */
package org.bluray.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The default frame rate takes the Blu-ray video frame rates only. */
public class FrameAccurateAnimationTest {

    @Test
    public void theDefaultFrameRateIsOneOfTheVideoFrameRates() {
	float[] rates = { FrameAccurateAnimation.FRAME_RATE_23_976, FrameAccurateAnimation.FRAME_RATE_24,
			  FrameAccurateAnimation.FRAME_RATE_25, FrameAccurateAnimation.FRAME_RATE_29_97,
			  FrameAccurateAnimation.FRAME_RATE_50, FrameAccurateAnimation.FRAME_RATE_59_94 };
	float before = FrameAccurateAnimation.getDefaultFrameRate();
	try {
	    for (int i = 0; i < rates.length; i++) {
		assertTrue("rate " + rates[i], FrameAccurateAnimation.setDefaultFrameRate(rates[i]));
		assertEquals(rates[i], FrameAccurateAnimation.getDefaultFrameRate(), 0f);
	    }
	    // 30 is not one of the constants, so the refused call must leave the last value set,
	    // 59.94, which is the array's last entry.
	    assertFalse(FrameAccurateAnimation.setDefaultFrameRate(30f));
	    assertEquals(FrameAccurateAnimation.FRAME_RATE_59_94, FrameAccurateAnimation.getDefaultFrameRate(), 0f);
	} finally {
	    FrameAccurateAnimation.setDefaultFrameRate(before);
	}
    }
}
