/*
 * Base class for service-information elements, holding the owning SIManagerImpl, a locator and an
 * update time. Two elements are equal when both locator and update time are equal, and hashCode()
 * sums the same two hashes to stay consistent with that. Every element reports the BD-ROM
 * information type.
 */
package com.draratro.gemstack.javax.tv.service;

import java.util.Date;

import javax.tv.locator.Locator;
import javax.tv.service.SIElement;
import javax.tv.service.ServiceInformationType;

import org.bluray.ti.TitleInformationType;

public abstract class SIElementImpl implements SIElement {

    private final SIManagerImpl manager;

    protected final Date updateTime;
    protected final Locator locator;

    protected SIElementImpl(SIManagerImpl manager, Locator locator, long updateTime) {
        this.manager = manager;
        this.locator = locator;
        // The millisecond value is wrapped in a Date once here, and getUpdateTime() returns that
        // same object.
        this.updateTime = new Date(updateTime);
    }

    protected SIManagerImpl getManager() {
        return manager;
    }

    public Locator getLocator() {
        return locator;
    }

    public boolean equals(Object obj) {
        if ((obj == null) || !(obj instanceof SIElementImpl)) {
            return false;
        }

        SIElementImpl that = (SIElementImpl)obj;

        return that.locator.equals(this.locator) &&
               that.updateTime.equals(this.updateTime);
    }

    public int hashCode() {
        return this.locator.hashCode() + this.updateTime.hashCode();
    }

    public ServiceInformationType getServiceInformationType() {
        return TitleInformationType.BD_ROM;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

}
