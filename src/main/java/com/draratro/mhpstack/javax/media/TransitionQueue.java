/*
 * Runs queued ControllerActions one at a time, in the order they were queued, on its own thread,
 * with CoreAppContext set to each action's context and then reset to the system context. Callers
 * add work with queueAction. The thread waits on its own monitor and is woken by notify from
 * queueAction, cont and terminate. purgeAndSuspend pauses the loop, drops queued
 * ForwardControllerActions and may interrupt the running action. cont resumes the loop, and
 * terminate clears the queue and ends it.
 */
package com.draratro.mhpstack.javax.media;

import com.draratro.gemstack.core.CoreAppContext;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;

public class TransitionQueue extends Thread {

    private TransitionQueue(ThreadGroup group) {
        super(group, "JMFTransitionQueue");
        queue = new ArrayList();
        setPriority(5);
    }

    private static class TransitionQueueGroup extends ThreadGroup {

        public TransitionQueueGroup() {
            // The top-level group is found by following getParent until it returns null, keeping
            // the last non-null group; it must be static because it runs before super.
            super(findToplevelGroup(), "JMFTransitionQueueGroup");
        }

        private static ThreadGroup findToplevelGroup() {
            ThreadGroup current;
            ThreadGroup top_level_group = current = Thread.currentThread().getThreadGroup();
            while (current != null) {
                top_level_group = current;
                current = current.getParent();
            }
            return top_level_group;
        }
    }

    public static TransitionQueue getInstance() {
        // Each call creates and starts a separate queue thread inside a new group.
        TransitionQueue tq = (TransitionQueue) AccessController.doPrivileged(new PrivilegedCreateTransitionQueue());
        tq.start();
        return tq;
    }

    public synchronized void terminate() {
        toStop = true;
        queue.clear();
        notify();
    }

    public void run() {
        while (!toStop) {
            synchronized (this) {
                while (suspended) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }
                    if (toStop)
                        return;
                }
                if (toStop)
                    return;
                // After every wake-up it checks the queue and suspension again and exits if
                // terminate was called meanwhile.
                while (queue.size() == 0 || suspended) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                    }

                    if (toStop)
                        return;
                }

                currentAction = (ControllerAction) queue.remove(0);
            }
            try {
                CoreAppContext.setContext(currentAction.getContext());
                // A suspension that arrives between dequeue and here discards the dequeued action
                // unrun.
                if (!suspended)
                    currentAction.doAction();
            } catch (Throwable t) {
                t.printStackTrace();
            } finally {
                // The reset happens even when the action throws.
                CoreAppContext.setContext(CoreAppContext.systemContext);
            }
            synchronized (this) {
                currentAction = null;
            }
            yield();
        }
    }

    public synchronized void queueAction(ControllerAction action) {
        queue.add(action);
        notify();
    }

    public synchronized void purgeAndSuspend() {
        suspended = true;
        int curSize = queue.size();
        ControllerAction actionList[] = new ControllerAction[curSize];
        // Removals work from this snapshot, so deleting from queue does not shift the loop's
        // indices.
        actionList = (ControllerAction[]) queue.toArray(actionList);
        for (int i = 0; i < curSize; i++)
            if (actionList[i] instanceof ForwardControllerAction)
                queue.remove(actionList[i]);

        actionList = null;
        // Only an interruptible running action gets this thread interrupted.
        if (currentAction != null && currentAction.isInterruptible())
            interrupt();
    }

    public synchronized void cont() {
        suspended = false;
        notify();
    }

    public synchronized int size() {
        return queue.size();
    }

    private boolean toStop;
    private boolean suspended;
    private ArrayList queue;
    private ControllerAction currentAction;

    private static class PrivilegedCreateTransitionQueue implements PrivilegedAction {

        public Object run() {
            return new TransitionQueue(new TransitionQueueGroup());
        }

        PrivilegedCreateTransitionQueue() {
        }
    }
}
