/*
 * Checked exception signalling that a requested language is not available, with optional reason
 * text.
 */
package org.davic.media;

public class LanguageNotAvailableException extends Exception {

    public LanguageNotAvailableException() {
        super();
    }

    public LanguageNotAvailableException(String reason) {
        super(reason);
    }
}
