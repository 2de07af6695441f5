/*
 * Drives a Blu-ray title context through a scripted sequence and records the results through Probe
 * for the test harness. By default it registers as a listener, selects one playlist component and
 * reports what is playing. It then selects a playlist that must fail, stops, and checks the
 * content handlers after each step. The listener callback and await share the events vector under
 * this object's monitor, so test blocks while events arrive on another thread. The "perm" mode
 * returns early without a listener and records only whether each call is allowed.
 */
package test.xlet;

import java.util.Vector;

import javax.tv.locator.Locator;
import javax.tv.service.SIManager;
import javax.tv.service.selection.PresentationTerminatedEvent;
import javax.tv.service.selection.SelectionFailedEvent;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextFactory;
import javax.tv.service.selection.ServiceContextListener;

import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

import test.Probe;

/**
 * Selects playlist components through the title context, a playlist the disc doesn't have, stops;
 * with "title", then starts title 2; with "perm", reports which selections the application may make.
 */
public class TitleSelection extends Scenario implements ServiceContextListener {
    /**
     * Event names in arrival order; the vector is never cleared, so await also matches an event
     * received earlier in the run.
     */
    private final Vector events = new Vector();

    public synchronized void receiveServiceContextEvent(ServiceContextEvent e) {
	String name = e.getClass().getName();
	// Keeps the simple class name, e.g. "NormalContentEvent", and appends any reason in
	// parentheses, which is the form await compares against.
	name = name.substring(name.lastIndexOf('.') + 1);
	if (e instanceof SelectionFailedEvent) {
	    name += "(" + ((SelectionFailedEvent) e).getReason() + ")";
	} else if (e instanceof PresentationTerminatedEvent) {
	    name += "(" + ((PresentationTerminatedEvent) e).getReason() + ")";
	}
	events.addElement(name);
	// Wakes await, which waits on this same monitor.
	notifyAll();
    }

    /**
     * Polls in 50 ms waits until the event is recorded or about 5 seconds pass; wait releases the
     * lock so the listener can add events meanwhile.
     */
    private synchronized void await(String event) throws InterruptedException {
	long end = System.currentTimeMillis() + 5000;
	while (!events.contains(event) && System.currentTimeMillis() < end) {
	    wait(50);
	}
	check(events.contains(event), "no " + event + " in " + events);
    }

    protected void test() throws Exception {
	String mode = (args.length > 1) ? args[1] : "";
	TitleContext tc = (TitleContext) ServiceContextFactory.getInstance().getServiceContext(context);
	SIManager si = SIManager.createInstance();
	Title title1 = (Title) si.getService(new BDLocator("bd://1"));
	if (mode.equals("perm")) {
	    String r = "";
	    // Each call has its own try, so a refusal doesn't skip the remaining calls; the result is
	    // four words such as "allowed refused allowed allowed".
	    for (int i = 0; i < 4; i++) {
		try {
		    if (i == 0) {
			tc.select(title1);
		    } else if (i == 1) {
			tc.start(title1, false);
		    } else if (i == 2) {
			tc.select(new Locator[] { title1.getLocator() });
		    } else {
			tc.stop();
		    }
		    r += "allowed ";
		} catch (SecurityException e) {
		    r += "refused ";
		}
	    }
	    Probe.put("TitleSelection.perm", r.trim());
	    return;
	}
	tc.addListener(this);
	tc.select(new Locator[] { new BDLocator("bd://1.PLAYLIST:00001.ITEM:0.A1:2") });
	await("NormalContentEvent");
	ServiceContentHandler[] h = tc.getServiceContentHandlers();
	check(h.length > 0, "no content handler while a playlist plays");
	Locator[] playing = h[0].getServiceContentLocators();
	StringBuffer b = new StringBuffer();
	for (int i = 0; i < playing.length; i++) {
	    BDLocator l = (BDLocator) playing[i];
	    // Each entry is formatted as playlist id, item id and first component tag, separated by
	    // dots.
	    b.append(l.getPlayListId()).append('.').append(l.getPlayItemId()).append('.')
		.append(l.getComponentTags()[0]).append(' ');
	}
	Probe.put("TitleSelection.playing", b.toString().trim());
	tc.select(new Locator[] { new BDLocator("bd://1.PLAYLIST:00003") });
	await("SelectionFailedEvent(3)");
	// the context presents the previous selection again
	check(tc.getServiceContentHandlers().length == 2, "no content handlers after the failed selection");
	tc.stop();
	await("PresentationTerminatedEvent(5)");
	check(tc.getServiceContentHandlers().length == 0 && tc.getService() == null, "the stopped context presents again");
	tc.removeListener(this);
	if (mode.equals("title")) {
	    // The listener was already removed, so events from this title start are not recorded.
	    tc.start((Title) si.getService(new BDLocator("bd://2")), false);
	}
    }
}
