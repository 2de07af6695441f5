/*
 * Wraps TestXlet and passes init, start and pause through to it. destroyXlet throws
 * XletStateChangeException unless unconditional, and it never forwards destruction to the wrapped
 * xlet.
 */
package test.xlet;

import javax.tv.xlet.Xlet;
import javax.tv.xlet.XletContext;
import javax.tv.xlet.XletStateChangeException;

/** Application R: the test xlet, refusing to be destroyed unless forced. */
public class RefusingXlet implements Xlet {
    private final TestXlet xlet = new TestXlet();

    public void initXlet(XletContext context) {
	xlet.initXlet(context);
    }

    public void startXlet() throws XletStateChangeException {
	xlet.startXlet();
    }

    public void pauseXlet() {
	xlet.pauseXlet();
    }

    public void destroyXlet(boolean unconditional) throws XletStateChangeException {
	if (!unconditional) {
	    throw new XletStateChangeException("not now");
	}
    }
}
