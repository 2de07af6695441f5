/*
 * Filters services to those whose Blu-ray locator matches one of a set of title locators, which
 * are checked once at construction and then compared by disc id and title number in accept.
 */
package com.draratro.gemstack.javax.tv.service.navigation;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceFilter;

import org.bluray.net.BDLocator;

public class LocatorFilterImpl extends ServiceFilter
{

    private Locator[] locators;

    public LocatorFilterImpl( Locator[] locators ) throws InvalidLocatorException
    {
        // every locator must be a non-null BD locator that identifies a title
    for (int i = 0; i < locators.length; i++) {
        if (locators[i] == null) {
            throw new InvalidLocatorException(locators[i], "Null pointer is not a valid locator");
        }
        if (!(locators[i] instanceof BDLocator)) {
            throw new InvalidLocatorException(locators[i], "Not a BD locator");
        } else if (((BDLocator)locators[i]).getTitleNumber() == -1) {
            throw new InvalidLocatorException(locators[i], "All locators must identify a title");
        }
    }

    // The array is stored as given, so getFilterValue returns the caller's own array. An empty
    // array is allowed and makes accept reject every service.
    this.locators = locators;
    }

    public Locator[] getFilterValue()
    {
        return locators;
    }

    public boolean accept( final Service service )
    {
    if (!(service.getLocator() instanceof BDLocator)) {
        return false;
    }

    BDLocator checkThis = (BDLocator) service.getLocator();
    for (int i = 0; i < locators.length; i++) {
        // This cast cannot fail because the constructor admitted only BDLocator entries.
        BDLocator locator = (BDLocator) locators[i];
        String discId = locator.getDiscId();
        // A filter locator with no disc id matches by title alone, so one for title 3 accepts
        // title 3 on any disc.
        if (discId != null) {
            if (discId.equals(checkThis.getDiscId())) {
                if (checkThis.getTitleNumber() == locator.getTitleNumber()) {
            return true;
                }
            }
        } else if (checkThis.getTitleNumber() == locator.getTitleNumber()) {
            return true;
        }
    }

    return false;
    }
}
