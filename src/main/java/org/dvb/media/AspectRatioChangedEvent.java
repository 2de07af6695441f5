package org.dvb.media;

public class AspectRatioChangedEvent extends VideoFormatEvent {
    /**
     * Constructs an AspectRatioChangedEvent specifying the new aspect ratio.
     *
     */
    public AspectRatioChangedEvent(Object source, int ratio) {
	super(source);
	this.ratio = ratio;
    }

    /**
     * Retrieves the new aspect ratio.
     *
     * @return the new aspect ratio
     */
    public int getNewRatio() {
	return ratio;
    }

    private final int ratio;
}
