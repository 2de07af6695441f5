package com.draratro.mhpstack.mhpsupport.listener;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.mhpstack.mhpsupport.thread.ActionQueueItem;

/**
 * This is a class that can contain an action that is to be called in a certain
 * context and run by a ThreadManager.
 * It implements all methods necessary to be queued onto a ThreadManager.
 */
public class ActionQueueElement implements ActionQueueItem {

    /**
     * Constructor to combine an Action and a listener Object into something that can
     * go onto ThreadManager Queue.
     */
    public ActionQueueElement(Action action, Object listener, CoreAppContext context) {
        _thecontext = context;
        _theaction = action;
        _thelistener = listener;
    }

    /**
     * Get the context in which the action is to be run.
     */
    public CoreAppContext getContext() {
        return _thecontext;
    }

    /**
     * Execute the stored action.
     * If the action somehow throws Throwable, this method will catch
     * it and print out the stack trace; Throwable cannot progress up
     * from this method.
     */
    public void doAction() {
        try {
            _theaction.doIt(_thelistener);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public String toString() {
        return "{\n  context = " + _thecontext + "\n  app key = " + _thecontext.getAppKey() + "\n  action = " + _theaction + "\n  listener = " + _thelistener + "\n}";
    }

    private Object _thelistener;
    private Action _theaction;
    private CoreAppContext _thecontext;
}
