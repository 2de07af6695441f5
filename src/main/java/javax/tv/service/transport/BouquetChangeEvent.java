package javax.tv.service.transport;

import javax.tv.service.SIChangeType;

public class BouquetChangeEvent extends TransportSIChangeEvent {
    /**
     * Create an event reporting an <code>SIChangeType</code> for 
     * a <code>Bouquet</code> instance listed by a
     * <code>BouquetCollection</code> instance.
     * The <code>getBouquetCollection()</code> method returns the 
     * collection that the event is associated with or <code>null</code>
     * if there is no reasonable object to be returned from this method.
     * The <code>getBouquet()</code> method returns the <code>SIElement</code>
     * whose change is reported by the event.  
     * 
     * @param bc   The <code>BouquetCollection</code> that the 
     *             <code>SIChangeEvent</code> is associated with.
     * @param ct   One of the SIChangeTypes.
     * @param b    The <code>Bouquet</code> object of the changed status.
     */
    public BouquetChangeEvent(BouquetCollection bc, SIChangeType ct, Bouquet b) {
        super(bc, ct, b);
    }

    /**
     * Get the Collection of <code>Bouquet</code>s where the change occurred. 
     *
     * @return The <code>BouquetCollection</code> object where the 
     * <code>SIChangeEvent</code> occurred.
     */
    public BouquetCollection getBouquetCollection() {
        return (BouquetCollection) getSource();
    }

    /**
     * Get the <code>Bouquet</code> that has changed.     
     *
     * @return A <code>Bouquet</code> object that has been
     *          the changed status.
     */
    public Bouquet getBouquet() {
        return (Bouquet) getSIElement();
    }
}
