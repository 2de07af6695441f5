/*
 * Runs actions on a worker thread that a ThreadManager hands work to through setAction. The worker
 * waits up to 30 seconds for an action. If none arrives, it marks itself removable and stopped and
 * exits, and setAction then returns false so the manager tries another worker. Each action runs
 * with its own CoreAppContext, which is reset to the system context afterwards. The worker then
 * clears its action and start time and notifies the manager's lock, so a manager waiting for a
 * free worker can rescan.
 */
package com.draratro.mhpstack.mhpsupport.thread;

import com.draratro.gemstack.core.CoreAppContext;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class PoolThread extends Thread {

    private ThreadManager _tm;
    /**
     * Set by stopIt or by the idle timeout in run; the run loop exits at its next check.
     */
    private boolean stop = false;
    /**
     * Set only when the idle wait ends with no action, and never cleared. From then on setAction
     * refuses work and ThreadManager.removeThreads drops this thread from its pool.
     */
    private boolean removable = false;
    private ActionQueueItem action;
    /**
     * Zero means no action is running.
     */
    private long actionStartTime = 0;

    private static class PoolThreadGroup extends ThreadGroup {

        public PoolThreadGroup() {
            super(findToplevelGroup(), "PoolThreadGroup");
        }

        /**
         * Walks up the parent chain to the root group, so pool threads are not placed under the
         * caller's group.
         */
        private static ThreadGroup findToplevelGroup() {
            ThreadGroup top = Thread.currentThread().getThreadGroup();
            ThreadGroup par = null;
            while (top != null) {
                par = top;
                top = top.getParent();
            }
            return par;
        }
    }

    private static class PrivilegedCreatePoolThread implements PrivilegedAction {
        private int priority;
        private ThreadManager tm;

        public PrivilegedCreatePoolThread(int priority, ThreadManager tm) {
            this.priority = priority;
            this.tm = tm;
        }

        public Object run() {
            return new PoolThread(new PoolThreadGroup(), priority, tm);
        }
                              
    }

    protected PoolThread(ThreadGroup tg, int priority, ThreadManager tm) {
	super(tg, "PoolThread");
	setPriority(priority);
	this._tm = tm;
    }

    /**
     * doPrivileged checks permissions for the group and thread creation against this class rather
     * than the calling code. The thread starts at once and waits for an action.
     */
    public static PoolThread getInstance(final int priority, final ThreadManager tm) {
        final PoolThread rc = (PoolThread)
            AccessController.doPrivileged(new PrivilegedCreatePoolThread(priority,tm));
	rc.start();
	return rc;
    }

    public synchronized boolean setAction(final ActionQueueItem action) {
	if (removable) {
	    // this thread has already ended; the manager picks another
	    return false;
	}
	this.action = action;
	// Wakes run from its timed wait.
	notifyAll();
	return true;
    }

    public synchronized void stopIt() {
	stop = true;
	notifyAll();
    }

    public boolean isStopped() {
 	return stop;
    }

    private synchronized boolean _isStopped() {
 	return stop;
    }

    public synchronized boolean isRemovable() {
	return removable;
    }

    public synchronized ActionQueueItem getAction() {
	return action;
    }

    public synchronized boolean isIdle() {
	return (action == null);
    }

    /**
     * For example, an action started at 1000 ms and read at 1500 ms gives 500; the result is 0
     * while idle.
     */
    public synchronized long getBusyTime() {
	if (actionStartTime == 0)
	    return 0;
	else
	    return System.currentTimeMillis() - actionStartTime;
    }

    public void run() {
	while (!_isStopped()) {
	    synchronized (this) {
		if (action == null) {
		    try {
			wait(30000);
		    } catch (InterruptedException ex) {}
		    // An action that is still null here means the 30 seconds passed or stopIt woke the
		    // thread; either way the thread retires.
		    if (action == null) {
			// thread is still not needed
			// so make it removable
			removable = true;
			stop = true;
		    }
		}
		// Covers both stopIt and the idle retirement above.
		if (this.stop) {
		    return;
		}
		actionStartTime = System.currentTimeMillis();
	    }
	    
	    try {
		CoreAppContext.setContext(action.getContext());
		action.doAction();
	    } catch (Throwable ex) {
		ex.printStackTrace();
	    } finally {
		// Runs even when the action throws, so the next action never inherits this context.
		CoreAppContext.setContext(CoreAppContext.systemContext);
	    }
	    
	    synchronized (this) {
		// Makes isIdle true and getBusyTime zero again.
		action = null;
		actionStartTime = 0;
	    }
	    // notify ThreadManager to signal ThreadPool availability
	    synchronized (_tm.lock) {
		_tm.lock.notifyAll();
	    }
	    Thread.yield();
	}
    }

}
