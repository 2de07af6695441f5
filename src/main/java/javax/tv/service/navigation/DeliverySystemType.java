/*
 * Typesafe enumeration of delivery systems; each constant prints its own name, and with no equals
 * override constants are compared by reference.
 */
package javax.tv.service.navigation;

/**
 * Types of delivery systems (org.bluray.ti.DeliverySystemType adds BD_ROM).
 */
public class DeliverySystemType
{
    public static final DeliverySystemType CABLE = new DeliverySystemType("CABLE");

    public static final DeliverySystemType SATELLITE = new DeliverySystemType("SATELLITE");

    public static final DeliverySystemType TERRESTRIAL = new DeliverySystemType("TERRESTRIAL");

    public static final DeliverySystemType UNKNOWN = new DeliverySystemType("UNKNOWN");

    private final String name;

    /**
     * Protected, so a subclass can add delivery system types.
     */
    protected DeliverySystemType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
