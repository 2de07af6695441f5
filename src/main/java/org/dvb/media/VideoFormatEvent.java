package org.dvb.media;

import java.util.EventObject;

public abstract class VideoFormatEvent extends EventObject {

    /**
     * Constructs a VideoFormatEvent with the given source
     *
     * @param source the source of the event.  Use <code>null</code> to mean "no source"
     */
    public VideoFormatEvent(Object source) {
	super(source == null ? NullObject.nullObject : source);
    }

    /**
     * Returns the <code>source</code> object for this event. If null was
     * specified in the constructor, this will return <code>null</code>.
     *
     * @return null if no source was set.  Otherwise, the source of the event.
     */
    public Object getSource() {
	Object retval = super.getSource();
	return retval == NullObject.nullObject ? null : retval;
    }
}
