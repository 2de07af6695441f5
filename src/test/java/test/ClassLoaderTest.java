/*
 * Passes when the Loader scenario, run in the test xlet, reports "ok".
 */
package test;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** DVBClassLoader.newInstance in an xlet. */
public class ClassLoaderTest {

    @Test
    public void xletLoadsClassesInItsContextAndProtection() throws Exception {
	assertEquals("ok", TestPlayer.run("Loader"));
    }
}
