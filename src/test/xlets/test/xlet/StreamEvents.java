package test.xlet;

import com.ibm.oti.bdj.io.BDJFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.Player;

import org.bluray.net.BDLocator;
import org.dvb.dsmcc.DSMCCObject;
import org.dvb.dsmcc.DSMCCStreamEvent;
import org.dvb.dsmcc.NotLoadedException;
import org.dvb.dsmcc.ServiceDomain;
import org.dvb.dsmcc.StreamEvent;
import org.dvb.dsmcc.StreamEventListener;
import org.dvb.dsmcc.UnknownEventException;

import test.Probe;

/** Mounts the title's app cache JAR; stream events of marks.evt arrive as playlist 00001 passes its marks. */
public class StreamEvents extends Scenario implements StreamEventListener {
    private final Vector seen = new Vector();

    public synchronized void receiveStreamEvent(StreamEvent e) {
	seen.addElement(e.getEventName() + " " + e.getEventId() + " " + new String(e.getEventData()));
	notifyAll();
    }

    protected void test() throws Exception {
	ServiceDomain sd = new ServiceDomain();
	sd.attach(new BDLocator("bd://1"), 1);
	check(sd.isAttached(), "not attached");
	Probe.put("StreamEvents.mount", sd.getMountPoint().getPath());

	// This JVM's java.io doesn't go through the player's file hook (BDJFactory's handler), so the
	// stack's own reads of /dsm paths fail here: DSMCCStreamEvent gets a copy of the mounted entry.
	File copy = File.createTempFile("marks", ".evt");
	InputStream in = BDJFactory.getHandler().getFileInputStreamInstance(
	    sd.getMountPoint().getPath() + "/test/xlet/marks.evt");
	FileOutputStream out = new FileOutputStream(copy);
	byte[] buf = new byte[256];
	for (int n; (n = in.read(buf)) > 0; ) {
	    out.write(buf, 0, n);
	}
	in.close();
	out.close();
	DSMCCStreamEvent se = new DSMCCStreamEvent(new DSMCCObject(copy.getPath()));
	copy.delete();
	check(se.getEventList().length == 2, "events in marks.evt: " + se.getEventList().length);
	// The ids returned here, 1 and 2, are what unsubscribe(2, this) below relies on to drop
	// "chapter".
	check(se.subscribe("go", this) == 1 && se.subscribe("chapter", this) == 2, "event ids");
	try {
	    // A name missing from the file's event list must throw UnknownEventException; if it
	    // doesn't, check(false) fails the scenario.
	    se.subscribe("none", this);
	    check(false, "subscribed to an event the file doesn't name");
	} catch (UnknownEventException e) {
	    // expected
	}
	Player p = Manager.createPlayer(new MediaLocator("bd://1.PLAYLIST:00001"));
	p.start();
	// Waits in 50 ms steps, at most about 4 s, for both events; receiveStreamEvent's notifyAll
	// wakes it early. If fewer than two arrive, the partial list still goes to Probe.
	synchronized (this) {
	    long end = System.currentTimeMillis() + 4000;
	    while (seen.size() < 2 && System.currentTimeMillis() < end) {
		wait(50);
	    }
	}
	p.close();
	se.unsubscribe("go", this);
	// Both forms of unsubscribe are used: "go" by name and "chapter" by the id that subscribe
	// returned.
	se.unsubscribe(2, this);
	Probe.put("StreamEvents.events", seen.toString());

	sd.detach();
	// After detach, isAttached must be false and the mount point null.
	check(!sd.isAttached() && sd.getMountPoint() == null, "still attached");
	try {
	    sd.detach();
	    check(false, "detached twice");
	} catch (NotLoadedException e) {
	    // expected
	}
    }
}
