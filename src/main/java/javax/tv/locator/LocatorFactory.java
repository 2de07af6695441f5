package javax.tv.locator;

import com.draratro.gemstack.javax.tv.locator.LocatorFactoryImpl;

/**
 * Creates locators from their external form and transforms locators
 * into their transport-dependent form.
 */
public abstract class LocatorFactory
{
    protected LocatorFactory()
    {
    }

    public static LocatorFactory getInstance()
    {
        return LocatorFactoryImpl.getInstance();
    }

    public abstract Locator createLocator(String locatorString)
        throws MalformedLocatorException;

    public abstract Locator[] transformLocator(Locator source)
        throws InvalidLocatorException;
}
