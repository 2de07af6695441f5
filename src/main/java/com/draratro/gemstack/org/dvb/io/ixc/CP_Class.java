/*
 * Builds a class constant-pool entry that refers to a UTF8 entry holding the class name. The
 * constructor adds that name to the pool, and write emits the entry.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

import java.io.IOException;
import java.io.OutputStream;

//
//			ConstantPoolEntries
//
class CP_Class extends ConstantPoolEntry {

	protected static final byte CONSTANT_Class = 7;
	protected short m_nNameIndex ;

	public CP_Class(ConstantPool cp, String sName) {
		m_nNameIndex = cp.add(new CP_UTF8(sName));
	}

	public void write(OutputStream os) throws IOException {
		// Three bytes: the tag and the two-byte pool index of the name.
		BufferWriter wr = new BufferWriter(3);
		wr.writeByte(CONSTANT_Class);
		wr.writeShort(m_nNameIndex);
		wr.writeTo(os);
	}

	public boolean equals(Object obj) {
		// Entries compare by name index, not by string; the constant hashCode stays consistent
		// with that.
		if(obj instanceof CP_Class)
			return m_nNameIndex == ((CP_Class)obj).m_nNameIndex;

		return false;
	}

	public int hashCode() {
		return 0;
	}
}
