/*
 * DiscStatusEvent subtype for ejection. It adds nothing beyond its source.
 */
package org.bluray.ti;

public class DiscEjectedEvent extends DiscStatusEvent {

    public DiscEjectedEvent(Object source) {
        super(source);
    }
}
