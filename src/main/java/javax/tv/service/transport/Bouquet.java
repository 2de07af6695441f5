package javax.tv.service.transport;

import javax.tv.service.SIElement;

/**
 * A Bouquet of the SI database (none exist on a disc).
 */
public interface Bouquet extends SIElement
{
}
