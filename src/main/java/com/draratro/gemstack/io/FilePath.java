/*
 * Wraps a canonical path string and hands each file operation to a native method: delete, stat,
 * mkdir, directory listing, rename and canonicalization. stat passes a three-slot long array for
 * the native side to fill with size, type and modification time, and turns a false return into an
 * IOException. mkdir calls stat first so that it does not create over an existing entry. list
 * walks a native directory handle from open, through repeated reads, to close.
 */
package com.draratro.gemstack.io;

import java.io.IOException;
import java.util.ArrayList;

public class FilePath {
    /**
     * Type codes for FileStatus.type, read from the type slot of the stat array.
     */
    public static final int NO_TYPE = 0;
    public static final int FILE_TYPE = 1;
    public static final int DIRECTORY_TYPE = 2;

    final String canonicalPath;

    // layout of the array filled by n_stat
    private static final int SIZE_POS = 0;
    private static final int TYPE_POS = 1;
    private static final int LAST_MODIFIED_POS = 2;
    private static final int STAT_ARRAY_SIZE = 3;

    public static class FileStatus {
        final long size;
        final int type;
        final long lastModified;

        public FileStatus(long size, int type, long lastModified) {
            this.size = size;
            this.type = type;
            this.lastModified = lastModified;
        }
    }

    public FilePath(String canonicalPath) {
        this.canonicalPath = canonicalPath;
    }

    public boolean delete() {
        return n_delete(canonicalPath);
    }

    public FileStatus stat() throws IOException {
        long[] status = new long[STAT_ARRAY_SIZE];
        if (n_stat(canonicalPath, status)) {
            // The type slot arrives as a long and is narrowed to int here.
            return new FileStatus(status[SIZE_POS], (int) status[TYPE_POS], status[LAST_MODIFIED_POS]);
        } else {
            throw new IOException("can't stat " + canonicalPath);
        }
    }

    public boolean mkdir() {
        try {
            // A successful stat means something already exists at the path, so mkdir reports
            // false; only a failed stat goes on to n_mkdir.
            stat();
            return false;
        } catch (IOException e) {
            return n_mkdir(canonicalPath);
        }
    }

    public String[] list() {
        long handle = n_opendir(canonicalPath);
        // A zero handle means the directory could not be opened, and the caller gets null rather
        // than an empty array.
        if (handle == 0) return null;

        ArrayList<String> list = new ArrayList<String>();
        String name = n_readdir(handle);
        // Reading continues until n_readdir returns null, and only then is the handle closed.
        while (name != null) {
            list.add(name);
            name = n_readdir(handle);
        }

        n_closedir(handle);

        return list.toArray(new String[list.size()]);
    }

    public boolean rename(String dstpath) {
        return n_rename(canonicalPath, dstpath);
    }

    public String toString() {
        return canonicalPath;
    }

    public static String getCanonical(String path) {
        return n_makecanonical(path);
    }

    // Native API
    private static native boolean n_delete(String path);

    private static native boolean n_stat(String path, long[] status);

    private static native boolean n_mkdir(String path);

    private static native long n_opendir(String path);

    private static native void n_closedir(long handle);

    private static native String n_readdir(long handle);

    private static native boolean n_rename(String path1, String path2);

    private static native String n_makecanonical(String path);
}
