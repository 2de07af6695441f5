package javax.tv.service.navigation;

import javax.tv.service.SIException;

/**
 * Thrown when a ServiceList cannot be sorted the way asked.
 */
public class SortNotAvailableException extends SIException
{
    public SortNotAvailableException()
    {
    }

    public SortNotAvailableException(String reason)
    {
        super(reason);
    }
}
