/*
 * Carries one serialized message: bytes written through the output stream, plus a list of objects
 * kept by reference, where each written reference's cookie is its list index.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

class IxcObjectBuffer {

    ByteArrayOutputStream m_ByteArray;
    ArrayList<Object> m_ObjRefList;

    public IxcObjectBuffer() {
        m_ByteArray = new ByteArrayOutputStream();
        m_ObjRefList = new ArrayList<Object>();
    }

    Object readObjectRef(IxcObjectRef objRef) {
        int nCookie = objRef.getCookie();

        // A cookie outside 0 to size-1 yields null instead of throwing.
        if (nCookie < 0 || nCookie >= m_ObjRefList.size()) {
            return null;
        }

        return m_ObjRefList.get(nCookie);
    }

    IxcObjectRef writeObjectRef(Object obj) {
        m_ObjRefList.add(obj);
        IxcObjectRef objRef = new IxcObjectRef(m_ObjRefList.size() - 1);

        return objRef;
    }

    OutputStream getOutputStream() {
        return m_ByteArray;
    }

    InputStream getInputStream() {
        // Snapshots the bytes written so far, so the input stream must be created after all
        // writing is done.
        byte[] byBuffer = m_ByteArray.toByteArray();
        return new ByteArrayInputStream(byBuffer);
    }

}
