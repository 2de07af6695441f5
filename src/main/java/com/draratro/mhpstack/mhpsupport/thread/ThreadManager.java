/*
 * Keeps one dispatcher thread per key that takes actions from a first-in, first-out queue and
 * hands each one to a PoolThread. getInstance creates and starts a manager the first time a key is
 * seen and returns that same manager afterwards; sequential instances allow one worker.
 * queueAction appends an action and notifies. run removes the head of the queue under the
 * manager's monitor, then, outside it, finds or creates an idle worker, waiting on lock while the
 * pool is full. Retired workers are pruned whenever the queue is empty. dispose stops the manager,
 * which clears its queue and stops its workers.
 */
package com.draratro.mhpstack.mhpsupport.thread;

import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.ListIterator;

public class ThreadManager extends Thread {

    private static final int MAX_ACTIVE_THREADS = 16;
    /**
     * How long run waits on an empty queue before pruning again.
     */
    private static final int REMOVABLE_SCAN_PERIOD = 30000;
    /**
     * How long getIdleThread waits on lock when no worker can be used or added.
     */
    private static final long IDLE_SCAN_PERIOD = 200;

    static final long MAXIDLETIME = 30000;
    /**
     * A worker busy longer than this is stopped and dropped from the pool, so its slot can be
     * filled again.
     */
    private static final long MAXTIMEOUT = 10000;

    /**
     * Maps each key to its manager, guarded by the static synchronized methods.
     */
    private static Hashtable _threadManagers = new Hashtable();
    private int _priority = Thread.NORM_PRIORITY;
    
    /**
     * Pending actions, guarded by this manager's monitor.
     */
    ArrayList queue = new ArrayList();
    /**
     * Touched only from the manager's own thread, through run and the helpers it calls.
     */
    private ArrayList _threadPool;
    private int _numthreads;
    private boolean stopped = false;
    /**
     * Workers notify this when they finish an action.
     */
    Object lock = new Object();

    private static class PrivilegedCreateThreadManager implements PrivilegedAction {
        private String name;
        private int priority;
        private int numthreads;

        public PrivilegedCreateThreadManager(String name, int priority, int numthreads) {
            this.name = name;
            this.priority = priority;
            this.numthreads = numthreads;
        }

        public Object run() {
            ThreadManager tm = new ThreadManager(name, priority, numthreads);
            // Keeps the manager thread from holding the creating thread's context class loader.
            tm.setContextClassLoader(null);
            return tm;
        }
    }

    private ThreadManager(String name, int priority, int numthreads) {
	super(findToplevelGroup(), name);
	this._priority = priority;
	this._threadPool = new ArrayList(numthreads);
	this._numthreads = numthreads;
    }

    /**
     * The name comes from key.toString(). Later calls for the same key return the existing manager
     * unchanged, whatever priority or size they pass.
     */
    private static synchronized ThreadManager getInstance(final Object key, int priority, int numthreads) {
	ThreadManager tm = (ThreadManager)_threadManagers.get(key);
	if (tm == null) {
            tm = (ThreadManager) AccessController.doPrivileged(new PrivilegedCreateThreadManager(key.toString(),priority,numthreads));
	    tm.start();
	    _threadManagers.put(key, tm);
	}
	return tm;
    }

    /**
     * Get ThreadManager instance
     * @param key the key for this manager
     * @param priority thread priority for underlying threads
     */
   public static synchronized ThreadManager getInstance(final Object key, int priority) {
       return getInstance(key, priority, MAX_ACTIVE_THREADS);
   }

    /**
     * Get ThreadManager instance with default priority
     * @param key the key for this manager
     */
    public static ThreadManager getInstance(final Object key) {
	return getInstance(key, Thread.NORM_PRIORITY, MAX_ACTIVE_THREADS);
    }

    public static ThreadManager getInstance() {
	return getInstance("default", Thread.NORM_PRIORITY, MAX_ACTIVE_THREADS);
    }

    public static ThreadManager getSequentialInstance(final Object key, int priority) {
	return getInstance(key, priority, 1);
    }

    public static ThreadManager getSequentialInstance() {
	return getInstance("default sequential", Thread.NORM_PRIORITY, 1);
    }

    private synchronized void stopIt() {
	stopped = true;
	notifyAll();
    }

    private synchronized boolean isStopped() {
       	return stopped;
   }

   /**
    *   Dispose of ThreadManager instance for a particular key
    */
   public static synchronized void dispose(final Object key) {
	ThreadManager tm =
	    (ThreadManager)_threadManagers.get(key);
	if (tm != null) {
	    tm.stopIt();
	    _threadManagers.remove(key);
	}
    }

    /**
     * Workers are only flagged; a worker in the middle of an action finishes it before its loop
     * sees the flag.
     */
    private void cleanup() {
	queue.clear();
	for (int i = 0; i < _threadPool.size(); i++) {
	    ((PoolThread)_threadPool.get(i)).stopIt();
	}
	_threadPool.clear();
    }

    /**
    * Queues an action onto the action queue.
    */
    public synchronized void queueAction(ActionQueueItem action) {
	// Null actions and calls on a stopped manager are logged with a stack trace and dropped.
	if (action == null) {
	    System.out.println("++ ThreadManager.queueAction() with null parameter");
	    Thread.dumpStack();
	    return;
	}
	if (stopped) {
	    System.out.println("++ ThreadManager.queueAction() on stopped ThreadManager");
	    Thread.dumpStack();
	    return;
	}
	if (action.getContext().getAppKey() == 0) {
	}
	queue.add(action);
	notifyAll();
    }
    
    public synchronized void removeAction(ActionQueueItem action) {
	queue.remove(action);
    }

    public synchronized void removeAllActions() {
	queue.clear();
    }

    public void run() {

	while (!isStopped()) {
	    ActionQueueItem action = null;
	    synchronized(this) {
		while (true) {
		    // The loop re-checks after every wakeup. Each pass over an empty queue prunes retired
		    // workers, at most every 30 seconds unless notified sooner.
		    if (queue.size() == 0 && !stopped) {
			removeThreads();
    		try {
    	        wait(REMOVABLE_SCAN_PERIOD);
            } catch (InterruptedException ex) {}
		    } else {
			break;
		    }
		}
		// Checked even when actions remain, so pending actions are discarded on stop.
		if (stopped) {
		    cleanup();
		    return;
		}

		action = (ActionQueueItem)queue.remove(0);
	    }

	    // Done outside the monitor, so queueAction callers are not blocked while the manager waits
	    // for a worker.
	    PoolThread thread = getIdleThread();
	    // setAction fails if the chosen worker retired in the meantime; another one is fetched.
	    while (!thread.setAction(action)) {
		thread = getIdleThread();
	    }
	    action = null;
	    thread = null;
	    Thread.yield();
	}
    }

    private void removeThreads() {
	ListIterator lit = _threadPool.listIterator();
	PoolThread thread = null;
	while (lit.hasNext()) {
	    thread = ((PoolThread)lit.next());
	    if (thread.isRemovable()) {
		lit.remove();
	    }
	}
    }
	
    /**
     * Counts live workers that are busy or assigned as ready and adds a worker while ready is
     * below _numthreads. For example, with 16 allowed and 16 workers each busy under 10 seconds,
     * it waits 200 ms and rescans; if one has run 12 seconds, that one is stopped and removed,
     * ready becomes 15, and a new worker is created.
     */
    private PoolThread getIdleThread() {

	PoolThread selectedThread = null;
	while (selectedThread == null) {
	    // search for idle thread
	    int ready = 0;
	
	    ListIterator lit = _threadPool.listIterator();
	    long runTime = 0;
	    PoolThread thread = null;
	    while (lit.hasNext()) {
		thread = (PoolThread)lit.next();
		// Retired workers stay in the list until removeThreads runs.
		if (thread.isStopped()) {
		    continue;
		}
		runTime = thread.getBusyTime();
		// Zero with an action set means the action was assigned but has not started yet.
		if (runTime == 0) {
		    if (thread.isIdle()) {
			selectedThread = thread;
			break;
		    } else {
			ready++;
		    }
		} else {
		    if (runTime > MAXTIMEOUT) {
			thread.stopIt();
			lit.remove();
		    } else {
			ready++;
		    }
		}
	    }
	    if (selectedThread == null) {
		// no idle thread
		if (ready < _numthreads) {
		    // we have space for a new thread
		    selectedThread = PoolThread.getInstance(_priority, this);
		    _threadPool.add(selectedThread);
		} else {
		    synchronized(lock) {
                try {
		            lock.wait(IDLE_SCAN_PERIOD);
                } catch (InterruptedException ex) {}
		    }
		}
	    }
	}
	return selectedThread;
    }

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
