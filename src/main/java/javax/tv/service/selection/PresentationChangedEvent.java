package javax.tv.service.selection;

/**
 * Signals that the content presented in a ServiceContext changed.
 */
public class PresentationChangedEvent extends ServiceContextEvent
{
    public PresentationChangedEvent(ServiceContext source)
    {
        super(source);
    }
}
