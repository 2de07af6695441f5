/*
 * Compares purely by name: equals and hashCode use the name, and implies accepts another
 * MediaSelectPermission with the same name, or any of them when this name is "*". Actions play no
 * part.
 */
package javax.tv.media;

import java.io.Serializable;
import java.security.Permission;

import javax.tv.locator.Locator;

/**
 * Permission to select the media components a locator references; a null
 * locator (name "*") stands for all of them.
 */
public final class MediaSelectPermission extends Permission implements Serializable
{
    public MediaSelectPermission(Locator locator)
    {
        super(locator == null ? "*" : locator.toExternalForm());
    }

    /**
     * The actions argument is ignored; a null locator string ends in NullPointerException.
     */
    public MediaSelectPermission(String locator, String actions)
    {
        super(locator);
        if (locator == null) {
            throw new NullPointerException();
        }
    }

    public boolean implies(Permission p)
    {
        if (!(p instanceof MediaSelectPermission)) {
            return false;
        }
        // For example, a "*" permission implies one named "A", but one named "A" does not imply
        // "*"; other Permission types are never implied.
        return getName().equals("*") || getName().equals(p.getName());
    }

    public boolean equals(Object obj)
    {
        return (obj instanceof MediaSelectPermission) && getName().equals(((MediaSelectPermission) obj).getName());
    }

    public int hashCode()
    {
        return getName().hashCode();
    }

    public String getActions()
    {
        // Always empty, since these permissions carry no actions.
        return "";
    }
}
