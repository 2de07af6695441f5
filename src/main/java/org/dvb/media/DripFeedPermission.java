package org.dvb.media;

import java.security.BasicPermission;
import java.security.Permission;

/**
 * Checking the permission to access the Drip Feed.
 */
public class DripFeedPermission extends BasicPermission {

    /**
     * Construct a DripFeedPermission object with no actions.
     *
     * @param name
     *            ignored.
     */
    public DripFeedPermission(String name) {
        super("dummy");
    }

    /**
     * Construct a DripFeedPermission object with no actions.
     *
     * @param name
     *            ignored.
     * @param actions
     *            ignored.
     */
    public DripFeedPermission(String name, String actions) {
        super("dummy", actions);
    }

    /**
     * Implies every DripFeedPermission and nothing else.
     */
    public boolean implies(Permission permission) {
        return permission instanceof DripFeedPermission;
    }
}
