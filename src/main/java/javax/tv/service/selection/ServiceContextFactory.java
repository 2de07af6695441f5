package javax.tv.service.selection;

import com.draratro.gemstack.javax.tv.service.selection.ServiceContextFactoryImpl;

import javax.tv.xlet.XletContext;

/**
 * A factory used to create/get <code>ServiceContext</code>s. A specific
 * factory can be obtained using <code>getInstance()</code>, and called
 * managed <code>ServiceContext</code>-s can be retrieved using the
 * <code>getServiceContext(XletContext)</code> method. Intercheangeable
 * <code>ServiceContext</code>s can be created and managed
 * using <code>createServiceContext()</code>.
 */
public abstract class ServiceContextFactory {
    /**
     * Reference to instance of <code>ServiceContextFactoryImpl</code>.
     */
    private static ServiceContextFactoryImpl factory = new ServiceContextFactoryImpl();

    /**
     * Constructor intended to be called only by subclasses.
     */
    protected ServiceContextFactory() {
    }

    /**
     * Gets the shared <code>ServiceContextFactory</code> instance.
     *
     * @return The <code>ServiceContextFactory</code>.
     */
    public static ServiceContextFactory getInstance() {
        return factory;
    }

    /**
     * Creates a new <code>ServiceContext</code> for the calling
     * application.
     * @return The created ServiceContext.
     * @throws SecurityException if the creation of a <code>ServiceContext</code>
     * is not allowed by the security manager of the running application.
     * @throws InsufficientResourcesException if the required resources are
     * not available.
     */
    public abstract ServiceContext createServiceContext()
        throws SecurityException, InsufficientResourcesException;

    /**
     * Retrieves the set of all <code>ServiceContext</code> in use by the called application.
     * @return The <code>ServiceContext</code>s the caller is authorized to retrieve.
     */
    public abstract ServiceContext[] getServiceContexts();

    /**
     * Returns the <code>ServiceContext</code> instance
     * associated with the <code>XletContext</code> argument.<br>
     * @param context    The <code>XletContext</code> instance which represents the Xlet state,
     * which can be associated with any <code>ServiceContext</code> of the system.
     *
     * @return The <code>ServiceContext</code> associated with <code>context</code>.
     *
     * @throws ServiceContextException if not exists <code>ServiceContext</code>
     * with the <code>XletContext</code> argument.
     */
    public abstract ServiceContext getServiceContext(XletContext context)
        throws ServiceContextException;
}
