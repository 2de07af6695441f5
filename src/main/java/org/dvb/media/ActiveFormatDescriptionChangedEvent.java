package org.dvb.media;

public class ActiveFormatDescriptionChangedEvent extends VideoFormatEvent {
    /**
     * Constructs an ActiveFormatDescriptionChangedEvent specifying the
     * new active format description.
     */
    public ActiveFormatDescriptionChangedEvent(Object source, int afd) {
	super(source);
	this.afd = afd;
    }

    /**
     * Retrieves the new active format description.
     *
     * @return the new active format description
     */
    public int getNewFormat() {
	return afd;
    }

    private final int afd;
}
