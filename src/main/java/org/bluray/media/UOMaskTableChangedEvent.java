/*
 * EventObject with no data beyond its source, taken by UOMaskTableListener.
 */
package org.bluray.media;

import java.util.EventObject;

public class UOMaskTableChangedEvent extends EventObject {

    public UOMaskTableChangedEvent(Object source) {
        super(source);
    }
}
