/*
 * Event carrying the angle number reported by its source, read back through getAngle.
 */
package org.bluray.media;

import java.util.EventObject;

public class AngleChangeEvent extends EventObject {

    private int angle;

    public AngleChangeEvent(Object source, int angle) {
        super(source);
        this.angle = angle;
    }

    public int getAngle() {
        return angle;
    }
}
