/*
 * Exercises the AACS online accessor in a fixed order, checking value sizes and nonce behaviour,
 * then stores the volume id as hex under Aacs.volume.
 */
package test.xlet;

import com.draratro.bdjstack.security.aacs.AACSOnline;

import java.util.Arrays;

/** Run by A: the drive's AACS online values; the permission calls are refused. */
public class Aacs extends Scenario {
    protected void test() throws Exception {
	AACSOnline aacs = AACSOnline.getInstance();
	byte[] nonce = aacs.getNonce();
	// The first nonce is kept so that it can be compared again after clearNonce.
	check(nonce.length == 16 && Arrays.equals(nonce, aacs.getNonce()), "nonce kept");
	aacs.clearNonce(0);
	check(!Arrays.equals(nonce, aacs.getNonce()), "nonce cleared");
	check(aacs.getPMSN().length == 16 && aacs.getContentCertID().length == 6
	      && aacs.getDeviceBindingID().length == 16, "ids");
	check(!aacs.setPermission(new byte[92], 0) && !aacs.checkPermission(0) && !aacs.isCacheable(), "permissions");
	test.Probe.put("Aacs.volume", hex(aacs.getVolumeID()));
    }

    static String hex(byte[] b) {
	StringBuffer s = new StringBuffer();
	for (int i = 0; i < b.length; i++) {
	    // OR-ing in 0x100 gives three hex digits, so substring(1) keeps two with any leading zero:
	    // 0x0A gives 0x10A, then "10a", then "0a".
	    s.append(Integer.toHexString((b[i] & 0xFF) | 0x100).substring(1));
	}
	return s.toString();
    }
}
