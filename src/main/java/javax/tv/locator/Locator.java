package javax.tv.locator;

/**
 * An opaque reference to data or resources; implemented by the
 * transport-specific locators (org.davic.net.Locator, BDLocator).
 */
public interface Locator
{
    public boolean hasMultipleTransformations();

    public String toExternalForm();

    public boolean equals(Object o);

    public int hashCode();

    public String toString();
}
