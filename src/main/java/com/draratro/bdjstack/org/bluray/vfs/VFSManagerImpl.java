/*
 * Implements the Blu-ray virtual file system manager by passing state, clip and update requests to
 * native proxy methods, with Java checks around the update path. requestUpdating checks read
 * access and runs native preparation. If the organization file exists, it parses it as a manifest,
 * confines each BUDAFile path to the organization's folder or to permitted files with a
 * credential, and compares computed grantor digests with the listed ones. I/O, parse and
 * validation failures call proxyRequestUpdating with recovery true before throwing, and only a
 * fully checked update is requested with recovery false.
 */
package com.draratro.bdjstack.org.bluray.vfs;

import com.draratro.bdjstack.security.cert.RootCertManager;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.io.factories.ps.PersistentStoragePermission;
import nanoxml.XMLElement;
import nanoxml.XMLParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.bluray.ti.DiscManager;
import org.bluray.vfs.PreparingFailedException;
import org.bluray.vfs.VFSManager;
import org.bluray.vfs.VFSPermission;

/**
 * An implementation of org.bluray.vfs.VFSManager interface.
 */
public class VFSManagerImpl extends VFSManager {
	
	/**
	 * Created once in the static initializer, so every call that returns non-null gives the same
	 * object.
	 */
	private static VFSManagerImpl instance;
	
	private VFSManagerImpl() {}

	static {
	    instance = new VFSManagerImpl();
	}
	
	/**
	 * Needs VFSPermission("*") when a security manager is installed, otherwise SecurityException
	 * propagates; returns null while the native layer reports the disc as ejected.
	 */
	public static VFSManager getInstance() throws SecurityException, UnsupportedOperationException {
        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkPermission(new VFSPermission("*"));
        }
        if (isDiscEjected()) {
            return null;
        }
        return instance;
    }

    public int getState() {
        return proxyGetState();
    }

    /**
     * Every failure surfaces as PreparingFailedException. A null organizationFile skips both its
     * read check and the manifest validation, leaving the decision to the native calls.
     */
    public void requestUpdating(String organizationFile, String priority, boolean remove) throws PreparingFailedException {

        //Check read permission
        try {
            // A SecurityException here is rethrown as PreparingFailedException with the same
            // message.
            SecurityManager sm = System.getSecurityManager();
            if (sm != null) {
                if (organizationFile != null) {
                    sm.checkRead(organizationFile);
                }
                if (priority != null) {
                    sm.checkRead(priority);
                }
            }
        } catch (SecurityException e) {
            throw new PreparingFailedException(e.getMessage());
        }
        
        // A false result aborts before the manifest is read and without any recovery call.
        if (!proxyPrepareUpdating(organizationFile, priority, remove)) {
            throw new PreparingFailedException();
        }
        
        //Check file permission
        if (organizationFile != null) {
            File f = new File(organizationFile);
            // A missing file is not an error; validation is skipped and the native request below
            // decides.
            if (f.exists()) {
                XMLElement xml = new XMLElement();
                BufferedReader br = null;
                HashMap assets = null;
                HashMap credentials = null;
                try {
                    br = new BufferedReader(new InputStreamReader(new FileInputStream(organizationFile)));
                    if (br.markSupported()) {
                        //Skip the byte order mark (\uFEFF) if present.
                        br.mark(1);
                        if (br.read() != '\uFEFF') {
                            // BOM(\uFEFF) doesn't exist.
                            br.reset();
                        }
                    }
                    
                    xml.parseFromReader(br);
                } catch (OutOfMemoryError oome) {
                    // Collection and finalization are requested before the error is reported; this
                    // path makes no recovery call.
                    System.gc();
                    System.runFinalization();
                    System.gc();
                    throw new PreparingFailedException(oome.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    proxyRequestUpdating(organizationFile, priority, true);
                    throw new PreparingFailedException(e.getMessage());
                } catch (XMLParseException e) {
                    e.printStackTrace();
                    proxyRequestUpdating(organizationFile, priority, true);
                    throw new PreparingFailedException(e.getMessage());
                } finally {
                    // Close errors are ignored so they never replace the exception already being
                    // thrown.
                    try {
                        if (br != null) {
                            br.close();
                        }
                    } catch (Exception e) {
                    }
                }
                try {
                    String orgId = getOrgId(xml);
                    Enumeration children = xml.enumerateChildren();
                    while (children.hasMoreElements()) {
                        XMLElement content = (XMLElement)children.nextElement();
                        // Only Assets and Credentials children are read; if either appears more
                        // than once, the last one wins.
                        if (content.getName().equals("Assets")) {
                            assets = parseAssets(content, orgId);
                        } else if (content.getName().equals("Credentials")) {
                            credentials = parseCredentials(content, orgId);
                        } else {
                            continue;
                        }
                    }
                    // Each credential ID that Assets mapped to a computed digest must map to an
                    // equal grantorHash string in Credentials; e.g. Assets {c1=abc} with
                    // Credentials {c1=abc} passes, while Credentials without c1 or with c1=ABC
                    // fails. IDs listed only in Credentials are not checked.
                    if (assets != null) {
                        Iterator keys = assets.keySet().iterator();
                        while (keys.hasNext()) {
                            String key = (String)keys.next();
                            if (credentials != null && assets.get(key).equals(credentials.get(key))) {
                                continue;
                            } else{
                                throw new PreparingFailedException("credential hash check failed");
                            }
                        }
                    }
                } catch (PreparingFailedException pfe) {
                    proxyRequestUpdating(organizationFile, priority, true);
                    throw pfe;
                }
            }
        }
        
        if (!proxyRequestUpdating(organizationFile, priority, false)) {
            throw new PreparingFailedException();
        }
    }

    /**
     * Returns orgID as lowercase hex without leading zeros, the name of the organization's own
     * folder. The first two characters are dropped before parsing in base 16, and the cast keeps
     * the low 32 bits; e.g. "0x00000A1b" gives "a1b". A missing attribute gives "0", and any root
     * name containing "manifest" is accepted.
     */
    private String getOrgId(XMLElement xml) throws PreparingFailedException {
        String orgId;
        if (xml.getName().indexOf("manifest") == -1) {
            throw new PreparingFailedException("no manifest tag");
        } else {
            String oid = xml.getStringAttribute("orgID");
            long orgid;
            if (oid != null) {
                orgid = Long.parseLong(oid.substring(2), 16);
            } else {
                orgid = 0;
            }
            orgId = Integer.toHexString((int)orgid);
        }
        return orgId;
    }

    /**
     * Maps each Asset's credentialID to the grantor digest that RootCertManager reports for the
     * current app and a BUDAFile in it. Every BUDAFile path goes through checkFilePermission, with
     * or without a credentialID. With several files under one Asset, the last non-null digest is
     * kept.
     */
    private HashMap parseAssets(XMLElement assets, String orgId) throws PreparingFailedException {
        HashMap credentials = new HashMap();
        Enumeration enm1 = assets.enumerateChildren();
        while (enm1.hasMoreElements()) {
            XMLElement asset = (XMLElement)enm1.nextElement();
            if (asset.getName().equals("Asset")) {
                String credentialID = asset.getStringAttribute("credentialID");
                Enumeration enm2 = asset.enumerateChildren();
                while (enm2.hasMoreElements()) {
                    XMLElement bUDAFile= (XMLElement)enm2.nextElement();
                    if(bUDAFile.getName().equals("BUDAFile")) {
                        String filename= bUDAFile.getStringAttribute("name");
                        checkFilePermission(filename, orgId, credentialID);
                        if (credentialID != null) {
                            String appGrantorHash = RootCertManager.getGrantorDigest(CoreAppContext.getContext().getCoreAppId(), filename);
                            if (appGrantorHash != null) {
                                credentials.put(credentialID, appGrantorHash);
                            }
                        }
                    }
                }
            }
        }
        return credentials;
    }

    /**
     * Entries without an ID are dropped, while a missing grantorHash is stored as null and then
     * fails the comparison in requestUpdating.
     */
    private HashMap parseCredentials(XMLElement credentials, String orgId) throws PreparingFailedException {
        HashMap hashes = new HashMap();
        Enumeration enm1 = credentials.enumerateChildren();
        while (enm1.hasMoreElements()) {
            XMLElement credential = (XMLElement)enm1.nextElement();
            if(credential.getName().equals("Credential")) {
                String ID = credential.getStringAttribute("ID");
                String hashValue = credential.getStringAttribute("grantorHash");
                if (ID != null) {
                    hashes.put(ID, hashValue);
                }
            }
        }
        return hashes;
    }

    /**
     * Passes when the first segment, after stripping one leading slash and resolving dot segments,
     * equals orgId; e.g. "/a1b/x/../f.m2ts" becomes "a1b/f.m2ts" and passes for orgId "a1b". A
     * path in another folder needs PersistentStoragePermission under the binding unit root when a
     * security manager is installed, plus a credentialID. A path with no slash after normalizing
     * is rejected.
     */
    private void checkFilePermission(String filename, String orgId, String credentialID) throws PreparingFailedException {
        if(filename.startsWith("/")){
            filename = filename.substring(1);
        }
        filename = normalizeFilename(filename);
        int point = filename.indexOf("/");
        if (point == -1) {
            throw new PreparingFailedException("illegal filename");
        }
        String folder = filename.substring(0, point);
        if (folder.equals(orgId)){
            return;
        }
        try {
            SecurityManager sm = System.getSecurityManager();
            if (sm != null) {
                sm.checkPermission(new PersistentStoragePermission(System.getProperty("bluray.bindingunit.root") + "/" + filename, 1));
            }
            // Throws PreparingFailedException, not SecurityException, so its own message passes
            // through the catch unchanged.
            if (credentialID == null) {
                throw new PreparingFailedException("no credential id");
            }
        } catch (SecurityException e) {
            throw new PreparingFailedException("credential check failed");
        }
    }

    /**
     * Rebuilds the path from its non-empty segments, skipping "." and letting ".." drop the
     * previous segment; e.g. "a//b/./c/../d" gives "a/b/d". A ".." with nothing left to drop, as
     * in "a/../../x", is rejected, so the result cannot climb above its start.
     */
    private static String normalizeFilename(String filename) throws PreparingFailedException {
        ArrayList segments = new ArrayList();
        StringTokenizer st = new StringTokenizer(filename, "/");
        while (st.hasMoreTokens()) {
            String segment = st.nextToken();
            if (segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                if (segments.isEmpty()) {
                    throw new PreparingFailedException("illegal filename");
                }
                segments.remove(segments.size() - 1);
            } else {
                segments.add(segment);
            }
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < segments.size(); i++) {
            if (i > 0) {
                sb.append("/");
            }
            sb.append((String)segments.get(i));
        }
        return sb.toString();
    }

    public boolean enableClip(String name) {
        return proxyEnableClip(name);
    }

    public boolean disableClip(String name) {
        return proxyDisableClip(name);
    }

    /**
     * clipID must be a decimal integer string, or Integer.parseInt throws NumberFormatException.
     */
    public boolean isEnabledClip(String clipID) {
        return proxyIsEnabledClip(Integer.parseInt(clipID));
    }

    /**
     * Reads bumf.xml at binding unit root / org ID in hex / current disc id, and passes its
     * ProgressiveAsset count to the native query, whose ids come back as decimal strings. An
     * unreadable or malformed file, or a null native result, gives an empty array.
     */
    public String[] getDisabledClipIDs() {
        String[] disabledClipIDs;
        CoreAppId appId = CoreAppContext.getContext().getCoreAppId();
        StringBuffer bumf = new StringBuffer();
        bumf.append(System.getProperty("bluray.bindingunit.root"));
        bumf.append("/");
        bumf.append(Integer.toHexString(appId.getOID()));
        bumf.append("/");
        bumf.append(DiscManager.getDiscManager().getCurrentDisc().getId());
        bumf.append("/bumf.xml");
        XMLElement xml = new XMLElement();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(bumf.toString())));
            if (br.markSupported()) {
                //Skip the byte order mark (\uFEFF) if present.
                br.mark(1);
                if (br.read() != '\uFEFF') {
                    // BOM(\uFEFF) doesn't exist.
                    br.reset();
                }
            }
            xml.parseFromReader(br);
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        } catch (XMLParseException e) {
            e.printStackTrace();
            return new String[0];
        }
        int count = 0;
        Enumeration children = xml.enumerateChildren();
        while (children.hasMoreElements()) {
            XMLElement content = (XMLElement)children.nextElement();
            // With several Assets elements only the last one's count is kept, not the sum.
            if (content.getName().equals("Assets")) {
                count = countClipIds(content);
            }
        }
        int[] ids = proxyGetDisabledClipIDs(count);
        if (ids == null) {
            return new String[0];
        }
        disabledClipIDs = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            disabledClipIDs[i] = Integer.toString(ids[i]);
        }
        return disabledClipIDs;
    }

    /**
     * Counts ProgressiveAsset grandchildren under every Progressive child; e.g. two Progressive
     * elements holding 3 and 2 entries give 5.
     */
    private int countClipIds(XMLElement assets) {
        int count = 0;
        Enumeration enm1 = assets.enumerateChildren();
        while (enm1.hasMoreElements()) {
            XMLElement asset = (XMLElement)enm1.nextElement();
            if (asset.getName().equals("Progressive")) {
                Enumeration enm2 = asset.enumerateChildren();
                while (enm2.hasMoreElements()) {
                    XMLElement file = (XMLElement)enm2.nextElement();
                    if (file.getName().equals("ProgressiveAsset")) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    private native boolean proxyDisableClip(String name);

    private native boolean proxyEnableClip(String name);

    private native int[] proxyGetDisabledClipIDs(int clipCount);

    private native int proxyGetState();

    private native boolean proxyIsEnabledClip(int id);

    /**
     * requestUpdating passes recovery true on its failure paths after preparation and false only
     * for the final request.
     */
    private native boolean proxyPrepareUpdating(String organizationFile, String priority, boolean recovery);

    private native boolean proxyRequestUpdating(String organizationFile, String priority, boolean recovery);
	
    private static native boolean isDiscEjected();	
}
