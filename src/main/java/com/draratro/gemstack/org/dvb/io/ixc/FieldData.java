/*
 * Holds a field's name and descriptor constant pool indexes; equality compares both indexes, and
 * the constant hash code keeps equal instances in the same hash bucket.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

class FieldData {
    public short m_nNameIndex, m_nDescIndex;

    public FieldData(short nNameIndex, short nDescIndex) {
        m_nNameIndex = nNameIndex;
        m_nDescIndex = nDescIndex;
    }

    public boolean equals(Object obj) {

        if (obj instanceof FieldData) {
            FieldData fd = (FieldData) obj;

            return ((m_nNameIndex == fd.m_nNameIndex) && (m_nDescIndex == fd.m_nDescIndex));
        }

        return false;
    }

    public int hashCode() {
        return 0;
    }
}
