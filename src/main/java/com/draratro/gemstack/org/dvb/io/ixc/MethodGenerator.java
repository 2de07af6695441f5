package com.draratro.gemstack.org.dvb.io.ixc;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A method of a generated class: writes its method_info.
 */
abstract class MethodGenerator {

    protected short m_nAccessFlags = ClassGenerator.PUBLIC_ACCESS_FLAGS;
    protected short m_nNameIndex, m_nDescIndex;

    // Code and Exceptions, as a proxy method has
    protected short m_nAttrCount = 2;

    // the attributes, already encoded
    protected byte[] m_byAttributes;

    public MethodGenerator(ClassGenerator clsGenerator) {
    }

    public void write(OutputStream os) throws IOException {
        BufferWriter bw = new BufferWriter(8);

        bw.writeShort(m_nAccessFlags);
        bw.writeShort(m_nNameIndex);
        bw.writeShort(m_nDescIndex);
        bw.writeShort(m_nAttrCount);
        bw.writeTo(os);

        if (m_byAttributes != null) {
            os.write(m_byAttributes);
        }
    }
}
