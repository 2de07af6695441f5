/*
 * Runs the Aacs xlet, writes the drive's volume ID as hex and checks that the xlet reported the
 * same string.
 */
package test;

import static org.junit.Assert.assertEquals;

import com.draratro.bdjstack.security.aacs.AACSOnline;

import org.junit.Test;

/** AACS online: the drive's values in an xlet; no permission granted. */
public class AacsTest {

    @Test
    public void xletGetsTheDrivesValues() throws Exception {
	assertEquals("ok", TestPlayer.run("Aacs"));
	byte[] v = AACSOnline.getInstance().getVolumeID();
	StringBuffer hex = new StringBuffer();
	for (int i = 0; i < v.length; i++) {
	    // OR-ing 0x100 forces three hex digits and substring(1) keeps the last two, so 0x0a gives
	    // "10a" and then "0a".
	    hex.append(Integer.toHexString((v[i] & 0xFF) | 0x100).substring(1));
	}
	assertEquals(hex.toString(), Probe.await("Aacs.volume", 1000));
    }
}
