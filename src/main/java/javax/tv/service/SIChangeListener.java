package javax.tv.service;

import java.util.EventListener;

/**
 * The super-interface of the listeners for SI changes.
 */
public interface SIChangeListener extends EventListener
{
}
