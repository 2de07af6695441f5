package com.draratro.bdjstack.ti;

import org.bluray.ti.CodingType;

/**
 * A stream entry of a play item's STN table.
 */
public class Stream {

    private final int streamType;
    private final int id;
    private final CodingType codingType;
    private final String languageCode;
    private final int subPathId;

    Stream(int streamType, int id, CodingType codingType, String languageCode, int subPathId) {
	this.streamType = streamType;
	this.id = id;
	this.codingType = codingType;
	this.languageCode = languageCode;
	this.subPathId = subPathId;
    }

    // 0 primary video, 1 primary audio, 2 data (IG), 3 PG/text subtitle, 4 secondary audio, 5 secondary video
    public int getStreamType() {
	return streamType;
    }

    // 0-based index among the streams of the same type
    public int getId() {
	return id;
    }

    // null for a coding type that org.bluray.ti.CodingType does not name
    public CodingType getCodingType() {
	return codingType;
    }

    // ISO 639-2 code, or null for video
    public String getLanguageCode() {
	return languageCode;
    }

    // the sub-path the stream is in, or -1 for the main path
    public int getSubPathId() {
	return subPathId;
    }
}
