/*
 * Hands out one shared service context, created lazily on first request, and refuses to make new
 * ones. Both lookup methods check the access permission when a security manager is installed and
 * then call init, which builds and initialises the single ServiceContextImpl. They differ only in
 * how they report failures.
 */
package com.draratro.gemstack.javax.tv.service.selection;

import com.draratro.bdjstack.core.CoreXletContext;

import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextException;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextPermission;
import javax.tv.xlet.XletContext;

/**
 * The 'ServiceContextFactory' manages all factory access.
 *
 * @see ServiceContext, ServiceContentHandler
 */
public class ServiceContextFactoryImpl extends ServiceContextFactory {
    /**
     * Stays null until init first runs; after that, every caller receives this same instance.
     */
    private ServiceContext serviceContext = null;

    /**
     * Creating a new ServiceContext is not possible; only one is available.
     *
     * @exception InsufficientResourcesException always.
     */
    public ServiceContext createServiceContext()
        throws InsufficientResourcesException, SecurityException {
        // Every request for a further context fails, since only the shared one exists.
        throw new InsufficientResourcesException("Only one Service Context available");
    }

    /**
     * Returns an ServiceContext already created for the caller.
     *
     * @return The ServiceContext instance or an empty array.
     */
    public ServiceContext[] getServiceContexts() {
        ServiceContext[] serviceContexts = null;
        try {
            SecurityManager sm = System.getSecurityManager();
            if (sm != null) {
                sm.checkPermission(new ServiceContextPermission("access", "own"));
            }

            init();
            serviceContexts = new ServiceContext[] {serviceContext};
        } catch (SecurityException e) {
            // A denied permission yields an empty array rather than an exception.
            serviceContexts = new ServiceContext[]{};
        }

        return serviceContexts;	
    }

    /**
     * Returns the Application's current ServiceContext.
     *
     * @return The Application's ServiceContext instance.
     */
    public ServiceContext getServiceContext(XletContext context)
        throws SecurityException, ServiceContextException {
        if (context == null)
            throw new NullPointerException("XletContext is null");
        // Only a CoreXletContext is accepted. Beyond this type check, the context does not affect
        // which instance is returned.
        if (!(context instanceof CoreXletContext)) {
            throw new ServiceContextException("getServiceContext: illegal XletContext "
                                           +"type passed as parameter.");
        }
        // Unlike getServiceContexts, a failed permission check here reaches the caller as a
        // SecurityException.
        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkPermission(new ServiceContextPermission("access", "own"));
        }

        try {
            init();
            return serviceContext;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
	}

    /**
     * Synchronized so that concurrent first callers create and initialise the context only once.
     */
    private synchronized void init() {
        if (serviceContext == null) {
            serviceContext = new ServiceContextImpl();
            ((ServiceContextImpl) serviceContext).init();
        }
    }
}
