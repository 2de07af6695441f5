/*
 * Verifies a bd-bindingunitareacredential element and, when its signature checks out, grants
 * access to binding unit files named in it. The children must come in a fixed order: grantor
 * identifier, expiration date, zero or more filename entries, a signature, then the certificate
 * chain file id. The SHA digest of the chain's root certificate is the credential token. Its
 * Base64 form is registered per file with RootCertManager and names the binding unit path used for
 * the grants and directories. Any exception, including running out of children, ends parsing in
 * the empty catch.
 */
package com.draratro.bdjstack.security.pdbuilder.prfparser;

import com.draratro.bdjstack.security.cert.RootCertManager;
import com.draratro.bdjstack.security.util.BASE64;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.io.FilePath;
import com.draratro.gemstack.io.factories.ps.PersistentStoragePermission;
import nanoxml.XMLElement;

import java.io.File;
import java.io.FilePermission;
import java.security.MessageDigest;
import java.security.Permission;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;

class bdbindingunitareacredential extends PRFElementParser {
    private String prfUrl;
    private CoreAppId id;

    public bdbindingunitareacredential(String prfUrl, CoreAppId id) {
        super("bd-bindingunitareacredential");
        this.prfUrl = prfUrl;
        this.id = id;
    }

    public void parse(XMLElement element, PermissionSet permissionSet) {
        try {
            Enumeration children = element.enumerateChildren();
            ArrayList elements = new ArrayList();
            ArrayList fileNames = new ArrayList();
            // Each nextElement call takes the next child in order; if there are fewer children
            // than expected it throws, and the catch below ends the parse.
            elements.add(new CredentialGrantorIdentifier((XMLElement) children.nextElement()));

            CredentialExpirationDate expirDate = new CredentialExpirationDate((XMLElement) children.nextElement());
            // Checked before any filename is read, so an expired credential grants nothing.
            expirDate.verify();
            elements.add(expirDate);

            while (true) {
                XMLElement current = (XMLElement) children.nextElement();
                // The first child that is not a filename is taken as the signature, and the child
                // after it as the certificate chain id.
                if (!"filename".equals(current.getName())) {
                    CredentialSignature sig = new CredentialSignature(current, true);
                    CredentialCertChainFileId certChainFileId = new CredentialCertChainFileId((XMLElement) children.nextElement());
                    PublicKey key = certChainFileId.getPublicKey(prfUrl);
                    byte[] credToken;
                    credToken = createGrantorDigest(certChainFileId.getRootCertificate());
                    // The signature is checked over the collected elements before addPermissions
                    // runs, so a failed check adds no permissions.
                    sig.verify(key, credToken, id, elements);
                    addPermissions(permissionSet, elements);
                    Iterator iter = fileNames.iterator();

                    while (iter.hasNext()) {
                        String credTokenBase64 = BASE64.encode(credToken);
                        CredentialFileName filename = (CredentialFileName) iter.next();
                        String fname = filename.getFileName();
                        // Null names and names with a .. segment are skipped without stopping the
                        // remaining files.
                        if (fname == null || hasParentReference(fname)) {
                            continue;
                        }
                        RootCertManager.setCredentialCert(id, fname, credTokenBase64);
                        String path = RootCertManager.createNewBuPath(credTokenBase64) + "/" + fname;
                        String pathRoot = System.getProperty("bluray.bindingunit.root");
                        FilePermission fileperm = new FilePermission(path, filename.getAction());
                        // A read of a path under the binding unit root gets only the file
                        // permission. A request without write, or any request outside this
                        // application's own hex-id directory, also gets a
                        // PersistentStoragePermission. A write inside its own directory gets only
                        // the file permission.
                        if (filename.getAction().equals("read") && path.startsWith(pathRoot)) {
                            // applications shall always be able to read their BDBUA credentials
                        } else if (filename.getAction().indexOf("write") == -1 ||
                                !path.startsWith(pathRoot + "/" + Integer.toHexString(id.getOID()))) {
                            PersistentStoragePermission ps;
                            ps = new PersistentStoragePermission(path, filename.getActionInteger());
                            permissionSet.add(ps);
                        }
                        permissionSet.add(fileperm);
                        // Directories are created per file, after that file's grants are added.
                        createCredentialDirectory(credTokenBase64, fname);
                    }

                    return;
                }

                CredentialFileName filename = new CredentialFileName(current, true);
                elements.add(filename);
                fileNames.add(filename);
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
     * Splits on both / and the platform separator and matches whole segments only, so x/../y
     * returns true while x/..y returns false.
     */
    private static boolean hasParentReference(String fname) {
        StringTokenizer tok = new StringTokenizer(fname, "/" + File.separator);
        while (tok.hasMoreTokens()) {
            if ("..".equals(tok.nextToken())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Expects names shaped like hexOrgId/dir/rest. For 00001234/data/f it makes the binding unit
     * root, then 1234, then 1234/data; the last segment is never made a directory. A non-hex first
     * segment is swallowed after the root exists. A one-segment name makes the second nextToken
     * throw NoSuchElementException out of this method.
     */
    private static void createCredentialDirectory(String credTokenBase64, String fname) {
        String buRoot = RootCertManager.createNewBuPath(credTokenBase64);
        new FilePath(buRoot).mkdir();
        try {
            StringTokenizer tok = new StringTokenizer(fname, "/");
            // Parsed as a long and then cast, so eight hex digits such as ffffffff fit and become
            // -1, which Integer.toHexString turns back into ffffffff.
            int oid = (int) Long.parseLong(tok.nextToken(), 16);

            new FilePath(buRoot + "/" + Integer.toHexString(oid)).mkdir();

            String pathWithinBu = tok.nextToken();
            if (tok.hasMoreTokens()) {
                new FilePath(buRoot + "/" + Integer.toHexString(oid) + "/" + pathWithinBu).mkdir();
            }
        } catch (NumberFormatException ne) {
        }
    }

    /**
     * Returns null if the digest cannot be computed; the error is only printed.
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
     * Adds whatever each credential element grants; elements that return null grant nothing and
     * are skipped.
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
