/*
 * Accumulates byte slices into one array: add copies each slice onto the end of a freshly sized
 * array, and reset hands back everything gathered and starts empty again.
 */
package org.dvb.lang;

class ByteBuffer {

    void add(byte[] buf, int offset, int len) {
        if (this.buffer == null) {
            this.buffer = new byte[len];
            System.arraycopy(buf, offset, this.buffer, 0, len);
        } else {
            int oldLen = this.buffer.length;
            byte[] newBuffer = new byte[oldLen+len];
            System.arraycopy(this.buffer, 0, newBuffer, 0, oldLen);
            System.arraycopy(buf, offset, newBuffer, oldLen, len);
            this.buffer = newBuffer;
        }
    }

    /**
     * Returns null if add was not called since the last reset.
     */
    byte[] reset(){
        byte[] retVal = this.buffer;
        this.buffer = null;
        return retVal;
    }

    private byte[] buffer;
}
