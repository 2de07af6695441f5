/*
 * Extends the javax.tv MediaSelectControl with one method taking a Locator; callers must handle
 * three checked exceptions: an invalid locator, an invalid service component, or too few
 * resources.
 */
package org.dvb.media;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectControl;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

/**
 * Selects all the components of a service at once.
 */
public interface DVBMediaSelectControl extends MediaSelectControl {
	public void selectServiceMediaComponents(Locator l)
		throws InvalidLocatorException, InvalidServiceComponentException, InsufficientResourcesException;
}
