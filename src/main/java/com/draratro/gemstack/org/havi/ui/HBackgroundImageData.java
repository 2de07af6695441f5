package com.draratro.gemstack.org.havi.ui;

/**
 * A decoded background image, built by the native HBackgroundImageDecoder.load.
 */
public class HBackgroundImageData {

    protected final byte[] data;
    protected final int width;
    protected final int height;

    // called from native code: ([BII)V
    public HBackgroundImageData(byte data[], int width, int height) {
        this.data = data;
        this.width = width;
        this.height = height;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

}
