package javax.tv.service.transport;

import javax.tv.service.SIChangeEvent;
import javax.tv.service.SIChangeType;
import javax.tv.service.SIElement;

/**
 * Signals a change in the SI of a Transport.
 */
public abstract class TransportSIChangeEvent extends SIChangeEvent
{
    public TransportSIChangeEvent(Transport transport, SIChangeType type, SIElement e)
    {
        super(transport, type, e);
    }

    public Transport getTransport()
    {
        return (Transport) getSource();
    }
}
