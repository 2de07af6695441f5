package org.dvb.media;

public class DFCChangedEvent extends VideoFormatEvent {
    /**
     * Constructs a DFCChangedEvent specifying the new DFC.
     */
    public DFCChangedEvent(Object source, int newDFC) {
	super(source);
	_newDFC = newDFC;
    }

    /**
     * Retrieves the new Display Format Conversion (DFC).
     * @return the new Display Format Conversion (DFC)
     */
    public int getNewDFC() {
	return _newDFC;
    }

    private final int _newDFC;
}
