/*
 * Declares a single method, setSource, which hands the handler its DataSource.
 */
package javax.media;

import java.io.IOException;

import javax.media.protocol.DataSource;

public interface MediaHandler {

    public void setSource(DataSource source) throws IOException, IncompatibleSourceException;
}
