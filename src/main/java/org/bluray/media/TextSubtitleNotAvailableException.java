/*
 * Checked exception with a no-argument constructor and one that records a reason message.
 */
package org.bluray.media;

public class TextSubtitleNotAvailableException extends Exception {

    public TextSubtitleNotAvailableException() {
        super();
    }

    public TextSubtitleNotAvailableException(String reason) {
        super(reason);
    }
}
