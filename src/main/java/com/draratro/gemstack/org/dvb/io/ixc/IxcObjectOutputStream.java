/*
 * Serializes objects into a buffer, replacing each java.rmi.Remote object with a cookie reference
 * into the buffer's object list so it travels by reference rather than by copy.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

import java.io.IOException;
import java.io.ObjectOutputStream;

class IxcObjectOutputStream extends ObjectOutputStream {

    protected IxcObjectBuffer m_ObjBuffer;

    public IxcObjectOutputStream(IxcObjectBuffer objBuffer)
            throws IOException {
        super(objBuffer.getOutputStream());
        // Needed for ObjectOutputStream to call replaceObject.
        enableReplaceObject(true);

        m_ObjBuffer = objBuffer;
    }

    protected Object replaceObject(Object obj) {

        if (!(remoteClass == null ? (remoteClass = classForName("java.rmi.Remote")) : remoteClass)
                                .isAssignableFrom(obj.getClass())) {
            return obj;
        }


        // A proxy is unwrapped first, so the reference points at the real object and the reader
        // can hand it back directly to its own context.
        if ((ixcProxyClass == null ?
                        (ixcProxyClass = classForName("com.draratro.gemstack.org.dvb.io.ixc.IxcProxy")) :
                        ixcProxyClass).isAssignableFrom(obj.getClass())) {
            return m_ObjBuffer.writeObjectRef(((IxcProxy)obj).getRemote());
        }

        return m_ObjBuffer.writeObjectRef(obj);
    }


    static Class remoteClass;
    static Class ixcProxyClass;

    static Class classForName(String sName) {
        try {
            return Class.forName(sName);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
