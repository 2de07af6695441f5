package test;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

import org.junit.Test;

/**
 * TLS: an xlet's connection to a server on loopback, trusted through the certificate the
 * disc provides for the application (dvb.tls.1.4001.*: the server's).
 */
public class TlsTest {

    @Test
    public void serverIsTrustedThroughTheDiscsCertificate() throws Exception {
	TestPlayer.boot();
	// the host made the JVM's SSL socket factory at boot: no getDefault() here before the xlet's
	final SSLServerSocket server = server();
	Thread t = new Thread() {
		public void run() {
		    try {
			// Sends one byte, 42, per connection until the socket is closed in finally; accept
			// then throws and the thread ends.
			while (true) {
			    Socket s = server.accept();
			    try {
				s.getOutputStream().write(42);
				s.getOutputStream().flush();
			    } catch (Exception e) {
				// the client refused the server
			    } finally {
				s.close();
			    }
			}
		    } catch (Exception e) {
			// closed
		    }
		}
	    };
	t.start();
	// the player's working directory holds the application's files from the disc
	Vector copied = copyTlsFiles();
	try {
	    String[] port = { String.valueOf(server.getLocalPort()) };
	    assertEquals("ok", TestPlayer.run(TestPlayer.A, "Tls", port));
	    assertEquals("read 42", Probe.remove("Tls.4001"));
	    // a certificate that is not the server's: the disc's root
	    copy(new FileInputStream(new File(System.getProperty("bluray.vfs.root"), "CERTIFICATE/app.discroot.crt")),
		 (File) copied.elementAt(0));
	    assertEquals("ok", TestPlayer.run(TestPlayer.A, "Tls", port));
	    // With that certificate the client no longer trusts the server, so the handshake fails.
	    assertEquals("failed javax.net.ssl.SSLHandshakeException", Probe.remove("Tls.4001"));
	} finally {
	    server.close();
	    // The copies are deleted even when an assert fails.
	    for (int i = 0; i < copied.size(); i++) {
		((File) copied.elementAt(i)).delete();
	    }
	}
    }

    private static SSLServerSocket server() throws Exception {
	KeyStore ks = KeyStore.getInstance("PKCS12");
	InputStream in = new FileInputStream("src/test/keys/tls.jks");
	try {
	    ks.load(in, "testpass".toCharArray());
	} finally {
	    in.close();
	}
	KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
	kmf.init(ks, "testpass".toCharArray());
	SSLContext c = SSLContext.getInstance("TLS");
	c.init(kmf.getKeyManagers(), null, null);
	// Port 0 takes any free port; the test reads it back with getLocalPort.
	return (SSLServerSocket) c.getServerSocketFactory().createServerSocket(0);
    }

    private static Vector copyTlsFiles() throws Exception {
	Vector copied = new Vector();
	JarFile jar = new JarFile(new File(System.getProperty("bluray.vfs.root"), "BDMV/JAR/00001.jar"));
	try {
	    for (Enumeration e = jar.entries(); e.hasMoreElements();) {
		JarEntry entry = (JarEntry) e.nextElement();
		if (entry.getName().startsWith("dvb.tls.")) {
		    File f = new File(entry.getName());
		    copy(jar.getInputStream(entry), f);
		    copied.addElement(f);
		}
	    }
	} finally {
	    jar.close();
	}
	return copied;
    }

    private static void copy(InputStream in, File f) throws Exception {
	OutputStream out = new FileOutputStream(f);
	byte[] buf = new byte[4096];
	int n;
	// Copies until read returns -1 at end of stream.
	while ((n = in.read(buf)) > 0) {
	    out.write(buf, 0, n);
	}
	out.close();
	in.close();
    }
}
