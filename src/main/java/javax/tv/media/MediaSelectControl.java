/*
 * Declares how to change which components a player presents: replace the whole selection with one
 * locator or several, add or remove one locator, or swap one for another. Listeners can be
 * registered, and the current selection can be queried as a locator array. Each change method
 * declares the locator, component and security failures as checked or runtime exceptions.
 */
package javax.tv.media;

import javax.media.Control;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.selection.InsufficientResourcesException;
import javax.tv.service.selection.InvalidServiceComponentException;

/**
 * Selects the service components a player presents.
 */
public interface MediaSelectControl extends Control
{
    public void select(Locator component)
        throws InvalidLocatorException, InvalidServiceComponentException,
               InsufficientResourcesException, SecurityException;

    /**
     * The array form of select, with the same declared exceptions as the single-locator form.
     */
    public void select(Locator[] components)
        throws InvalidLocatorException, InvalidServiceComponentException,
               InsufficientResourcesException, SecurityException;

    public void add(Locator component)
        throws InvalidLocatorException, InvalidServiceComponentException,
               InsufficientResourcesException, SecurityException;

    /**
     * Unlike the other changes, remove declares no InsufficientResourcesException.
     */
    public void remove(Locator component)
        throws InvalidLocatorException, InvalidServiceComponentException,
               SecurityException;

    /**
     * Declares the same exceptions as add, for a single swap of fromComponent for toComponent.
     */
    public void replace(Locator fromComponent, Locator toComponent)
        throws InvalidLocatorException, InvalidServiceComponentException,
               InsufficientResourcesException, SecurityException;

    public void addMediaSelectListener(MediaSelectListener listener);

    public void removeMediaSelectListener(MediaSelectListener listener);

    public Locator[] getCurrentSelection();
}
