package com.draratro.bdjstack.security.auth.files;

import com.draratro.bdjstack.security.auth.AuthenticationException;
import com.draratro.bdjstack.security.util.ASN1;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.Principal;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Iterator;

/**
 * Holds the certificates of a certificate chain file and the issuer and
 * serial number that identify the signer's certificate among them.
 */
public class BDACertificateFile {

    private X509Certificate[] certificates;
    private String issuer;
    private byte[] certificateSerial;

    
    /**
     * @param certChainFileIDIn the input stream of the certchainfileid file
     * @throws AuthenticationException if the file can't be read
     */
    public BDACertificateFile(InputStream certChainFileIDIn)
            throws AuthenticationException {
        // Only the issuer and serial are read here; certificates stays null until readJar runs, so
        // readJar must be called before any lookup method.
        init(certChainFileIDIn);
    }

    /**
     * Collects all certificates in the input stream.
     * @param in the input stream of certificates. 
     */
    public void readJar(InputStream in) {
        try {
            ASN1 asn = new ASN1();
            asn.decode(in);
            byte[] cert = asn.getCertificate();
            CertificateFactory certFac = null;
            try {
                certFac = CertificateFactory.getInstance("X.509");
            } catch (CertificateException ce) {
                // must be a bug: "X.509" must exist.
            }
            InputStream inCert = new ByteArrayInputStream(cert);
            Collection c = certFac.generateCertificates(inCert);
            inCert.close();
            inCert = null;
            certificates = new X509Certificate[c.size()];
            int i = 0;
            // The counter advances in the loop header, so the array keeps the collection's
            // iteration order.
            for (Iterator e = c.iterator(); e.hasNext(); i++) {
                certificates[i] = (X509Certificate) e.next();
            }
        } catch (Exception ex) {
            // On any failure the chain becomes empty, so later lookups return null or false
            // instead of throwing.
            certificates = new X509Certificate[0];
            System.err.println("exception caught while reading " + "signature block file.");
            ex.printStackTrace();
        }
    }
    
    /**
     * returns the signer's public key.
     *
     * @return
     *   The signer's public key.
     */
    public PublicKey getPublicKey() {
        X509Certificate signerCert = getLeafCertificate(); 
        if (signerCert != null) { 
            return signerCert.getPublicKey();
        }
        return null;
    }
    
    /**
     * Follows the issuers from the leaf certificate up to a self-signed one.
     * @return the self-signed root certificate, or null if the chain is broken
     */
    public Certificate getRootCertificate() {
        X509Certificate leaf = getLeafCertificate();
        if (leaf == null) {
            return null;
        }
        X509Certificate candidate = leaf;
        X509Certificate root = null;
        for (;;) {
            // For a chain leaf→A→R, where R is self-signed, this returns R; if A is absent, it
            // returns null.
            root = searchBySubject(candidate.getIssuerDN());
            if (root == null) {
                break;
            }
            // A certificate counts as a root only when its issuer DN equals its subject DN. If the
            // leaf itself is self-signed, the leaf is returned.
            if (root.getIssuerDN().equals(root.getSubjectDN())) {
                // Root certification found.
                break;
            } else {
                candidate = root;
                continue;
            }
        }
        return root;
    }

    private X509Certificate searchBySubject(Principal principal) {
        X509Certificate found = null;
        for (int i = 0; i < certificates.length; i++) {
            if (certificates[i].getSubjectDN().equals(principal)) {
                found = certificates[i];
                break;
            }
        }
        return found;
    }

    /**
     * Finds the certificate matching the issuer and serial number read from
     * the certchainfileid file.
     * @return the signer's certificate, or null if none matches
     */
    public X509Certificate getLeafCertificate() {
        X509Certificate signerCert = null;
        try {
            for (int i = 0; i < certificates.length; i++) {
                ASN1 asn = new ASN1(true);
                asn.decode(certificates[i].getEncoded());
                // The issuer from the certchainfileid file only needs to be a prefix. The loop
                // does not stop at a match, so the last matching certificate wins.
                if (asn.getIssuer().startsWith(issuer)) {
                    // The serial bytes are read as big-endian two's complement: {0x01, 0x00} gives
                    // 256, and a leading byte of 0x80 or more gives a negative value.
                    if (certificates[i].getSerialNumber().equals(
                            new BigInteger(certificateSerial))) {
                        signerCert = certificates[i];
                    }
                }
            }
        } catch (Exception e) {
            // If decoding fails partway, any match found before the failure is still returned.
            e.printStackTrace();
        }
        return signerCert;
    }
    
    /**
     * Returns the certificate in this class.
     * 
     * @return the certificates of the cert file.
     */
    public X509Certificate[] getCertificates() {
        // The copy is shallow: callers can't change the internal array, but they share the
        // certificate objects.
        int len = certificates.length;
        X509Certificate[] replica = new X509Certificate[len];
        for (int i = 0; i < len; i++) {
            replica[i] = certificates[i];
        }
        return replica;
    }

    public X509Certificate getCertificate(Principal princ) {
        if (princ == null) {
            return null;
        }
        
        for (int i = 0; i < certificates.length; i++) {
            if (princ.equals(certificates[i].getSubjectDN())) {
                return certificates[i];
            }
        }
        return null;
    }
    
    public boolean contains(X509Certificate cert) {
        if (cert == null) {
            return false;
        }
        
        for (int i = 0; i < certificates.length; i++) {
            // Certificate.equals compares encoded forms, not object identity.
            if (cert.equals(certificates[i])) {
                return true;
            }
        }
        return false;
    }

    private void init(InputStream in) throws AuthenticationException {
        try {
            parse(in);
        } catch (IOException e) {
            // AuthenticationException thrown by parse passes through unwrapped.
            throw new AuthenticationException("Can't read certchainfileid file: " + e); 
        }
    }
    
    private void parse(InputStream in)
        throws AuthenticationException, IOException {
        ASN1 asn = new ASN1(true);
        asn.decode(in);
        issuer = asn.getIssuer();
        certificateSerial = asn.getCertificateSerial();
    }
}
// vim:shiftwidth=4:expandtab:tabstop=4
