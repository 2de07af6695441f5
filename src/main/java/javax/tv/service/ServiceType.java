/*
 * Typesafe enumeration of service kinds, returned by Service.getServiceType; each constant prints
 * its own name, and constants are compared by reference since equals is not overridden.
 */
package javax.tv.service;

/**
 * Service type values.
 */
public class ServiceType
{
    public static final ServiceType ANALOG_TV = new ServiceType("ANALOG_TV");

    public static final ServiceType DIGITAL_TV = new ServiceType("DIGITAL_TV");

    public static final ServiceType ANALOG_RADIO = new ServiceType("ANALOG_RADIO");

    public static final ServiceType DIGITAL_RADIO = new ServiceType("DIGITAL_RADIO");

    public static final ServiceType NVOD_REFERENCE = new ServiceType("NVOD_REFERENCE");

    public static final ServiceType NVOD_TIME_SHIFTED = new ServiceType("NVOD_TIME_SHIFTED");

    public static final ServiceType DATA_BROADCAST = new ServiceType("DATA_BROADCAST");

    public static final ServiceType DATA_APPLICATION = new ServiceType("DATA_APPLICATION");

    /**
     * Catch-all for a service that fits none of the other eight types.
     */
    public static final ServiceType UNKNOWN = new ServiceType("UNKNOWN");

    private final String name;

    /**
     * Protected so a subclass can add service types beyond these nine.
     */
    protected ServiceType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
