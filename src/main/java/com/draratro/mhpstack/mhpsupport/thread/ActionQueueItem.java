package com.draratro.mhpstack.mhpsupport.thread;

import com.draratro.gemstack.core.CoreAppContext;

public interface ActionQueueItem {

    /**
     * Execute the action
     */
    public void doAction();

    /**
     * Get the associated application
     */
    public CoreAppContext getContext();
}
