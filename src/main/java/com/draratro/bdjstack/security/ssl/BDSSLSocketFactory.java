/*
 * Provides TLS sockets whose trust is built per application from certificate files in the working
 * directory. Every socket or cipher-suite request goes through getSSLSocketFactory, which looks up
 * the current CoreAppContext. The first time, it builds a factory with createDefault inside a
 * privileged action and caches it in a shared map. createDefault loads the certificates found by
 * getX509Certificates into an in-memory key store and wraps that store in a BDX509TrustManager for
 * a TLS context. Cached entries stay until cleanup is called for their context.
 */
package com.draratro.bdjstack.security.ssl;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppId;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivilegedAction;
import java.security.ProviderException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class BDSSLSocketFactory extends SSLSocketFactory {
    private static final char SEPERATOR = '.';
    private static final String CERTIFICATE_FILE_NAME = "dvb.tls";
    /**
     * Maps each CoreAppContext to its SSLSocketFactory; it is touched only inside the static
     * synchronized getSSLSocketFactory and cleanup, so both hold the class lock.
     */
    private static Hashtable socketFactoryMap = new Hashtable();
    
    /**
     * Each construction replaces the process-wide default hostname verifier used by later
     * HttpsURLConnection instances. It also builds the calling application's factory now, so
     * creation errors appear here rather than at the first socket.
     */
    public BDSSLSocketFactory() 
            throws KeyStoreException, IOException
            , NoSuchAlgorithmException, CertificateException {

        HttpsURLConnection.setDefaultHostnameVerifier(
            new HostnameVerifier() {
                public boolean verify(String hostName, SSLSession session) {
                    return false;
                }
            }
        );

        /*
         * create it when the class is instantiated.
         */
        getSSLSocketFactory();
    }

    /**
     * @exception java.security.ProviderException as a RuntimeException.
     */
    private static SSLSocketFactory createDefault() {
        SSLSocketFactory result = null;
        TrustManager[] trustManagers = null;
        
        // Any failure, from key store setup through context creation, is rethrown as the unchecked
        // ProviderException carrying only the message, so it can surface from every socket method.
        try {
            // empty key store of the default type
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream initializes an empty store; without this call
            // setCertificateEntry would throw KeyStoreException on an uninitialized store.
            store.load(null, null);

            X509Certificate[] certificates = getX509Certificates();
            // The flag later given to BDX509TrustManager is false only when getX509Certificates
            // returned null; an empty array, for no application or no matching file, still yields
            // true.
            if (certificates != null) {
                for (int i = 0; i < certificates.length; i++) {
                    // Aliases run tlscert0, tlscert1, and so on in directory-listing order, giving
                    // each certificate a unique entry.
                    store.setCertificateEntry("tlscert" + i, certificates[i]);
                }
            }

            // a SSL implementation specific trust manager
            BDX509TrustManager trust = 
                new BDX509TrustManager(store, certificates != null);

            trustManagers = new TrustManager[] { trust };
            
            SSLContext context = SSLContext.getInstance("TLS");
            // No key managers are given, so no client certificate is offered; the null random
            // source makes the context use the default SecureRandom.
            context.init(null, trustManagers, null);
            
            result = context.getSocketFactory();
        } catch (Exception e) {
            throw new ProviderException(e.getMessage());
        }
        
        return result;
    }

    /**
     * 
     * @return array of X509Certificate
     */
    private static X509Certificate[] getX509Certificates() {
        // Returns an empty array when there is no application context or no matching file. Returns
        // null when the X.509 factory is unavailable or when files matched but none parsed.
        // Otherwise it returns the parsed certificates.
        CoreAppContext context = CoreAppContext.getContext();
        if (context == null) // no application: no certificate file of its own
            return new X509Certificate[0];
        CoreAppId appId = context.getCoreAppId();
        StringBuffer prefix = new StringBuffer(CERTIFICATE_FILE_NAME);
        // Example: OID 10 and AID 255 give the prefix "dvb.tls.a.ff.". The trailing separator
        // keeps OID a, AID f (prefix "dvb.tls.a.f.") from matching that application's files.
        prefix.append(SEPERATOR)
              .append(Integer.toHexString(appId.getOID()))
              .append(SEPERATOR)
              .append(Integer.toHexString(appId.getAID()))
              .append(SEPERATOR);
        
        String tls = prefix.toString();
        
        CertificateFactory factory = null;
        try {
            factory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException ce) {
            ce.printStackTrace();
            return null;
        }

        List certificates = new ArrayList();
        
        boolean exists = false;
        // Only names directly in the process's current directory are scanned.
        String[] resources = new File(".").list();
        for (int i = 0; i < resources.length; i++) {
            // exists is set for every matching name, even one later skipped or unparsable, and it
            // decides between the empty-array and null returns below.
            if (resources[i].startsWith(tls)) {
                // Found at least one.
                exists = true;
                ClassLoader loader = (ClassLoader) context.getIxcClassLoader();
                // The IXC class loader lookup only gates the file; the bytes are read below from
                // the working directory by the same relative name.
                URL resourceURL= loader.getResource(resources[i]);
                if (resourceURL != null) {
                    try {
                        BufferedInputStream stream = new BufferedInputStream(
                                new FileInputStream(resources[i]));
                        if (stream.markSupported()) {
                            // A limit of one byte suffices because only the type byte is read
                            // before reset.
                            stream.mark(1); //read ahead
                            byte type = (byte) stream.read();
                            // A leading zero byte marks a five-byte header (type plus four bytes),
                            // so parsing starts at offset 5; any other first byte belongs to the
                            // certificate, and reset rewinds to offset 0.
                            if (type == 0) {
                                // header present: skip the 4 bytes following the type byte
                                for (int j = 0; j < 4; j++) {
                                    stream.read();
                                }
                            } else {
                                // conventional x509 certificate
                                stream.reset();
                            }
                        }

                        // A file that fails to read or parse is logged and skipped, and the loop
                        // continues with the next name.
                        certificates.add(factory.generateCertificate(stream));
                    } catch (IOException ce) {
                        ce.printStackTrace();
                    } catch (CertificateException ce) {
                        ce.printStackTrace();
                    }
                }
            }
        }

        // if the file doesn't exist, bypass certificate verification. let it be left to native.
        if (!exists)
            return new X509Certificate[0];

        Object[] array = certificates.toArray();
        // Reached when at least one file matched but none produced a certificate.
        if (array == null || array.length == 0)
            return null;

        X509Certificate[] result = new X509Certificate[array.length];
        // The raw List only yields Object[], so the elements are copied into a typed array.
        System.arraycopy(array, 0, result, 0, array.length);
        return result;
    }
    
    /**
     * Cipher suite queries go to the current application's factory, building it first if needed.
     */
    public String[] getSupportedCipherSuites() {
        return getSSLSocketFactory().getSupportedCipherSuites();
    }

    public String[] getDefaultCipherSuites() {
        return getSSLSocketFactory().getDefaultCipherSuites();
    }

    /**
     * Each overload logs and rethrows I/O and runtime failures unchanged; the delegate is chosen
     * by the context current at call time, not the one that constructed this instance.
     */
    public Socket createSocket(Socket s, 
                               String host, 
                               int port,
                               boolean autoClose) throws IOException {
        try {
            return getSSLSocketFactory().createSocket(s, host, port, autoClose);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public Socket createSocket(InetAddress host, int port) throws IOException {
        try {
            return getSSLSocketFactory().createSocket(host, port);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * The local side is bound to localHost and localPort before connecting.
     */
    public Socket createSocket(InetAddress host, 
                               int port, 
                               InetAddress localHost, 
                               int localPort) throws IOException {
        try {
            return getSSLSocketFactory().createSocket(host, port, localHost, localPort);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * A name that cannot be resolved raises UnknownHostException, a subclass of IOException, so
     * the first catch logs and rethrows it.
     */
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        try {
            return getSSLSocketFactory().createSocket(host, port);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }

    public Socket createSocket(String host, 
                               int port, 
                               InetAddress localHost, 
                               int localPort) throws IOException, UnknownHostException {
        try {
            return getSSLSocketFactory().createSocket(host, port, localHost, localPort);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }
    }
    
    /**
     * returns the socket factory cached for the current application context.
     */
    private static synchronized SSLSocketFactory getSSLSocketFactory() {
        // The first call for a context builds its factory, and later calls return the same
        // instance.
        CoreAppContext context = CoreAppContext.getContext();
        if (context != null) {
            SSLSocketFactory sf = (SSLSocketFactory)socketFactoryMap.get(context);
            if (sf != null) {
                return sf;
            } else {
                // the platform reads the application's certificate files, not the application
                sf = (SSLSocketFactory) AccessController.doPrivileged(new PrivilegedAction() {
                    public Object run() {
                        return createDefault();
                    }
                });
                // The entry stays until cleanup runs for this context, so certificate files added
                // later are not seen by it.
                socketFactoryMap.put(context, sf);
                return sf;
            }
        } else {
            // no application context: create an uncached factory.
            return createDefault();
        }
    }
    
    /**
     * removes the socket factory cached for the context.
     */
    public static synchronized void cleanup(CoreAppContext context) {
        // Null is skipped because Hashtable rejects null keys; removing an uncached context does
        // nothing.
        if (context != null) {
            socketFactoryMap.remove(context);
        }
    }
}
