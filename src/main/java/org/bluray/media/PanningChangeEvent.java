/*
 * Event carrying left-right and front-rear pan values from a source. Both are stored as given,
 * without range checks, and read back through the two getters.
 */
package org.bluray.media;

import java.util.EventObject;

public class PanningChangeEvent extends EventObject {

    private float leftRight;
    private float frontRear;

    public PanningChangeEvent(Object source, float leftRight, float frontRear) {
        super(source);
        this.leftRight = leftRight;
        this.frontRear = frontRear;
    }

    public float getLeftRight() {
        return leftRight;
    }

    public float getFrontRear() {
        return frontRear;
    }
}
