package javax.tv.service.transport;

/**
 * A Transport that carries Networks (none exist on a disc).
 */
public interface NetworkCollection extends Transport
{
}
