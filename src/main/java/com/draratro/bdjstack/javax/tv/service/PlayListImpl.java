/*
 * Exposes a playlist as an SI element whose locator combines the service's title number with the
 * playlist id. It hands out its play items as PlayItemImpl objects built against the same manager
 * and service, each of which checks its own id against the database again.
 */
package com.draratro.bdjstack.javax.tv.service;

import com.draratro.bdjstack.ti.Database;
import com.draratro.gemstack.javax.tv.service.SIElementImpl;
import com.draratro.gemstack.javax.tv.service.SIManagerImpl;

import java.text.DecimalFormat;

import javax.tv.locator.Locator;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayItem;
import org.bluray.ti.PlayList;
import org.davic.net.InvalidLocatorException;

public class PlayListImpl extends SIElementImpl implements PlayList {
    
    private final ServiceImpl service;
    
    private final com.draratro.bdjstack.ti.PlayList playlist;
    
    /**
     * Accepts the playlist only if an entry with the same id appears in the database's playlist
     * array; a null array or no match throws.
     */
    private static Locator getPlayListLocator(ServiceImpl service, com.draratro.bdjstack.ti.PlayList playlist) throws InvalidLocatorException {
	final int ifoId = playlist.getId();
	final com.draratro.bdjstack.ti.PlayList[] playlists = Database.getDatabase().getPlayLists();
	if (playlists != null) {
	    for (int i=0; i<playlists.length; i++) {
		if (playlists[i].getId() == ifoId) {
		    final BDLocator servicelocator = (BDLocator) service.getLocator();
		    return new BDLocator(null, servicelocator.getTitleNumber(), ifoId);
		}
	    }
	}
	throw new InvalidLocatorException("no such playlist: " + ifoId);
    }

    public PlayListImpl(SIManagerImpl manager, ServiceImpl service, com.draratro.bdjstack.ti.PlayList playlist) throws InvalidLocatorException {
	super(manager, getPlayListLocator(service, playlist), 0L);
	this.service = service;
	this.playlist = playlist;
    }
    
    /**
     * Zero-pads the id to five digits, so id 42 gives "00042"; a wider id keeps all of its digits.
     */
    public String getFileName() {
	return new DecimalFormat("00000").format(playlist.getId());
    }

    public PlayItem[] getPlayItems() {
	com.draratro.bdjstack.ti.PlayItem[] items = playlist.getPlayItems();
	if (items == null) {
	    return new PlayItemImpl[0];
	}
	
	PlayItemImpl[] result = new PlayItemImpl[items.length];
	try {
	    for (int i=0; i<items.length; i++) {
		result[i] = new PlayItemImpl(getManager(), service, playlist, items[i]);
	    }
	} catch (InvalidLocatorException e) {
	    e.printStackTrace();
	    return new PlayItemImpl[0];
	}
	return result;
    }

    public int getId() {
	return playlist.getId();
    }
}
