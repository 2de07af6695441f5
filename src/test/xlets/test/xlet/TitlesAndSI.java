/*
 * Checks the disc's service information in two ways: directly, through calls on Title, PlayList
 * and PlayItem, and asynchronously, through SIManager requests answered to this object as
 * SIRequestor. Each answer lands in the results vector, as an SIRetrievable[] on success or an
 * SIRequestFailureType on failure. result() takes answers first in, first out, so every request is
 * followed by one result() before the next is issued. A component change listener on title 1's
 * details then collects changes while a player runs item 1 of playlist 00001. That list is
 * reported as it stands, even when fewer than four changes came.
 */
package test.xlet;

import java.util.Vector;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;
import javax.tv.service.SIManager;
import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.service.navigation.ServiceComponent;
import javax.tv.service.navigation.ServiceComponentChangeEvent;
import javax.tv.service.navigation.ServiceComponentChangeListener;
import javax.tv.service.navigation.ServiceDetails;
import javax.tv.service.navigation.ServiceList;

import org.bluray.net.BDLocator;
import org.bluray.ti.PlayItem;
import org.bluray.ti.PlayList;
import org.bluray.ti.Title;
import org.bluray.ti.TitleComponent;

import test.Probe;

/** The disc's titles, their playlists, items and components, synchronously and through SIRequestors. */
public class TitlesAndSI extends Scenario implements SIRequestor, ServiceComponentChangeListener {
    /**
     * Successes and failures share one queue; callers tell them apart by the type of the object
     * taken out.
     */
    private final Vector results = new Vector();
    /**
     * Entries of the form "<change type> <component locator>", collected for as long as the
     * listener is registered.
     */
    private final Vector changes = new Vector();

    public synchronized void notifySuccess(SIRetrievable[] r) {
	results.addElement(r);
	notifyAll();
    }

    public synchronized void notifyFailure(SIRequestFailureType t) {
	results.addElement(t);
	notifyAll();
    }

    public synchronized void notifyChange(ServiceComponentChangeEvent e) {
	changes.addElement(e.getChangeType() + " " + e.getServiceComponent().getLocator().toExternalForm());
	notifyAll();
    }

    /**
     * Waits up to 5 seconds for the oldest answer and removes it; an answer that comes after the
     * timeout stays queued and would be taken by the next call.
     */
    private synchronized Object result() throws InterruptedException {
	long end = System.currentTimeMillis() + 5000;
	while (results.isEmpty() && System.currentTimeMillis() < end) {
	    wait(50);
	}
	check(!results.isEmpty(), "no answer from the SIRequest");
	return results.remove(0);
    }

    /**
     * Formats each component as streamType:language:streamNumber, separated by spaces; every
     * element must be a TitleComponent or the cast throws ClassCastException, and an empty array
     * gives "".
     */
    static String components(ServiceComponent[] c) {
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < c.length; i++) {
	    b.append(c[i].getStreamType()).append(':').append(c[i].getAssociatedLanguage())
		.append(':').append(((TitleComponent) c[i]).getStreamNumber()).append(' ');
	}
	return b.toString().trim();
    }

    protected void test() throws Exception {
	SIManager si = SIManager.createInstance();
	// A null filter asks for every service, that is, every title on the disc.
	ServiceList all = si.filterServices(null);
	StringBuffer titles = new StringBuffer();
	for (int i = 0; i < all.size(); i++) {
	    titles.append(all.getService(i).getName()).append(' ')
		.append(all.getService(i).getServiceType()).append(';');
	}
	Probe.put("TitlesAndSI.titles", titles.toString());

	// synchronously: title 1's playlists, items and components
	Title t1 = (Title) si.getService(new BDLocator("bd://1"));
	PlayList[] pl = t1.getPlayLists();
	// Title 1 must have exactly two playlists, the first with file name 00001 and the second with
	// id 2, and no auto-play playlist.
	check(pl.length == 2 && pl[0].getFileName().equals("00001") && pl[1].getId() == 2 && !t1.hasAutoPlayList(),
	      "title 1's playlists");
	PlayItem[] items = pl[0].getPlayItems();
	check(items.length == 2, "items of 00001: " + items.length);
	Probe.put("TitlesAndSI.components", components(items[1].getComponents()));
	Title t2 = (Title) si.getService(new BDLocator("bd://2"));
	check(t2.hasAutoPlayList() && t2.getPlayLists().length == 1, "title 2's auto-play playlist");
	check(((Title) si.getService(new BDLocator("bd://3"))).getPlayLists().length == 0, "HDMV title 3 has playlists");

	// through SIRequestors: a component, details and their components, a missing title, a cancel
	si.retrieveSIElement(new BDLocator("bd://1.PLAYLIST:00001.ITEM:0.A1:2"), this);
	Object r = result();
	check(r instanceof SIRetrievable[], "component A1:2: " + r);
	// The first element of the SIRetrievable[] is taken as the requested component and formatted
	// like the synchronous ones.
	Probe.put("TitlesAndSI.A1:2", components(new ServiceComponent[] { (ServiceComponent) ((Object[]) r)[0] }));
	si.retrieveServiceDetails(new BDLocator("bd://2"), this);
	r = result();
	check(r instanceof SIRetrievable[], "details of title 2: " + r);
	((ServiceDetails) ((Object[]) r)[0]).retrieveComponents(this);
	r = result();
	check(r instanceof SIRetrievable[], "components of title 2: " + r);
	Probe.put("TitlesAndSI.title2", ((ServiceComponent) ((Object[]) r)[0]).getLocator().toExternalForm());
	// No title 7 exists, so the request must end in DATA_UNAVAILABLE delivered to notifyFailure,
	// not in an exception.
	si.retrieveServiceDetails(new BDLocator("bd://7"), this);
	r = result();
	check(r == SIRequestFailureType.DATA_UNAVAILABLE, "details of title 7: " + r);
	SIRequest req = si.retrieveSIElement(new BDLocator("bd://1.PLAYLIST:00001"), this);
	// The cancel must be accepted, and the requestor must then receive CANCELED instead of the
	// playlist.
	check(req.cancel(), "cancel refused");
	r = result();
	check(r == SIRequestFailureType.CANCELED, "cancelled request: " + r);

	// component changes: the listener comes while nothing plays; playback starts at item 1
	si.retrieveServiceDetails(new BDLocator("bd://1"), this);
	ServiceDetails d1 = (ServiceDetails) ((Object[]) result())[0];
	// Registered before the player is created, so the changes caused by starting playback reach
	// the list.
	d1.addServiceComponentChangeListener(this);
	Player p = Manager.createPlayer(new MediaLocator("bd://1.PLAYLIST:00001.ITEM:1"));
	p.start();
	synchronized (this) {
	    long end = System.currentTimeMillis() + 3000;
	    // Waits up to 3 seconds for four changes; having fewer is not checked here, the probe
	    // records whatever came.
	    while (changes.size() < 4 && System.currentTimeMillis() < end) {
		wait(50);
	    }
	}
	// Changes raised by closing the player can still be recorded until the listener is removed.
	p.close();
	d1.removeServiceComponentChangeListener(this);
	Probe.put("TitlesAndSI.changes", changes.toString());
    }
}
