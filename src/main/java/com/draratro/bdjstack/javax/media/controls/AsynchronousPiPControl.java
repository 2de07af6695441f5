/*
 * Adds playback-like start, stop and elapsed-time behaviour to PiPControl for asynchronous
 * secondary video streams. selectStreamNumber accepts only streams the engine reports as
 * asynchronous, and it records the stream and the wall-clock start time. stop hides a visible PiP
 * and remembers that it did; start reselects the stored stream, which restarts the clock, and
 * shows the PiP again if stop hid it. reset and dispose clear the stored stream and time.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.mhpstack.javax.media.AbstractPlayer;

import javax.media.Time;

import org.bluray.media.StreamNotAvailableException;

public class AsynchronousPiPControl extends PiPControl implements org.bluray.media.AsynchronousPiPControl {
    private long startTime = -1;
    private int selectNumber = -1;
    /**
     * Set by stop only; it means the PiP was hidden by stop and should be shown again on start.
     */
    private boolean undisplay = false;
    public AsynchronousPiPControl(AbstractPlayer player) {
        super(player);
    }

	public void setDisplay(boolean display) {
		super.setDisplay(display);
		// An explicit display change from the application cancels any pending restore by start.
		undisplay = false;
	}

    public void start() {
        if(selectNumber != -1) {
            try {
                selectStreamNumber(selectNumber);
            } catch (StreamNotAvailableException e) {
                e.printStackTrace();
                // A failed reselection clears the stored stream and start time, so getElapsedTime
                // reports zero afterwards.
                reset();
            }
        }
        
        if(undisplay)
            setDisplay(true);
    }

    public void stop() {
        if(getDisplay()) {
            // Calls the superclass directly so the override does not clear the undisplay flag just
            // set.
            super.setDisplay(false);
            undisplay = true;
        }
    }

    public void pause() {
	}

    public boolean resume() {
			return false;
	}

    public Time getElapsedTime() {
       synchronized(asynchronousPiPControlClass == null ? (asynchronousPiPControlClass=classForName("com.draratro.bdjstack.javax.media.controls.AsynchronousPiPControl")) : asynchronousPiPControlClass) {
            if (startTime == -1) {
                return new Time(0);
            }
            long x= System.currentTimeMillis();
            // Milliseconds times one million gives the nanoseconds Time expects; 1500 ms elapsed
            // yields 1,500,000,000.
            return new Time((x-startTime)*1000*1000);
        }
    }

    private void setStartTime(long time) {
        startTime = time;
    }

    public void selectStreamNumber(int number) throws StreamNotAvailableException {
        PlaybackControlEngine playbackControlEngine = PlaybackControlEngine.getInstance();

        // Non-asynchronous streams are rejected before the superclass sees them, so state is
        // untouched on failure.
        if (!playbackControlEngine.isSecondaryVideoAsyncStream(number)) {
            throw new StreamNotAvailableException("not async secondary video stream:" + number);
        }

        super.selectStreamNumber(number);

        setStartTime(System.currentTimeMillis());
        selectNumber = number;
    }

    public void reset() {
        super.reset();
        startTime = -1;
        selectNumber = -1;
    }
    
    
    public void dispose() {
    	super.dispose();
        startTime = -1;
        selectNumber = -1;
    }

    static Class classForName(String className) {
    	try {
    		return Class.forName(className);
    	} catch (ClassNotFoundException e) {
    		throw new NoClassDefFoundError(e.getMessage());
    	}
    }
    static Class asynchronousPiPControlClass;
}
