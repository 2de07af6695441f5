/*
 * Filters services by comparing each service's Blu-ray locator with the locator of one SI element,
 * which must be a service detail, service component, playlist or play item.
 */
package com.draratro.gemstack.javax.tv.service.navigation;

import javax.tv.service.SIElement;
import javax.tv.service.Service;
import javax.tv.service.navigation.FilterNotSupportedException;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.ServiceDetails;
import javax.tv.service.navigation.ServiceFilter;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayItem;
import org.bluray.ti.PlayList;

public class SIElementFilterImpl extends ServiceFilter
{
    private SIElement filterElement;

    public SIElementFilterImpl( final SIElement element ) throws FilterNotSupportedException
    {
        if ( element == null )
        {
            throw new NullPointerException();
        }

        // The element's kind is checked only here. After this, accept looks at nothing but the
        // element's locator.
        if ( !(element instanceof ServiceDetails || element instanceof ServiceComponent ||
                        element instanceof PlayList || element instanceof PlayItem) )
        {
            throw new FilterNotSupportedException("Element must be ServiceDetails, ServiceComponent, PlayList or PlayItem ");
        }

        filterElement = element;
    }

    public SIElement getFilterValue()
    {
        return filterElement;
    }

    public boolean accept( final Service service )
    {
    // If either locator is not a BDLocator the service is rejected, so an element with a non-BD
    // locator makes the filter reject everything.
    if (service.getLocator() instanceof BDLocator && filterElement.getLocator() instanceof BDLocator) {
        BDLocator checkThis = (BDLocator) service.getLocator();
        BDLocator locator = (BDLocator) filterElement.getLocator();
        String discId = locator.getDiscId();
        // With a disc id, both the disc id and the title number must match. Without one, the title
        // number alone decides, so an element for title 2 accepts title 2 from any disc.
        if (discId != null) {
            if (discId.equals(checkThis.getDiscId())) {
                if (checkThis.getTitleNumber() == locator.getTitleNumber()) {
                    return true;
                    }
                }
            } else if (checkThis.getTitleNumber() == locator.getTitleNumber()) {
                return true;
            }

        return false;
        } else {
            return false;
        }
    }
}
