/*
 * Checked exception declared by the selectStreamNumber methods of both audio controls, with an
 * optional message.
 */
package org.bluray.media;

public class StreamNotAvailableException extends Exception {

    public StreamNotAvailableException() {
        super();
    }

    public StreamNotAvailableException(String reason) {
        super(reason);
    }
}
