/*
 * Validates certificate chains against the key store given at construction. Server chains go to a
 * platform checkTrusted method looked up by reflection when the class loads, or to a default trust
 * manager built from the same key store when that lookup fails. Client checks and accepted issuers
 * always go to the default trust manager. An empty key store with the verified flag set accepts
 * any non-empty chain with a non-empty auth type.
 */
package com.draratro.bdjstack.security.ssl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class BDX509TrustManager implements X509TrustManager {

    private KeyStore keyStore;
    private X509TrustManager defaultTrustManager;
    private boolean verified;

    public BDX509TrustManager(KeyStore keyStore, boolean verified) {
        this.keyStore = keyStore;
        this.verified = verified;

        // If the factory lookup or init throws, the exception is swallowed and defaultTrustManager
        // stays null.
        try {
            TrustManagerFactory factory = 
                    TrustManagerFactory.getInstance("IBMJ9X509");
    
            if (factory != null) {
                factory.init(keyStore);
                // Only the first trust manager the factory returns is used.
                this.defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
            }
        } catch (Exception e) {
            // no default trust manager.
        }
    }
    
    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkClientTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    public void checkClientTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    private static Method noDateCheckMethod;
    static Class certificateArrayClass;
    static Class keyStoreClass;

    /*
     * Looks up the platform's SSLUtil.checkTrusted, if available.
     */
    static {
        try {
            Class cls = Class.forName("com.ibm.oti.bdj.security.SSLUtil");
            // The method must take (X509Certificate[], KeyStore). Any Exception during lookup
            // leaves noDateCheckMethod null, which selects the default-manager path in
            // checkServerTrusted.
            noDateCheckMethod = cls.getMethod(
                    "checkTrusted", new Class[] {
                            certificateArrayClass == null ? (certificateArrayClass = classForName("[Ljava.security.cert.X509Certificate;")) : certificateArrayClass,
                            keyStoreClass == null ? (keyStoreClass = classForName("java.security.KeyStore")) : keyStoreClass });
        } catch(Exception e) {
            noDateCheckMethod = null;
        }
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    public void checkServerTrusted(X509Certificate[] chain, String authType)
            throws CertificateException {
        // Bad arguments raise IllegalArgumentException, not CertificateException.
        if (chain == null || chain.length == 0 || 
            (authType == null || authType.length() == 0)) {
            throw new IllegalArgumentException("invalid parameter: " + chain + ", " + authType);
        }

        /*
         * pass to native if no verification
         */
        try {
            // For example, size 0 with verified true accepts the chain, while size 0 with verified
            // false still goes through the checks below.
            if ((keyStore.size() == 0) && verified) {
                return;
            }
        } catch (KeyStoreException e) {
            e.printStackTrace();
            throw new CertificateException(e.getMessage());               
        }
        
        try {
            if (noDateCheckMethod != null) {
                // Invoked with a null target, as a static call.
                noDateCheckMethod.invoke(null, new Object[] { chain, keyStore });
            } else {
                defaultTrustManager.checkServerTrusted(chain, authType);
            }
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            // The cause is rethrown as a CertificateException, so a cause of any other type fails
            // the cast with ClassCastException.
            throw (CertificateException)e.getTargetException();
        } catch (IllegalAccessException e) {
            // If reflective access is refused, the default trust manager checks the chain instead.
            defaultTrustManager.checkServerTrusted(chain, authType);
        }
    }

    /* (non-Javadoc)
     * @see javax.net.ssl.X509TrustManager#getAcceptedIssuers()
     */
    public X509Certificate[] getAcceptedIssuers() {
        return defaultTrustManager.getAcceptedIssuers();
    }

    /**
     * A missing class becomes NoClassDefFoundError, an Error that the static block's catch of
     * Exception does not handle.
     */
    static Class classForName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }    
}
