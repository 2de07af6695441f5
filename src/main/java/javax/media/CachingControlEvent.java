/*
 * Immutable controller event carrying a CachingControl and a progress count, both fixed at
 * construction and returned unchanged by the getters.
 */
package javax.media;

public class CachingControlEvent extends ControllerEvent {

    private final CachingControl cacheControl;
    private final long contentProgress;

    public CachingControlEvent(Controller from, CachingControl cacheControl, long contentProgress) {
        super(from);
	this.cacheControl = cacheControl;
	this.contentProgress = contentProgress;
    }

    public CachingControl getCachingControl() {
	return cacheControl;
    }

    public long getContentProgress() {
	return contentProgress;
    }
}
