/*
 * Generates a proxy class for a remote object's class and defines it in the client's loader. The
 * class extends IxcProxy, implements every Remote interface of the object's class and its
 * superclasses, and has a constructor, getRemote, forgetRemote and one forwarding method per
 * distinct name and descriptor. The name is derived from the remote class and its identity hash,
 * so a later request with the same target loader finds the class already loaded instead of
 * defining it again. IxcProxy.findMethod uses the same interface list to find the method it runs.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

import com.draratro.gemstack.core.CoreIxcClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Builds and defines, in a client's loader, the proxy class for a remote object's class.
 */
public class IxcProxyBuilder {

    /**
     * Internal name of the superclass of every generated proxy, also the default base for the
     * proxy's package.
     */
    static final String PROXY_SUPER_CLASS = "com/draratro/gemstack/org/dvb/io/ixc/IxcProxy";

    public static Class getProxyClass(Class remoteClass, CoreIxcClassLoader target)
        throws RemoteException {
        Class[] interfaces = getRemoteInterfaces(remoteClass);
        if (interfaces.length == 0) {
            throw new RemoteException(remoteClass + " implements no Remote interface");
        }

        // in the package of an own interface, so that a package-private interface can be implemented
        // (only then: a signed package takes no classes without its signers)
        String ifName = PROXY_SUPER_CLASS;
        // The loop runs backwards so that, when several interfaces are not public, the first of
        // them in the list picks the package; with none, the proxy goes into IxcProxy's package.
        for (int i = interfaces.length - 1; i >= 0; i--) {
            if (interfaces[i] != Remote.class && !Modifier.isPublic(interfaces[i].getModifiers())) {
                ifName = interfaces[i].getName().replace('.', '/');
            }
        }
        // For a remote class a.B whose Remote interfaces are all public, the name is
        // com/draratro/gemstack/org/dvb/io/ixc/IxcProxy$a_B$ followed by the identity hash in hex.
        String name = ifName.substring(0, ifName.lastIndexOf('/') + 1) + "IxcProxy$"
            + remoteClass.getName().replace('.', '_') + "$"
            + Integer.toHexString(System.identityHashCode(remoteClass));

        // Locking on the target loader makes the lookup and the definition one step, so two
        // threads can't define the same proxy name twice in that loader.
        synchronized (target) {
            Class cls = target.findLoadedProxyClass(name.replace('/', '.'));
            if (cls != null) {
                return cls;
            }

            ClassGenerator cg = new ClassGenerator(name, PROXY_SUPER_CLASS);
            for (int i = 0; i < interfaces.length; i++) {
                cg.addInterface(interfaces[i].getName().replace('.', '/'));
            }
            cg.addMethod(new CtorMethodGenerator(cg, remoteClass));
            cg.addMethod(new GetRemoteMethodGenerator(cg, remoteClass));
            cg.addMethod(new ForgetRemoteMethodGenerator(cg, remoteClass));

            HashSet done = new HashSet();
            for (int i = 0; i < interfaces.length; i++) {
                Method[] methods = interfaces[i].getMethods();
                for (int j = 0; j < methods.length; j++) {
                    // A method met through several interfaces is generated only once, since two
                    // methods with the same name and descriptor would make the class invalid.
                    if (done.add(methods[j].getName() + DescBuilder.getMethodDesc(methods[j]))) {
                        cg.addMethod(new ProxyMethodGenerator(cg, methods[j], remoteClass));
                    }
                }
            }

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                cg.write(bytes);
                // Failures while writing or defining the class are turned into RemoteException,
                // the only checked exception callers get.
                return target.defineProxyClass(name, bytes.toByteArray());
            } catch (IOException e) {
                throw new RemoteException("can't build proxy " + name, e);
            } catch (LinkageError e) {
                throw new RemoteException("can't define proxy " + name + ": " + e);
            } catch (SecurityException e) {
                throw new RemoteException("can't define proxy " + name + ": " + e);
            }
        }
    }

    // The interfaces that extend Remote, of the class and its superclasses.
    static Class[] getRemoteInterfaces(Class cls) {
        ArrayList list = new ArrayList();
        // Each class up the superclass chain adds its direct interfaces; one that extends Remote
        // counts, and getMethods later brings in its superinterfaces' methods.
        for (Class c = cls; c != null; c = c.getSuperclass()) {
            Class[] interfaces = c.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                // The list keeps first-seen order without duplicates, which fixes the order the
                // builder adds interfaces and methods in.
                if (Remote.class.isAssignableFrom(interfaces[i]) && !list.contains(interfaces[i])) {
                    list.add(interfaces[i]);
                }
            }
        }
        return (Class[]) list.toArray(new Class[list.size()]);
    }
}
