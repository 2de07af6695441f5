/*
 * JMF Control that reports the number of angles and the current one, selects one by number or the
 * default, and registers AngleChangeListeners.
 */
package org.bluray.media;

import javax.media.Control;

public interface AngleControl extends Control {

    public int getAvailableAngles();

    public int getCurrentAngle();

    public void selectAngle(int angle) throws InvalidAngleException;

    public void selectDefaultAngle();

    public void addAngleChangeListener(AngleChangeListener listener);

    public void removeAngleChangeListener(AngleChangeListener listener);
}
