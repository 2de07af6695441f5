/*
 * Keeps every path's attributes in one static Properties table that is read from the store file on
 * first use and written back whole after each change. Keys come from key(), so different spellings
 * of one path share a line; values are the text of format() and are read back through parse().
 * getAttributes only reads the table, while setAttributes and rename change it and then call
 * save(). All of them reach the table under the class lock and inside doPrivileged, so the file
 * access runs with this class's permissions and not the caller's.
 */
package com.draratro.gemstack.io.factories.ps;

import com.draratro.bdjstack.security.cert.RootCertManager;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.io.factories.MhpPath;
import com.ibm.oti.bdj.io.BDJFile;
import com.ibm.oti.bdj.io.BDJFileInputStream;
import com.ibm.oti.bdj.io.BDJFileOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Owner, access rights (Unix style: owner 0600, organisation 0060, world 0006),
 * priority and expiration date of a persistent-storage path. They are kept in the
 * file "psattributes" under the original persistent root, one line per path:
 * "oid aid rights priority expiry" (hex oid/aid, octal rights, "-" for none).
 * The file is read and written with the plain BDJ* classes, never through the file hook.
 */
public class PSAttributes {

    /**
     * Null until the first load() and again after a failed read; is only used under the
     * PSAttributes.class monitor.
     */
    private static Properties table;

    private int priority;
    private Date expiry;
    private CoreAppId owner;
    /**
     * Three octal triplets, e.g. 0640: owner read and write, organisation read, world nothing.
     */
    private int accessRights;

    public PSAttributes(int priority, Date expiry, CoreAppId owner, int accessRights) {
        this.priority = priority;
        this.expiry = expiry;
        this.owner = owner;
        this.accessRights = accessRights;
    }

    /**
     * The attributes of an existing path, or null when it has none.
     */
    public static PSAttributes getAttributes(final String path) {
        return (PSAttributes) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                String value = get(key(path));
                // A stored line is ignored once its path no longer exists, so entries left behind
                // for deleted files give null.
                if (value == null || !new BDJFile(path).exists(path)) {
                    return null;
                }
                // Can also return null, for a damaged line.
                return parse(value);
            }
        });
    }

    /**
     * Replaces any line for the path's canonical key; returns false when the write fails or the
     * table could not be loaded.
     */
    public static boolean setAttributes(final PSAttributes attributes, final String path) {
        Boolean done = (Boolean) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                // Same monitor as the static synchronized load(), get() and save(), so no other
                // call can change the table between the update and the save.
                synchronized (PSAttributes.class) {
                    load().setProperty(key(path), attributes.format());
                    return save() ? Boolean.TRUE : Boolean.FALSE;
                }
            }
        });
        return done.booleanValue();
    }

    // Moves the attributes of a renamed path, and of everything under it, to the new path.
    static synchronized void rename(final String oldPath, final String newPath) {
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                String from = key(oldPath);
                String to = key(newPath);
                Properties t = load();
                for (Enumeration e = t.propertyNames(); e.hasMoreElements();) {
                    String k = (String) e.nextElement();
                    // The "/" suffix check keeps siblings out: with from "/p/a", "/p/a" and
                    // "/p/a/x" match but "/p/ab" does not, and "/p/a/x" becomes newPath + "/x".
                    if (k.equals(from) || k.startsWith(from + "/")) {
                        t.setProperty(to + k.substring(from.length()), t.getProperty(k));
                        t.remove(k);
                    }
                }
                // The result is ignored: if the write fails, the change remains only in the cached
                // table.
                save();
                return null;
            }
        });
    }

    public CoreAppId getOwner() {
        return owner;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public Date getExpirationDate() {
        return expiry;
    }

    public void setExpirationDate(Date expiry) {
        this.expiry = expiry;
    }

    public int getAccessRights() {
        return accessRights;
    }

    public void setAccessRights(int accessRights) {
        this.accessRights = accessRights;
    }

    public boolean equals(Object o) {
        if (!(o instanceof PSAttributes)) {
            return false;
        }
        PSAttributes a = (PSAttributes) o;
        return priority == a.priority && accessRights == a.accessRights
            && (expiry == null ? a.expiry == null : expiry.equals(a.expiry))
            && (owner == null ? a.owner == null : owner.equals(a.owner));
    }

    public int hashCode() {
        // Uses only the two ints, so equal objects still get equal hashes.
        return accessRights ^ priority;
    }

    public String toString() {
        return "PSAttributes[owner=" + owner + ", rights=0" + Integer.toOctalString(accessRights)
            + ", priority=" + priority + ", expires=" + expiry + "]";
    }

    /**
     * Example: owner oid 0x1 and aid 0x4001, rights 0600, priority 1, no expiry give "1 4001 600 1
     * -".
     */
    private String format() {
        return (owner == null ? "- -" : Integer.toHexString(owner.getOID()) + " "
                + Integer.toHexString(owner.getAID()))
            + " " + Integer.toOctalString(accessRights) + " " + priority
            + " " + (expiry == null ? "-" : Long.toString(expiry.getTime()));
    }

    /**
     * A missing token (NoSuchElementException) or a bad number (NumberFormatException) is a
     * RuntimeException and makes the result null.
     */
    private static PSAttributes parse(String value) {
        try {
            StringTokenizer st = new StringTokenizer(value, " ");
            String oid = st.nextToken();
            String aid = st.nextToken();
            // Only the oid token decides "no owner"; the aid token is consumed either way, so the
            // later tokens stay aligned.
            CoreAppId owner = "-".equals(oid) ? null
                : new CoreAppId((int) Long.parseLong(oid, 16), (int) Long.parseLong(aid, 16));
            // Radix 8 matches toOctalString in format().
            int rights = Integer.parseInt(st.nextToken(), 8);
            int priority = Integer.parseInt(st.nextToken());
            String expiry = st.nextToken();
            return new PSAttributes(priority,
                                    "-".equals(expiry) ? null : new Date(Long.parseLong(expiry)),
                                    owner, rights);
        } catch (RuntimeException e) {
            // a damaged line: no attributes
            return null;
        }
    }

    // The canonical form of a path, as FileAttributes passes it.
    private static String key(String path) {
        try {
            // Canonical form makes "/a/./b" and "/a/../a/b" the same key as "/a/b".
            return new File(path).getCanonicalPath();
        } catch (IOException e) {
            return MhpPath.normalize(path);
        }
    }

    private static synchronized String get(String key) {
        return load().getProperty(key);
    }

    private static String storeFile() {
        return RootCertManager.getOriginalPersistentRoot() + "/psattributes";
    }

    private static synchronized Properties load() {
        // Reads the file at most once per successful load; later calls return the cached table.
        if (table == null) {
            table = new Properties();
            String file = storeFile();
            if (new BDJFile(file).exists(file)) {
                try {
                    BDJFileInputStream in = new BDJFileInputStream(file);
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    try {
                        byte[] buf = new byte[4096];
                        int n;
                        // Stops when read returns -1 at end of file (or 0).
                        while ((n = in.read(buf, 0, buf.length)) > 0) {
                            bytes.write(buf, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    // Parsed from the buffer only after the stream is closed, so a parse error
                    // does not leave the file open.
                    table.load(new ByteArrayInputStream(bytes.toByteArray()));
                } catch (IOException e) {
                    e.printStackTrace();
                    // not cached: the next call reads the file again, and save() leaves it untouched
                    table = null;
                    return new Properties();
                }
            }
        }
        return table;
    }

    private static synchronized boolean save() {
        if (table == null) {
            return false;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Serialised to memory first; the file is opened, without append and so rewritten from
            // the start, only once that has succeeded.
            table.store(bytes, "persistent storage attributes");
            BDJFileOutputStream out = new BDJFileOutputStream(storeFile(), false);
            try {
                out.write(bytes.toByteArray(), 0, bytes.size());
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
