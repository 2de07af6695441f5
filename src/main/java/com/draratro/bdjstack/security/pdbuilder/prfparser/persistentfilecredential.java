/*
 * Verifies a persistentfilecredential element. Once its signature checks, it adds the permissions
 * its elements grant and registers each named file with RootCertManager. Children are read in
 * order: grantor identifier, expiration date, any filename entries, signature, then certificate
 * chain file id. The SHA digest of the chain's root certificate, Base64 encoded, is the credential
 * token used for registration and for the credential directory made per file. Any exception ends
 * parsing in the empty catch, so nothing after the failing step happens.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import com.draratro.bdjstack.security.cert.RootCertManager;
import com.draratro.bdjstack.security.pdbuilder.support.PsDirectory;
import com.draratro.bdjstack.security.util.BASE64;
import com.draratro.gemstack.core.CoreAppId;
import nanoxml.XMLElement;

import java.security.MessageDigest;
import java.security.Permission;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;

class persistentfilecredential extends PRFElementParser {
    private String prfUrl;
    private CoreAppId id;

    public persistentfilecredential(String prfUrl, CoreAppId id) {
        super("persistentfilecredential");
        this.prfUrl = prfUrl;
        this.id = id;
    }

    public void parse(XMLElement element, PermissionSet permissionSet) {
        try {
            Enumeration children = element.enumerateChildren();
            ArrayList elements = new ArrayList();
            ArrayList fileNames = new ArrayList();
            elements.add(new CredentialGrantorIdentifier((XMLElement) children.nextElement()));
            CredentialExpirationDate expirDate = new CredentialExpirationDate((XMLElement) children.nextElement());
            // An expired credential throws here, before any filename is read.
            expirDate.verify();
            elements.add(expirDate);

            while (true) {
                XMLElement current = (XMLElement) children.nextElement();
                // Any child other than filename ends the list and is taken as the signature, with
                // the next child as the certificate chain id.
                if (!"filename".equals(current.getName())) {
                    CredentialSignature sig = new CredentialSignature(current, false);
                    CredentialCertChainFileId certChainFileId = new CredentialCertChainFileId((XMLElement) children.nextElement());
                    PublicKey key = certChainFileId.getPublicKey(prfUrl);
                    byte[] credToken;
                    credToken = createGrantorDigest(certChainFileId.getRootCertificate());
                    // Verification runs before any permission is added, so a bad signature grants
                    // nothing.
                    sig.verify(key, credToken, id, elements);
                    // File access comes only from what the elements grant; the loop below adds no
                    // FilePermission of its own.
                    addPermissions(permissionSet, elements);
                    Iterator iter = fileNames.iterator();

                    while (iter.hasNext()) {
                        String credTokenBase64 = BASE64.encode(credToken);
                        String fname = (String) iter.next();
                        RootCertManager.setCredentialCert(id, fname, credTokenBase64);
                        PsDirectory.createCredentialDirectory(credTokenBase64, fname);
                    }

                    return;
                }

                CredentialFileName filename = new CredentialFileName(current);
                elements.add(filename);
                // Only the name string is kept for the later loop; the element itself stays in
                // elements for the signature check and the grants.
                fileNames.add(filename.getFileName());
            }
        } catch (Exception ne) {
            // If no CredentialCertChainFileId is defined
            // then there is no signature and hence no permissions
            // granted.
            // If any of the above throws
            // then everything fails
        }
    }

    /**
     * Returns null if hashing fails; the exception is only printed.
     */
    private static byte[] createGrantorDigest(Certificate grantor) {
        MessageDigest messageDigest;
        byte[] credToken = null;

        try {
            messageDigest = MessageDigest.getInstance("SHA");

            messageDigest.update(grantor.getEncoded());
            credToken = messageDigest.digest();
        } catch (Exception ge) {
            ge.printStackTrace();
        }

        return credToken;
    }

    /**
     * Elements whose grant is null are skipped.
     */
    public void addPermissions(PermissionSet permissionSet, Collection credentials) {
        Iterator iterator = credentials.iterator();

        while (iterator.hasNext()) {
            Permission p = ((CredentialElement) iterator.next()).grantPermission();

            if (p != null) {
                permissionSet.add(p);
            }
        }
    }
}
