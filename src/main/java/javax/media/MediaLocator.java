/*
 * Splits a media locator string or URL at its first colon into a protocol and a remainder, and
 * keeps a java.net.URL when one can be built.
 */
package javax.media;

import java.net.MalformedURLException;
import java.net.URL;

public class MediaLocator {

	private String protocol = null;
	private String remainder = null;
	private String externalForm = null;
	private URL url = null;

	public MediaLocator(String mrl) {
		if (mrl == null) {
			// A null string leaves every field null, so every getter returns null and getURL
			// throws.
			return;
		}
		mrl = mrl.trim();
		int end = mrl.indexOf(":", 0);
		if (end != -1) {
			protocol = mrl.substring(0, end).toLowerCase(); // protocol name is kept in lower case
			remainder = mrl.substring(end + 1, mrl.length());
			externalForm = mrl;
			try {
				// An unknown scheme makes URL construction fail; the locator stays usable with url
				// null, and getURL then throws MalformedURLException.
				url = new URL(mrl);
			} catch (MalformedURLException ex) {
				url = null;
			}
		}
	}

	public MediaLocator(URL url) {
		// The protocol comes from the URL as is, without the lowercasing the string constructor
		// applies.
		this.protocol = url.getProtocol();
		this.url = url;
		this.externalForm = url.toExternalForm();
		int end = externalForm.indexOf(":", 0);
		if (end != -1) {
			this.remainder = externalForm.substring(end + 1, externalForm.length());
		}
	} 

	public String getProtocol() {
		return protocol;
	}

	public String getRemainder() {
		return remainder;
	}

	public URL getURL() throws MalformedURLException {
		if (url == null) {
			throw new MalformedURLException("null URL");
		}
		return url;
	}

	public String toExternalForm() {
		return externalForm;
	}

	public String toString() {
		return externalForm;
	}
}
