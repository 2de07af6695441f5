package org.dvb.io.persistent;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppId;
import com.draratro.gemstack.io.factories.ps.PSAttributes;

import java.io.File;
import java.io.FilePermission;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Date;

/**
 * This class represents attributes for a persistent file. 
 */
public
class FileAttributes {

    private PSAttributes attributes;

    FileAttributes(PSAttributes attributes) {
        this.attributes = attributes;
    }

    /**
     * Priority is at minimum.
     */
    public static final int PRIORITY_LOW = 1;

    /**
     * Priority is in the mid-range.
     */
    public static final int PRIORITY_MEDIUM = 2;

    /**
     * Priority is at maximum.
     */
    public static final int PRIORITY_HIGH = 3;

    /**
     * Gets the expiration date of the persistent file. 
     * @return the expiration date of the persistent file.
     * @see #setExpirationDate(Date)
     */
    public Date getExpirationDate() {
        return attributes.getExpirationDate();
    }

    /**
     * Sets the expiration date of the persistent file. 
     * @param date the expiration date of the file.
     * @see #getExpirationDate()
     */
    public void setExpirationDate(Date date) {
        attributes.setExpirationDate(date);
    }

    /**
     * Gets the access permission to the persistent file.
     * @return the access permission.
     */
    public FileAccessPermissions getPermissions() {
        return new FileAccessPermissions(attributes.getAccessRights());
    }

    /**
     * Sets the access permission to the persistent file.
     * @param permissions the access permissions. 
     */
    public void setPermissions(FileAccessPermissions permissions) {
        attributes.setAccessRights(permissions.toInt());
    }

    /**
     * Gets the priority of the file.
     * @return the priority of the file.
     * @see #setPriority(int)
     */
    public int getPriority() {
        return attributes.getPriority();
    }

    /**
     * Sets the priority of the file.
     *
     * @param priority the priority of the file.
     * @see #getPriority()
     */
    public void setPriority(int priority) {
        attributes.setPriority(priority);
    }

    /** 
     * Returns a string representation of the object.
     * @return A string representation.
     */
    public String toString() {
        return attributes.toString();
    }

    /**
     * Checks if two FileAttributes objects are equal, or not.
     * @param o a FileAttributes object to be compared with this object.
     * @return <code>true</code> if these two FileAttributes objects 
     * are equal. Otherwise <code>false</code>.
     */
    public boolean equals(Object o) {
        if (this == o) 
            return true;

        if (!(o instanceof FileAttributes )) 
            return false;

        FileAttributes fa = (FileAttributes)o;

        return (attributes != null)
            ? attributes.equals(fa.attributes)
            : fa.attributes == null;
    }

    /**
     * Always returns 0.
     */
    public int hashCode() {
        return 0;
    }

    /**
     * Sets the attributes of the file.
     * @param attributes the new attributes of the file.
     * @param persistentFile the persistent file.
     * @throws IOException the specified file is invalid or
     * the file attributes can not be set.
     * @throws SecurityException if a security manager exists and
     * its {@link java.lang.SecurityManager#checkPermission} method 
     * denies read and write access to the specified file.
     * @see #getFileAttributes(File)
     * @see FilePermission
     */
    public static void setFileAttributes(FileAttributes attributes, 
                                         File persistentFile) 
        throws IOException, SecurityException {

        String fullPath = 
            (new GetCanonicalPath(persistentFile)).getCanonicalPath();
        checkFilePermission(fullPath, "read,write");

        PSAttributes a = PSAttributes.getAttributes(fullPath);

        if (a == null) {
            throw new IOException("can't get attributes of " + fullPath);
        } 

        CoreAppId id = CoreAppContext.getContext().getCoreAppId();
        CoreAppId owner = a.getOwner();
 
        if (!id.equals(owner)) {
            throw new IOException(id + " can't set attributes of " +
                                  fullPath + " owned by " + owner);
        }
 
        a.setPriority(attributes.getPriority());
        a.setExpirationDate(attributes.getExpirationDate());
        a.setAccessRights(attributes.getPermissions().toInt());
        if (!PSAttributes.setAttributes(a, fullPath)) {
            throw new IOException("can't set attributes of " + fullPath);
        }
    }

    /**
     * Gets the attributes of the specified file.
     * @param persistentFile the persistent file.
     * @return the attributes of the file.
     * @throws IOException the specified file is invalid or
     * the file attributes can not be got.
     * @throws SecurityException if a security manager exists and
     * its {@link java.lang.SecurityManager#checkPermission} method 
     * denies read access to the specified file.
     * @see #setFileAttributes(FileAttributes, File)
     * @see FilePermission
     */
    public static FileAttributes getFileAttributes(File persistentFile) 
        throws IOException, SecurityException {

        String fullPath = 
            (new GetCanonicalPath(persistentFile)).getCanonicalPath();
        checkFilePermission(fullPath, "read");

        PSAttributes a = PSAttributes.getAttributes(fullPath);

        if (a == null || !persistentFile.exists()) {
            throw new IOException("can't get attributes of " + fullPath);
        } 

        return new FileAttributes(a);
    }

    private static void checkFilePermission(String path, String actions) {
        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkPermission(new FilePermission(path, actions));
        }
    }

    private static class GetCanonicalPath {
        private File file;

        GetCanonicalPath(File file) {
            this.file = file;
        }

        String getCanonicalPath() throws IOException {
            try {
                return (String)AccessController
                    .doPrivileged
                    (new PrivilegedExceptionAction() {
                            public Object run() throws IOException {
                                return file.getCanonicalPath();
                            }
                     });
            } catch(PrivilegedActionException e) {
                throw (IOException)(e.getException());
            }
        }
    }
}
