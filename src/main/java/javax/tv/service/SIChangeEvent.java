/*
 * Base event linking a change type to the SI element it affects; the source is the object that
 * raised it, and subclasses such as ServiceComponentChangeEvent cast the element to a narrower
 * type.
 */
package javax.tv.service;

import java.util.EventObject;

/**
 * Signals a change in the SI database.
 */
public abstract class SIChangeEvent extends EventObject
{
    private final SIChangeType type;
    private final SIElement element;

    public SIChangeEvent(Object source, SIChangeType type, SIElement e)
    {
        super(source);
        this.type = type;
        this.element = e;
    }

    public SIChangeType getChangeType()
    {
        return type;
    }

    public SIElement getSIElement()
    {
        return element;
    }
}
