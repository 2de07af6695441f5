package test.xlet;

/**
 * Run by R when A starts it: the first run reports R's xlet properties, the
 * second has R pause itself and ask to be resumed, the third has R end itself.
 */
public class Child extends Scenario {
    /**
     * Static, so the count carries across starts for as long as the class stays loaded.
     */
    private static int runs;

    protected void test() throws Exception {
	switch (++runs) {
	case 1:
	    // Both properties come back as String arrays; params needs at least two entries or this
	    // throws.
	    String[] params = (String[]) context.getXletProperty("dvb.caller.parameters");
	    String[] signalled = (String[]) context.getXletProperty(javax.tv.xlet.XletContext.ARGS);
	    test.Probe.put("Child.properties", context.getXletProperty("dvb.org.id") + " "
			   + context.getXletProperty("dvb.app.id") + " " + signalled.length + " "
			   + params[0] + " " + params[1]);
	    break;
	case 2:
	    // (the pauses keep the state changes apart: listeners hear them on threads of a pool)
	    Thread.sleep(200);
	    context.notifyPaused();
	    Thread.sleep(200);
	    context.resumeRequest();
	    break;
	default:
	    Thread.sleep(200);
	    context.notifyDestroyed();
	}
    }
}
