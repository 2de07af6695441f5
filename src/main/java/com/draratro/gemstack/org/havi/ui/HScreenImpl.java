/*
 * Passes queries for, and changes to, coherent screen configurations to a delegate HScreenImpl
 * from the bdjstack package. Its result is returned and its exceptions propagate.
 */
package com.draratro.gemstack.org.havi.ui;

import org.havi.ui.HConfigurationException;
import org.havi.ui.HPermissionDeniedException;
import org.havi.ui.HScreenConfigTemplate;
import org.havi.ui.HScreenConfiguration;

public class HScreenImpl {

    /**
     * The delegate is created with each instance and never replaced.
     */
    private com.draratro.bdjstack.org.havi.ui.HScreenImpl screen = new com.draratro.bdjstack.org.havi.ui.HScreenImpl();

    public HScreenConfiguration[] getCoherentScreenConfigurations(
            HScreenConfigTemplate[] template) {
        return screen.getCoherentScreenConfigurations(template);
    }

    public boolean setCoherentScreenConfigurations(
            HScreenConfiguration[] configuration) throws SecurityException,
            HPermissionDeniedException, HConfigurationException {
        return screen.setCoherentScreenConfigurations(configuration);
    }
}
