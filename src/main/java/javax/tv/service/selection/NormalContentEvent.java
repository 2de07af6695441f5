package javax.tv.service.selection;

/**
 * Signals that the selected service is being presented normally.
 */
public class NormalContentEvent extends PresentationChangedEvent
{
    public NormalContentEvent(ServiceContext source)
    {
        super(source);
    }
}
