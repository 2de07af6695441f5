/*
 * EventObject that carries nothing beyond its source object.
 */
package org.bluray.ti;

import java.util.EventObject;

public class DiscStatusEvent extends EventObject {

    public DiscStatusEvent(Object source) {
        super(source);
    }
}
