package test.xlet;

import java.io.IOException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/** A TLS connection to the test's server on localhost (port args[1]); reports its outcome. */
public class Tls extends Scenario {
    protected void test() throws Exception {
	String result;
	SSLSocket s = (SSLSocket) SSLSocketFactory.getDefault().createSocket("localhost", Integer.parseInt(args[1]));
	try {
	    s.startHandshake();
	    // One byte from the server, or -1 at end of stream, shows the handshake completed.
	    result = "read " + s.getInputStream().read();
	} catch (IOException e) {
	    result = "failed " + e.getClass().getName();
	} finally {
	    s.close();
	}
	// Keyed by application id, so several xlets running this scenario report separately.
	test.Probe.put("Tls." + context.getXletProperty("dvb.app.id"), result);
    }
}
