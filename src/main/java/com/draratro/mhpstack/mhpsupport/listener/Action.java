package com.draratro.mhpstack.mhpsupport.listener;

/**
 * Action interface is implemented by classes that define an action
 * to be applied to all listeners of a ListenerManager.
 * Anything thrown within {@link #doIt(Object) doIt(Object)} is caught
 * by the ListenerManager and its stack trace printed.
 * Implementations should be thread safe, since <code>doIt(Object)</code>
 * may be invoked from several threads.
 */
public interface Action  {

    /**
     * Called by the ListenerManager for each listener the action is applied to.
     */
    void doIt( Object listener );

}
