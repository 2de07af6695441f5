/*
 * Callback receiving a MediaSelectEvent when a media selection ends.
 */
package javax.tv.media;

import java.util.EventListener;

/**
 * Receives MediaSelectEvents.
 */
public interface MediaSelectListener extends EventListener
{
    public void selectionComplete(MediaSelectEvent event);
}
