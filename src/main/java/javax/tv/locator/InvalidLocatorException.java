package javax.tv.locator;

/**
 * Thrown when a locator is not valid for a particular operation.
 */
public class InvalidLocatorException extends Exception
{
    private Locator locator;

    public InvalidLocatorException(Locator locator)
    {
        this.locator = locator;
    }

    public InvalidLocatorException(Locator locator, String reason)
    {
        super(reason);
        this.locator = locator;
    }

    public Locator getInvalidLocator()
    {
        return locator;
    }
}
