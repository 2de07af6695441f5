/*
 * Event from a GainControl carrying its mute flag, gain in decibels and level, all captured at
 * construction. It extends EventObject directly rather than ControllerEvent, so its source is
 * typed as GainControl.
 */
package javax.media;

import java.util.EventObject;

public class GainChangeEvent extends EventObject implements MediaEvent {

	private final GainControl eventSource;
       private final boolean muteValue;
       private final float gainValue;
       private final float levelScale;

	public GainChangeEvent(GainControl from, boolean muteValue, float gainValue, float levelScale) {
		super(from);
		this.eventSource = from;
		this.muteValue = muteValue;
		this.gainValue = gainValue;
		this.levelScale = levelScale;
	}

	public float getDB() {
		return gainValue;
	}

	public boolean getMute() {
		return muteValue;
	}

	/**
	 * Returns the level given to the constructor; it is not derived from the decibel value.
	 */
	public float getLevel() {
		return levelScale;
	}

	public GainControl getSourceGainControl() {
		return eventSource;
	}
}
