/*
 * Posts a one-element ServiceDetailsImpl array for a service. The service is either given directly
 * or built in doProcess from a bare BD locator.
 */
package com.draratro.bdjstack.javax.tv.service;

import com.draratro.bdjstack.javax.tv.service.navigation.ServiceDetailsImpl;
import com.draratro.gemstack.javax.tv.service.SIAbstractRequest;
import com.draratro.gemstack.javax.tv.service.SIManagerImpl;

import javax.tv.locator.Locator;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

public class SIServiceDetailsRequest
    extends SIAbstractRequest {
	
	private final BDLocator locator;
	/**
	 * This stays null when the locator constructor is used, until doProcess fills it in.
	 */
	private ServiceImpl service;
	
	public SIServiceDetailsRequest(SIManagerImpl manager, Locator locator, SIRequestor requestor) {
	    super(manager, requestor);
	    this.locator = (BDLocator) locator;
	}

	public SIServiceDetailsRequest(ServiceImpl service, SIRequestor requestor) {
	    super(service.getManager(), requestor);
		this.service = service;
		this.locator = (BDLocator) service.getLocator();
	}
	
	public void doProcess() {
		Object result = null;
		try {
			// Building the ServiceImpl here, inside the try, turns any InvalidLocatorException
			// into a DATA_UNAVAILABLE result instead of a constructor failure. Once set, the
			// service is reused if doProcess runs again.
			if (service == null) {
				service = new ServiceImpl(manager, locator);
			}
			result = new ServiceDetailsImpl[] {
				new ServiceDetailsImpl(manager, service, 0L)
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
