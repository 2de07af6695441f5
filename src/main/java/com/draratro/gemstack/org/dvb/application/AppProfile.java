package com.draratro.gemstack.org.dvb.application;

/**
 * Stores profile and version (major, minor, micro)
 *
 */
class AppProfile {

    /**
     * CONSTANTS
     */
    public static final int ENHANCED_BROADCAST_PROFILE_CODE = 1;
    public static final String ENHANCED_BROADCAST_PROFILE_NAME = "mhp.profile.enhanced_broadcast";
    public static final int INTERACTIVE_BROADCAST_PROFILE_CODE = 2;
    public static final String INTERACTIVE_BROADCAST_PROFILE_NAME = "mhp.profile.interactive_broadcast";

    /**
     * Determines if the profile is known by the application
     */
    public static final boolean isKnown(int profile) {
        return (ENHANCED_BROADCAST_PROFILE_CODE == profile || INTERACTIVE_BROADCAST_PROFILE_CODE == profile);
    }

    /**
     * FIELDS
     */
    private int profileCode;
    private int[] versions;

    /**
     * Package private constructor
     */
    AppProfile(int profileCode, int major, int minor, int micro) {
        this.profileCode = profileCode;
        // versions[0] major ver.
        // versions[1] minor ver.
        // versions[2] micro ver.
        versions = new int[3];
        versions[0] = major;
        versions[1] = minor;
        versions[2] = micro;
    }

    /**
     * The MHP profile
     */
    public String getProfile() {
        if (profileCode == ENHANCED_BROADCAST_PROFILE_CODE) {
            return ENHANCED_BROADCAST_PROFILE_NAME;
        } else if (profileCode == INTERACTIVE_BROADCAST_PROFILE_CODE) {
            return INTERACTIVE_BROADCAST_PROFILE_NAME;
        } else {
            // unknown profile
            return null;
        }
    }

    /**
     * The version numbers of this profile [ major, minor, micro ]
     */
    public int[] getVersions() {
        return versions;
    }
}
