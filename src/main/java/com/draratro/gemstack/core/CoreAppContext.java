package com.draratro.gemstack.core;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.ProtectionDomain;

/**
 * The application a thread works for. A thread's context is held through
 * its context class loader: an application's class loader (a
 * CoreAppClassLoader) gives that application's context, any other loader
 * the system context.
 */
public class CoreAppContext {
    /** The context of the platform itself (key 0). */
    public static final CoreAppContext systemContext =
	new CoreAppContext(0, CoreAppId.systemId, null, null, "/");

    private final int appKey;
    private final CoreAppId appId;
    private final ClassLoader loader;
    private final ProtectionDomain pd;
    private final String basePath;
    private volatile boolean interrupted;

    /**
     * @param appKey key of the running application, as the application
     *        manager knows it
     * @param appId the application's identifier
     * @param loader the application's class loader; a CoreAppClassLoader
     *        and CoreIxcClassLoader whose context is this one
     * @param pd the application's protection domain
     * @param basePath base for the application's relative file names
     */
    public CoreAppContext(int appKey, CoreAppId appId, ClassLoader loader,
			  ProtectionDomain pd, String basePath) {
	if (loader != null && !(loader instanceof CoreAppClassLoader
				&& loader instanceof CoreIxcClassLoader)) {
	    throw new IllegalArgumentException("not an application class loader");
	}
	this.appKey = appKey;
	this.appId = appId;
	this.loader = loader;
	this.pd = pd;
	this.basePath = basePath;
    }

    /** Returns the context of the calling thread; never null. */
    public static CoreAppContext getContext() {
	return contextOf(getContextClassLoader());
    }

    /**
     * Returns the context that owns an object: the object itself when it
     * is a context, otherwise the context of its class's loader.
     */
    public static CoreAppContext getContext(Object o) {
	if (o == null) {
	    return systemContext;
	}
	if (o instanceof CoreAppContext) {
	    return (CoreAppContext) o;
	}
	final Class c = o.getClass();
	ClassLoader cl = (ClassLoader) AccessController.doPrivileged(
	    new PrivilegedAction() {
		public Object run() {
		    return c.getClassLoader();
		}
	    });
	return contextOf(cl);
    }

    /**
     * Makes the calling thread work for the given application (null: the
     * system). Callers restore the previous state with
     * setContextClassLoader(saved).
     */
    public static void setContext(CoreAppContext ctx) {
	if (ctx == null || ctx.loader == null) {
	    setContextClassLoader(CoreAppContext.class.getClassLoader());
	} else {
	    setContextClassLoader(ctx.loader);
	}
    }

    public static ClassLoader getContextClassLoader() {
	return (ClassLoader) AccessController.doPrivileged(
	    new PrivilegedAction() {
		public Object run() {
		    return Thread.currentThread().getContextClassLoader();
		}
	    });
    }

    public static void setContextClassLoader(final ClassLoader cl) {
	AccessController.doPrivileged(new PrivilegedAction() {
		public Object run() {
		    Thread.currentThread().setContextClassLoader(cl);
		    return null;
		}
	    });
    }

    // the first application loader on the parent chain gives the context
    private static CoreAppContext contextOf(final ClassLoader cl) {
	return (CoreAppContext) AccessController.doPrivileged(
	    new PrivilegedAction() {
		public Object run() {
		    for (ClassLoader l = cl; l != null; l = l.getParent()) {
			if (l instanceof CoreAppClassLoader) {
			    CoreAppContext ctx =
				((CoreAppClassLoader) l).getAppContext();
			    if (ctx != null) {
				return ctx;
			    }
			}
		    }
		    return systemContext;
		}
	    });
    }

    public int getAppKey() {
	return appKey;
    }

    public CoreAppId getCoreAppId() {
	return appId;
    }

    public boolean isSystem() {
	return this == systemContext;
    }

    /** True while the application is being stopped. */
    public boolean isInterrupted() {
	return interrupted;
    }

    public void setInterrupted(boolean interrupted) {
	this.interrupted = interrupted;
    }

    public ProtectionDomain getProtectionDomain() {
	return pd;
    }

    /** The application's class loader; null for the system. */
    public CoreIxcClassLoader getIxcClassLoader() {
	return (CoreIxcClassLoader) loader;
    }

    public String getBasePath() {
	return basePath;
    }
}
