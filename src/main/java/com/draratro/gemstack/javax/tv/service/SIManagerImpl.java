/*
 * Serves JavaTV service information for Blu-ray titles. Public lookups first reject null arguments
 * and locators that are not BDLocators. Then, if a security manager is installed, they check a
 * ReadPermission for the locator. retrieveSIElement() picks a request type from which locator
 * fields are set, and each request is processed before it is returned. Services are built as
 * ServiceImpl objects, either from locators or from the titles in the Database.
 */
package com.draratro.gemstack.javax.tv.service;

import com.draratro.bdjstack.javax.tv.service.ComponentsRequest;
import com.draratro.bdjstack.javax.tv.service.PlayItemRequest;
import com.draratro.bdjstack.javax.tv.service.PlayListRequest;
import com.draratro.bdjstack.javax.tv.service.SIServiceDetailsRequest;
import com.draratro.bdjstack.javax.tv.service.ServiceImpl;
import com.draratro.bdjstack.javax.tv.service.transport.TransportImpl;
import com.draratro.bdjstack.ti.Database;
import com.draratro.bdjstack.ti.Title;
import com.draratro.gemstack.javax.tv.service.navigation.ServiceListImpl;

import javax.tv.locator.Locator;
import javax.tv.service.RatingDimension;
import javax.tv.service.ReadPermission;
import javax.tv.service.SIException;
import javax.tv.service.SIManager;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.transport.Transport;

import org.bluray.net.BDLocator;

public class SIManagerImpl extends SIManager {
    /**
     * Stored and returned only; nothing else in this class reads it.
     */
    private String language;

    /**
     * Row 0 lists dimension names, and row 1 gives the class to instantiate for the name at the
     * same index.
     */
    private static String[][] supportedDimensions = {{"BD_ROM_PARENTAL_LOCK"}, {"com.draratro.gemstack.javax.tv.service.BdRatingDimension"}};

    public SIManagerImpl() {
    }

    public void setPreferredLanguage(String language) {
        this.language = language;
    }

    public String getPreferredLanguage() {
        return language;
    }

    public void registerInterest(Locator loc, boolean flag) throws javax.tv.locator.InvalidLocatorException, SecurityException {
        if (loc == null) {
            throw new NullPointerException();
        }

        if (!(loc instanceof BDLocator)) {
            throw new javax.tv.locator.InvalidLocatorException(loc);
        }

        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkPermission(new ReadPermission(loc));
        }
    }

    public String[] getSupportedDimensions() {
        // Returns the shared row array itself.
        return supportedDimensions[0];
    }

    public RatingDimension getRatingDimension(String dimension) throws SIException {
        if (dimension == null) {
            throw new NullPointerException();
        }

        // For example, "BD_ROM_PARENTAL_LOCK" matches index 0, so the class named at [1][0] is
        // created by reflection.
        for (int i = 0; i < supportedDimensions[0].length; ++i) {
            if (supportedDimensions[0][i].equals(dimension)) {
                Object rd = null;
                try {
                    // Any failure is printed and leaves rd null, so the method then returns null
                    // rather than throwing.
                    rd = Class.forName(supportedDimensions[1][i]).newInstance();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                return (RatingDimension) rd;
            }
        }

        throw new SIException("Rating dimension " + dimension + " not supported");
    }

    public Transport[] getTransports() {
        // Builds a new one-element array with a fresh TransportImpl on every call.
        return new Transport[] {
            new TransportImpl()
        };
    }

    private SIRequest retrievePlayList(Locator loc, SIRequestor requestor) throws javax.tv.locator.InvalidLocatorException {
        try {
            // ServiceImpl construction can throw the DAVIC InvalidLocatorException, which is
            // rethrown as the JavaTV one for the same locator; the other two helpers do the same.
            SIAbstractRequest req = new PlayListRequest(new ServiceImpl(this, loc), requestor);
            req.process();

            return req;
        } catch (org.davic.net.InvalidLocatorException e) {
            throw new javax.tv.locator.InvalidLocatorException(loc);
        }
    }

    private SIRequest retrievePlayItem(Locator loc, SIRequestor requestor) throws javax.tv.locator.InvalidLocatorException {
        try {
            SIAbstractRequest req = new PlayItemRequest(new ServiceImpl(this, loc), requestor);

            req.process();

            return req;
        } catch (org.davic.net.InvalidLocatorException e) {
            throw new javax.tv.locator.InvalidLocatorException(loc);
        }
    }

    private SIRequest retrieveComponents(Locator loc, SIRequestor requestor) throws javax.tv.locator.InvalidLocatorException {
        try {
            SIAbstractRequest req = new ComponentsRequest(new ServiceImpl(this, loc), requestor);
            req.process();

            return req;
        } catch (org.davic.net.InvalidLocatorException e) {
            throw new javax.tv.locator.InvalidLocatorException(loc);
        }
    }

    public SIRequest retrieveSIElement(Locator loc,
                                       SIRequestor requestor)
        throws javax.tv.locator.InvalidLocatorException, SecurityException
    {
        if (loc == null || requestor == null) {
            throw new NullPointerException();
        }

        if (!(loc instanceof BDLocator)) {
            throw new javax.tv.locator.InvalidLocatorException(loc);
        }
        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkPermission(new ReadPermission(loc));
        }

        // The value -1 marks a field the locator lacks. A title with no playlist asks for service
        // details, a playlist with no play item asks for the playlist, a play item without
        // component tags asks for that item, and one with tags asks for its components. A locator
        // with neither title nor playlist is rejected.
        if ((((BDLocator)loc).getTitleNumber() != -1) &&
            (((BDLocator)loc).getPlayListId() == -1)) {
            // On this path the null, type and permission checks run a second time inside
            // retrieveServiceDetails.
            return retrieveServiceDetails(loc, requestor);
        }
        else if (((BDLocator)loc).getPlayListId() != -1) {
            if (((BDLocator)loc).getPlayItemId() == -1) {
                return retrievePlayList(loc, requestor);
            } else if (((BDLocator)loc).getComponentTags() == null) {
                return retrievePlayItem(loc, requestor);
            } else {
                return retrieveComponents(loc, requestor);
            }
        }
        else {
            throw new javax.tv.locator.InvalidLocatorException(loc);
        }
    }

    public Service getService(Locator loc)
        throws javax.tv.locator.InvalidLocatorException, SecurityException
    {
        if (loc == null) 
            throw new NullPointerException("SIManagerImpl.getService: loc==null");

        // A service needs a title number, so a locator without one is rejected before the
        // permission check.
        if (!(loc instanceof BDLocator) ||
            (((BDLocator)loc).getTitleNumber() == -1))
        {
            throw new javax.tv.locator.InvalidLocatorException(loc);
        }

        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkPermission(new ReadPermission(loc));
        }

        try {
            return new ServiceImpl(this, loc);
        }
        catch (org.davic.net.InvalidLocatorException e) {
            throw new javax.tv.locator.InvalidLocatorException(loc);
        }
    }

    public SIRequest retrieveServiceDetails(Locator loc,
                                            SIRequestor requestor)
        throws javax.tv.locator.InvalidLocatorException, SecurityException
    {
        if (loc == null || requestor == null) {
            throw new NullPointerException();
        }

        if (!(loc instanceof BDLocator) ||
            (((BDLocator)loc).getTitleNumber() == -1))
        {
            throw new javax.tv.locator.InvalidLocatorException(loc);
        }

        SecurityManager sm = System.getSecurityManager();
        if (sm != null) {
            sm.checkPermission(new ReadPermission(loc));
        }

        // Built from the manager and locator directly, unlike the other requests, which wrap a
        // ServiceImpl.
        SIAbstractRequest req = new SIServiceDetailsRequest(this, loc, requestor);
        req.process();

        return req;
    }

    public SIRequest retrieveProgramEvent(Locator loc,
                                          SIRequestor requestor)
        throws javax.tv.locator.InvalidLocatorException, SecurityException
    {
        // Null arguments raise NullPointerException before the unconditional
        // InvalidLocatorException below.
        if (loc == null || requestor == null) {
            throw new NullPointerException();
        }

        // program events are not supported
        throw new javax.tv.locator.InvalidLocatorException(loc);
    }

    public ServiceList filterServices(ServiceFilter sf) {
        Title[] titles = Database.getDatabase().getTitles();
        // One service per Database title, in title order.
        ServiceImpl[] services = new ServiceImpl[ titles.length ];

        try {
            for (int i = 0 ; i < titles.length ; i++)
                services[i] = new ServiceImpl(this, titles[i]);
        }
        catch (org.davic.net.InvalidLocatorException e) {
            // A single failing title abandons all of them and yields an empty list.
            e.printStackTrace();
            return new ServiceListImpl(0);
        }

        // With no filter, every service is returned.
        if (sf == null)
            return new ServiceListImpl(services);

        // Sized for all services, but only those the filter accepts are added, keeping title
        // order.
        ServiceListImpl sl = new ServiceListImpl(services.length);

        for (int i = 0 ; i < services.length ; i++) {
            if (sf.accept(services[i])) {
                sl.addService(services[i]);
            }
        }

        return sl;
    }
}
