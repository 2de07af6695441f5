/*
 * Builds a name-and-type constant-pool entry from two UTF8 entries, one holding the name and one
 * the descriptor. The constructor adds both to the pool, and write emits the tag and both indexes.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

import java.io.IOException;
import java.io.OutputStream;

class CP_NameAndType extends ConstantPoolEntry {

  protected static final byte CONSTANT_NameAndType = 12;

  protected short m_nNameIndex;

  protected short m_nDescIndex;

  public CP_NameAndType(ConstantPool cp, String sName, String sDesc) {
    CP_UTF8 name = new CP_UTF8(sName);
    CP_UTF8 desc = new CP_UTF8(sDesc);
    // The name is added before the descriptor, so any new pool slots come in that order.
    m_nNameIndex = cp.add(name);
    m_nDescIndex = cp.add(desc);
  }

  public void write(OutputStream os) throws IOException {
    // Five bytes: the tag, the name index, then the descriptor index.
    BufferWriter wr = new BufferWriter(5);
    wr.writeByte(CONSTANT_NameAndType);
    wr.writeShort(m_nNameIndex);
    wr.writeShort(m_nDescIndex);
    wr.writeTo(os);
  }

  public boolean equals(Object obj) {
      // Both indexes must match for two entries to be equal.
      if(obj instanceof CP_NameAndType) {
        return m_nNameIndex == ((CP_NameAndType)obj).m_nNameIndex &&
          m_nDescIndex == ((CP_NameAndType)obj).m_nDescIndex;
      }

      return false;
  }

  public int hashCode() {
          return 0;
    }
}
