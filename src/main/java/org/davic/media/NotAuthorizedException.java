/*
 * Checked exception for a refused authorization, with an optional reason message.
 */
package org.davic.media;

public class NotAuthorizedException extends Exception {

    public NotAuthorizedException() {
        super();
    }

    public NotAuthorizedException(String reason) {
        super(reason);
    }
}
