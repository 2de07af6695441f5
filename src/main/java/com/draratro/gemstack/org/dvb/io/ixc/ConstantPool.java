package com.draratro.gemstack.org.dvb.io.ixc;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The constant pool table is a variable-length data structure. It holds various values that are
 * referenced elsewhere in the class file.
 */
class ConstantPool {

    protected static int DEFAULT_OUTPUT_BUFFER_SIZE = 200;

    ArrayList<ConstantPoolEntry> m_Items;

    public ConstantPool() {
        m_Items = new ArrayList<ConstantPoolEntry>();
    }

    /**
     * Equal entries are stored only once. Returned indices are 1-based because index 0 of a class
     * file constant pool is never used.
     */
    public short add(ConstantPoolEntry cpe) {
        for (int i = 0; i < m_Items.size(); i++) {
            if (m_Items.get(i).equals(cpe)) {
                return (short) (i + 1);
            }
        }

        m_Items.add(cpe);
        return (short) m_Items.size(); // constant pool index
    }

    public void write(OutputStream os) throws IOException {
        BufferWriter bw = new BufferWriter(DEFAULT_OUTPUT_BUFFER_SIZE);
        // The count is one more than the number of entries. With 3 entries, the count is 4 and the
        // indices run from 1 to 3.
        bw.writeShort((short) (m_Items.size() + 1));
        bw.writeTo(os);

        for (int i = 0; i < m_Items.size(); i++) {
            ConstantPoolEntry cpe = m_Items.get(i);
            cpe.write(os);
        }

    }

}
