package javax.tv.service.selection;

import javax.tv.locator.Locator;

/**
 * A mechanism that presents content of a selected service (e.g. a JMF player).
 */
public interface ServiceContentHandler
{
    /**
     * Returns the locators of the content being presented, as an array.
     */
    public Locator[] getServiceContentLocators();
}
