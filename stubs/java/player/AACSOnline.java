/*
 * Stand-in for the Blu-ray player: the native half of com.draratro.bdjstack.security.aacs.AACSOnline
 * (the drive's AACS online values). The values come from the mounted disc folder: volume ID and
 * PMSN are digests of the disc's index.bdmv and id.bdmv, the content certificate ID of its root
 * certificate, the device binding ID of the player's binding unit root with the volume ID; the nonce
 * is random, kept until cleared. This player grants no AACS online permission.
 */
package player;

import com.draratro.bdjstack.security.cert.RootCertManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AccessController;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.security.SecureRandom;

public final class AACSOnline {

    private static byte[] nonce;

    private AACSOnline() {
    }

    public static synchronized byte[] getNonce(com.draratro.bdjstack.security.aacs.AACSOnline self) {
	if (nonce == null) {
	    nonce = new byte[16];
	    new SecureRandom().nextBytes(nonce);
	}
	return nonce.clone();
    }

    public static synchronized void clearNonce(com.draratro.bdjstack.security.aacs.AACSOnline self, int pKey) {
	nonce = null;
    }

    public static boolean setPermission(com.draratro.bdjstack.security.aacs.AACSOnline self, byte[] cert, int pKey) {
	return false;
    }

    public static boolean checkPermission(com.draratro.bdjstack.security.aacs.AACSOnline self, int pKey) {
	return false;
    }

    public static boolean isCacheable(com.draratro.bdjstack.security.aacs.AACSOnline self) {
	return false;
    }

    public static byte[] getVolumeID(com.draratro.bdjstack.security.aacs.AACSOnline self) {
	return digest("MD5", discFile("BDMV/index.bdmv"), null, 16);
    }

    public static byte[] getPMSN(com.draratro.bdjstack.security.aacs.AACSOnline self) {
	return digest("MD5", discFile("CERTIFICATE/id.bdmv"), null, 16);
    }

    public static byte[] getContentCertID(com.draratro.bdjstack.security.aacs.AACSOnline self) {
	return digest("SHA-1", discFile("CERTIFICATE/app.discroot.crt"), null, 6);
    }

    public static byte[] getDeviceBindingID(com.draratro.bdjstack.security.aacs.AACSOnline self) {
	byte[] volume = getVolumeID(self);
	if (volume == null) {
	    return null;
	}
	byte[] device = RootCertManager.getOriginalBindingunitRoot().getBytes();
	return digest("MD5", null, concat(device, volume), 16);
    }

    private static File discFile(final String name) {
	return (File) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		return new File(System.getProperty("bluray.vfs.root", ""), name);
	    }
	});
    }

    // first n bytes of the digest of file f (or of data); null if the file can't be read
    private static byte[] digest(final String alg, final File f, final byte[] data, final int n) {
	return (byte[]) AccessController.doPrivileged(new PrivilegedAction() {
	    public Object run() {
		try {
		    MessageDigest md = MessageDigest.getInstance(alg);
		    if (f == null) {
			md.update(data);
		    } else {
			InputStream in = new FileInputStream(f);
			try {
			    byte[] buf = new byte[4096];
			    int len;
			    while ((len = in.read(buf)) > 0) {
				md.update(buf, 0, len);
			    }
			} finally {
			    in.close();
			}
		    }
		    byte[] d = md.digest();
		    byte[] r = new byte[n];
		    System.arraycopy(d, 0, r, 0, n);
		    return r;
		} catch (IOException e) {
		    return null;
		} catch (NoSuchAlgorithmException e) {
		    throw new InternalError(e.toString());
		}
	    }
	});
    }

    private static byte[] concat(byte[] a, byte[] b) {
	byte[] r = new byte[a.length + b.length];
	System.arraycopy(a, 0, r, 0, a.length);
	System.arraycopy(b, 0, r, a.length, b.length);
	return r;
    }
}
