/*
 * Represents one disc title as both a JavaTV Service and a Blu-ray Title. It is built either from
 * a database title record or from a BDLocator whose title number is looked up in the database.
 * Identity rests on the locator: the hash is computed once from it, and equality compares locator,
 * name and service type. Playlist queries read a PlayListTable that is fetched on first use and
 * then kept. A detail request is a new SIServiceDetailsRequest on which process() is called before
 * it is returned.
 */
package com.draratro.bdjstack.javax.tv.service;

import com.draratro.bdjstack.javax.media.controls.PlaybackControlEngine;
import com.draratro.bdjstack.system.BDJModule;
import com.draratro.bdjstack.ti.Database;
import com.draratro.bdjstack.ti.PlayListTable;
import com.draratro.gemstack.javax.tv.service.SIAbstractRequest;
import com.draratro.gemstack.javax.tv.service.SIManagerImpl;

import javax.tv.locator.Locator;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestor;
import javax.tv.service.Service;
import javax.tv.service.ServiceType;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayList;
import org.bluray.ti.Title;
import org.bluray.ti.TitleType;
import org.davic.net.InvalidLocatorException;

public class ServiceImpl implements Service, Title {

    private final SIManagerImpl manager;
    private final Locator locator;
    private final String name;
    private final ServiceType type;
    /**
     * Cached from the final locator, so it stays in step with equals, which also requires equal
     * locators.
     */
    private final int hash;

    private final com.draratro.bdjstack.ti.Title title;
    /**
     * Filled lazily by getPlayListTable and never reset, so later calls keep using the table
     * chosen on first use, even if the current title changes afterwards.
     */
    private PlayListTable playlistTable;


    public ServiceImpl(SIManagerImpl manager, com.draratro.bdjstack.ti.Title title)
            throws InvalidLocatorException {

        this.title = title;
        this.manager = manager;

        // The locator pairs the disc currently known to the playback engine with this title's
        // number.
        String discId = PlaybackControlEngine.getInstance().getCurrentDiscId();
        this.locator = new BDLocator(discId, title.getNumber(), -1);
        // The display name is derived from the title number, e.g. title 3 gives "Title 3"; the
        // locator-based constructor builds the same form.
        this.name = "Title " + title.getNumber();
        hash = this.locator.hashCode();
        type = title.getType();
    }

    public ServiceImpl(SIManagerImpl manager, Locator locator)
            throws InvalidLocatorException {

        com.draratro.bdjstack.ti.Title title;

        // Only a BDLocator whose title number resolves to a database title is accepted. Any other
        // locator, or an unknown title number, ends in InvalidLocatorException carrying the
        // locator's text.
        if ((locator instanceof BDLocator) &&
            (title = Database.getDatabase().getTitle(((BDLocator) locator).getTitleNumber())) != null) {

            this.title = title;
            this.manager = manager;
            this.locator = locator;
            this.name = "Title " + ((BDLocator) locator).getTitleNumber();
            hash = this.locator.hashCode();
            type = title.getType();

        } else {
            throw new InvalidLocatorException(locator.toString());
        }
    }


    // implements Service
    public SIRequest retrieveDetails(SIRequestor requestor) {

        SIAbstractRequest request = new SIServiceDetailsRequest(this, requestor);
        request.process();

        return request;
    }

    // implements Title
    public String getName() {
        return name;
    }

    // implements Title
    public boolean hasMultipleInstances() {
        return false;
    }

    // implements Title
    public ServiceType getServiceType() {
        return type;
    }

    // implements Title
    public Locator getLocator() {
        return locator;
    }

    public SIManagerImpl getManager() {
        return this.manager;
    }

    /**
     * Two instances are equal when locator, name and service type all match, each compared
     * null-safely. Instances with equal locators share a hash, which keeps this consistent with
     * hashCode.
     */
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof ServiceImpl)) {
            return false;
        }

        ServiceImpl other = (ServiceImpl) object;

        return (
               (locator == null ? other.locator == null : locator.equals(other.locator)) &&
                (name == null ? other.name == null : name.equals(other.name)) &&
                (type == null ? other.type == null : type.equals(other.type))
            );

    }

    public int hashCode() {
        return hash;
    }


    /* PlayListTable management */

    private synchronized PlayListTable getPlayListTable() {

        // Synchronized so concurrent first callers resolve and store the table only once.
        if (playlistTable == null) {

            // For the title that is playing now, the live playlist table is used. For any other
            // title, the table is read from the title's BDJO file.
            if (title.getNumber() == BDJModule.getInstance().getCurrentTitle()) {
                // current title --> get current playlist table
                playlistTable = Database.getDatabase().getCurrentPlayListTable();

            } else {
                playlistTable = Database.getDatabase().getPlayListTable(title.getBdjoFile());
            }
        }

        return playlistTable;
    }

    // implements Title
    public PlayList[] getPlayLists() {

        // HDMV titles get an empty array at once, without touching the database.
        if ((type == TitleType.HDMV_MOVIE) || (type == TitleType.HDMV_INTERACTIVE)) {
            return new PlayListImpl[0];
        }

        PlayListTable playlistTable = getPlayListTable();

        // A missing table is reported by naming the BDJO file, e.g. base name 00001 gives "cannot
        // get PlayLists from 00001.bdjo".
        if (playlistTable == null) {
            throw new NullPointerException("cannot get PlayLists from " + title.getBdjoFile() + ".bdjo");
        }

        com.draratro.bdjstack.ti.PlayList playLists[] = playlistTable.getPlayLists();

        if (playLists == null) {
            return new PlayListImpl[0];
        }

        PlayListImpl[] returnObjects = new PlayListImpl[playLists.length];

        // If any one playlist fails to build its locator, the whole result becomes an empty array
        // rather than a partial one.
        try {
            for (int i = 0; i < playLists.length; i++) {
                returnObjects[i] = new PlayListImpl(manager, this, playLists[i]);
            }

        } catch (InvalidLocatorException e) {
            e.printStackTrace();
            returnObjects = new PlayListImpl[0];
        }

        return returnObjects;
    }

    // implements Title
    public boolean hasAutoPlayList() {

        // As in getPlayLists, HDMV titles answer without a playlist table.
        if ((type == TitleType.HDMV_MOVIE) || (type == TitleType.HDMV_INTERACTIVE)) {
            return false;
        }

        if (getPlayListTable() == null) {
            throw new NullPointerException("cannot get PlayLists from " + title.getBdjoFile() + ".bdjo");
        }

        // This second call returns the table cached by the check above.
        return getPlayListTable().hasAutoPlayList();
    }

}
