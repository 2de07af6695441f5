/*
 * Selects service components from a single locator by checking MediaSelectPermission and
 * converting the locator to a BDLocator. It then hands the locator to the selection logic
 * inherited from MediaSelectControl.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;

import java.security.AccessController;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectPermission;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

import org.bluray.net.BDLocator;

public class DVBMediaSelectControl extends MediaSelectControl implements org.dvb.media.DVBMediaSelectControl, AbstractControl {
    public DVBMediaSelectControl(AbstractPlayer player) {
        super(player);
    }
    
	public void selectServiceMediaComponents(Locator componentsLocator) 
			throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException
	{
        // check Permission
        AccessController.checkPermission(
								new MediaSelectPermission(componentsLocator));

        BDLocator bdLocator = createLocator(componentsLocator);
        String[] tags = bdLocator.getComponentTags();
        // A locator naming no component tags has nothing to select and is rejected as invalid.
        if((tags == null) || (tags.length == 0)) {
			throw new InvalidLocatorException(componentsLocator);
        }
        
        // The original locator is wrapped in a one-element array and passed alongside the
        // converted BDLocator.
        Locator[] locators = new Locator[1];
	    locators[0] = componentsLocator;
        selectComponents(bdLocator, locators);
	}
}
