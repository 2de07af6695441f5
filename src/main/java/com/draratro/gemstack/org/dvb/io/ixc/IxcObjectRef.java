/*
 * Serializable cookie naming an index in a buffer's object list; custom serialization writes and
 * reads only that int.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

class IxcObjectRef implements Serializable {

    protected int m_iCookie;

    IxcObjectRef() {
        // No cookie
    }

    IxcObjectRef(int iCookie) {
        m_iCookie = iCookie;
    }

    int getCookie() {
        return m_iCookie;
    }


    /**
     * writeObject and readObject must stay symmetric, one int each, or the stream will be misread.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(m_iCookie);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        m_iCookie = in.readInt();
    }
}
