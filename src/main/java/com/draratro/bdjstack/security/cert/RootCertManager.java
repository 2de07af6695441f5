/*
 * Computes a SHA digest of the on-disc root certificate and uses its BASE64 form to name per-disc
 * persistent and binding-unit directories. It also keeps a list of credential entries that map an
 * app id and a file path to a grantor digest. It reads a disc identifier from a fixed offset in an
 * id file and checks certificate chains against a keystore built from the root certificate. All
 * state is static: initRootCertificate clears the caches, then initPersistentRoot computes the
 * digest, points the root properties at the per-digest directories and loads the id file.
 */
package com.draratro.bdjstack.security.cert;

import com.draratro.bdjstack.core.SysProfile;
import com.draratro.bdjstack.security.util.BASE64;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.io.FilePath;
import com.draratro.gemstack.io.factories.MhpPath;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilePermission;
import java.io.InputStream;
import java.security.AccessController;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.PrivilegedAction;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * This class implements the RootCert retrieving facility.
 */
public class RootCertManager {
    /**
     * These paths are not final because the static block may switch them to backup copies; they
     * are resolved relative to vfsRoot.
     */
    private static String ROOTCERT = "/CERTIFICATE/app.discroot.crt";
    private static String IDFILE = "/CERTIFICATE/id.bdmv";

    /**
     * Null means not yet built; loadKeyStore creates it lazily and initRootCertificate resets it.
     */
    private static KeyStore store = null;
    /**
     * Maps certificates already matched to their alias wrapped in parentheses; inKeyStore accepts
     * only values that start with "(".
     */
    private static Hashtable storeHash = new Hashtable();
    /**
     * Holds CredentialCert entries; every access synchronizes on the list itself.
     */
    private static ArrayList credentials = new ArrayList();
    /**
     * Cached digest bytes: getGranteeDigest fills the cache, and getRootDigestValue returns it
     * once and then clears it.
     */
    private static byte[] rootDigest = null;
    private static String disc_oid;

    /**
     * These hold the property values captured at class load, before initPersistentRoot overwrites
     * those properties, so createNewPath and createNewBuPath always build from the original roots.
     */
    private static String orgPsRoot;
    private static String orgBuRoot;
    private static String vfsRoot;

    // Reads the root paths from system properties; vfsRoot defaults to "".
    static {
        // Runs privileged so the permission check for reading the properties stops at this class's
        // protection domain instead of the callers'.
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                orgPsRoot = System.getProperty("dvb.persistent.root", "/OS/ADA");
                orgBuRoot = System.getProperty("bluray.bindingunit.root", "/OS/BUDA");
                vfsRoot = System.getProperty("bluray.vfs.root", "");
                if ("true".equals(System.getProperty("sony.discroot.backup"))) {
                    ROOTCERT = "/CERTIFICATE/BACKUP/app.discroot.crt";
                    IDFILE = "/CERTIFICATE/BACKUP/id.bdmv";
                }
                return null;
            }
        });
    }

    private RootCertManager() {
    }

    /**
     * Initialize Terminal RootCertificate.
     */
    public static void initRootCertificate() {
        // Forces the next digest or keystore request to reread the certificate file; disc_oid is
        // left as it is.
        store = null;
        storeHash.clear();
        credentials.clear();
        rootDigest = null;
    }
    
    /**
     * Initialize persistent directory paths.
     */
    public static void initPersistentRoot() {
        // If the certificate cannot be read, the root properties stay unchanged, but the id file
        // is still loaded.
        String digest = getGranteeDigest();
        if (digest != null) {
            // For example, the digest "ab+c/d==" becomes "/OS/ADA/root-ab-c_d" with the default
            // root.
            String pRoot = orgPsRoot + "/root-" + normalizePath(digest);
            System.setProperty("dvb.persistent.root", pRoot);
            FilePath psfile = new FilePath(pRoot);
            psfile.mkdir();
            // A separate binding-unit directory is made only on VFS-capable profiles.
            if (SysProfile.supportsVFS()) {
                String bRoot = orgBuRoot + "/root-" + normalizePath(digest);
                System.setProperty("bluray.bindingunit.root", bRoot);
                FilePath busfile = new FilePath(bRoot);
                busfile.mkdir();
            }
        }
        loadIDFile();
    }

    /**
     * Gets the original persistent path.
     * @return the orgPsRoot
     */
    public static String getOriginalPersistentRoot() {
        return orgPsRoot;
    }

    /**
     * @return the orgBuRoot
     */
    public static String getOriginalBindingunitRoot() {
        return orgBuRoot;
    }
    
    /**
     * Filter out unpermitted characters within the certificate digest.
     * @param str The character string for the converted to normalized path-element.
     * @return The normalized character string which is nomalized path-element.
     */
    private static String normalizePath(String str) {
        // The BASE64 characters '+' and '/' are swapped out, because '/' would split the path, and
        // everything from the first '=' padding character is dropped; "x/y+=" becomes "x_y-".
        String sval =  str.replace('+', '-').replace('/', '_');
        int ix = sval.indexOf("=");
        if (ix != -1) {
            return  sval.substring(0, ix);
        } else {
            return  sval;
        }
    }

    /**
     * Sets credential cert [appid, filename, grantor digest]
     * @param id 
     * @param filename
     * @param grantor
     */
    public static void setCredentialCert(CoreAppId id, String filename, String grantor) {
        // The leading slash is stripped so stored names match lookups, which strip it the same
        // way.
        if(filename.startsWith("/")) {
            filename = filename.substring(1);
        }
        // Duplicates are accepted; when several entries match, getGrantorDigest returns the
        // earliest one added.
        synchronized(credentials) {
           credentials.add(new CredentialCert(id, filename, grantor));
        }
    }

    /**
     * Removes credential cert
     */
    public static void removeCredentialCert(CoreAppId id) {
        synchronized(credentials) {
            // Removing through the iterator lets every entry for the id be deleted without a
            // ConcurrentModificationException.
            for(Iterator i = credentials.iterator(); i.hasNext();) {
                CredentialCert ccert = (CredentialCert)i.next();
                if(ccert.id.equals(id)) {
                    i.remove();
                }
            }
        }
    }

    /**
     * Returns the grantor digest of the credential matching the app and path, or null.
     */
    public static String getGrantorDigest(CoreAppId id, String filename) {
        if(filename.startsWith("/")) {
            filename = filename.substring(1);
        }
        synchronized(credentials) {
            for(Iterator i = credentials.iterator(); i.hasNext();) {
                CredentialCert ccert = (CredentialCert)i.next();
                if(ccert.id.equals(id)) {
                    if(isCredentialPath(ccert.filename, filename)) {
                        return ccert.grantor;
                    }
                }
            }
        }
        return null;
    }

    private static boolean isCredentialPath(String credentialFile, String requestedPath) {
        if(credentialFile.equals(requestedPath)) {
            return true;
        } else {
            FilePermission cred = new FilePermission(credentialFile, "read");
            FilePermission check = new FilePermission(requestedPath, "read");
            return cred.implies(check);
        }
    }

    /**
     * Create new path
     */
    public static String createNewPath(String filename) {
        // The argument is normalized like a digest but joined to the original root, not to the
        // current property.
        return orgPsRoot + "/root-" + normalizePath(filename);
    }

    public static String createNewBuPath(String filename) {
        return orgBuRoot + "/root-" + normalizePath(filename);
    }

    /**
     * Gets RootDigestValue.
     */
    public static byte[] getRootDigestValue() {
        byte[] digest = null;
        // A cached digest is handed out once and cleared, so the next call reads the certificate
        // file again.
        if (RootCertManager.rootDigest != null) {
            digest = RootCertManager.rootDigest;
            RootCertManager.rootDigest = null;
        } else {
            digest = getGranteeDigestBytes();
        }
        // Callers always get 20 bytes, the SHA-1 length, even when no certificate could be read.
        if (digest == null) {
            digest = new byte[20];
            Arrays.fill(digest, (byte) 0);
        }
        return digest;
    }

    /**
     * Gets Grantee Digest Value.
     */
    public static String getGranteeDigest() {
        // A failed read leaves the cache null, so each later call retries the file.
        if (rootDigest == null) {
            rootDigest = getGranteeDigestBytes();
        }
        if (rootDigest != null) {
            String digest = BASE64.encode(rootDigest);
            return digest;
        }
        return null;
    }

    public static String getDiscOID() {
        return disc_oid;
    }
    
    public static void loadIDFile() {
        String IDFILE_PATH = MhpPath.normalize(vfsRoot + IDFILE);
        // Cleared first so that a failed read leaves null rather than a previous disc's value.
        disc_oid = null;
        DataInputStream dis = null;
        try {
            dis = new DataInputStream(new BufferedInputStream(new FileInputStream(IDFILE_PATH)));

            // skip the first 40 bytes of the file
            for (int i = 0; i < 40; i++) {
                dis.readByte();
            }

            disc_oid = Integer.toHexString(dis.readInt());
        } catch (FileNotFoundException ex) {
            System.err.println("cannot find id.bdmv file. " + IDFILE_PATH);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Gets Grantee Digest Value as bytes.
     */
    public static byte[] getGranteeDigestBytes() {
        byte[] digest = null;
        // The sony.rootcert property, when set, replaces the whole path; either choice is
        // normalized.
        String ROOTCERT_PATH = MhpPath.normalize(System.getProperty("sony.rootcert", vfsRoot + ROOTCERT));
        InputStream is = null;
        try {
            is = new BufferedInputStream(new FileInputStream(ROOTCERT_PATH));
            // "SHA" names SHA-1 in the standard Java algorithm names, so the digest is 20 bytes.
            MessageDigest dig = MessageDigest.getInstance("SHA");
            int value = -1;
            // read returns 0 to 255 for each byte and -1 only at the end of the stream.
            while ((value = is.read()) != -1) {
                dig.update((byte) value);
            }
            digest = dig.digest();
        } catch (FileNotFoundException ex) {
            System.err.println("cannot find on-disc root certificate." + ROOTCERT_PATH);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ignore) {
            }
        }
        return digest;
    }

    /**
     * Check whether jcertchains is acceptable or not.
     * <ul>
     * <li> every certificate must be signed with SHA1withRSA.</li>
     * <li> at least one certificate must be found in the key store.</li>
     * </ul>
     */
    public static boolean inKeyStore(Certificate[] jcertchains) {

        if (jcertchains == null) {
            return false;
        }

        // The store must exist before the alias lookups below.
        loadKeyStore();

        boolean acceptable = false;
        for (int i = 0; i < jcertchains.length; i++) {
            // Any certificate that is not signed with SHA1withRSA rejects the whole chain at once,
            // even when an earlier certificate already matched.
            if (!((X509Certificate) jcertchains[i]).getSigAlgName().equals("SHA1withRSA")) {
                acceptable = false;
                break;
            }
			// Hashtable lookup uses Certificate.equals, which compares encoded forms, so an equal
			// certificate from another chain also hits the cache.
			String alias = (String) storeHash.get(jcertchains[i]);
			if (alias != null) {
				if (alias.startsWith("(")) {
					acceptable |= true;
				}
			} else if (store != null) {
				try {
					// getCertificateAlias returns null when no entry matches; a lookup error is
					// treated the same way.
					alias = store.getCertificateAlias(jcertchains[i]);
				} catch (KeyStoreException kse) {
					// do nothing.
				}
				if (alias != null) {
					// The parentheses mark the entry as a keystore match for the check above.
					storeHash.put(jcertchains[i], "(" + alias + ")");
					acceptable |= true;
				}
			}
		}
		return acceptable;
	}

	/**
	 * Synchronized so concurrent first callers build only one store.
	 */
	public static synchronized void loadKeyStore() {
		if (store != null) {
			return;
		}
		try {
			store = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading from null creates an empty keystore.
			store.load(null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		FileInputStream fin = null;
		try {
			String CERTFILE_PATH = MhpPath.normalize(vfsRoot + ROOTCERT);
			// Unlike getGranteeDigestBytes, a value taken from sony.rootcert is used without
			// normalizing.
			fin = new FileInputStream(System.getProperty("sony.rootcert", CERTFILE_PATH));
			Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(fin);
			// If this fails, the store stays non-null but empty, so no later call retries and
			// inKeyStore finds no alias; if creating the store failed, it stays null and a later
			// call tries again.
			store.setCertificateEntry("bdrootcert", cert);
		} catch (FileNotFoundException ex) {
			System.err.println("cannot find on-disc root certificate.");
		} catch (Exception ex) {
			System.err.println("cannot load on-disc root certificate.");
		} finally {
			try {
				if (fin != null) {
				    fin.close();
				}
			} catch (Exception ignore) {
			}
		}
	}

}
// vim:shiftwidth=4:expandtab:tabstop=4
