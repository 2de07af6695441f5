/*
 * Abstract media source bound to a MediaLocator; connect, disconnect, start, stop and the content
 * type are left to subclasses. The locator can be set once, through the constructor or setLocator,
 * and subclasses call initCheck to require it before working.
 */
package javax.media.protocol;

import java.io.IOException;

import javax.media.Duration;
import javax.media.MediaLocator;

public abstract class DataSource implements Controls, Duration {

    private MediaLocator sourceLocator;

    public DataSource() {
    }

    // stores the locator itself: subclasses may override setLocator
    public DataSource(MediaLocator source) {
	sourceLocator = source;
    }

    /**
     * A second locator is refused with an Error; passing null leaves the field null, so a later
     * call still succeeds.
     */
    public void setLocator(MediaLocator source) {
	if (sourceLocator != null) {
	    throw new Error("The locator of this DataSource is already set");
	}
	sourceLocator = source;
    }

    public MediaLocator getLocator() {
	return sourceLocator;
    }

    /**
     * Throws an Error rather than an exception, so callers need not declare it.
     */
    protected void initCheck() {
	if (sourceLocator == null) {
	    throw new Error("The locator of this DataSource is not set");
	}
    }

    public abstract String getContentType();

    public abstract void connect() throws IOException;

    public abstract void disconnect();

    public abstract void start() throws IOException;

    public abstract void stop() throws IOException;
}
