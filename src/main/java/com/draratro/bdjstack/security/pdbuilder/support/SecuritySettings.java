package com.draratro.bdjstack.security.pdbuilder.support;

/**
 * Security settings for PD/PRP.
 */

public class SecuritySettings {
    public static final int UP_MHP_SECURITY_NORMAL    = 0;
    // obtains the security settings:
    public static int getSecurityPolicy() {
        return UP_MHP_SECURITY_NORMAL;
    }
    // Sysinfo:
    public static boolean canViewUserPrefs() {
        return true;
    }
    public static boolean canChangeUserPrefs() {
        return true;
    }
}
