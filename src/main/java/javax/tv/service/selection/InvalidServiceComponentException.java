package javax.tv.service.selection;

import javax.tv.locator.Locator;

/**
 * Thrown when a service's component cannot be selected due to the
 * unavailability and/or non-existence of a particular component.<br>
 * The reason is returned by getMessage() implementation of this exception,
 * and the component used in construction is returned through the
 * getInvalidServiceComponent accessor.
 * @see ServiceContext
 */
public class InvalidServiceComponentException extends ServiceContextException {
    // Invalid component
    private Locator locator;

    /**
     * Constructs an <code>InvalidServiceComponentException</code> with no
     * detail message description.
     * @param service The <code>Locator</code> of the component whose selection triggered this exception.
     */
    public InvalidServiceComponentException(Locator service) {
        locator = service;
    }

    /**
     * Constructs an <code>InvalidServiceComponentException</code> with the
     * detail message description <code>msg</code>.
     * @param locator The <code>Locator</code> of the component whose selection triggered this exception.
     * @param msg   The detail message.
     */
    public InvalidServiceComponentException(Locator locator, String msg) {
        super(msg);
        this.locator = locator;
    }

    /**
     * Retrieves a reference to the <code>Service</code>
     * component whose selection triggered
     * this exception.
     * @return A reference to the <code>Locator</code> of the component that couldn't be selected.
     */
    public Locator getInvalidServiceComponent() {
        return locator;
    }
}
