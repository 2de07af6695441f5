/*
 * Base for work items queued for an AbstractController: each item is bound to one controller,
 * reports that controller's application context, and subclasses say whether it can be interrupted.
 */
package com.draratro.mhpstack.javax.media;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.mhpstack.mhpsupport.thread.ActionQueueItem;

public abstract class ControllerAction implements ActionQueueItem
{
    protected AbstractController controller;
    
    public ControllerAction(AbstractController controller)
    {
        this.controller = controller;
    }

    public CoreAppContext getContext()
    {
        return controller.getContext();
    }
    
    public abstract boolean isInterruptible();
}
