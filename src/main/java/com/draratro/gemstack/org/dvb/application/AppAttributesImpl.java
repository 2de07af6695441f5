package com.draratro.gemstack.org.dvb.application;

import java.io.File;
import java.util.Hashtable;

import org.bluray.net.BDLocator;
import org.bluray.system.RegisterAccess;
import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;
import org.dvb.application.AppAttributes;
import org.dvb.application.AppID;
import org.dvb.application.AppIcon;
import org.dvb.application.IllegalProfileParameterException;
import org.dvb.application.LanguageNotAvailableException;

/**
 * Implementation of a class implementing an AppAttribute
 *
 */
class AppAttributesImpl implements AppAttributes, org.bluray.application.AppAttributes {
    /**
     * CONSTANTS
     */
    public static final int AUTO_START = 0x01;
    public static final int PRESENT = 0x02;
    public static final int DESTROY = 0x03;
    public static final int KILL = 0x04;
    public static final int PREFETCH = 0x05;
    public static final int REMOTE = 0x06;

    // arrayOfInt offsets
    private static final int TYPE_INDEX = 0;
    private static final int ORGID_INDEX = 1;
    private static final int APPID_INDEX = 2;
    private static final int CONTROLCODE_INDEX = 3;
    private static final int PRIORITY_INDEX = 4;
    private static final int ISSERVICEBOUND_INDEX = 5;
    private static final int ISVISIBLE_INDEX = 6;
    private static final int SVCLOCATOR_ONID_INDEX = 7;
    private static final int SVCLOCATOR_TSID_INDEX = 8;
    private static final int SVCLOCATOR_SVCID_INDEX = 9;
    private static final int SVCLOCATOR_TAG_INDEX = 10;
    private static final int APPICON_FLAGS_INDEX = 11;
    private static final int ISDISCBOUND_INDEX = 12;
    private static final int PROFILES_INDEX = 13;

    // arrayOfString offsets
    private static final int APPICON_PATH_INDEX = 0;
    private static final int BASEDIRECTORY_INDEX = 1;
    private static final int CLASSPATHEXT_INDEX = 2;

    // profiles array offsets
    private static final int PROFILE_CODE_INDEX = 0;
    private static final int PROFILE_MAJOR_INDEX = 1;
    private static final int PROFILE_MINOR_INDEX = 2;
    private static final int PROFILE_MICRO_INDEX = 3;
    private static final int PROFILE_SIZE = 4;

    /**
     * FIELDS
     */
    private final int type;
    private final AppID appID;
    private final int controlCode;
    private final AppIcon appIcon;
    private final int priority;
    private final boolean isServiceBound;
    private final boolean isVisible;
    private final boolean isDiscBound;
    private final AppProfile profiles[];
    private final String names[][];

    // GEM service locator
    private final Locator serviceLocator;

    private final Hashtable properties;

    /**
     * Returns the type of application
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the name of the application according to the language code
     * held in PSR 18.
     */
    public String getName() {
        if (names == null) {
            return "";
        }
        // the register holds a three-letter language code, one byte per letter
        int languageCode = RegisterAccess.getInstance().getPSR(18);
        byte[] bytes = new byte[3];
        bytes[0] = (byte) ((languageCode >> 16) & 0xff);
        bytes[1] = (byte) ((languageCode >> 8) & 0xff);
        bytes[2] = (byte) (languageCode & 0xff);
        String language = new String(bytes);

        if (language != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i][0].equals(language)) {
                    return names[i][1];
                }
            }
        }
        // use the first one as the default name
        return names[0][1];
    }

    /**
     * Returns the name of the application in the desired language
     */
    public String getName(String language) throws LanguageNotAvailableException {
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                if (names[i][0].equals(language)) {
                    return names[i][1];
                }
            }
        }
        throw new LanguageNotAvailableException(language + " not available in AIT");
    }

    /**
     * Returns a copy of the language code and name pairs
     */
    public String[][] getNames() {
        if (names == null) {
            return new String[0][0];
        }
        String[][] result = new String[names.length][2];
        for (int i = 0; i < names.length; i++) {
            result[i][0] = names[i][0];
            result[i][1] = names[i][1];
        }
        return result;
    }

    /**
     * Returns a list of attributed profiles
     */
    public String[] getProfiles() {
        if (profiles == null) {
            return new String[0];
        }
        boolean hasEnhancedProfile = false;
        boolean hasInteractiveProfile = false;
        for (int j = 0; j < profiles.length; j++) {
            if (profiles[j].getProfile().equals(AppProfile.ENHANCED_BROADCAST_PROFILE_NAME)) {
                hasEnhancedProfile = true;
            } else if (profiles[j].getProfile().equals(AppProfile.INTERACTIVE_BROADCAST_PROFILE_NAME)) {
                hasInteractiveProfile = true;
            }
        }
        if (hasEnhancedProfile) {
            return new String[] { AppProfile.ENHANCED_BROADCAST_PROFILE_NAME,
                    AppProfile.INTERACTIVE_BROADCAST_PROFILE_NAME };
        } else if (hasInteractiveProfile) {
            return new String[] { AppProfile.INTERACTIVE_BROADCAST_PROFILE_NAME };
        }
        return new String[0];
    }

    /**
     * Returns a list of version attributes for this profile
     */
    public int[] getVersions(String specificProfile) throws IllegalProfileParameterException {
        if (profiles != null && specificProfile != null) {
            for (int i = 0; i < profiles.length; i++) {
                if (profiles[i].getProfile().equals(specificProfile)) {
                    return new int[] { 1, 0, 3 };
                } else if (profiles[i].getProfile().equals(AppProfile.ENHANCED_BROADCAST_PROFILE_NAME)) {
                    if (specificProfile.equals(AppProfile.INTERACTIVE_BROADCAST_PROFILE_NAME)) {
                        return new int[] { 1, 0, 3 };
                    }
                }
            }
        }
        throw new IllegalProfileParameterException();
    }

    /**
     * Returns a value that indicates whether the application is bound to a
     * service and when the binding occurs.
     */
    public boolean getIsServiceBound() {
        return isServiceBound;
    }

    /**
     * Returns whether the application can either presented or started
     */
    public boolean isStartable() {
        // check permission firstly
        try {
            CheckControlPermission.checkPermission(this.appID, false);
        } catch (SecurityException e) {
            e.printStackTrace();
            return false;
        }

        // check the controlCode value
        if (this.controlCode == REMOTE) {
            return false;
        } else if (this.controlCode == AUTO_START || this.controlCode == PRESENT) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the application identifier object
     */
    public AppID getIdentifier() {
        return appID;
    }

    /**
     * Returns an application icon object for this application. Null may be
     * returned.
     */
    public AppIcon getAppIcon() {
        return (appIcon != null && appIcon.getLocator() != null) ? appIcon : null;
    }

    /**
     * Returns the priority value assigned to this application
     */
    public int getPriority() {
        return priority;
    }

    /**
     * Returns the locator indicating the service with which this application
     * is associated.
     */
    public Locator getServiceLocator() {
        return serviceLocator;
    }

    /**
     * Get additional unspecified non-standard properties
     */
    public Object getProperty(String name) {
        return properties.get(name);
    }

    /**
     * Returns whether the application is visible to the user
     */
    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Returns whether the application is bound to a specific disc
     */
    public boolean isDiscBound() {
        return isDiscBound;
    }

    /**
     * Package private constructor.
     *
     * @param arrayOfInt
     *            Integer data array
     * @param arrayOfStr
     *            String data array
     */
    AppAttributesImpl(int[] arrayOfInt, String[] arrayOfStr) {
        type = arrayOfInt[TYPE_INDEX];

        appID = new AppID(arrayOfInt[ORGID_INDEX], arrayOfInt[APPID_INDEX]);
        controlCode = arrayOfInt[CONTROLCODE_INDEX];
        priority = arrayOfInt[PRIORITY_INDEX];
        isServiceBound = (arrayOfInt[ISSERVICEBOUND_INDEX] != 0);
        isVisible = (arrayOfInt[ISVISIBLE_INDEX] != 0);
        isDiscBound = (arrayOfInt[ISDISCBOUND_INDEX] != 0);
        properties = new Hashtable(3);

        appIcon = parseAppIcon(arrayOfInt, arrayOfStr);
        profiles = parseProfiles(arrayOfInt);
        serviceLocator = parseLocator(arrayOfInt);

        // extract basedirectory String
        String baseDirectory = arrayOfStr[BASEDIRECTORY_INDEX];

        // extract classpathExtensions
        int classpathExtLength = nrStrings(arrayOfStr, CLASSPATHEXT_INDEX);
        String[] classpathExt = getStrings(arrayOfStr, CLASSPATHEXT_INDEX, classpathExtLength);

        for (int i = 0; i < classpathExt.length; i++) {
            if (classpathExt[i].charAt(0) != '/') {
                String str = classpathExt[i];
                classpathExt[i] = str.substring(baseDirectory.length() + 1);
            } else {
                if (classpathExt[i].substring(6).startsWith(".jar")) {
                    String prefix = classpathExt[i].substring(0, 6);
                    classpathExt[i] = prefix + classpathExt[i].substring(10);
                }
            }
        }

        // drop the ".jar" following the five-character prefix
        if (baseDirectory.substring(5).startsWith(".jar")) {
            String prefix = baseDirectory.substring(0, 5);
            baseDirectory = prefix + baseDirectory.substring(9);
        }

        properties.put("dvb.j.location.cpath.extension", classpathExt);
        properties.put("dvb.j.location.base", baseDirectory);

        // the names follow the null-terminated classpath extension list
        names = parseNames(arrayOfStr, CLASSPATHEXT_INDEX + classpathExtLength + 1);

    }

    /**
     * Counts the strings from the given index up to the next null entry
     */
    private static int nrStrings(String arrayOfStr[], int i) {
        int c = 0;
        while (arrayOfStr[i++] != null) {
            c++;
        }
        return c;
    }

    /**
     * Copies length strings starting at offset
     */
    private static String[] getStrings(String arrayOfStr[], int offset, int length) {
        String strs[] = new String[length];

        System.arraycopy(arrayOfStr, offset, strs, 0, length);
        return strs;
    }

    /**
     * Extracts the known profiles from the integer data array
     */
    private static AppProfile[] parseProfiles(int[] arrayOfInt) {
        int count = 0;
        int i = PROFILES_INDEX;

        // Count number of recognized profiles
        while (i < arrayOfInt.length) {
            if (AppProfile.isKnown(arrayOfInt[i + PROFILE_CODE_INDEX])) {
                count++;
            }
            i += PROFILE_SIZE;
        }

        // Allocate array of correct size
        AppProfile[] profiles = new AppProfile[count];

        // Extract the profiles
        i = PROFILES_INDEX;
        count = 0;
        while (i < arrayOfInt.length) {
            if (AppProfile.isKnown(arrayOfInt[i + PROFILE_CODE_INDEX])) {
                profiles[count++] = new AppProfile(arrayOfInt[i + PROFILE_CODE_INDEX],
                        arrayOfInt[i + PROFILE_MAJOR_INDEX], arrayOfInt[i + PROFILE_MINOR_INDEX],
                        arrayOfInt[i + PROFILE_MICRO_INDEX]);
            }
            i += PROFILE_SIZE;
        }

        return profiles;
    }

    private static String[][] parseNames(String[] arrayOfStr, int offset) {
        // Each names entry consists of two strings: language code and name
        int size = (arrayOfStr.length - offset) / 2;

        if (size == 0) {
            return null;
        }

        String[][] names = new String[size][2];

        int count = 0;
        while (offset < arrayOfStr.length) {
            names[count][0] = arrayOfStr[offset];
            names[count][1] = arrayOfStr[offset + 1];
            offset += 2;
            count++;
        }

        return names;
    }

    /**
     * Builds the service locator from the service id
     */
    private static Locator parseLocator(int[] arrayOfInt) {
        Locator locator = null;
        try {
            locator = new BDLocator(null, arrayOfInt[SVCLOCATOR_SVCID_INDEX], -1);
        } catch (InvalidLocatorException ex) {
            // OK return with null
        }
        return locator;
    }

    /**
     * Builds the application icon, or returns null on any failure
     */
    private static AppIcon parseAppIcon(int[] arrayOfInt, String[] arrayOfStr) {
        try {
            if (arrayOfStr[APPICON_PATH_INDEX] == null) {
                return null;
            }
            String baseDirectory = arrayOfStr[BASEDIRECTORY_INDEX];

            // drop the ".jar" following the five-character prefix
            if (baseDirectory.substring(5).startsWith(".jar")) {
                String prefix = baseDirectory.substring(0, 5);
                baseDirectory = prefix + baseDirectory.substring(9);
            }

            // Concatenate
            String path;
            if (baseDirectory.endsWith(File.separator) || arrayOfStr[APPICON_PATH_INDEX].startsWith(File.separator)) {
                path = baseDirectory + arrayOfStr[APPICON_PATH_INDEX];
            } else {
                path = baseDirectory + File.separator + arrayOfStr[APPICON_PATH_INDEX];
            }

            return new AppIconImpl(arrayOfInt[SVCLOCATOR_ONID_INDEX], arrayOfInt[SVCLOCATOR_TSID_INDEX],
                    arrayOfInt[SVCLOCATOR_SVCID_INDEX], arrayOfInt[SVCLOCATOR_TAG_INDEX], path,
                    arrayOfInt[APPICON_FLAGS_INDEX]);
        } catch (Throwable e) {
            return null;
        }
    }

}
