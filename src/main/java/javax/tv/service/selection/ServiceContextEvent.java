package javax.tv.service.selection;

import java.util.EventObject;

/**
 * An <code>ServiceContextEvent</code> indicates that a new
 * application context has been created or destroyed.  This type of
 * event has two forms representing a variety of possible events:
 * <ul>
 * <li>A context has been created in cases where the state changes from
 * <code>NULL</code> to any other state.</li>
 * <li>A <code>ServiceContext</code> has been pre-destroyed</li>
 * <li>A <code>ServiceContext</code> has been destroyed in cases where
 * the state changes from any state to <code>DESTROYED</code>
 * </ul>
 *
 * @see java.util.EventObject
 * @see ServiceContextListener
 * @see ServiceContext
 */
public class ServiceContextEvent extends EventObject {
    // reference to source
    private final ServiceContext cxt;

    /**
     * Constructs a prototypical Event.
     *
     * @param context  The <code>ServiceContext</code> instance which has been either
     * created or destroyed.
     *
     * @throws IllegalArgumentException if source is null.
     */
    public ServiceContextEvent(ServiceContext context) {
        super(context);
        cxt = context;
    }

    /**
     * Retrieves the <code>ServiceContext</code> which has been either created
     * or destroyed.
     *
     * @return The <code>ServiceContext</code> which has been either created
     * or destroyed.
     */
    public ServiceContext getServiceContext() {
        return cxt;
    }
}
