/*
 * Matches permissions by name only: equals and hashCode use the name, and implies accepts a
 * ReadPermission of equal name, or every ReadPermission when this one is named "*". Actions are
 * never used.
 */
package javax.tv.service;

import java.io.Serializable;
import java.security.Permission;

import javax.tv.locator.Locator;

/**
 * Permission to read the data referenced by a locator; a null locator
 * (name "*") stands for all locators.
 */
public final class ReadPermission extends Permission implements Serializable
{
    public ReadPermission(Locator locator)
    {
        super(locator == null ? "*" : locator.toExternalForm());
    }

    /**
     * The actions argument is ignored; a null locator string ends in NullPointerException.
     */
    public ReadPermission(String locator, String actions)
    {
        super(locator);
        if (locator == null) {
            throw new NullPointerException();
        }
    }

    public boolean implies(Permission p)
    {
        if (!(p instanceof ReadPermission)) {
            return false;
        }
        // For example, "*" implies "A", while "A" implies only "A" and not "*".
        return getName().equals("*") || getName().equals(p.getName());
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof ReadPermission) && getName().equals(((ReadPermission) obj).getName());
    }

    public int hashCode()
    {
        return getName().hashCode();
    }

    public String getActions()
    {
        // Always empty, since a read permission carries no actions.
        return "";
    }
}
