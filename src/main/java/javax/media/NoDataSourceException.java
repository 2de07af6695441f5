/*
 * Checked MediaException signalling that no DataSource could be obtained.
 */
package javax.media;

public class NoDataSourceException extends MediaException {

    public NoDataSourceException() {
	super();
    }

    public NoDataSourceException(String reason) {
	super(reason);
    }
}
