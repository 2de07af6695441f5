/*
 * Exposes one play item of a playlist as an SI element. The constructor builds its locator from
 * the service's title number plus the playlist and play item ids, and rejects ids the database
 * does not list. getComponents turns each of the item's streams into a service component sharing
 * the same manager, service, playlist and item.
 */
package com.draratro.bdjstack.javax.tv.service;

import com.draratro.bdjstack.javax.tv.service.navigation.ServiceComponentImpl;
import com.draratro.bdjstack.ti.Database;
import com.draratro.bdjstack.ti.PlayList;
import com.draratro.bdjstack.ti.Stream;
import com.draratro.gemstack.javax.tv.service.SIElementImpl;
import com.draratro.gemstack.javax.tv.service.SIManagerImpl;

import javax.tv.locator.Locator;
import javax.tv.service.navigation.ServiceComponent;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayItem;
import org.davic.net.InvalidLocatorException;

public class PlayItemImpl extends SIElementImpl implements PlayItem {

    private final ServiceImpl service;
    private final PlayList playlist;
    private final com.draratro.bdjstack.ti.PlayItem playitem;
    
    /**
     * Static because it runs inside the super call, before any field is set. The play item id is
     * checked only as an index bound against the database's items for this playlist: with 3 items,
     * ids 0 to 2 pass and id 3 throws.
     */
    private static Locator getPlayItemLocator(ServiceImpl service, PlayList playlist, com.draratro.bdjstack.ti.PlayItem playitem) throws InvalidLocatorException {
	final Database db = Database.getDatabase();
	com.draratro.bdjstack.ti.PlayItem[] items = db.getPlayItems(playlist.getId());
	if ((items != null) && (items.length-1 >= playitem.getId())) {
	    final BDLocator servicelocator = (BDLocator) service.getLocator();
	    return new BDLocator(null, servicelocator.getTitleNumber(), playlist.getId(), playitem.getId(), -1, null);
	}
	throw new InvalidLocatorException("no such playitem: " + playitem.getId());
    }
    
    public PlayItemImpl(SIManagerImpl manager, ServiceImpl service, PlayList playlist, com.draratro.bdjstack.ti.PlayItem playitem) throws InvalidLocatorException {
	super(manager, getPlayItemLocator(service, playlist, playitem), 0L);
	this.service = service;
	this.playlist = playlist;
	this.playitem = playitem;
    }

    public ServiceComponent[] getComponents() {
	Stream[] streams = playitem.getStreams();
	if (streams == null) {
	    return new ServiceComponentImpl[0];
	}
	
	ServiceComponentImpl[] result = new ServiceComponentImpl[streams.length];
	try {
	    for (int i=0; i<streams.length; i++) {
		result[i] = new ServiceComponentImpl(getManager(), service, playlist, playitem, streams[i]);
	    }
	} catch (InvalidLocatorException e) {
	    e.printStackTrace();
	    return new ServiceComponentImpl[0];
	}
	return result;
    }
}
