/*
 * Models a security permission over a storage path pattern plus read and write action bits. The
 * constructor turns the name into one of three Path forms. A name ending in the separator and "*"
 * covers files directly inside a directory, one ending in the separator and "-" covers a directory
 * tree, and any other name covers one file. Each form stores a canonical path string, and
 * directory and tree paths end in "/". implies() holds only when this path form covers the other
 * permission's path and the other's actions are a subset of these, while
 * PersistentStoragePermissionCollection checks a permission against several of them.
 */
package com.draratro.gemstack.io.factories.ps;

import java.io.File;
import java.io.IOException;
import java.security.Permission;
import java.security.PermissionCollection;

public
class PersistentStoragePermission extends java.security.Permission
{
    /**
     * Action bits, combined with bitwise OR, so READ | WRITE is 3.
     */
    public static final int READ  = 1;
    public static final int WRITE = 2;

    private static final String ALL_FILES =
        File.separator + "*";
    private static final String ALL_TREES =
        File.separator + "-";

    /**
     * Parsed form of the name, used only by implies(); equals() and hashCode() use the raw name
     * instead.
     */
    private Path path;
    private int  actions;

    public
    PersistentStoragePermission(String name, int actions)
    {
        super(name);

        this.parsePath(name);

        // Only the two action bits survive the mask, so 7 becomes 3 and 4 becomes 0.
        this.actions = actions & (READ | WRITE);
    }

    public boolean
    equals(Object obj)
    {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof PersistentStoragePermission)) {
            return false;
        }

        PersistentStoragePermission that =
            (PersistentStoragePermission) obj;

        // Compares the raw name strings, not canonical paths, so two names that resolve to the
        // same file are still unequal.
        return that.getName().equals(this.getName()) &&
               (this.actions == that.actions);
    }

    public String
    getActions()
    {
        switch (actions)
        {
        case READ:
            return "read";
        case WRITE:
            return "write";
        case (READ | WRITE):
            return "read, write";
        }

        // After the mask in the constructor, actions lies in 0 to 3, so this line is reached only
        // for 0.
        return "<unknown>";
    }

    public int
    hashCode()
    {
        // Uses only the name, which stays consistent with equals() because equal permissions
        // always have equal names.
        return this.getName().hashCode();
    }

    public boolean
    implies(Permission perm)
    {
        if (!(perm instanceof PersistentStoragePermission)) {
            return false;
        }

        PersistentStoragePermission that =
            (PersistentStoragePermission) perm;

        return impliesName(that) && impliesActions(that);
    }

    public PermissionCollection
    newPermissionCollection()
    {
        return new PersistentStoragePermissionCollection();
    }

    private boolean
    impliesName(PersistentStoragePermission that)
    {
        return this.path.implies(that.path);
    }

    private boolean
    impliesActions(PersistentStoragePermission that)
    {
        // True when that's bits are a subset of these: with READ (1) here and READ | WRITE (3)
        // there, 1 | 3 is 3, not 1, so the check fails.
        return this.actions == (this.actions | that.actions);
    }

    private void
    parsePath(String pathStr)
    {
        // The suffix is removed before the path object is built, and "*" is tested before "-".
        if (pathStr.endsWith(ALL_FILES))
        {
            this.path = new DirPath(pathStr.substring(0,
                     pathStr.length() - ALL_FILES.length()));
        }
        else if (pathStr.endsWith(ALL_TREES))
        {
            this.path = new TreePath(pathStr.substring(0,
                     pathStr.length() - ALL_TREES.length()));
        }
        else
        {
            this.path = new FilePath(pathStr);
        }
    }

    private static class TreePath extends DirPath
    {
        TreePath(String pathStr) {
            // The string passed up is canonicalized again and given another trailing "/" by
            // DirPath's two-argument constructor.
            super(makeCanonical(pathStr) + "/", PersistentStoragePermission.Path.TREE);
        }

        boolean
        implies(Path thatPath)
        {
            switch (thatPath.type)
            {
            case PersistentStoragePermission.Path.DIRECTORY:
            case PersistentStoragePermission.Path.FILE:
                // A tree covers any directory or file whose path starts with its own, at any
                // depth, but covers another tree only when both roots are equal.
                return thatPath.path.startsWith(this.path);

            case PersistentStoragePermission.Path.TREE:
                return this.path.equals(thatPath.path);
            }

            return false;
        }
    }

    private static class DirPath extends Path
    {
        DirPath(String pathStr) {
            this(pathStr, PersistentStoragePermission.Path.DIRECTORY);
        }

        DirPath(String pathStr, int type) {
            super(makeCanonical(pathStr) + "/", type);
        }

        boolean
        implies(Path thatPath)
        {
            switch (thatPath.type)
            {
            case PersistentStoragePermission.Path.DIRECTORY:
                return this.path.equals(thatPath.path);

            // With this.path "/data/" (length 6), "/data/a.txt" has its last "/" at index 5, equal
            // to 6 - 1, so it passes, while "/data/sub/a.txt" has it at 9 and fails. A directory
            // matches only an equal directory and never a tree.
            case PersistentStoragePermission.Path.FILE:
                // only files located directly inside this directory
                return thatPath.path.startsWith(this.path) &&
                       (thatPath.path.lastIndexOf('/') ==
                       (this.path.length() - 1));
            }

            return false;
        }
    }

    private static class FilePath extends Path
    {
        FilePath(String pathStr) {
            this(pathStr, PersistentStoragePermission.Path.FILE);
        }

        FilePath(String pathStr, int type) {
            super(makeCanonical(pathStr), type);
        }

        boolean
        implies(Path thatPath)
        {
            // A file implies only another file permission on the identical canonical path.
            return this.type == thatPath.type &&
                   this.path.equals(thatPath.path);
        }
    }

    static abstract class Path
    {
        /**
         * Type tags that the implies() switches dispatch on.
         */
        static final int FILE      = 1;
        static final int DIRECTORY = 2;
        static final int TREE      = 3;

        int    type;
        String path;

        Path(String pathStr, int type)
        {
            this.path = pathStr;
            this.type = type;
        }

        static String
        makeCanonical(String pathStr)
        {
            // Falls back to the unchanged string when canonicalization throws IOException, so a
            // path that cannot be resolved is compared as written.
            String canonical = pathStr;
            try {
                canonical = (new java.io.File(pathStr)).getCanonicalPath();
            }
            catch (IOException ioe) {
                canonical = pathStr;
            }

            return canonical;
        }

        abstract boolean  implies(Path thatPath);
    }
}
