/*
 * Controller event reporting a new duration; toString appends "[duration=...]" to the inherited
 * EventObject text, using the Time's own string form.
 */
package javax.media;

public class DurationUpdateEvent extends ControllerEvent {

    private final Time duration;

    public DurationUpdateEvent(Controller from, Time duration) {
        super(from);
	this.duration = duration;
    }

    public Time getDuration() {
	return duration;
    }

   public String toString() {
       StringBuffer buf = new StringBuffer(256);
       buf.append(super.toString()).append("[duration=").append(duration).append("]");
       return buf.toString();
   }
}
