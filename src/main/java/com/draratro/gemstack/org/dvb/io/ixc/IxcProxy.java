/*
 * Runs a call made on a generated proxy in the server application. invokeMethod gets the remote
 * object, and inside a privileged block call looks up the interface method by name and descriptor,
 * copies the arguments into the server's loader, invokes the method with the thread switched to
 * the remote object's context, and copies the result or a declared exception back with the
 * client's loader. Every failure comes back as a RemoteException. The outcome travels as a
 * two-element array so that one privileged action can carry either a value or a throwable out of
 * doPrivileged.
 */
package com.draratro.gemstack.org.dvb.io.ixc;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreIxcClassLoader;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * Superclass of the generated IXC proxies: each proxy method calls invokeMethod,
 * which runs the method on the remote object in the server application.
 */
public abstract class IxcProxy {

    // the client's loader, where the proxy lives
    protected CoreIxcClassLoader localClassLoader;

    // the server's loader, where the remote object lives
    protected CoreIxcClassLoader remoteClassLoader;

    protected IxcProxy(CoreIxcClassLoader local, CoreIxcClassLoader remote) {
        localClassLoader = local;
        remoteClassLoader = remote;
    }

    public abstract Object getRemote();

    public abstract void forgetRemote();

    /**
     * The proxy class must have a public constructor taking the client loader, the server loader
     * and the remote object; any reflective failure or linkage error is reported as a
     * RemoteException.
     */
    public static Object instanciateProxyClass(Class proxyClass, CoreIxcClassLoader client,
                                               CoreIxcClassLoader server, Object remote)
        throws RemoteException {
        try {
            Constructor ctor = proxyClass.getConstructor(new Class[] {
                CoreIxcClassLoader.class, CoreIxcClassLoader.class, Object.class });
            return ctor.newInstance(new Object[] { client, server, remote });
        } catch (Exception e) {
            throw new RemoteException("can't instantiate " + proxyClass.getName(), e);
        } catch (LinkageError e) {
            throw new RemoteException("can't instantiate " + proxyClass.getName() + ": " + e);
        }
    }

    protected Object invokeMethod(final Object[] args, final String name, final String desc)
        throws Throwable {
        final Object remote = getRemote();
        // A null remote object ends the call before any lookup or copying.
        if (remote == null) {
            throw new RemoteException("remote object of " + name + " is gone");
        }

        // { result, exception to throw }
        Object[] outcome = (Object[]) AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return call(remote, args, name, desc);
            }
        });
        if (outcome[1] != null) {
            throw (Throwable) outcome[1];
        }
        return outcome[0];
    }

    private Object[] call(Object remote, Object[] args, String name, String desc) {
        Method m = findMethod(remote.getClass(), name, desc);
        if (m == null) {
            return new Object[] { null, new RemoteException("no remote method " + name + desc) };
        }

        Object[] serverArgs;
        try {
            // A null argument array, as a method without parameters may pass, is copied as an
            // empty one.
            serverArgs = copy(args == null ? new Object[0] : args, remoteClassLoader);
        } catch (Exception e) {
            return new Object[] { null, new RemoteException("can't pass the arguments of " + name, e) };
        }

        Object result;
        // The thread's loader is saved before switching to the server's context and restored in
        // finally, so the caller's context comes back even when invoke throws.
        ClassLoader saved = CoreAppContext.getContextClassLoader();
        try {
            CoreAppContext.setContext(CoreAppContext.getContext(remote));
            result = m.invoke(remote, serverArgs);
        } catch (InvocationTargetException e) {
            Throwable t = e.getTargetException();
            Class[] declared = m.getExceptionTypes();
            // Only an exception the interface method declares reaches the client as itself; any
            // other one, or one that can't be copied, reaches it wrapped in a RemoteException that
            // names it.
            for (int i = 0; i < declared.length; i++) {
                if (declared[i].isInstance(t)) {
                    try {
                        return new Object[] { null, copy(new Object[] { t }, localClassLoader)[0] };
                    } catch (Exception ce) {
                        break;
                    }
                }
            }
            return new Object[] { null, new RemoteException(name + " failed in the server: " + t) };
        } catch (Exception e) {
            return new Object[] { null, new RemoteException("can't call " + name, e) };
        } finally {
            CoreAppContext.setContextClassLoader(saved);
        }

        try {
            // The result is copied after the caller's context is restored, with the client's
            // loader.
            return new Object[] { copy(new Object[] { result }, localClassLoader)[0], null };
        } catch (Exception e) {
            return new Object[] { null, new RemoteException("can't return the result of " + name, e) };
        }
    }

    private static Method findMethod(Class remoteClass, String name, String desc) {
        // Only methods of the Remote interfaces match, so a public method that no Remote interface
        // declares can't be reached through a proxy; the descriptor tells overloads apart.
        Class[] interfaces = IxcProxyBuilder.getRemoteInterfaces(remoteClass);
        for (int i = 0; i < interfaces.length; i++) {
            Method[] methods = interfaces[i].getMethods();
            for (int j = 0; j < methods.length; j++) {
                if (methods[j].getName().equals(name)
                    && DescBuilder.getMethodDesc(methods[j]).equals(desc)) {
                    // Needed when the interface is not public, which IxcProxyBuilder allows.
                    methods[j].setAccessible(true);
                    return methods[j];
                }
            }
        }
        return null;
    }

    // Copies objects into the target's loader, each one separately; Remote objects become proxies.
    private static Object[] copy(Object[] objs, CoreIxcClassLoader target) throws Exception {
        // All objects are written before any is read, so one buffer serves both directions and the
        // reads must match the writes in count and order.
        IxcObjectBuffer buffer = new IxcObjectBuffer();
        IxcObjectOutputStream out = new IxcObjectOutputStream(buffer);
        for (int i = 0; i < objs.length; i++) {
            out.writeObject(objs[i]);
        }
        out.close();

        IxcObjectInputStream in = new IxcObjectInputStream(buffer, target);
        Object[] copies = new Object[objs.length];
        for (int i = 0; i < objs.length; i++) {
            copies[i] = in.readObject();
        }
        in.close();
        return copies;
    }
}
