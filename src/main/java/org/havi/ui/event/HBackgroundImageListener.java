/*
 * Listener told of a background image load through separate success and failure callbacks.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HBackgroundImageListener extends EventListener
{
    public void imageLoaded(HBackgroundImageEvent e);

    public void imageLoadFailed(HBackgroundImageEvent e);
}
