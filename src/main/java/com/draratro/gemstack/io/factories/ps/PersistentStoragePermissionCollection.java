/*
 * Holds PersistentStoragePermission objects in a Vector and answers implies() by asking each held
 * permission in turn. A check succeeds only if one single entry implies it. Actions are not merged
 * across entries, so separate READ and WRITE entries on one path do not imply READ | WRITE.
 */
package com.draratro.gemstack.io.factories.ps;

import java.security.Permission;
import java.util.Enumeration;
import java.util.Vector;

public
class PersistentStoragePermissionCollection extends java.security.PermissionCollection
{
    Vector  permissions;

    public PersistentStoragePermissionCollection() {
        super();
        this.permissions = new Vector();
    }

    public void
    add(Permission p)
    {
        // Permissions of any other type are dropped without error.
        if (p instanceof PersistentStoragePermission) {
            this.permissions.addElement(p);
        }
    }

    public Enumeration
    elements()
    {
        return this.permissions.elements();
    }

    public boolean
    implies(Permission perm)
    {
        if (!(perm instanceof PersistentStoragePermission)) {
            return false;
        }

        PersistentStoragePermission that =
            (PersistentStoragePermission) perm;

        Enumeration e = this.elements();
        while (e.hasMoreElements())
        {
            PersistentStoragePermission p =
                (PersistentStoragePermission) e.nextElement();

            // Returns at the first entry that implies perm; an empty collection implies nothing.
            if (p.implies(perm))
            {
                return true;
            }
        }

        return false;
    }
}
