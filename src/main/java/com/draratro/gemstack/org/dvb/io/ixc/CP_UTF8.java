package com.draratro.gemstack.org.dvb.io.ixc;

import java.io.IOException;
import java.io.OutputStream;

class CP_UTF8 extends ConstantPoolEntry {
	// Constant pool tag for UTF-8 entries.
	protected static byte CONSTANT_Utf8  = 1;

	private String m_sValue ;

	public CP_UTF8(String sParamName) {
		m_sValue = sParamName;
	}

	public void write(OutputStream os) throws IOException {
		byte[] barr = m_sValue.getBytes();
		BufferWriter wr = new BufferWriter(barr.length+3);
		wr.writeByte(CONSTANT_Utf8);

		// First the length of string in bytes and then
		// the binary representation.
		wr.writeShort((short)barr.length);
		wr.write(barr, 0, barr.length);
		wr.writeTo(os);
	}

	public boolean equals(Object obj) {
		if(obj instanceof CP_UTF8) {
			return m_sValue.equals(((CP_UTF8)obj).m_sValue);
		}

		return false;
	}

	public int hashCode() {
		return 0;
	}
}
