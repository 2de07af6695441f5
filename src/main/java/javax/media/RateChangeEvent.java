/*
 * Controller event reporting a new playback rate; toString appends "[rate=...]" to the inherited
 * EventObject text.
 */
package javax.media;

public class RateChangeEvent extends ControllerEvent {

    private final float rate;

    public RateChangeEvent(Controller from, float rate) {
        super(from);
	this.rate = rate;
    }

    public float getRate() {
	return rate;
    }

   public String toString() {
       StringBuffer buf = new StringBuffer(256);
       buf.append(super.toString()).append("[rate=").append(rate).append("]");
       return buf.toString();
   }
}
