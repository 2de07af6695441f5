/*
 * Controller event reporting a media time that was set; toString appends "[time=...]" to the
 * inherited EventObject text.
 */
package javax.media;

public class MediaTimeSetEvent extends ControllerEvent {

    private final Time mediaTime;

    public MediaTimeSetEvent(Controller from, Time mediaTime) {
        super(from);
	this.mediaTime = mediaTime;
    }

    public Time getMediaTime() {
	return mediaTime;
    }

   public String toString() {
       StringBuffer buf = new StringBuffer();
       buf.append(super.toString()).append("[time=").append(mediaTime).append("]");
       return buf.toString();
   }
}
