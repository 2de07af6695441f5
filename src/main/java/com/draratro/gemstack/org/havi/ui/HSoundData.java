/*
 * Holds an audio clip either as raw bytes, with id set to -1, or as a numeric id, with data null.
 */
package com.draratro.gemstack.org.havi.ui;

public class HSoundData {

    protected final byte[] data;
    protected final int id;

    public HSoundData(byte data[]) {
        this.data = data;
        id = -1;
    }

    public HSoundData(int id) {
        this.id = id;
        data = null;
    }

    public byte[] getData() {
        return data;
    }

    public int getId() {
        return id;
    }

}
