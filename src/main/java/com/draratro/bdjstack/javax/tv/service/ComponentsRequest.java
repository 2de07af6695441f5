/*
 * Turns the component tags in a service's BD locator into ServiceComponentImpl objects for one
 * play item, then posts them to the requestor. doProcess reads the playlist and play item ids from
 * the locator. It maps each tag to a stream type and a zero-based stream id, then fetches that
 * stream from the Database. If the locator has no tags, or any tag matches no stream, the whole
 * request instead posts DATA_UNAVAILABLE.
 */
package com.draratro.bdjstack.javax.tv.service;

import com.draratro.bdjstack.javax.tv.service.navigation.ServiceComponentImpl;
import com.draratro.bdjstack.ti.Database;
import com.draratro.bdjstack.ti.PlayItem;
import com.draratro.bdjstack.ti.PlayList;
import com.draratro.bdjstack.ti.Stream;
import com.draratro.gemstack.javax.tv.service.SIAbstractRequest;

import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;

import org.bluray.net.BDLocator;
import org.davic.net.InvalidLocatorException;

public class ComponentsRequest extends SIAbstractRequest {

    private final ServiceImpl service;
    private final BDLocator locator;
    // maps a component tag prefix to a stream type
    private int getStreamType(String tag) {
	if (tag.startsWith("V1:")) {
	    return 0;
	} else if (tag.startsWith("V2:")) {
	    return 5;
	} else if (tag.startsWith("A1:")) {
	    return 1;
	} else if (tag.startsWith("A2:")) {
	    return 4;
	} else if (tag.startsWith("P:")) {
	    return 3;
	}
	// Any prefix other than the five above gives -1.
	return -1;
    }
    // component tags carry 1-based stream numbers
    private int getStreamId(String tag) {
	try {
	    if (tag.startsWith("V1:")) {
		// For example, "V1:3" parses to 3 and returns 3 - 1 = 2.
		return Integer.parseInt(tag.substring("V1:".length())) - 1;
	    } else if (tag.startsWith("V2:")) {
		return Integer.parseInt(tag.substring("V2:".length())) - 1;
	    } else if (tag.startsWith("A1:")) {
		return Integer.parseInt(tag.substring("A1:".length())) - 1;
	    } else if (tag.startsWith("A2:")) {
		return Integer.parseInt(tag.substring("A2:".length())) - 1;
	    } else if (tag.startsWith("P:")) {
		return Integer.parseInt(tag.substring("P:".length()))- 1;
	    }
	} catch (NumberFormatException nfex) {
	    nfex.printStackTrace();
	}
	
	// An unknown prefix or a non-numeric suffix returns -1 instead of throwing, so such a tag
	// reaches the Database lookup with that id.
	return -1;
    }

    public ComponentsRequest(ServiceImpl service, SIRequestor requestor) {
	super(service.getManager(), requestor);
	this.service = service;
	// The service's locator must be a BDLocator, or the cast fails when the request is built.
	this.locator = (BDLocator) service.getLocator();
    }
    
    public void doProcess() {
	ServiceComponentImpl[] result = null;
	try {
	    int playlistId = locator.getPlayListId();
	    int playitemId = locator.getPlayItemId();
	    
	    PlayList playlist = new PlayList(playlistId);
	    PlayItem playitem = new PlayItem(playlistId, playitemId);
	    
	    String[] tags = locator.getComponentTags();
	    // A locator without tags fails the request rather than posting an empty array.
	    if (tags == null) {
		throw new InvalidLocatorException("no component tag");
	    }
	    // The result is index-aligned with tags, so entry i describes tags[i].
	    result = new ServiceComponentImpl[tags.length];
	    
	    for (int i=0; i<tags.length; i++) {
		int streamType = getStreamType(tags[i]);
		int streamId = getStreamId(tags[i]);
		Stream stream = Database.getDatabase().getStream(playlistId, playitemId, streamType, streamId);
		if (stream == null) {
		    // One unresolved tag aborts the loop, and the partly filled array is dropped.
		    throw new InvalidLocatorException("no stream " + tags[i]);
		}
		result[i] = new ServiceComponentImpl(manager, service, playlist, playitem, stream);
	    }
	} catch (InvalidLocatorException ilex) {
	    ilex.printStackTrace();
	    postResult(SIRequestFailureType.DATA_UNAVAILABLE);
	    return;
	}
	// This is reached only when every tag resolved, so the posted array has no null entries.
	postResult(result);
    }

    public boolean doCancel() {
	return true;
    }

    public void doCleanup(int reason) {
	
    }
}
