/*
 * Extends the JMF DataSource with an abstract pair of methods through which subclasses store and
 * return an array of JavaTV locators.
 */
package com.draratro.gemstack.javax.media.protocol.service;

import javax.media.MediaLocator;
import javax.tv.locator.Locator;

public abstract
class DataSource extends javax.media.protocol.DataSource {
    public DataSource() {
        super();
    }

    public DataSource(MediaLocator loc) {
        super(loc);
    }

    public abstract void
    setLocators(Locator[] locators);

    public abstract Locator[]
    getLocators();
}
