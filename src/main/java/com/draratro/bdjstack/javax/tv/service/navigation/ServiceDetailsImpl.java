/*
 * Details for a BD-ROM title service: the delivery system is fixed, there are no CA systems,
 * access is free and there is no program schedule. Description and component retrieval are handed
 * to request objects that are processed before being returned. The first added change listener
 * registers this object with ServiceComponentManager. Each componentsUpdate then sends REMOVE for
 * every cached component, rebuilds the components with the same play-item choice as
 * SIServiceComponentsRequest, sends ADD for each new one, and caches the new array.
 */
package com.draratro.bdjstack.javax.tv.service.navigation;

import com.draratro.bdjstack.javax.tv.service.ServiceImpl;
import com.draratro.bdjstack.system.BDJModule;
import com.draratro.bdjstack.ti.Database;
import com.draratro.bdjstack.ti.PlayItem;
import com.draratro.bdjstack.ti.PlayList;
import com.draratro.bdjstack.ti.PlayListTable;
import com.draratro.bdjstack.ti.Stream;
import com.draratro.bdjstack.ti.Title;
import com.draratro.gemstack.javax.tv.service.SIAbstractRequest;
import com.draratro.gemstack.javax.tv.service.SIElementImpl;
import com.draratro.gemstack.javax.tv.service.SIManagerImpl;

import java.util.ArrayList;

import javax.tv.service.SIChangeType;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.ServiceType;
import javax.tv.service.guide.ProgramSchedule;
import javax.tv.service.navigation.DeliverySystemType;
import javax.tv.service.navigation.ServiceComponentChangeEvent;
import javax.tv.service.navigation.ServiceComponentChangeListener;
import javax.tv.service.navigation.ServiceDetails;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

/**
 * ServiceDetails の実装です。
 * addServiceComponentChangeListener でリスナーが登録されると Component の更新を受け取り、
 * キャッシュ中の Component の削除と追加をリスナーに通知します。
 */
public class ServiceDetailsImpl extends SIElementImpl implements ServiceDetails, ServiceComponentListener {

    private final ServiceImpl service;
    private final DeliverySystemType deliveryType;
    private final String serviceName;

    private ArrayList listeners;
    /**
     * Components announced by the last update. Null until the first update that passes the checks,
     * and null again when an update finds none.
     */
    private ServiceComponentImpl[] components;
    /**
     * Ensures this object is registered with the manager only once. The manager holds it weakly,
     * so it receives updates only while something else still references it.
     */
    private boolean registered = false;


    public ServiceDetailsImpl(SIManagerImpl manager, ServiceImpl service, long updateTime) {
        super(manager, service.getLocator(), updateTime);
        this.service = service;
        this.deliveryType = org.bluray.ti.DeliverySystemType.BD_ROM;
        this.serviceName = service.getName();

        this.listeners = new ArrayList();
    }


    // implements ServiceDetails
    public SIRequest retrieveServiceDescription(SIRequestor requestor) {

        SIAbstractRequest request = new SIServiceDescriptionRequest(getManager(), requestor);
        request.process();

        return request;
    }

    // implements ServiceDetails
    public ServiceType getServiceType() {
        return service.getServiceType();
    }

    // implements ServiceDetails
    public SIRequest retrieveComponents(SIRequestor requestor) {

        SIAbstractRequest request = new SIServiceComponentsRequest(getManager(), requestor, service);
        request.process();

        return request;
    }

    // implements ServiceDetails
    public ProgramSchedule getProgramSchedule() {
        return null;
    }

    // implements ServiceDetails
    public String getLongName() {
        return serviceName;
    }

    // implements ServiceDetails
    public Service getService() {
        return service;
    }

    // implements ServiceDetails
    public synchronized void addServiceComponentChangeListener(ServiceComponentChangeListener listener) {

        // Duplicates are not filtered, so a listener added twice receives every event twice.
        if (listener == null) {
            throw new NullPointerException();
        }

        listeners.add(listener);

        if (!registered) {
            ServiceComponentManager.getInstance().registerListener(this);
            registered = true;
        }
    }

    // implements ServiceDetails
    public synchronized void removeServiceComponentChangeListener(ServiceComponentChangeListener listener) {

        if (listener == null) {
            throw new NullPointerException("ServiceDetailsImpl.removeServiceComponentChangeListener: listener==null");
        }

        // ArrayList.remove drops only the first equal entry, so a listener added twice must be
        // removed twice.
        listeners.remove(listener);
    }

    // implements ServiceDetails
    public DeliverySystemType getDeliverySystemType() {
        return deliveryType;
    }

    // implements ServiceDetails
    public int[] getCASystemIDs() {
        return new int[0];
    }

    // implements ServiceDetails
    public boolean isFree() {
        return true;
    }


    // implement ServiceComponentListener

    public synchronized void componentsUpdate(boolean titleChange) {

        // With no listeners there is no one to notify, and the cached components are left
        // untouched.
        if (listeners.size() == 0) {
            return;
        }
        // A title change is handled by every details object that has listeners. Other updates only
        // concern the title that is currently playing.
        if (!titleChange) {

            int currentTitle = BDJModule.getInstance().getCurrentTitle();

            if (getTitleNumber() != currentTitle) {
                return;
            }
        }

        // remove current components
        if (components != null) {
            // Events go out component by component, each to every listener. E.g. 3 cached
            // components and 2 listeners give 6 REMOVE events.
            for (int ct = 0; ct < components.length; ct++) {
                for (int i = 0; i < listeners.size(); i++) {
                    ServiceComponentChangeListener l = (ServiceComponentChangeListener) listeners.get(i);
                    ServiceComponentChangeEvent event =
                        new ServiceComponentChangeEvent(this, SIChangeType.REMOVE, components[ct]);
                    l.notifyChange(event);
                }
            }
        }

        // get updated components
        ServiceComponentImpl[] newComponents = getComponents();

        // notify new components
        if (newComponents != null) {
            // If the rebuild yields null, no ADD events are sent and the cache is cleared below.
            for (int ct = 0; ct < newComponents.length; ct++) {
                for (int i = 0; i < listeners.size(); i++) {
                    ServiceComponentChangeListener l = (ServiceComponentChangeListener) listeners.get(i);
                    ServiceComponentChangeEvent event =
                        new ServiceComponentChangeEvent(this, SIChangeType.ADD, newComponents[ct]);
                    l.notifyChange(event);
                }
            }
        }

        // store updated components
        components = newComponents;
    }


    /**
     * Picks the current play item for the current title, otherwise the first item of the first
     * playlist in the title's BDJO table. It builds one component per stream, and returns null
     * whenever any step finds nothing or a locator fails.
     */
    private ServiceComponentImpl[] getComponents() {

        ServiceComponentImpl[] componentImpls = null;

        try {
            PlayItem playItem = null;

            int currentTitle = BDJModule.getInstance().getCurrentTitle();

            if (getTitleNumber() == currentTitle) {
                // current title --> get current playItem
                playItem = Database.getDatabase().getCurrentPlayItem();
            }

            if ((playItem == null) || (playItem.getId() == -1)) {

                Title title = Database.getDatabase().getTitle(getTitleNumber());
                if (title == null) {
                    // Caught at the end of this method, which turns it into a null result.
                    throw new InvalidLocatorException();
                }

                PlayListTable playlistTable = null;
                // A title without a BDJO file has no playlist table to look up, so the method
                // returns null.
                if (title.getBdjoFile() != null) {
                    playlistTable = Database.getDatabase().getPlayListTable(title.getBdjoFile());
                }
                if (playlistTable == null) {
                    return null;
                }
    
                PlayList[] playlists = playlistTable.getPlayLists();
                if ((playlists == null) || (playlists.length == 0)) {
                    return null;
                }
    
                PlayItem[] playItems = playlists[0].getPlayItems();
                if ((playItems == null) || (playItems.length == 0)) {
                    return null;
                }
    
                playItem = playItems[0];
            }

            Stream[] streams = playItem.getStreams();
            if ((streams == null) || (streams.length == 0)) {
                return null;
            }

            componentImpls = new ServiceComponentImpl[streams.length];

            for (int i = 0; i < streams.length; i++) {
                componentImpls[i] = new ServiceComponentImpl(getManager(), service,
                                                                playItem.getPlayList(), playItem, streams[i]);
            }

        } catch (InvalidLocatorException e) {
            e.printStackTrace();
            componentImpls = null;
        }

        return componentImpls;
    }


    /**
     * Reads the locator held by the superclass, which was set from the service locator. A
     * non-BDLocator yields -1.
     */
    private int getTitleNumber() {
        if (!(locator instanceof BDLocator)) {
            return -1;
        }
        return ((BDLocator) locator).getTitleNumber();
    }
}
