/*
 * Listener that separates text content changes from caret movements into two callbacks.
 */
package org.havi.ui.event;

import java.util.EventListener;

public interface HTextListener extends EventListener
{
    public void textChanged(HTextEvent e);

    public void caretMoved(HTextEvent e);
}
