package javax.tv.locator;

/**
 * Thrown when a locator string is not well formed.
 */
public class MalformedLocatorException extends Exception
{
    /**
     * Without a reason, the exception's message is null.
     */
    public MalformedLocatorException()
    {
    }

    public MalformedLocatorException(String reason)
    {
        super(reason);
    }
}
