/*
 * Checked exception declared by AngleControl.selectAngle, with an optional reason message.
 */
package org.bluray.media;

public class InvalidAngleException extends Exception {

    public InvalidAngleException() {
        super();
    }

    public InvalidAngleException(String reason) {
        super(reason);
    }
}
