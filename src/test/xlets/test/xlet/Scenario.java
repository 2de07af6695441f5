package test.xlet;

import javax.tv.xlet.XletContext;

import test.Probe;

/** A job run by the test xlet: its result goes to test.Probe under its name. */
public abstract class Scenario implements Runnable {
    protected XletContext context;
    protected String[] args;

    protected abstract void test() throws Exception;

    public final void run() {
	String result = "ok";
	try {
	    test();
	} catch (Throwable t) {
	    result = t.toString();
	}
	Probe.put(args[0], result);
    }

    /** Fails the scenario unless the condition holds. */
    protected static void check(boolean condition, String what) {
	if (!condition) {
	    throw new IllegalStateException(what);
	}
    }
}
