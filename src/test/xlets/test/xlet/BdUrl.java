package test.xlet;

import java.io.IOException;
import java.net.URL;

import javax.media.MediaLocator;

import org.bluray.net.BDLocator;

/** bd: URLs through the stack's protocol handler, and media locators holding them. */
public class BdUrl extends Scenario {
    protected void test() throws Exception {
	// The bd: scheme parses only through the stack's protocol handler, and the external form must
	// come back exactly as given.
	URL u = new URL("bd://1.PLAYLIST:00001");
	check(u.getProtocol().equals("bd") && u.toExternalForm().equals("bd://1.PLAYLIST:00001"), "URL " + u);
	try {
	    // Opening a connection must throw IOException; returning normally fails the scenario.
	    u.openConnection();
	    check(false, "a bd: URL was opened");
	} catch (IOException e) {
	    // no stream behind a bd: URL
	}
	MediaLocator ml = new MediaLocator("bd://1.PLAYLIST:00001.MARK:00002");
	check(ml.getProtocol().equals("bd") && ml.getURL().toExternalForm().equals(ml.toExternalForm()),
	      "media locator " + ml);
	// The locator parsed back from the URL keeps the mark: "MARK:00002" reads as id 2.
	check(new BDLocator(ml.getURL().toExternalForm()).getMarkId() == 2, "locator of the URL");
	check(new MediaLocator(u).getRemainder().equals("//1.PLAYLIST:00001"), "media locator of a URL");
    }
}
