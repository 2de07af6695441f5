/*
 * Checked exception with a no-argument constructor and one taking a reason message.
 */
package org.davic.net;

public class InvalidLocatorException extends Exception {

    public InvalidLocatorException() {
        super();
    }

    public InvalidLocatorException(String reason) {
        super(reason);
    }
}
