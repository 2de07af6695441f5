package javax.tv.service.selection;

/**
 * Thrown when the resources for an operation are not available.
 */
public class InsufficientResourcesException extends ServiceContextException
{
    public InsufficientResourcesException()
    {
    }

    public InsufficientResourcesException(String reason)
    {
        super(reason);
    }
}
