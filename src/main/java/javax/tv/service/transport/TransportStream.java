package javax.tv.service.transport;

import javax.tv.service.SIElement;

/**
 * A TransportStream of the SI database (none exist on a disc).
 */
public interface TransportStream extends SIElement
{
}
