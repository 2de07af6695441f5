/*
 * Typesafe enumeration of four reasons an asynchronous SI retrieval can fail, handed to
 * SIRequestor.notifyFailure; each constant prints its own name.
 */
package javax.tv.service;

/**
 * Reason codes for failed asynchronous SI retrievals.
 */
public class SIRequestFailureType
{
    public static final SIRequestFailureType CANCELED = new SIRequestFailureType("CANCELED");

    public static final SIRequestFailureType INSUFFICIENT_RESOURCES = new SIRequestFailureType("INSUFFICIENT_RESOURCES");

    public static final SIRequestFailureType DATA_UNAVAILABLE = new SIRequestFailureType("DATA_UNAVAILABLE");

    public static final SIRequestFailureType UNKNOWN = new SIRequestFailureType("UNKNOWN");

    private final String name;

    /**
     * Protected so a subclass can add reasons; there is no equals override, so compare by
     * reference.
     */
    protected SIRequestFailureType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
