package javax.tv.service.navigation;

import javax.tv.service.Service;

public final class PreferenceFilter extends ServiceFilter {
    /**
     * Reference to object that represents this instance preferred name value.
     */
    private FavoriteServicesName _preference = null;

    /**
     * Constructs a filter of <code>Service</code> instances
     * based on a specified user preference.
     * <br>
     * To request the constructor to throw the correct IllegalArgumentException,
     * the below check must be done first, and if not throw the correct exception.
     * 1) <code>preference == null</code>
     *
     *
     * @param preference The user's current Preference.
     *
     * @throws IllegalArgumentException if:<br>
     * 1) the tuning and/or stream provider does not support the concept of
     * user preferences for Services, <i>i.e.</i> no mechanism for a user to set
     * preferences exists.<br>
     *<code>listPreferences</code> will return an array of length 0 if there
     * are no preferences.
     *
     * @throws NullPointerException if <code>preference</code> is
     * <code>null</code>.
     *
     */
    public PreferenceFilter(FavoriteServicesName preference) {
        if (preference == null) {
            throw new NullPointerException(
                "PreferenceFilter(preference):  preference==null");
        }

        // Currently is not supported, need to throw IllegalArgumentException
        // if preference not exists.
        throw new IllegalArgumentException("Not supported");
    }

    /**
     * Retrieves an array of user preferences relating to Services that
     * are defined for the tuning and/or stream provider,
     * <i>i.e.</i> named collections of Services previously created by a
     * user.
     * @return An array of user preferences with services in common.
     */
    public static FavoriteServicesName[] listPreferences() {
        // there is no preferences to be obtained
        // so, returns a FavoriteServiceName array of length=0
        return new FavoriteServicesName[0];
    }

    /**
     * Retrieves a <code>Preference</code> value that is used when
     * filtering entries.
     *
     * @return The value that is used to filter entries.
     */
    public FavoriteServicesName getFilterValue() {
        return _preference;
    }

    /**
     * Method to determine whether a user preference is associated
     * with <code>Service</code> <code>obj</code>.
     *
     * @param obj The <code>Service</code> to test whether it is defined
     * by this <code>Preference</code>.
     *
     * @return Always <code>false</code>, since preferences are not supported.
     */
    public boolean accept(Service obj) {
        return false;
    }
}
