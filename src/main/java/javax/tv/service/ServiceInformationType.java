/*
 * Typesafe enumeration of the SI formats, the kind SIElement.getServiceInformationType returns;
 * each constant prints its own name.
 */
package javax.tv.service;

/**
 * Types of service information formats.
 */
public class ServiceInformationType
{
    public static final ServiceInformationType ATSC_PSIP = new ServiceInformationType("ATSC_PSIP");

    public static final ServiceInformationType DVB_SI = new ServiceInformationType("DVB_SI");

    public static final ServiceInformationType SCTE_SI = new ServiceInformationType("SCTE_SI");

    public static final ServiceInformationType UNKNOWN = new ServiceInformationType("UNKNOWN");

    private final String name;

    /**
     * Protected so a subclass can add formats; compare constants by reference, as equals is not
     * overridden.
     */
    protected ServiceInformationType(String name)
    {
        this.name = name;
    }

    public String toString()
    {
        return name;
    }
}
