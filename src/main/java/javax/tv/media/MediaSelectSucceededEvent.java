/*
 * Adds nothing to MediaSelectEvent; it passes the controller and the selected locators straight
 * through.
 */
package javax.tv.media;

import javax.media.Controller;
import javax.tv.locator.Locator;

/**
 * Reports a media selection that succeeded.
 */
public class MediaSelectSucceededEvent extends MediaSelectEvent
{
    public MediaSelectSucceededEvent(Controller source, Locator[] selection)
    {
        super(source, selection);
    }
}
