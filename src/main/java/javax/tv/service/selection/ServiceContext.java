package javax.tv.service.selection;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;

/**
 * The <code>ServiceContext</code> models the logical binding between
 * an application and A/V Streams and other resources that are manipulated
 * by the application. This binding exists independent of whether the
 * service information associated with the application is actually being
 * presented. The <code>ServiceContext</code> class exist even if no
 * service reference, in this case the inner service reference is null (not
 * exists a reference to a service yet).
 *
 * @see Service
 * @see ServiceContextFactory
 * @see javax.tv.xlet.Xlet
 */
public interface ServiceContext {

    /**
     * Indicates the Service SHALL be selected- should be selected.<br>
     * Performs Service selection, allocating resources and starting the service.
     * If this Service is already the caller's ServiceContext instance
     * current service, this call has no effect.
     * @param service   The <code>Service</code> to be selected.
     * @throws SecurityException    SI database and generic service access security policy disallows this action.
     */
    public void select(Service service) throws SecurityException;

    /**
     * Returns the associated current <code>Service</code> of
     * this <code>ServiceContext</code> instance, or <code>null</code>
     * if not reference to a current service ( ServiceContext in a pre presentating
     * state), meaning a pre-presentation state.
     *
     * @return The current <code>Service</code> associated with this service context.
     */
    public Service getService();

    /**
     * Performs service (or service component) selection.
     * <p>
     * If the current service is  being changed, multiple
     * streams are being selected, or streams are being changed, the
     * SHALL be done atomically such that the presentation continues
     * with the streams used prior to the call and when all of the
     * target audio, video and render resources are available presentation
     * is transferred to the new streams. In all other cases, the life
     * cycles defined by the Service Information and Service Selection package.
     * for ServiceContentHandle(s) instances are observed when
     * reassigning or freeing resources for rendering service content.
     * If a service is being selected, then it SHOULD be selected using
     * select(Service) above.
     * @param locator   An array of <code>Locator</code>s specifying the components
     * to be selected.
     * @throws SecurityException SI database and service access security policy disallows this action.
     * @throws InvalidServiceComponentException when the service component can't be sellected.
     * @throws InvalidLocatorException when the locator argument is not correct formed.
     * @throws IllegalStateException If current context <code>state</code> is Destroyed or not Started.
     */
    public void select(Locator[] locator) throws InvalidLocatorException,
        SecurityException, InvalidServiceComponentException,
        IllegalStateException;

    /**
     * This method stops presentation of a service (A service provided to the
     * user must still be provided), closes all servicecontext's handlers resources
     * unbinding them and unreserving resources, it is used in the case of terminating
     * other application's service in order to launch a new one.
     * It should not set the current service of the application
     * <code>ServiceContext</code> instance to <code>null</code>.
     *
     * @throws SecurityException if the underlying SI database and
     * service access security policies do not allow this context to be
     * stopped.
     * @throws IllegalStateException   If no service is being presented (if context is Paused state).
     *
     * @see #select(Service)
     * @see ServiceContextFactory#createServiceContext
     * @see java.lang.SecurityManager#checkPermission
     * @see java.security.SecurityPermission
     */
    public void stop() throws SecurityException, IllegalStateException;

    /**
     * This method provides that the application's <code>ServiceContext</code>
     * instance cleans up all its <code>ServiceContextHandler</code>s
     * and remove it from any internal list of <code>ServiceContext</code>
     * instances. The application's <code>ServiceContext</code>
     * instance may not be reused.
     *
     * @throws SecurityException if the underlying SI and
     * service access security policies do not allow this context to be
     * destroyed.
     *
     * @see #select(Service)
     * @see ServiceContextFactory#createServiceContext
     * @see java.lang.SecurityManager#checkPermission
     * @see java.security.SecurityPermission
     */
    public void destroy() throws SecurityException;

    /**
     * Returns the list of <code>ServiceContentHandler</code>s in use
     * by this <code>ServiceContext</code> instance, if there are no content
     * handlers registered returns a zero length array.
     * @exception SecurityException if the applications security policy does not allow this
     * context to be accessed.
     * @return The array of <code>ServiceContentHandlers</code>s in use
     * by this <code>ServiceContext</code> instance.
     */
    public ServiceContentHandler[] getServiceContentHandlers()
        throws SecurityException;

    /**
     * Adds the argument listener to this <code>ServiceContext</code>
     * instance.
     *
     * @param listener  The listener to be added to this <code>ServiceContext </code>instance.
     * @see     #removeListener
     */
    public void addListener(ServiceContextListener listener)
        throws IllegalStateException;

    /**
     * Removes the argument listener from this <code>ServiceContext</code>
     * instance.
     *
     * @param listener  The listener to removed from <code>ServiceContext</code> instance.
     * @see     #addListener
     */
    public void removeListener(ServiceContextListener listener)
        throws IllegalStateException;
}
