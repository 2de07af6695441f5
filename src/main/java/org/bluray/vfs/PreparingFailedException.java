/*
 * Checked exception for a failed preparation step, with an optional reason message.
 */
package org.bluray.vfs;

public class PreparingFailedException extends Exception {

    public PreparingFailedException() {
        super();
    }

    public PreparingFailedException(String reason) {
        super(reason);
    }
}
