package javax.tv.service.transport;

/**
 * A Transport that carries Bouquets (none exist on a disc).
 */
public interface BouquetCollection extends Transport
{
}
