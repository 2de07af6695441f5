/*
 * Listener with one callback that receives a PanningChangeEvent.
 */
package org.bluray.media;

import java.util.EventListener;

public interface PanningChangeListener extends EventListener {

    public void panningChange(PanningChangeEvent event);
}
