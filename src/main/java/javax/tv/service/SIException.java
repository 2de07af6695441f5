package javax.tv.service;

/**
 * The base exception of SI errors.
 */
public class SIException extends Exception
{
    public SIException()
    {
    }

    public SIException(String reason)
    {
        super(reason);
    }
}
