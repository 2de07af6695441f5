/*
 * Stand-in for the player JVM: the security provider of its trust manager factory "IBMJ9X509", which
 * com.draratro.bdjstack.security.ssl.BDX509TrustManager asks for. The factory is this JVM's PKIX one.
 * The player's JVM lists its provider from the start; a host registers this one with Security.addProvider.
 */
package com.ibm.oti.bdj.security;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.net.ssl.ManagerFactoryParameters;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.TrustManagerFactorySpi;

public final class J9X509Provider extends Provider {

    public J9X509Provider() {
	super("J9X509", 1.0, "trust manager factory IBMJ9X509");
	put("TrustManagerFactory.IBMJ9X509", Factory.class.getName());
    }

    /** The factory: PKIX over the given key store. */
    public static final class Factory extends TrustManagerFactorySpi {
	private final TrustManagerFactory pkix;

	public Factory() throws NoSuchAlgorithmException {
	    pkix = TrustManagerFactory.getInstance("PKIX");
	}

	protected void engineInit(KeyStore ks) throws KeyStoreException {
	    pkix.init(ks);
	}

	protected void engineInit(ManagerFactoryParameters spec) throws InvalidAlgorithmParameterException {
	    pkix.init(spec);
	}

	protected TrustManager[] engineGetTrustManagers() {
	    return pkix.getTrustManagers();
	}
    }
}
