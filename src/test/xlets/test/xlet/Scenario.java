package test.xlet;

import javax.tv.xlet.XletContext;

import test.Probe;

/** A job run by the test xlet: its result goes to test.Probe under its name. */
public abstract class Scenario implements Runnable {
    protected XletContext context;
    protected String[] args;
    /** What the scenario's listeners noted, a word each. */
    protected final StringBuffer log = new StringBuffer();

    protected abstract void test() throws Exception;

    /**
     * Final so every scenario reports exactly once. Any Throwable, a failed check included,
     * becomes its result text.
     */
    public final void run() {
	String result = "ok";
	try {
	    test();
	} catch (Throwable t) {
	    result = t.toString();
	}
	// args[0] is the key of the result, so args must hold at least one element.
	Probe.put(args[0], result);
    }

    /** Fails the scenario unless the condition holds. */
    protected static void check(boolean condition, String what) {
	if (!condition) {
	    throw new IllegalStateException(what);
	}
    }

    protected void log(String what) {
	synchronized (log) {
	    log.append(what).append(' ');
	    log.notifyAll();
	}
    }

    /** Waits up to 5 s for what to be noted in the log. */
    protected void logged(String what) throws InterruptedException {
	synchronized (log) {
	    // 50 waits of 100 ms bound this to about 5 s. A notifyAll from log ends a wait early.
	    for (int i = 0; i < 50 && log.toString().indexOf(what) < 0; i++) {
		log.wait(100);
	    }
	}
	check(log.toString().indexOf(what) >= 0, "no " + what + " in " + log);
    }
}
