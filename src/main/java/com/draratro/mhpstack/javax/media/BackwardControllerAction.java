/*
 * A queued controller action that reports itself as not interruptible.
 */
package com.draratro.mhpstack.javax.media;

public abstract class BackwardControllerAction extends ControllerAction
{
    public BackwardControllerAction(AbstractController controller)
    {
        super(controller);
    }

    public boolean isInterruptible()
    {
        return false;
    }
}
