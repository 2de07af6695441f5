package javax.tv.service.transport;

import javax.tv.service.SIChangeType;

public class TransportStreamChangeEvent extends TransportSIChangeEvent {
    /**
     * Create an event reporting an <code>SIChangeType</code> for 
     * a <code>TransportStream</code> instance.
     * The <code>getTransportStreamCollection()</code> method returns the 
     * collection that the event is associated with or <code>null</code>
     * if there is no reasonable object to be returned from this method.
     * The <code>getTransportStream()</code> method returns the 
     * <code>TransportStream</code> whose change is reported by the event.
     * 
     * @param tsc  The <code>TransportStreamCollection</code> that the 
     *             <code>SIChangeEvent</code> is associated with.
     * @param ct   One of the SIChangeTypes.
     * @param t    The <code>TransportStream</code> object of the changed status.
     */
    public TransportStreamChangeEvent(TransportStreamCollection tsc, SIChangeType ct, TransportStream t) {
        super(tsc, ct, t);
    }

    /**
     * Get the <code>TransportStreamCollection</code> where the change occurred. 
     *
     * @return The <code>TransportStreamCollection</code> object where the 
     * <code>SIChangeEvent</code> occurred.
     */
    public TransportStreamCollection  getTransportStreamCollection () {
        return (TransportStreamCollection) getSource();
    }
    
    /**
     * Get the  <code>TransportStream</code> that has changed.     
     */
    public TransportStream getTransportStream() {
        return (TransportStream) getSIElement();
    }
}
