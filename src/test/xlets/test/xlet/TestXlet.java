package test.xlet;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

/**
 * The test disc's xlet: startXlet runs the scenario test.xlet.&lt;args[0]&gt;
 * on a thread of its own and reports its result to test.Probe.
 */
public class TestXlet implements Xlet {
    private XletContext context;

    public void initXlet(XletContext context) {
	this.context = context;
    }

    public void startXlet() throws XletStateChangeException {
	// the caller's parameters (AppProxy.start(args)), else those the disc signals
	String[] args = (String[]) context.getXletProperty("dvb.caller.parameters");
	// An empty caller array counts as no arguments, so the arguments the disc signals are tried
	// next.
	if (args == null || args.length == 0) {
	    args = (String[]) context.getXletProperty(XletContext.ARGS);
	}
	// No scenario name means the xlet starts and runs nothing.
	if (args == null || args.length == 0) {
	    return;
	}
	try {
	    Scenario s = (Scenario) Class.forName("test.xlet." + args[0]).newInstance();
	    s.context = context;
	    s.args = args;
	    // Runs on its own thread, named after the scenario, so startXlet returns without waiting
	    // for the test.
	    new Thread(s, args[0]).start();
	} catch (Exception e) {
	    // An unknown class, or one that is not a Scenario, fails the start.
	    throw new XletStateChangeException(e.toString());
	}
    }

    public void pauseXlet() {
    }

    public void destroyXlet(boolean unconditional) {
    }
}
