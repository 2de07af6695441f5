package javax.tv.service.transport;

/**
 * A Transport that carries TransportStreams (none exist on a disc).
 */
public interface TransportStreamCollection extends Transport
{
}
