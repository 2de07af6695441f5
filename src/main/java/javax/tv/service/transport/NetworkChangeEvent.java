package javax.tv.service.transport;

import javax.tv.service.SIChangeType;

public class NetworkChangeEvent extends TransportSIChangeEvent {
    /**
     * Create an event reporting an <code>SIChangeType</code> for 
     * a <code>Network</code> instance.
     * The <code>getNetworkCollection()</code> method returns the 
     * collection that the event is associated with or <code>null</code>
     * if there is no reasonable object to be returned from this method.
     * The <code>getNetwork()</code> method returns the <code>Network</code>
     * whose change is reported by the event.  
     * 
     * @param nc   The <code>NetworkCollection</code> that the 
     *             <code>NetworkChangeEvent</code> is associated with.
     * @param ct   One of the SIChangeTypes.
     * @param n    The <code>Network</code> object of the changed status.
     */
    public NetworkChangeEvent(NetworkCollection nc, SIChangeType ct, Network n) {
        super(nc, ct, n);
    }

    /**
     * Get the <code>NetworkCollection</code> where the 
     * <code>NetworkChangeEvent</code> occurred. 
     *
     * @return The <code>NetworkCollection</code> object where the 
     * <code>NetworkChangeEvent</code> occurred.
     */
    public NetworkCollection getNetworkCollection() {
        return (NetworkCollection) getSource();
    }

    /**
     * Get the <code>Network</code> that has changed.     
     *
     * @return A <code>Network</code> object that has been
     *          the changed status.
     */
    public Network getNetwork() {
        return (Network) getSIElement();
    }
}
