/*
 * Typesafe enumeration of the three SI change kinds, each printing its own name; with no equals
 * override, constants are compared by reference.
 */
package javax.tv.service;

/**
 * Types of changes to SI elements.
 */
public class SIChangeType
{
    public static final SIChangeType ADD = new SIChangeType("ADD");

    public static final SIChangeType REMOVE = new SIChangeType("REMOVE");

    public static final SIChangeType MODIFY = new SIChangeType("MODIFY");

    private final String name;

    /**
     * Protected, so a subclass can define further change kinds.
     */
    protected SIChangeType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
