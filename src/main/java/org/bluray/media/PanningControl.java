/*
 * Audio panning control on two axes. setPosition sets both axes at once, the getters read them
 * back, and listeners can register for PanningChangeEvents.
 */
package org.bluray.media;

import javax.media.Control;

public interface PanningControl extends Control {

    public void addPanningChangeListener(PanningChangeListener listener);

    public void removePanningChangeListener(PanningChangeListener listener);

    public void setLeftRight(float pan);

    public void setFrontRear(float pan);

    public void setPosition(float leftRight, float frontRear);

    public float getLeftRight();

    public float getFrontRear();
}
