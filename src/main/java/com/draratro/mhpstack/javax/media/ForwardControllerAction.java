/*
 * A queued controller action that reports itself as interruptible.
 */
package com.draratro.mhpstack.javax.media;

public abstract class ForwardControllerAction extends ControllerAction
{
    public ForwardControllerAction(AbstractController controller)
    {
        super(controller);
    }

    public boolean isInterruptible()
    {
        return true;
    }
}
