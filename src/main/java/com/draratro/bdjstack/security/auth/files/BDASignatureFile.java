package com.draratro.bdjstack.security.auth.files;

import com.draratro.bdjstack.security.auth.AuthenticationException;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

/**
 * Holds a signature value and verifies an archive stream against it.
 */
public class BDASignatureFile {

    private byte[] digestValue;
    private String digestAlgorithm;
    
    /**
     * Constructor of this class.
     *
     * @param digestValueIn
     *   The signature value of the target archive.
     * @throws AuthenticationException
     */
    public BDASignatureFile(byte[] digestValueIn)
            throws AuthenticationException {
        init(digestValueIn);
    }

    /**
     * Verify an archive using the signature value. If it's illegal, then
     * throws an AuthenticationException.
     *
     * @param publicKey
     *   The public key of a signer.
     * @param in
     *   The input stream of an archive.
     * @throws AuthenticationException
     *   If illegal package detected.
     */
    public void verify(PublicKey publicKey, InputStream in)
            throws AuthenticationException {
        try {
            Signature signature = Signature.getInstance(digestAlgorithm
                    + "with" + publicKey.getAlgorithm());
            signature.initVerify(publicKey);
            int len = -1;
            byte[] buf = new byte[4096];
            while ((len = in.read(buf)) != -1) {
                signature.update(buf, 0, len);
            }
            boolean success = signature.verify(digestValue);
            if (!success) {
                throw new AuthenticationException(
                        "Signature verification failed.");
            }
        } catch (GeneralSecurityException gse) {
            throw new AuthenticationException(
                    "Signature verification failed." + gse);
        } catch (IOException ioe) {
            throw new AuthenticationException(
                    "Signature verification failed." + ioe);
        }
    }

    /**
     * Stores the signature value and sets the digest algorithm to SHA1.
     * This method is used by the constructor.
     *
     * @param digestValueIn
     *   The signature value of the target archive.
     */
    private void init(byte[] digestValueIn) {
        digestValue = digestValueIn;
        digestAlgorithm = "SHA1";
    }
}
// vim:shiftwidth=4:expandtab:tabstop=4
