package test.xlet;

import java.rmi.NotBoundException;

import org.dvb.io.ixc.IxcRegistry;

import test.Probe;

/**
 * The server (B): binds "calc" and "extra", tells the test, and when the test says so
 * unbinds "extra" (only) and ends.
 */
public class IxcServer extends Scenario {
    protected void test() throws Exception {
	IxcRegistry.bind(context, "calc", new Server());
	IxcRegistry.bind(context, "extra", new Server());
	Probe.put("IxcServer.bound", "yes");
	// Waits up to 30 s for the test's word before unbinding.
	check(Probe.await("IxcServer.unbind", 30000) != null, "no word from the test");
	// Only "extra": "calc" stays bound while this xlet runs.
	IxcRegistry.unbind(context, "extra");
	try {
	    // A second unbind of the same name must throw NotBoundException.
	    IxcRegistry.unbind(context, "extra");
	    check(false, "unbound twice");
	} catch (NotBoundException e) {
	    // expected
	}
    }

    static class Server implements Calc {
	public Box add(Box a, int[] others) {
	    int sum = a.value;
	    for (int i = 0; i < others.length; i++) {
		sum += others[i];
	    }
	    // Changes only the server's copy; the client checks its own still holds 2.
	    a.value = -1;
	    return new Box(sum);
	}

	public void refuse(String why) throws Refused {
	    throw new Refused(why);
	}
    }
}
