/*
 * Remote-control variant whose answers come from the RC checks in KeySupport.
 */
package org.havi.ui.event;

import com.draratro.gemstack.event.KeySupport;

public class HRcCapabilities extends HKeyCapabilities
{
    protected HRcCapabilities() {}

    public static HEventRepresentation getRepresentation(int i)
    {
        // Unsupported keys get null; any other key gets a supported representation, typed by which
        // of its parts are non-null.
        if(!KeySupport.isRCKeySupported(i))
            return null;
        return new HEventRepresentation(KeySupport.getString (i),
                                        KeySupport.getColor (i),
                                        KeySupport.getImage (i));
    }

    /**
     * This method is static, so it hides the parent's method rather than overriding it; calls made
     * through HKeyCapabilities still read the property.
     */
    public static boolean getInputDeviceSupported()
    {
        return true;
    }

    public static boolean isSupported(int i)
    {
        return KeySupport.isRCKeySupported (i);
    }
}
