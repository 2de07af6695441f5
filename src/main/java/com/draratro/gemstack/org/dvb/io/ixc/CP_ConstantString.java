/*
 * Builds a string constant-pool entry whose text lives in a separate UTF8 entry. The constructor
 * adds the UTF8 entry to the pool, and write emits the tag and its index.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

import java.io.IOException;
import java.io.OutputStream;

class CP_ConstantString extends ConstantPoolEntry
{
	protected static final byte CONSTANT_String = 8;
	protected short m_nUTF8Index;

	public CP_ConstantString(ConstantPool cp, String arg) {
		m_nUTF8Index = cp.add(new CP_UTF8(arg));
	}

	public void write(OutputStream os) throws IOException {
		// Three bytes: the one-byte tag followed by the two-byte UTF8 index.
		BufferWriter wr = new BufferWriter(3);
		wr.writeByte(CONSTANT_String);
		wr.writeShort(m_nUTF8Index);
		wr.writeTo(os);
	}

	public boolean equals(Object obj) {
		// Two entries are equal when they point at the same UTF8 index, whatever their text.
		if(obj instanceof CP_ConstantString) {
			CP_ConstantString cc = (CP_ConstantString)obj;
			return (m_nUTF8Index == cc.m_nUTF8Index);
		}

		return false;
	}

	public int hashCode() {
		return 0;
	}
}
