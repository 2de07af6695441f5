/*
 * Creates and rewrites Blu-ray locators through a single lazily created factory instance.
 * createLocator() accepts only strings beginning "bd:/" and turns a failed BDLocator parse into
 * MalformedLocatorException. transformLocator() inserts the disc id from the title Database when
 * the locator has none. When the locator already has a disc id, or the Database has none, it
 * returns the input unchanged in a one-element array.
 */
package com.draratro.gemstack.javax.tv.locator;

import com.draratro.bdjstack.ti.Database;

import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.locator.MalformedLocatorException;

import org.bluray.net.BDLocator;

public class LocatorFactoryImpl extends LocatorFactory {
    private static LocatorFactoryImpl instance;

    protected LocatorFactoryImpl() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static LocatorFactory getInstance() {
        if (instance == null) {
            instance = new LocatorFactoryImpl();
        }

        return instance;
    }

    public Locator createLocator(String locatorString) throws MalformedLocatorException       
    {
        if (locatorString == null) {
            throw new NullPointerException("locator string cannot be null");
        }

        // Any other prefix is rejected without attempting a parse.
        if (locatorString.startsWith("bd:/")) {
            try {
                return new BDLocator(locatorString);
            } catch (org.davic.net.InvalidLocatorException e) {
                throw new MalformedLocatorException(e.toString());
            }
        } else {
            throw new MalformedLocatorException("invalid format");
        }
    }

    public Locator[] transformLocator(Locator locator)
        throws javax.tv.locator.InvalidLocatorException
    {
        if (locator == null) {
            throw new NullPointerException("transform locator cannot be null");
        }

        if (!(locator instanceof BDLocator)) {
            throw new javax.tv.locator.InvalidLocatorException(locator, "locator is not BDLocator");
        }

        if (((BDLocator)locator).getDiscId() != null) {
            /* If the input locator is already transformed, return
             * itself as one transformed locator. */
            return new Locator[] { locator };
        }

        // Reached only for a locator that carries no disc id of its own.
        String discId = Database.getDatabase().getDiscId();
        if (discId == null) {
            /* No disc id available. */
            return new Locator[] { locator };
        } else {
            /* Insert the disc id into the locator. */
            try {
                BDLocator locator2 =
                    new BDLocator("bd://" + discId + "." +
                            locator.toString().substring("bd://".length()));
                return new Locator[] { locator2 };
            } catch (org.davic.net.InvalidLocatorException e) {
                throw new javax.tv.locator.InvalidLocatorException(locator, e.getMessage());
            }
        }
    }
}
