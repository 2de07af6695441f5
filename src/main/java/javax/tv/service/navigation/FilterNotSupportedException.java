package javax.tv.service.navigation;

import javax.tv.service.SIException;

/**
 * Thrown when a filter cannot be created for the given arguments.
 */
public class FilterNotSupportedException extends SIException
{
    public FilterNotSupportedException()
    {
    }

    public FilterNotSupportedException(String reason)
    {
        super(reason);
    }
}
