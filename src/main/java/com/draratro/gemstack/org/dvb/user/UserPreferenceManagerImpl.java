/*
 * Serves user preferences by name. Each name is matched, ignoring case, to its index in
 * PREFERENCES, and that index decides whether the value comes from a register read through
 * RegisterAccess or from a persisted string table. Indices 0 to 5 can be read without a permission
 * check. Writes need the write permission and are refused for the register-backed indices 0, 1, 2,
 * 4 and 5. A write replaces the stored array, rewrites the whole table to the userprefs file and
 * then notifies listeners. The table and listener manager are static, but only getInstance sets
 * them up, so it must be called first.
 */
package com.draratro.gemstack.org.dvb.user;

import com.draratro.bdjstack.security.cert.RootCertManager;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

import org.bluray.system.RegisterAccess;
import org.dvb.user.Preference;
import org.dvb.user.UnsupportedPreferenceException;
import org.dvb.user.UserPreferenceChangeEvent;
import org.dvb.user.UserPreferenceChangeListener;
import org.dvb.user.UserPreferencePermission;

/**
 * This class is the implementation behind UserPreferenceManager. It has
 * singleton manner.
 */
public class UserPreferenceManagerImpl {

    static final String USER_LANGUAGE = "User Language"; // 0
    static final String PARENTAL_RATING = "Parental Rating";
    static final String COUNTRY_CODE = "Country Code";
    static final String DEFAULT_FONT_SIZE = "Default Font Size";
    static final String USER_LANGUAGE_AUDIO = "User Language Audio";
    static final String USER_LANGUAGE_SUBTITLES = "User Language Subtitles";
    static final String USER_NAME = "User Name";
    static final String USER_ADDRESS = "User Address";
    static final String USER_AT = "User @"; // 8

    /**
     * A preference's position in this array is its id: the index into the stored table and the
     * name sent in change events, so reordering it changes both.
     */
    static final String PREFERENCES[] = { USER_LANGUAGE, PARENTAL_RATING,
            COUNTRY_CODE, DEFAULT_FONT_SIZE, USER_LANGUAGE_AUDIO,
            USER_LANGUAGE_SUBTITLES, USER_NAME, USER_ADDRESS, USER_AT };

    static final int ALWAYS_READABLE = 5;

    /**
     * Holds one String array per id and is serialized as a whole. A null slot means nothing is
     * stored. It stays null until the constructor runs.
     */
    private static String preferences[][];
    private static ListenerManager lMan;

    public static String[] getPreferenceNames() {
        return PREFERENCES;
    }

    // singleton
    private UserPreferenceManagerImpl() {
        lMan = new ListenerManager(false, 18);
        initPreferences();
    }

    private static UserPreferenceManagerImpl instance;

    /**
     * Synchronized so that concurrent first calls build one instance and load the file only once.
     */
    static synchronized public UserPreferenceManagerImpl getInstance() {
        if (instance == null) {
            instance = new UserPreferenceManagerImpl();
        }
        return instance;
    }

    /**
     * An unknown name makes getPreferenceID throw IllegalArgumentException, which leaves this
     * method unconverted, unlike in write.
     */
    public String[] read(Preference pref) {
        int id = getPreferenceID(pref.getName());
        if (!alwaysReadable(id)) {
            java.security.AccessController.checkPermission(new UserPreferencePermission(
                    "read"));
        }
        return doRead(id);
    }

    /**
     * The permission is checked before the name is resolved, so a caller without write permission
     * gets a SecurityException even for an unknown name.
     */
    public void write(Preference pref) throws UnsupportedPreferenceException,
            IOException {
        java.security.AccessController.checkPermission(new UserPreferencePermission(
                "write"));
        int id;

        try {
            id = getPreferenceID(pref.getName());
        } catch (IllegalArgumentException e) {
            throw new UnsupportedPreferenceException(pref.getName());
        }
        // These ids are read from registers in doRead, so only ids 3, 6, 7 and 8 can be written.
        if (id == 0 || id == 1 || id == 2 || id == 4 || id == 5) {
            throw new IOException("cannot change PSR values directly");
        }
        int ret = doWrite(id, pref.getFavourites());
        if (ret == -1) {
            throw new IOException(pref.getName());
        }
        // Listeners are told only after the value is stored and the save attempted; a failed save
        // is not reported.
        preferenceChanged(id);
    }

    public void addUserPreferenceChangeListener(UserPreferenceChangeListener l) {
        lMan.addListener(l);
    }

    public void removeUserPreferenceChangeListener(
            UserPreferenceChangeListener l) {
        lMan.removeListener(l);
    }

    private static class UserPreferenceChange implements Action {
        UserPreferenceChangeEvent event;

        UserPreferenceChange(UserPreferenceChangeEvent e) {
            event = e;
        }

        public void doIt(Object l) {
            ((UserPreferenceChangeListener) l)
                    .receiveUserPreferenceChangeEvent(event);
        }
    }

    /**
     * Builds one event carrying the preference name for id and hands it to the listener manager
     * with an Action whose doIt passes it on. Any Throwable, including a bad id, is printed rather
     * than thrown, so a failing notification cannot fail the write that caused it.
     */
    static void preferenceChanged(int id) {
        try {
            UserPreferenceChange change = new UserPreferenceChange(
                    new UserPreferenceChangeEvent(PREFERENCES[id]));
            lMan.call(change);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Register-backed ids give a one-element array built from the register's bytes. When the
     * register holds the value the code treats as unset, or for ids 3, 6, 7 and 8, it falls
     * through to the stored array, or to an empty array if none is stored.
     */
    private String[] doRead(int id) {
        byte[] bPSR = null;

        switch (id) {
        case 0:
            // The three low bytes, high byte first, become a string in the platform default
            // charset. For example, 0x414243 gives the bytes 0x41, 0x42 and 0x43, which read as
            // "ABC" in an ASCII-compatible charset.
            int int_PSR = RegisterAccess.getInstance().getPSR(18);
            if (int_PSR != 0xffffff) {
                bPSR = new byte[] { (byte) (int_PSR >> 16 & 0xff),
                        (byte) (int_PSR >> 8 & 0xff), (byte) (int_PSR & 0xff) };
            }
            break;
        case 1:
            int value = RegisterAccess.getInstance().getPSR(13);
            // Only the low byte is kept, as a decimal string: 0x1234 gives 0x34, so "52". This
            // case never uses the stored table.
            return new String[] { Integer.toString(value & 0xff) };
        case 2:
            // This is a two-byte value, so the unset test is 0xffff rather than 0xffffff.
            int_PSR = RegisterAccess.getInstance().getPSR(19);
            if (int_PSR != 0xffff) {
                bPSR = new byte[] { (byte) (int_PSR >> 8 & 0xff),
                        (byte) (int_PSR & 0xff) };
            }
            break;
        case 4:
            int_PSR = RegisterAccess.getInstance().getPSR(16);
            if (int_PSR != 0xffffff) {
                bPSR = new byte[] { (byte) (int_PSR >> 16 & 0xff),
                        (byte) (int_PSR >> 8 & 0xff), (byte) (int_PSR & 0xff) };
            }
            break;
        case 5:
            int_PSR = RegisterAccess.getInstance().getPSR(17);
            if (int_PSR != 0xffffff) {
                bPSR = new byte[] { (byte) (int_PSR >> 16 & 0xff),
                        (byte) (int_PSR >> 8 & 0xff), (byte) (int_PSR & 0xff) };
            }
            break;
        }

        if (bPSR != null) {
            return new String[] { new String(bPSR) };
        }
        // Reached for ids 3, 6, 7 and 8, and for registers holding the unset value.
        if (preferences[id] != null) {
            return preferences[id];
        }
        return new String[] {};
    }

    private int doWrite(int id, String[] values) {
        preferences[id] = values;
        savePreferences();
        return 0;
    }

    /* package */int getPreferenceID(String pref) {
        for (int i = 0; i < PREFERENCES.length; i++) {
            if (PREFERENCES[i].equalsIgnoreCase(pref)) {
                return i;
            }
        }
        throw new IllegalArgumentException("unknown preference name: " + pref);
    }

    /* package */boolean alwaysReadable(int id) {
        return id <= ALWAYS_READABLE;
    }

    /**
     * A missing or unreadable file leaves preferences null, and an empty table with one slot per
     * name is used instead.
     */
    private void initPreferences() {
        try {
            preferences = (String[][]) AccessController
                    .doPrivileged(new ReadPreferenceAction());
        } catch (PrivilegedActionException e) {
            // Do nothing
        }
        if (preferences == null) {
            preferences = new String[PREFERENCES.length][];
        }
        // Seeds Default Font Size with "26" when it is absent and writes the table at once.
        if (preferences[3] == null) {
            preferences[3] = new String[] { "26" };
            savePreferences();
        }
    }

    /**
     * Rewrites the whole table on each call. An I/O error arrives wrapped in
     * PrivilegedActionException and is ignored.
     */
    private synchronized void savePreferences() {
        try {
            // Privileged, so the file access is checked against this class's permissions and not
            // those of the calling application.
            AccessController.doPrivileged(new WritePreferenceAction(preferences));
        } catch (PrivilegedActionException e) {
            // Do nothing
        }
    }

    private static class ReadPreferenceAction implements
            PrivilegedExceptionAction {

        public Object run() throws Exception {
            String[][] preferences = null;
            ObjectInputStream is = null;
            try {
                String userPrefs = RootCertManager.getOriginalPersistentRoot()
                        + "/userprefs";
                is = new ObjectInputStream(new BufferedInputStream(
                        new FileInputStream(userPrefs)));

                preferences = (String[][]) is.readObject();
            } finally {
                if (is != null) {
                    is.close();
                }
            }
            return preferences;
        }

    }

    private static class WritePreferenceAction implements
            PrivilegedExceptionAction {

        private final String[][] preferences;

        public WritePreferenceAction(String[][] preferences) {
            this.preferences = preferences;
        }

        public Object run() throws IOException {
            ObjectOutputStream os = null;
            try {
                String userPrefs = RootCertManager.getOriginalPersistentRoot()
                        + "/userprefs";
                // FileOutputStream truncates the old file, so each save replaces the table on disk
                // in full.
                os = new ObjectOutputStream(new BufferedOutputStream(
                        new FileOutputStream(userPrefs)));

                os.writeObject(preferences);
                os.flush();
            } finally {
                if (os != null) {
                    os.close();
                }
            }

            return null;
        }

    }

}
