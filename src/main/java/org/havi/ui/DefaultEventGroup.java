/*
 * An event group made up of the numeric, colour and arrow keys plus Enter.
 */
package org.havi.ui;

import org.havi.ui.event.HEventGroup;
import org.havi.ui.event.HRcEvent;

class DefaultEventGroup extends HEventGroup
{
    public DefaultEventGroup()
    {
        addAllNumericKeys();
        addAllColourKeys();
        addAllArrowKeys();
        this.addKey( HRcEvent.VK_ENTER);
    }
}
