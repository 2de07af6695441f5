/*
 * Stand-in for the player JVM: its SSLUtil.checkTrusted, which BDX509TrustManager calls to check a
 * server's chain against the certificates the disc provides, without checking validity dates.
 */
package com.ibm.oti.bdj.security;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

public final class SSLUtil {

    private SSLUtil() {
    }

    /**
     * Returns if a certificate of the chain is in the store or signed by one in it, and each
     * certificate before it is signed by the next; throws CertificateException otherwise.
     */
    public static void checkTrusted(X509Certificate[] chain, KeyStore store) throws CertificateException {
	for (int i = 0; i < chain.length; i++) {
	    if (trusted(chain[i], store)) {
		try {
		    for (int k = 0; k < i; k++) {
			chain[k].verify(chain[k + 1].getPublicKey());
		    }
		} catch (GeneralSecurityException e) {
		    throw new CertificateException("broken chain: " + e);
		}
		return;
	    }
	}
	throw new CertificateException("no certificate of the chain is trusted");
    }

    private static boolean trusted(X509Certificate c, KeyStore store) throws CertificateException {
	try {
	    for (Enumeration e = store.aliases(); e.hasMoreElements();) {
		Certificate t = store.getCertificate((String) e.nextElement());
		if (t == null) {
		    continue;
		}
		if (t.equals(c)) {
		    return true;
		}
		try {
		    c.verify(t.getPublicKey());
		    return true;
		} catch (GeneralSecurityException x) {
		    // not signed by this one
		}
	    }
	    return false;
	} catch (GeneralSecurityException e) {
	    throw new CertificateException(e.toString());
	}
    }
}
