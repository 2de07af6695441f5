package javax.tv.service.selection;

import java.io.Serializable;
import java.security.Permission;

import javax.tv.locator.Locator;

/**
 * Does not allows the client to select any service component to which
 * they do not have corresponding ServiceContentHandler rights.
 * This permission allows the ServiceContext to select a service or service
 * component.
 * no implicit permission is granted to an application by its creation or successful
 * activation.
 * <br>
 * Permission to select a route to a particular <code>Service</code> or a
 * component thereof is defined by a name and an action. The target
 * <code>Service</code> or component is represented by a <code>Locator</code>.
 * The <i>name</i> is the external form of that <code>Locator</code>. <i>Action</i>
 * is implicit, because permissions to select a service or service component are currently
 * not differentiated.
 * The actions are represented by basic arithmetic symbols. For example, if application
 * application <code>A</code> at security level <code>100</code> is allowed to select
 * service specified by Locator <code>"dvb://12a.1.3b"</code>, the corresponding
 * SelectPermission may be constructed as,
 * <pre>
 * new javax.tv.service.selection.SelectPermission("dvb://12a.1.3b","==");
 * </pre>
 * @see ServiceContext
 */
public final class SelectPermission extends Permission implements
    Serializable {

    /**
     * Reference to action associated with this permission instance.
     */
    private String actions;

    /**
     * Creates a new <code>SelectPermission</code> object using the
     * <code>Locator</code> argument and <code>String</code>.
     * @param locator A locator object indicating the service(s)/service component(s)
     * to which the permission will be granted; <code>null</code> stands for all of them.
     * @param actions Corresponding service Access Rights value:<code>==, !=, =*</code>
     * @exception NullPointerException if <code>actions == null</code>.
     *
     * @see Permission
     * @see javax.tv.locator.Locator
     */
    public SelectPermission(Locator locator, String actions) {
        /*
         * Objects restriction to construct this object can't be now verified,
         * we don't have an implementation.
         */
        super(locator == null ? "*" : locator.toExternalForm());
        if (actions == null) {
            throw new NullPointerException(
                "javax.t.v.service.selection.SelectPermission(Locator locator, String actions): actions==null");
        }
        this.actions = actions;
    }

    /**
     * Creates a new <code>SelectPermission</code> object using the
     * <code>String</code> argument.
     *
     * @param name The name of the <code>SelectPermission</code>.
     * @param actions Corresponding service Access Rights value:<code>==, !=, =*</code>
     * @exception NullPointerException if <code>actions == null</code>.
     *
     * @see Permission
     */
    public SelectPermission(String name, String actions) {
        super(name);
        if (actions == null) {
            throw new NullPointerException(
                "javax.tv.service.selection.SelectPermission(String locator, String actions): actions==null");
        }
        this.actions = actions;
    }

    /**
     * Checks if the specified permission is "implied" by
     * <code>this</code> object, <i>i.e.</i> checks if provided with a permission
     * relative to a service, that it is the same service as the one with which
     * this object is associated.<br>
     * A name or actions of <code>"*"</code> in this object matches any
     * name or actions respectively.
     *
     * @param permission The permission to be checked.
     * @return <code>true</code> if the <i>permission</i> argument is contained in
     * the permission <i>this</i>; <code>false</code> otherwise.
     * @exception NullPointerException if <code>permission == null</code>.
     *
     */
    public boolean implies(Permission permission) {
        if (permission == null) {
            throw new NullPointerException();
        }
        SelectPermission p;
        try {
            p = (SelectPermission) permission;
        } catch (ClassCastException ex) {
            return false;
        }
        boolean n = getName().equals(p.getName()) || getName().equals("*");
        boolean a = actions.equals(p.actions) || actions.equals("*");
        return n && a;
    }

    /**
     * Tests this <code>SelectPermission</code> for equality with another
     * object. <br>
     * This <code>SelectPermission</code> is equal to another
     * <code>SelectPermission</code> object if they were associated
     * with the same service component (same name) and with the same permission
     * (same actions).
     * @param obj Any <code>Object</code>.
     * @return <code>true</code> if the <code>Object</code> specified
     *                by the <i>obj</i> argument is equal to <i>this</i>
     *                object; <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        SelectPermission p;
        try {
            p = (SelectPermission) obj;
        } catch (ClassCastException ex) {
            return false;
        }
        return getName().equals(p.getName()) && actions.equals(p.actions);
    }

    /**
     * Returns the hash code of this <code>SelectPermission</code>.
     * @return The hash code of the <i>this</i> object.
     */
    public int hashCode() {
        return (getName() + actions).hashCode();
    }

    /**
     * Returns the <code>String</code> representation of the permission
     * to be passed to the constructor of this class.
     * @return The Actions regarding the Service Access Rights property.
     */
    public String getActions() {
        return this.actions;
    }
}
