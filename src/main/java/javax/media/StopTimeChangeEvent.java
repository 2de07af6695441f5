/*
 * Controller event carrying the new stop time passed in.
 */
package javax.media;

public class StopTimeChangeEvent extends ControllerEvent {

    private final Time stopTime;

    public StopTimeChangeEvent(Controller from, Time stopTime) {
        super(from);
	this.stopTime = stopTime;
    }

    public Time getStopTime() {
	return stopTime;
    }
}
