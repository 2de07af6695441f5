package javax.tv.service.transport;

import javax.tv.service.SIElement;

/**
 * A Network of the SI database (none exist on a disc).
 */
public interface Network extends SIElement
{
}
