/*
 * Creates a bd locator through LocatorFactory, transforms it with the disc id and reports the
 * result. It checks that a dvb: locator is refused, then builds a locator from its components.
 */
package test.xlet;

import javax.tv.locator.Locator;
import javax.tv.locator.LocatorFactory;
import javax.tv.locator.MalformedLocatorException;

import org.bluray.net.BDLocator;

import test.Probe;

/** Locators made by the LocatorFactory and by BDLocator, transformed with the disc's id. */
public class Locators extends Scenario {
    protected void test() throws Exception {
	LocatorFactory f = LocatorFactory.getInstance();
	Locator l = f.createLocator("bd://1.PLAYLIST:00001.MARK:2");
	check(l instanceof BDLocator && ((BDLocator) l).getMarkId() == 2, "created " + l);
	Locator[] t = f.transformLocator(l);
	Probe.put("Locators.transformed", t[0].toExternalForm());
	// A locator that already carries a disc id must come back as the very same instance.
	check(f.transformLocator(t[0])[0] == t[0], "a locator with a disc id transformed again");
	try {
	    f.createLocator("dvb://1.2.3");
	    check(false, "a dvb locator created");
	} catch (MalformedLocatorException e) {
	    // only bd: locators
	}
	BDLocator built = new BDLocator(null, 1, 1, 0, -1, new String[] { "A1:2", "P:1" });
	Probe.put("Locators.built", built.toExternalForm());
	// The components were given as "A1:2" then "P:1", but the string lists "P:1&A1:2"; equality
	// must ignore that order.
	check(built.equals(new BDLocator("bd://1.PLAYLIST:00001.ITEM:0.P:1&A1:2")), "same components, other order");
    }
}
