package javax.tv.service;

/**
 * A pending asynchronous SI retrieval.
 */
public interface SIRequest
{
    public boolean cancel();
}
