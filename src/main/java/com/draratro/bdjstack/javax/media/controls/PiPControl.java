package com.draratro.bdjstack.javax.media.controls;

import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.bluray.media.PiPStatusEvent;
import org.bluray.media.PiPStatusListener;
import org.bluray.media.StreamNotAvailableException;
import org.havi.ui.HScreenRectangle;

/**
 * This class supports PiPControl
 * 
 * 
 */
public class PiPControl implements org.bluray.media.PiPControl,
        AbstractControl {
    private ListenerManager lm;
    private static ArrayList lmlist = new ArrayList();
    private AbstractPlayer player;
    static Class my$class$com$sony$bdjstack$javax$media$controls$PiPControl;

    public PiPControl(AbstractPlayer player) {
        super();
        this.player = player;
    }

    /**
     * This method sets the current secondary video stream to the display if
     * the value of display is TRUE, and sets it to no display if the value of
     * display is FALSE. If setDisplay is called at the time of the clock
     * stop, the secondary video stream is displayed or not displayed at the
     * time when the clock starts. If setDisplay is called before secondary
     * video stream selection, information about the display or non-display is
     * carried over and the stream is displayed or not displayed when the
     * secondary video stream is selected. Default value of display is FALSE.
     * 
     * @param display
     *            Secondary video stream display information
     */
    public void setDisplay(boolean display) {
        Object resClient = ResourceManager.getInstance().getClient(
                Resource.AV_DECODER);
        if ((resClient == null) || (resClient == player)) {
            PlaybackControlEngine.getInstance().setSecondaryVideoDisplay(display);
        } else {
            // Request denied if not the resource holder
        }
    }

    /**
     * This method returns the current secondary video stream display
     * information.
     * 
     * @return Secondary video stream display information
     */
    public boolean getDisplay() {
        return PlaybackControlEngine.getInstance().getSecondaryVideoDisplay();
    }

    /**
     * This method returns additional information supported in 3D Secondary
     * Video playback
     * 
     */
    public boolean getIsSyncedDuringTrickPlay() {
        return false;
    }

    /**
     * Registers a PiPStatusListener object to listen for a Secondary Video
     * stream or Secondary Video stream combination selected/deselected due to
     * user selection.
     * 
     * 
     * @param listener
     *            Listener of PiP control
     */
    public void addPiPStatusListener(PiPStatusListener listener) {
        synchronized (this) {
            if (lm == null) {
                synchronized (my$class$com$sony$bdjstack$javax$media$controls$PiPControl != null ? my$class$com$sony$bdjstack$javax$media$controls$PiPControl
                        : (my$class$com$sony$bdjstack$javax$media$controls$PiPControl = loadClass("com.draratro.bdjstack.javax.media.controls.PiPControl"))) {
                    lm = new ListenerManager(false,
                            18);
                    lmlist.add(lm);
                }
            }
            lm.addListener(listener);
        }
    }

    /**
     * Unregisters a PiPStatusListener object.
     * 
     * 
     * @param listener
     *            Listener to be removed
     */
    public void removePiPStatusListener(PiPStatusListener listener) {
        synchronized (this) {
            if (lm != null) {
                lm.removeListener(listener);
                if (lm.size() == 0) {
                    synchronized (my$class$com$sony$bdjstack$javax$media$controls$PiPControl != null ? my$class$com$sony$bdjstack$javax$media$controls$PiPControl
                            : (my$class$com$sony$bdjstack$javax$media$controls$PiPControl = loadClass("com.draratro.bdjstack.javax.media.controls.PiPControl"))) {
                        lm.dispose();
                        lmlist.remove(lm);
                        lm = null;
                    }
                }
            }
        }
    }

    /**
     * This method switches the current secondary video stream to full screen
     * display if the value of fullScreen is TRUE and otherwise (at the value
     * of false) to normal display.
     * 
     * @param fullScreen
     *            Size of secondary video stream display
     */
    public void setFullScreen(boolean fullScreen) {
        Object resClient = ResourceManager.getInstance().getClient(
                Resource.AV_DECODER);
        if ((resClient == null) || (resClient == player)) {
            PlaybackControlEngine.getInstance()
                    .setSecondaryVideoFullScreen(fullScreen);
        } else {
            // Request denied if not the resource holder
        }
    }

    /**
     * This method returns the full screen display information of the current
     * Secondary video stream.
     * 
     * @return Size of secondary video stream display
     */
    public boolean getFullScreen() {
        return PlaybackControlEngine.getInstance().getSecondaryVideoFullScreen();
    }

    /**
     * This method specifies the secondary video stream to be reproduced and
     * switches the display to full screen display immediately after selection
     * if setFullScreen is set (fullScreen = TRUE) to true.
     * 
     * @param streamNo
     *            Stream number of secondary video stream
     * @exception StreamNotAvailableException
     *                Throws exception when secondary video stream is not
     *                connected or an error occurs in secondary video stream
     *                selection
     */
    public void selectStreamNumber(int streamNo)
            throws StreamNotAvailableException {

        Object resClient = ResourceManager.getInstance().getClient(
                Resource.AV_DECODER);
        if ((resClient == null) || (resClient == player)) {
            PlaybackControlEngine.getInstance()
                    .selectSecondaryVideoStream(streamNo);
        } else {
            // Request denied if not the resource holder
        }
    }

    /**
     * This method obtains the current secondary video stream number, or -1
     * when the engine reports 0xFF or 0xFE.
     * 
     * @return Stream number of secondary video stream
     */
    public int getCurrentStreamNumber() {
        int streamNumber = PlaybackControlEngine.getInstance().getCurrentSecondaryVideoStream();
        if ((streamNumber == 0xFF) || (streamNumber == 0xFE)) {
            // 0xFF and 0xFE are reported as no stream
            return -1;
        }
        return streamNumber;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.media.Control#getControlComponent()
     */
    public Component getControlComponent() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bluray.media.PiPControl#getInputVideoSize()
     */
    public Dimension getInputVideoSize() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bluray.media.PiPControl#getVideoSize()
     */
    public Dimension getVideoSize() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bluray.media.PiPControl#getActiveVideoArea()
     */
    public HScreenRectangle getActiveVideoArea() {
        return new HScreenRectangle(0, 0, 1, 1);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bluray.media.PiPControl#getActiveVideoAreaOnScreen()
     */
    public HScreenRectangle getActiveVideoAreaOnScreen() {
        return new HScreenRectangle(0, 0, 1, 1);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bluray.media.PiPControl#getTotalVideoArea()
     */
    public HScreenRectangle getTotalVideoArea() {
        return new HScreenRectangle(0, 0, 1, 1);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bluray.media.PiPControl#getTotalVideoAreaOnScreen()
     */
    public HScreenRectangle getTotalVideoAreaOnScreen() {
        return new HScreenRectangle(0, 0, 1, 1);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bluray.media.PiPControl#supportsClipping()
     */
    public boolean supportsClipping() {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bluray.media.PiPControl#setClipRegion(java.awt.Rectangle)
     */
    public Rectangle setClipRegion(Rectangle clipRegion) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bluray.media.PiPControl#getClipRegion()
     */
    public Rectangle getClipRegion() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bluray.media.PiPControl#supportsArbitraryHorizontalScaling()
     */
    public float[] supportsArbitraryHorizontalScaling() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bluray.media.PiPControl#supportsArbitraryVerticalScaling()
     */
    public float[] supportsArbitraryVerticalScaling() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bluray.media.PiPControl#getHorizontalScalingFactors()
     */
    public float[] getHorizontalScalingFactors() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bluray.media.PiPControl#getVerticalScalingFactors()
     */
    public float[] getVerticalScalingFactors() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.bluray.media.PiPControl#getPositioningCapability()
     */
    public byte getPositioningCapability() {
        return -1;
    }

    public void reset() {
        synchronized (this) {
            if (lm != null) {
                synchronized (my$class$com$sony$bdjstack$javax$media$controls$PiPControl != null ? my$class$com$sony$bdjstack$javax$media$controls$PiPControl
                        : (my$class$com$sony$bdjstack$javax$media$controls$PiPControl = loadClass("com.draratro.bdjstack.javax.media.controls.PiPControl"))) {
                    lm.dispose(); // releases all listeners and dispose
                                    // dispatch thread
                    lmlist.remove(lm);
                    lm = new ListenerManager(false,
                            18);
                    lmlist.add(lm);
                }
            }
        }
    }

    public void dispose() {
        synchronized (this) {
            if (lm != null) {
                synchronized (my$class$com$sony$bdjstack$javax$media$controls$PiPControl != null ? my$class$com$sony$bdjstack$javax$media$controls$PiPControl
                        : (my$class$com$sony$bdjstack$javax$media$controls$PiPControl = loadClass("com.draratro.bdjstack.javax.media.controls.PiPControl"))) {
                    lm.dispose(); // releases all listeners and dispose
                                    // dispatch thread
                    lmlist.remove(lm);
                    lm = null;
                }
            }
        }
    }

    static synchronized void postEvent(PiPStatusEvent event) {
        for (int i = 0; i < lmlist.size(); i++) {
            ((ListenerManager) lmlist.get(i))
                    .call(new PiPStatusAction(event));
        }
    }

    static Class loadClass(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static class PiPStatusAction implements Action {
        private final PiPStatusEvent event;

        PiPStatusAction(PiPStatusEvent ev) {
            event = ev;
        }

        public void doIt(Object listener) {
            ((PiPStatusListener) listener).piPStatusChange(event);
        }

    }

}
