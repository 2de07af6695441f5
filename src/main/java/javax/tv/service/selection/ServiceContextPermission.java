package javax.tv.service.selection;

import java.security.BasicPermission;
import java.security.Permission;

/**
 * A ContextFree <code>ServiceContextPermission</code> allows an Xlet manipulate anyone's "stopped" services,
 * A ServiceContextPermission with ContextFree false, allows Xlet to manipulate only its owen "stopped" services.
 *
 * @see ServiceContextFactory
 * @see java.security.BasicPermission
 * @see java.security.Permission
 */
public final class ServiceContextPermission extends BasicPermission {
	// identifies whether this shall be a Context free Permission
	private boolean context_free;
	
	/**
	 * Creates a new <code>ServiceContextPermission</code> object with
	 * the specified <code>actions</code> mask.
	 *
	 * @param name   The name of the permission.
	 * @param actions A comma-separated list of actions, this list
	 * can contain one element that should be matching:<br>
	 *        <code>*</code> to allow all actions, <br>
	 *        <code>own</code> to allow only owen actions.
	 *
	 * @see #equals
	 * @see ServiceContextFactory
	 */
	public ServiceContextPermission(String name, String actions) {
		// the permission name contains any value defined for the class
		super(name);
		// constructs this depending to the actions argument
		this.context_free = actions.equals("*");
	}
	
			
	/**
	 * Determines whether the specified permission is "implied" by
	 * this object. Returns <code>true</code> if the specified
	 * permission is the same as an instance in this class.
	 *
	 * @param p The permission to check if it is "implied" by this
	 * <code>ServiceContextPermission</code>.
	 * @return <code>true</code> if the specified permission is the
	 * same as an instance in this class.
	 */	
	public boolean implies(Permission p) {
		if (p == null) {
			throw new NullPointerException(
				"javax.tv.service.selection.ServiceContextPermission.implies(java.security.Permission p): p==null");
		}
		boolean b = super.implies(p); 
		if ( b == true ) {
			ServiceContextPermission that = (ServiceContextPermission)p;
			/*
			 * If you allows all actions, you shall be able to all actions
			 * but if you allows only owen actions, you should not be able to
			 * to all actions (you are asking for more at all) 
			 */
			b = (this.isContextFree()==true) || (that.isContextFree()==false);
		}		
		return b;
	}

	/**
	 * Determines if this <code>ServiceContextPermission</code> object is
	 * "equal to" the specified <code>obj</code> object. This method checks
	 * that specified permission have the same name, same class and the same
	 * ContextFree attribute than this object.
	 *
	 * @param obj The object to test for equality with this
	 * <code>ServiceContextPermission</code> object.
	 * @return <code>true</code> if <code>obj</code> is a
	 * <code>ServiceContextPermission</code>, and has the
	 * same name and action as this
	 * <code>ServiceContextPermission</code> object; <code>false</code>
	 * otherwise.
	 */
	public boolean equals(Object obj) {
		boolean b = super.equals(obj);
		if ( b == true ) {
			ServiceContextPermission that = (ServiceContextPermission)obj;
			b = (this.isContextFree() == that.isContextFree());
		}
		return b;
	}
		
	/**
	 * Returns the hash code value for this object. The hash code used 
     * here is implemented by the hashCode method of the superclass.
     * @return a hash code value for this object.
	 */
	public int hashCode() {
		return super.hashCode();
	}

	/**
	 * Returns the &quot;canonical string representation&quot; of the
	 * <code>ServiceContextPermission</code>. 
	 * @see javax.tv.service.selection.ServiceContextPermission#getActions()
	 */
	public String getActions(){
		return isContextFree() ? "*" : "own";
	}
	
	/**
	 * Valid actions are &quot;*&quot; &quot;own&quot;.
	 * @see javax.tv.service.selection.ServiceContextPermission#getActions()
	 */
	private boolean isContextFree(){
		return this.context_free;
	}
}
