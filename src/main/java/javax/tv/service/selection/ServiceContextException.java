package javax.tv.service.selection;

/**
 * The base exception of ServiceContext operations.
 */
public class ServiceContextException extends Exception
{
    public ServiceContextException()
    {
    }

    public ServiceContextException(String reason)
    {
        super(reason);
    }
}
