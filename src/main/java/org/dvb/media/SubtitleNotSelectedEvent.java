package org.dvb.media;

import java.util.EventObject;

public class SubtitleNotSelectedEvent extends EventObject {
    /**
     * Constructs a SubtitleNotSelectedEvent specifying the the source of this event.
     *
     * @param source the source of the event, Use <code>null</code> to mean “no source”.
     */
    public SubtitleNotSelectedEvent(Object source) {
	super(source == null ? NullObject.nullObject : source);
    }

    /**
     * Returns the <code>source</code> object for this event. If null was specified
     * in the constructor, this will return <code>null</code>.
     *
     * @return null if no source was set. Otherwise, the source of the event.
     */
    public Object getSource() {
	Object retval = super.getSource();
	return retval == NullObject.nullObject ? null : retval;
    }
}
