package javax.tv.media;

import java.util.EventObject;

import javax.media.Controller;
import javax.tv.locator.Locator;

/**
 * The base class of the events that report the end of a media selection.
 */
public abstract class MediaSelectEvent extends EventObject
{
    private final Locator[] selection;

    public MediaSelectEvent(Controller source, Locator[] selection)
    {
        super(source);
        this.selection = selection;
    }

    public Controller getController()
    {
        return (Controller) getSource();
    }

    public Locator[] getSelection()
    {
        return selection;
    }
}
