/*
 * Event delivered to resource listeners. It carries a code saying whether a resource was withdrawn
 * from its holder or became available, plus the application context involved. ResourceManager
 * builds these events, and the constructor is package-private.
 */
package com.draratro.gemstack.resources;

import com.draratro.gemstack.core.CoreAppContext;

import java.util.EventObject;

public class ResourceEvent extends EventObject
{
    //------------------------------------------------------------------------
    // Data members
    //------------------------------------------------------------------------

    private CoreAppContext ownerContext;
    /**
     * Either WITHDRAWN (0) or AVAILABLE (1); the constructor does not check the range.
     */
    private int value;

    //------------------------------------------------------------------------

    public static final int WITHDRAWN = 0;
    public static final int AVAILABLE = 1;

    //------------------------------------------------------------------------
    // Constructors
    //------------------------------------------------------------------------

    ResourceEvent(Object source, CoreAppContext ownerContext, int e)
    {
        super(source);

        this.value = e;
        this.ownerContext = ownerContext;
    }

    //------------------------------------------------------------------------
    // Public functions
    //------------------------------------------------------------------------

    public int getValue()
    {
       return value;
    }

    /**
     * Null when the manager raises a stream-wide event rather than one tied to a holder.
     */
    public CoreAppContext getOwnerContext()
    {
       return ownerContext;
    }

}
