/*
 * Event carrying the int operation code from its source, returned unchanged by getOperation.
 */
package org.bluray.media;

import java.util.EventObject;

public class UOMaskedEvent extends EventObject {

    private int operation;

    public UOMaskedEvent(Object source, int operation) {
        super(source);
        this.operation = operation;
    }

    public int getOperation() {
        return operation;
    }
}
