package test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.dvb.application.DVBJProxy;
import org.junit.Test;

/**
 * Resources: the AV decoder between A (priority 100) and B (50), through their players,
 * and the graphics device, which is one object for both.
 */
public class ResourcesTest {

    @Test
    public void decoderGoesByPriorityAndReturnsAtApplicationEnd() throws Exception {
	TestPlayer.boot();
	Probe.remove("Decoder.4001");
	Probe.remove("Decoder.4002");
	Probe.remove("Decoder.retry");
	Probe.remove("Gfx.4001");
	Probe.remove("Gfx.4002");
	DVBJProxy a = TestPlayer.proxy(TestPlayer.A);
	DVBJProxy b = TestPlayer.proxy(TestPlayer.B);
	// Both are stopped first so that each starts fresh in the scenario given below.
	TestPlayer.stop(a);
	TestPlayer.stop(b);
	try {
	    // With "retry", B tries for the decoder again once Decoder.retry is put.
	    b.start(new String[] { "Decoder", "retry" });
	    assertEquals("PrefetchComplete", await("Decoder.4002", "PrefetchComplete"));
	    assertEquals("reserved", await("Gfx.4002", "reserved"));
	    // A takes it from B
	    a.start(new String[] { "Decoder" });
	    // A gets it (B's player, releasing it as it is withdrawn, also tells A it is back: left as is)
	    String a1 = await("Decoder.4001", "ResourceReturned PrefetchComplete");
	    // Only the end is checked, since A may first hear ResourceReturned from B's release.
	    assertTrue(a1, a1.endsWith("PrefetchComplete"));
	    String b2 = "PrefetchComplete ResourceWithdrawn";
	    assertEquals(b2, await("Decoder.4002", b2));
	    // and the graphics device: B hears that it lost it
	    assertTrue(await("Gfx.4001", "reserved").startsWith("reserved"));
	    assertEquals("reserved released", await("Gfx.4002", "reserved released"));
	    // B can't take it back
	    Probe.put("Decoder.retry", "go");
	    String b3 = b2 + " ResourceUnavailable";
	    assertEquals(b3, await("Decoder.4002", b3));
	    // nor the graphics device, and its release changes nothing
	    String g = "reserved released refused held";
	    assertEquals(g, await("Gfx.4002", g));
	    // A ends: the decoder is free again
	    TestPlayer.stop(a);
	    String b4 = b3 + " ResourceReturned";
	    assertEquals(b4, await("Decoder.4002", b4));
	} finally {
	    // Stopped again in finally, so that a failure midway leaves neither running for the next
	    // test.
	    TestPlayer.stop(a);
	    TestPlayer.stop(b);
	}
    }

    // waits until the probe shows the value (at most 10 s), then gives what it shows
    private static String await(String key, String value) throws InterruptedException {
	// Gives what the probe shows even without a match, so the assertion shows the actual sequence.
	for (int i = 0; i < 500 && !value.equals(Probe.await(key, 20)); i++) {
	    Thread.sleep(20);
	}
	return String.valueOf(Probe.await(key, 0));
    }
}
