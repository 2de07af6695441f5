/*
 * Checked exception with a no-argument constructor and one that records a reason message.
 */
package org.bluray.media;

public class SubtitleStyleNotAvailableException extends Exception {

    public SubtitleStyleNotAvailableException() {
        super();
    }

    public SubtitleStyleNotAvailableException(String reason) {
        super(reason);
    }
}
