/*
 * Deserializes a buffer into the target class loader's context. Classes resolve through that
 * loader, and each object reference is swapped for the buffered object. That object is used
 * directly when it already belongs to the target loader and is otherwise wrapped in a generated
 * proxy class.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreIxcClassLoader;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.rmi.RemoteException;

class IxcObjectInputStream extends ObjectInputStream {

    IxcObjectBuffer m_ObjBuffer;
    CoreIxcClassLoader m_TargetCL;

    IxcObjectInputStream(IxcObjectBuffer objBuffer, CoreIxcClassLoader targetCL) throws IOException {
        super(objBuffer.getInputStream());
        // Without this, ObjectInputStream never calls resolveObject and references would stay
        // unresolved.
        enableResolveObject(true);
        m_ObjBuffer = objBuffer;
        m_TargetCL = targetCL;
    }

    protected Object resolveObject(Object obj) throws IOException {

        // Anything other than an IxcObjectRef passes through unchanged; the class is looked up
        // once and cached.
        if (!(ixcObjectRefClass == null ? (ixcObjectRefClass = classForName("com.draratro.gemstack.org.dvb.io.ixc.IxcObjectRef")) : ixcObjectRefClass).isAssignableFrom(obj.getClass())) {
            return obj;
        }

        Object target = m_ObjBuffer.readObjectRef((IxcObjectRef)obj);

        if (target == null) {
            return null;
        }

        CoreIxcClassLoader ixcCL = CoreAppContext.getContext(target).getIxcClassLoader();

        // We return the object if we detect this is a local appcontext
        // otherwise we wrap a proxy object
        if (ixcCL == m_TargetCL) {
            return target;
        } else {
            Class proxyClass;

            try {
                proxyClass = IxcProxyBuilder.getProxyClass(target.getClass(), m_TargetCL);

                // The proxy receives both loaders and the real object. A RemoteException from
                // building it becomes an InvalidClassException so it fits resolveObject's
                // IOException signature.
                return IxcProxy.instanciateProxyClass(proxyClass, m_TargetCL, ixcCL, target);
            } catch (RemoteException rex) {
                rex.printStackTrace();
                throw new InvalidClassException(rex.getMessage());
            }
        }
    }

    protected Class resolveClass(ObjectStreamClass desc) {

        try {
            // initialize is false, so resolving a class does not run its static initializers.
            return Class.forName(desc.getName(), false, (ClassLoader)m_TargetCL);
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        }

        return null;
    }


    static Class ixcObjectRefClass;

    static Class classForName(String sName) {
        try {
            return Class.forName(sName);
        } catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

}
