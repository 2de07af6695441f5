package com.draratro.bdjstack.javax.media.controls;

import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Component;

import org.bluray.media.PanningChangeEvent;
import org.bluray.media.PanningChangeListener;

/**
 * This class supports Panning control.
 *
 */
public class PanningControl
    implements org.bluray.media.PanningControl, AbstractControl {
    private ListenerManager lm;
    private int channel = -1;
    private float x0 = 0.0f;
    private float y0 = 1.0f;
    static Class my$class$com$sony$bdjstack$javax$media$controls$PanningControl;

    public PanningControl() {
    }

    /**
     * Sets the channel number. This method is implementation dependent.
     * @param channel Audio channel number
     */
    public synchronized void setChannel(int channel) {
        this.channel = channel;
        if (this.channel != -1) {
            ((SoundManager) SoundManager.getInstance()).setPanningPosition(this.channel, x0, y0);
            x0 = getLeftRight();
            y0 = getFrontRear();

            // notify listener
            postEvent(new PanningChangeEvent(this, x0, y0));
        }
    }

    /**
     * Gets the channel number. This method is implementation dependent.
     * @return Audio channel number
     */
    public int getChannel() {
        return channel;
    }

    /**
     * Registers a PanningChangeListener object to listen for control change events.
     *
     * @param listener Listener of PanningChange event
     */
    public void addPanningChangeListener(PanningChangeListener listener) {
        synchronized (this) {
            if (lm == null) {
                synchronized (my$class$com$sony$bdjstack$javax$media$controls$PanningControl
                              != null ?
                              my$class$com$sony$bdjstack$javax$media$controls$PanningControl :
                              (my$class$com$sony$bdjstack$javax$media$controls$PanningControl =
                               loadClass("com.draratro.bdjstack.javax.media.controls.PanningControl"))) {
                    lm = new ListenerManager(false, 18);
                }
            }
            lm.addListener(listener);
        }
    }

    /**
     * Unregisters a PanningChangeListener object.
     * @param listener Listener to be removed
     */
    public void removePanningChangeListener(PanningChangeListener listener) {
        synchronized (this) {
            if (lm != null) {
                lm.removeListener(listener);
                if (lm.size() == 0) {
                    synchronized (my$class$com$sony$bdjstack$javax$media$controls$PanningControl
                                  != null ?
                                  my$class$com$sony$bdjstack$javax$media$controls$PanningControl :
                                  (my$class$com$sony$bdjstack$javax$media$controls$PanningControl =
                                   loadClass("com.draratro.bdjstack.javax.media.controls.PanningControl"))) {
                        lm.dispose();
                        lm = null;
                    }
                }
            }
        }
    }

    /**
     * This method sets the position of the sound shift in the right and left direction.
     *
     * @param pan Angle of the position of the sound shift in the right and left direction.
     *            - Between -1.0 and 1.0.
     */
    public synchronized void setLeftRight(float pan) {
        if (channel == -1) {
            if (pan >= -1.0f && pan <= 1.0f) {
                x0 = pan;
            }
        } else {
            ((SoundManager) SoundManager.getInstance()).setPanningLR(channel, pan);
            x0 = getLeftRight();
            y0 = getFrontRear();

            // notify listener
            postEvent(new PanningChangeEvent(this, x0, y0));
        }
    }

    /**
     * This method sets the position of the sound shift in the front and rear direction.
     *
     * @param pan Angle of the position of the sound shift in the front and rear direction.
     *            - Between -1.0 and 1.0.
     */
    public synchronized void setFrontRear(float pan) {
        if (channel == -1) {
            if (pan >= -1.0f && pan <= 1.0f) {
                y0 = pan;
            }
        } else {
            ((SoundManager) SoundManager.getInstance()).setPanningFR(channel, pan);
            x0 = getLeftRight();
            y0 = getFrontRear();

            // notify listener
            postEvent(new PanningChangeEvent(this, x0, y0));
        }
    }

    /**
     * This method sets the position of the sound shift in the right and left direction and
     * the front and rear direction.
     *
     * @param leftRight Angle of the position of the sound shift in the right and left
     *                  direction. - Between -1.0 and 1.0.
     * @param frontRear Angle of the position of the sound shift in the front and rear
     *                  direction. - Between -1.0 and 1.0.
     */
    public synchronized void setPosition(float leftRight, float frontRear) {
        if (channel == -1) {
            if (leftRight >= -1.0f && leftRight <= 1.0f &&
                frontRear >= -1.0f && frontRear <= 1.0f) {
                x0 = leftRight;
                y0 = frontRear;
            }
        } else {
            ((SoundManager) SoundManager.getInstance()).setPanningPosition(channel, leftRight, frontRear);
            x0 = getLeftRight();
            y0 = getFrontRear();

            // notify listener
            postEvent(new PanningChangeEvent(this, x0, y0));
        }
    }

    /**
     * Get current pan value.
     *
     * @return Angle of the position of the sound shift in the right and left direction.
     *         - Between -1.0 and 1.0.
     */
    public synchronized float getLeftRight() {
        if (channel == -1) {
            return x0;
        } else {
            return ((SoundManager) SoundManager.getInstance()).getPanningLR(channel);
        }
    }

    /**
     * Get current front rear value.
     *
     * @return Angle of the position of the sound shift in the front and rear direction.
     *         - Between -1.0 and 1.0.
     */
    public synchronized float getFrontRear() {
        if (channel == -1) {
            return y0;
        } else {
            return ((SoundManager) SoundManager.getInstance()).getPanningFR(channel);
        }
    }

    /**
     * No control component is provided.
     *
     * @return null
     */
    public Component getControlComponent() {
        return null;
    }

    public void reset() {
        synchronized (this) {
            if (lm != null) {
                synchronized (my$class$com$sony$bdjstack$javax$media$controls$PanningControl
                              != null ?
                              my$class$com$sony$bdjstack$javax$media$controls$PanningControl :
                              (my$class$com$sony$bdjstack$javax$media$controls$PanningControl =
                               loadClass("com.draratro.bdjstack.javax.media.controls.PanningControl"))) {
                    lm.dispose(); // releases all listeners and dispose dispatch thread
                    lm = new ListenerManager(false, 18);
                }
            }
        }
    }

    public void dispose() {
        synchronized (this) {
            if (lm != null) {
                synchronized (my$class$com$sony$bdjstack$javax$media$controls$PanningControl
                              != null ?
                              my$class$com$sony$bdjstack$javax$media$controls$PanningControl :
                              (my$class$com$sony$bdjstack$javax$media$controls$PanningControl =
                               loadClass("com.draratro.bdjstack.javax.media.controls.PanningControl"))) {
                    lm.dispose(); // releases all listeners and dispose dispatch thread
                    lm = null;
                }
            }
        }
    }

    synchronized void postEvent(PanningChangeEvent event) {
        if (lm != null) {
            lm.call(new PanningChangeAction(event));
        }
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static class PanningChangeAction implements Action {
        private final PanningChangeEvent event;

        PanningChangeAction(PanningChangeEvent event) {
            this.event = event;
        }

        public void doIt(Object listener) {
            ((PanningChangeListener)listener).panningChange(event);
        }

    }

}
