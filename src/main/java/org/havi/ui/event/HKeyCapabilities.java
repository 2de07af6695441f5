/*
 * Answers key support questions: device support comes from a system property, and support for
 * single keys comes from KeySupport.
 */
package org.havi.ui.event;

import com.draratro.gemstack.event.KeySupport;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class HKeyCapabilities
{
    protected HKeyCapabilities() {}

    public static boolean getInputDeviceSupported()
    {
        String mask = (String)AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                return System.getProperty("java.awt.event.KeyEvent.supportMask");
            }
        });

        // A number of 8 or more counts as supported; text that is not a number prints a stack
        // trace and yields false.
        try {
            // a missing mask counts as supported
            if (mask == null || Integer.parseInt(mask) >= 8)
                return true;
        } catch (NumberFormatException _ex) {
            _ex.printStackTrace();
        }

        return false;
    }

    public static boolean isSupported(int i)
    {
        return KeySupport.isKeySupported (i);
    }
}
