package org.bluray.vfs;

import java.security.BasicPermission;
import java.security.Permission;

public class VFSPermission extends BasicPermission
{

    /**
     * Constructor
     *
     * @param name Permission name
     */
    public VFSPermission(String name)
    {
        super("*");
    }

    /**
     * Constructor
     *
     * @param name Permission name
     * @param actions Actions permitted
     *
     * For this implementation, name and actions arguments are ignored.
     */
    public VFSPermission(String name, String actions)
    {
        super("*", actions);
    }

    /**
     * @inheritDoc
     */
    @Override
    public boolean implies(Permission permission)
    {
    	return (permission instanceof VFSPermission);
    }
}
