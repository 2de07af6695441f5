/*
 * Decodes background images through native code and caches the results by file name and
 * application context. A stream load with a file name first checks the cache. On a miss it reads
 * the stream fully, decodes it with load, and caches the result under a weak reference, so the
 * image can still be collected once nothing else holds it. The cache map is static, and
 * removeImages clears only the calling context's entries.
 */
package com.draratro.gemstack.org.havi.ui;

import com.draratro.gemstack.core.CoreAppContext;

import java.awt.Rectangle;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

public class HBackgroundImageDecoder {
    // lazy initialized singleton

    public static final int BUFFER_SIZE = 64 * 1024; // 64K

    private static HBackgroundImageDecoder instance; // Singleton

    /**
     * Maps ImageContext keys to WeakReference values. A cleared reference stays in the map until
     * removeImages runs for its context.
     */
    private static HashMap loadedImages = new HashMap();

    /**
     * The native setup runs once, when getInstance first builds the singleton.
     */
    private HBackgroundImageDecoder() {
        init();
    }

    public synchronized static HBackgroundImageDecoder getInstance() {
        if (instance == null) {
            instance = new HBackgroundImageDecoder();
        }
        return instance;
    }

    private synchronized HBackgroundImageData findImage(String fileName) {
        WeakReference ref = (WeakReference) loadedImages.get(new ImageContext(
                fileName, CoreAppContext.getContext()));
        // Returns null both when there is no entry and when the weak reference has been cleared.
        return (ref != null) ? (HBackgroundImageData) ref.get() : null;
    }

    private synchronized void addImage(String fileName, HBackgroundImageData data) {
        loadedImages.put(new ImageContext(fileName, CoreAppContext.getContext()),
                new WeakReference(data));
    }

    public synchronized void removeImages() {
        CoreAppContext context = CoreAppContext.getContext();
        Iterator it = loadedImages.keySet().iterator();
        while (it.hasNext()) {
            ImageContext ic = (ImageContext) it.next();
            if (ic.getContext().equals(context)) {
                // Removing through the iterator lets entries be dropped while the key set is
                // walked.
                it.remove();
            }
        }
    }

    /*
     * API
     */

    public HBackgroundImageData loadImage(byte data[]) {

        if (data == null) {
            throw new NullPointerException("Null data for HBackgroundImage");
        }

        // Byte-array loads are decoded directly and never cached, because there is no file name to
        // key them by.
        return load(data);
    }

    public HBackgroundImageData loadImage(BufferedInputStream is, int size,
            String fName) throws IOException {
        byte[] data;
        int length = 0;
        byte[] b;

        if (is == null) {
            throw new NullPointerException(
                    "Null InputStream for HBackgroundImage");
        }

        // 1. check given filename
        if (fName != null) {
            HBackgroundImageData image = findImage(fName);
            // A cache hit returns without reading the stream at all.
            if (image != null) {
                return image;
            }
        }

        // 2. load image data from input stream
        if (size > 0) {
            // Reads into exactly size bytes. Once length reaches size, read is asked for zero
            // bytes and returns 0, which ends the loop. For size 100 with reads of 60 and 40, the
            // third call reads 0. If the stream ends early, the array stays size bytes long, with
            // its unread tail left zero.
            b = new byte[size];

            // read until the specified length or end of stream
            while (true) {
                int len = is.read(b, length, size - length);
                if (len <= 0) {
                    break;
                }
                length += len;
            }
            data = b;

        } else {
            // When the size is unknown, the data is copied in 64K chunks until read returns -1 or
            // 0.
            byte[] buffer = new byte[BUFFER_SIZE];
            ByteArrayOutputStream os = new ByteArrayOutputStream(BUFFER_SIZE);

            while (true) {
                int len = is.read(buffer);
                if (len <= 0) {
                    break;
                }
                os.write(buffer, 0, len);
            }
            data = os.toByteArray();
            os.close();
        }

        // 3. create or get HBackgroundImageData object from the specified
        // data
        HBackgroundImageData hbData = load(data);

        // 4. save HBackgroundImageData, if filename is specified
        if (fName != null && hbData != null) {
            // Only a non-null result is cached, so a failed decode is tried again on the next load
            // of that name.
            addImage(fName, hbData);
        }

        return hbData;
    }

    public boolean displayImage(HBackgroundImageData hbData, Rectangle rect) {

        if (rect == null) {
            // A null rectangle shows the whole image at the origin, using the image's own width
            // and height.
            return display(hbData.getData(), 0, 0, hbData.getWidth(),
                    hbData.getHeight());
        } else {
            return display(hbData.getData(), rect.x, rect.y,
                    rect.width, rect.height);
        }
    }

    private native HBackgroundImageData load(byte[] data);

    private native boolean display(byte[] data, int x, int y, int width,
            int height);

    private native void init();

    /**
     * Pairs a file name with the loading context, so the same name in two contexts maps to
     * separate cache entries.
     */
    private static class ImageContext {

        private final String filename;
        private final CoreAppContext context;

        ImageContext(String filename, CoreAppContext context) {
            if (filename == null
                    || context == null) {
                throw new NullPointerException("filename = " + filename
                        + ", context = " + context);
            }
            this.filename = filename;
            this.context = context;
        }

        String getFileName() {
            return filename;
        }

        CoreAppContext getContext() {
            return context;
        }

        public boolean equals(Object o) {
            if (!(o instanceof ImageContext)) {
                return false;
            }
            ImageContext ic = (ImageContext) o;
            return filename.equals(ic.getFileName())
                    && context.equals(ic.getContext());
        }

        public int hashCode() {
            // Hashes the file name only. Equal keys share a file name, so this agrees with equals,
            // and same-named keys from different contexts share a bucket and are told apart by
            // equals.
            return filename.hashCode();
        }

        public String toString() {
            return "ImageContext@" + Integer.toHexString(hashCode()) + "["
                    + filename + ", " + context + "]";
        }
    }
}
