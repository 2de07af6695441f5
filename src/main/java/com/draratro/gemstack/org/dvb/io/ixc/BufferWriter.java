package com.draratro.gemstack.org.dvb.io.ixc;

import java.io.ByteArrayOutputStream;

class BufferWriter extends ByteArrayOutputStream {

	public BufferWriter(int iSize) {
		super(iSize);
	}

	//
	// IO methods
	//
	public int writeByte(byte b) {
        int newcount = count + 1;
        if (newcount > buf.length) {
            byte newbuf[] = new byte[Math.max(buf.length << 1, newcount)];
            System.arraycopy(buf, 0, newbuf, 0, count);
            buf = newbuf;
        }
        buf[count] = b;
        count = newcount;

        return count;
	}

	public int writeShort(short s) {

		// Write high order byte first.
		writeByte((byte)(s>>8));

		// Then the low order byte.
		writeByte((byte) s);

		return count;
	}

	public int writeInt(int i) {

		// Write high order word first.
		writeShort((short)(i>>16));

		// Then the low order word.
		writeShort((short) i);

		return count;
	}

	public int writeByteAtPos(byte b, int pos) {

		if(pos  >= buf.length)
			return -1;

		buf[pos] = b;

		return pos;
	}

	public int writeShortAtPos(short s, int pos) {
		if((pos+1)  >= buf.length)
			return -1;

		// Write high order byte first.
		writeByteAtPos((byte)(s>>8), pos);

		// Then the low order byte.
		writeByteAtPos((byte) s, pos + 1);

		return pos;
	}
}
