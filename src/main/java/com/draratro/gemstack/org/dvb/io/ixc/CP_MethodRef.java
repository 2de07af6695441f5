/*
 * Builds a method-reference constant-pool entry from a name-and-type entry and a class entry built
 * from field. Both are added to the pool in the constructor, and write emits the tag and the two
 * indexes.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

import java.io.IOException;
import java.io.OutputStream;

class CP_MethodRef extends ConstantPoolEntry
{
	protected static final byte CONSTANT_MethodRef = 10;
	protected short m_nClassIndex;
	protected short m_nNameTypeIndex;

	public CP_MethodRef(ConstantPool cp, String name, String field, String type){
		CP_NameAndType nat = new CP_NameAndType(cp, name, type);
		CP_Class cls = new CP_Class(cp, field);
		// The name-and-type entry, along with its UTF8 entries created in its constructor, is
		// added before the class entry.
		m_nNameTypeIndex = cp.add(nat);
		m_nClassIndex = cp.add(cls);
	}

  public void write(OutputStream os) throws IOException {
    BufferWriter wr = new BufferWriter(5);

    // Five bytes in total: the tag, then the class index, then the name-and-type index, in that
    // order whatever order they were added.
    wr.writeByte(CONSTANT_MethodRef);
    wr.writeShort(m_nClassIndex);
    wr.writeShort(m_nNameTypeIndex);
    wr.writeTo(os);
  }

  public boolean equals(Object obj) {
      // Equality needs both indexes to match; hashCode is constant so it never contradicts equals.
      if(obj instanceof CP_MethodRef) {
              CP_MethodRef mr = (CP_MethodRef)obj;
              return ((m_nClassIndex == mr.m_nClassIndex) &&
              				(m_nNameTypeIndex == mr.m_nNameTypeIndex));
      }

      return false;
  }

  public int hashCode() {
      return 0;
    }
}
