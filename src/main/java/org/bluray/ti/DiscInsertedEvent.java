/*
 * DiscStatusEvent subtype for insertion. It adds nothing beyond its source.
 */
package org.bluray.ti;

public class DiscInsertedEvent extends DiscStatusEvent {

    public DiscInsertedEvent(Object source) {
        super(source);
    }
}
