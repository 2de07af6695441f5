package com.draratro.gemstack.javax.tv.service.selection;

import javax.tv.locator.Locator;
import javax.tv.service.selection.ServiceContentHandler;

/**
 * The 'ServiceContentHandlerImpl' class.
 */
public class ServiceContentHandlerImpl implements ServiceContentHandler {

    /**
     * Obtain Locator instances of Services that are being 
     * presented by the specific handler instance. 
     *
     * @return An empty array.
     */
    public Locator[] getServiceContentLocators() {
        return new Locator[0];
	}

}
