/*
 * Builds one PlayItemImpl for the play list and play item named by a service's BD locator and
 * posts it to the requestor as a one-element array. If an InvalidLocatorException arises, it posts
 * DATA_UNAVAILABLE instead.
 */
package com.draratro.bdjstack.javax.tv.service;

import com.draratro.bdjstack.ti.PlayItem;
import com.draratro.bdjstack.ti.PlayList;
import com.draratro.gemstack.javax.tv.service.SIAbstractRequest;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

public class PlayItemRequest extends SIAbstractRequest {
    
    private final ServiceImpl service;
    
    private final BDLocator locator;
    
    public PlayItemRequest(ServiceImpl service, SIRequestor requestor) throws InvalidLocatorException {
	super(service.getManager(), requestor);
	this.service = service;
	// The cast requires the service's locator to be a BDLocator.
	this.locator = (BDLocator) service.getLocator();
    }
    
    public void doProcess() {
	Object result = null;
	try {
	    // PlayList and PlayItem get the same playlist id, so the item is resolved within that
	    // list.
	    result = new PlayItemImpl[] {
		new PlayItemImpl(manager, service, new PlayList(locator.getPlayListId()), new PlayItem(locator.getPlayListId(), locator.getPlayItemId()))
	    };
	} catch (InvalidLocatorException ilex) {
	    ilex.printStackTrace();
	    postResult(SIRequestFailureType.DATA_UNAVAILABLE);
	    return;
	}
	postResult(result);
    }

    public boolean doCancel() {
	return true;
    }
    
    public void doCleanup(int reason) {
	
    }
}
