package com.draratro.bdjstack.event;

/**
 * Provides supported remote control key code functions.
 */
public class KeySupport {
    private KeySupport() {
	// no instances
    }

    private static final String DEFAULT_STRING = "";

    /**
     * Returns true if specified remote control key is supported.
     *  <p>
     * Does not throw IllegalArgumentException.
     *
     * @param keyCode key code value.
     * @return true if key is supported, false otherwise.
     */
    public static boolean isRCKeySupported(int keyCode) {
	switch (keyCode) {
	case 19:   // PAUSE
	case 412:  // REWIND
	case 417:  // FAST_FWD
	    return true;
	case 413:  // STOP
	case 415:  // PLAY
	case 424:  // TRACK_PREV
	case 425:  // TRACK_NEXT
	case 461:  // POPUP_MENU
	case 462:  // STILL_OFF
	case 465:  // PG_TEXTST_ENABLE_DISABLE
	    return true;
	case 463:  // SECONDARY_AUDIO_ENABLE_DISABLE
	case 464:  // SECONDARY_VIDEO_ENABLE_DISABLE
	    return false;
	}

	return false;
    }

    /**
     * Returns String representation of key code.
     *  <p>
     * Returns an empty string if an unknown key code is given.
     *
     * @param keyCode key code value.
     * @return key name.
     */
    public static String getString(int keyCode) {
	switch (keyCode) {
	case 19:
	    return "PAUSE";
	case 412:
	    return "REWIND";
	case 413:
	    return "STOP";
	case 415:
	    return "PLAY";
	case 417:
	    return "FAST_FWD";
	case 424:
	    return "TRACK_PREV";
	case 425:
	    return "TRACK_NEXT";
	case 461:
	    return "POPUP_MENU";
	case 462:
	    return "STILL_OFF";
	case 463:
	    return "SECONDARY_AUDIO_ENABLE_DISABLE";
	case 464:
	    return "SECONDARY_VIDEO_ENABLE_DISABLE";
	case 465:
	    return "PG_TEXTST_ENABLE_DISABLE";
	}

	return DEFAULT_STRING;
    }
}
