package com.draratro.mhpstack.mhpsupport.listener;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.mhpstack.mhpsupport.appsupport.AppObject;
import com.draratro.mhpstack.mhpsupport.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This Class manages an arbitrary set of Objects registered as
 * listeners, allowing for the invocation of a callback on each of
 * them by using {@link #call callback}.
 * The options are fixed at construction:<ul>
 * <li>Repeats allowed.
 * <li>Cleanup per app / permanent.
 * <li>Blocking vs. Non-blocking Listeners.
 * <li>Sequential execution of non-blocking callbacks.
 * <li>Priority of execution of non-blocking callbacks.</ul>
 * <p/>
 * Adding and removing listeners is synchronized; Action objects must be
 * thread safe on their own.
 */
public class ListenerManager extends AppObject {

    /**
     * Option flags for this ListenerManager; they can be OR'd together.
     */
    public static final int DEFAULT = 0;
    public static final int CLEANUP_ONCE = 1;
    public static final int NOBLOCKING = 2;
    public static final int NOBLOCKINGANDSEQUENTIAL = 4;
    public static final int CRITICAL = 1 << 3;
    public static final int CLEANUP_PERMANENT = 1 << 4;

    /**
     * Creates a new listener manager.
     *
     * @param repeatsAllowed Whether or not listeners can register themselves twice.
     * @param flags The option flags:
     * - CLEANUP_ONCE, remove an app's listeners when that app terminates
     * - CLEANUP_PERMANENT, register for cleanup at construction
     * - NOBLOCKING, calls listeners through a ThreadManager
     * - NOBLOCKINGANDSEQUENTIAL, calls listeners one by one through a sequential ThreadManager
     * - CRITICAL, non-blocking calls run with a higher priority
     */
    public ListenerManager(boolean repeatsAllowed, int flags) {
        this(null, repeatsAllowed, flags);
    }

    /**
     * Creates a new listener manager.
     *
     * @param ownerObject The owner object used when obtaining the ThreadManager; can be null.
     * @param repeatsAllowed Whether or not listeners can register themselves twice.
     * @param flags The option flags, see {@link #ListenerManager(boolean, int)}.
     */
    public ListenerManager(Object ownerObject, boolean repeatsAllowed, int flags) {
        _repeatsAllowed = repeatsAllowed;
        _cleanupOnce = (flags % 2 > 0);
        _nonblocking = (flags % 4 / 2 > 0) || (flags % 8 / 4 > 0);
        _sequential = flags % 8 / 4 > 0;
        _critical = flags % 16 / 8 > 0;
        _cleanupPermanent = flags % 32 / 16 > 0;

        _listeners = new Hashtable(5);

        if (_nonblocking) {
            if (!_sequential)
                if (_critical)
                    tm = ThreadManager.getInstance(this, Thread.MAX_PRIORITY);
                else {
                    if (ownerObject != null)
                        tm = ThreadManager.getInstance(ownerObject, Thread.NORM_PRIORITY);
                    else tm = ThreadManager.getInstance();
                }
            else if (_critical)
                tm = ThreadManager.getSequentialInstance(this, Thread.MAX_PRIORITY);
            else {
                if (ownerObject != null)
                    tm = ThreadManager.getSequentialInstance(ownerObject, Thread.NORM_PRIORITY);
                else tm = ThreadManager.getSequentialInstance();
            }
        }
        if (_cleanupPermanent) registerCleanup();
    }

    /**
     * Releases this ListenerManager: removes all listeners, drops pending
     * actions and the ThreadManager of a critical manager, and unregisters
     * from cleanup.
     */
    public synchronized void dispose() {
        if (_critical) {
            if (tm != null) tm.removeAllActions();
            ThreadManager.dispose(this);
            tm = null;
        }
        removeAll();
        if (_cleanupPermanent || _cleanupOnce) unRegisterCleanup();
    }

    /**
     * Gives the total number of listeners, counting repetitions.
     */
    public synchronized int size() {
        int size = 0;
        Enumeration listenerEnum = _listeners.elements();
        while (listenerEnum.hasMoreElements()) {
            ArrayList curList = (ArrayList) listenerEnum.nextElement();
            if (curList != null)
                size += curList.size();
        }
        return size;
    }

    /**
     * Same as normal size, but only counts listeners tied to the given source.
     */
    public synchronized int size(Object source) {
        int size = 0;
        Enumeration listenerEnum = _listeners.elements();
        while (listenerEnum.hasMoreElements()) {
            ArrayList curList = (ArrayList) listenerEnum.nextElement();
            if (curList != null) {
                for (int i = 0; i < curList.size(); i++)
                    if (source == ((ListenerWrapper) curList.get(i)).getSource()) size++;
            }
        }
        return size;
    }

    /**
     * Adds a listener without a source, in the calling context.
     *
     * @param listener listener to register.
     */
    public void addListener(Object listener) {
        addListener(listener, null, null);
    }

    /**
     * Adds a listener without a source, in the context of the given object.
     *
     * @param listener listener to register.
     * @param context  The object whose context the listener belongs to; the
     *                 calling context is used if null.
     */
    public void addListener(Object listener, Object context) {
        addListener(listener, context, null);
    }

    /**
     * Adds a listener with a source.
     * If repeats are not allowed, a listener already registered with an equal
     * source under the same app key is not added again.
     *
     * @param listener Listener to register.
     * @param context  The object whose context the listener belongs to; the
     *                 calling context is used if null.
     * @param source   The source of the listener.
     */
    public synchronized void addListener(Object listener, Object context, Object source) {
        if (listener == null) throw new NullPointerException("addListener: listener is null");
        try {
            CoreAppContext ctxt;
            int key = 0;
            if (context != null)
                ctxt = CoreAppContext.getContext(context);
            else ctxt = CoreAppContext.getContext();
            if (ctxt != null) key = ctxt.getAppKey();
            if (_cleanupOnce) registerCleanup(key);
            ListenerWrapper wrapper = new ListenerWrapper(listener, ctxt, source);
            Integer keyInt = new Integer(key);
            ArrayList listenerList = (ArrayList) _listeners.get(keyInt);
            if (listenerList == null) {
                listenerList = new ArrayList();
                _listeners.put(keyInt, listenerList);
            } else if (!_repeatsAllowed && listenerList.contains(wrapper)) return;
            listenerList.add(wrapper);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Removes a listener registered without a source.
     * Throws NullPointerException if listener is null.
     *
     * @param listener listener to remove.
     */
    public void removeListener(Object listener) {
        removeListener(listener, null);
    }

    /**
     * Removes a listener registered with the given source (or without a
     * source if source is null), under every app key.
     * Throws NullPointerException if listener is null.
     *
     * @param listener listener to remove.
     * @param source   The source of the listener to be removed, can be null.
     */
    public synchronized void removeListener(Object listener, Object source) {
        if (listener == null) throw new NullPointerException("removeListener: listener is null");
        try {
            Enumeration listeners = _listeners.elements();
            ListenerWrapper wrapper = new ListenerWrapper(listener, null, source);
            while (listeners.hasMoreElements()) {
                ArrayList curList = (ArrayList) listeners.nextElement();
                curList.remove(wrapper);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Removes all listeners.
     */
    public synchronized void removeAll() {
        // first clear all the lists held in the hashtable
        Enumeration listeners = _listeners.elements();
        while (listeners.hasMoreElements()) {
            ArrayList curList = (ArrayList) listeners.nextElement();
            curList.clear();
        }

        // then clear the Hashtable itself
        _listeners.clear();
    }

    /**
     * Applies the action to all listeners.
     *
     * @param finishedObject The action to apply; nothing happens if null.
     */
    public void call(Action finishedObject) {
        call(finishedObject, null);
    }

    /**
     * Applies the action to the listeners registered with the given source,
     * or to all listeners if the source is null.
     * The listeners are copied first, so only those registered at the time
     * of the call are called. Blocking managers call them in the calling
     * thread, each in its own context; non-blocking ones queue them on the
     * ThreadManager. Anything thrown by doIt is caught and printed.
     *
     * @param finishedObject The action to apply; nothing happens if null.
     * @param listenerRequested The source whose listeners are called; null for all listeners.
     */
    public void call(Action finishedObject, Object listenerRequested) {
        if (finishedObject == null) return;

        ArrayList listeners2call = new ArrayList();
        int listenersSize = 0;
        synchronized (this) {
            Enumeration listenerEnum = _listeners.elements();
            // copy all lists into one
            while (listenerEnum.hasMoreElements()) {
                ArrayList curList = (ArrayList) listenerEnum.nextElement();
                listeners2call.addAll(curList);
            }
            listenersSize = listeners2call.size();
            if (listenersSize > 0 && _nonblocking) invokeAsync(finishedObject, listenerRequested, listeners2call, listenersSize);
        }
        // blocking calls run outside the lock on the copied list
        if (listenersSize > 0 && !_nonblocking) invokeSync(finishedObject, listenerRequested, listeners2call, listenersSize);

        listeners2call.clear();
        listeners2call.trimToSize();
    }

    /**
     * Removes the listeners registered under the given app key.
     * Never throws exceptions; they are caught and their stack traces printed.
     *
     * @param appKey The AppKey of the terminated app.
     */
    public void cleanup(int appKey) {
        try {
            synchronized (this) {
                _listeners.remove(new Integer(appKey));
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public String toString() {
        return new StringBuffer().append("ListenerManager@").append(Integer.toHexString(hashCode())).append("{").append(_repeatsAllowed).append(",").append(_cleanupOnce).append(",").append(_nonblocking).append(",").append(_sequential).append(",").append(_critical).append("}").toString();
    }

    private void invokeAsync(Action finishedObject, Object listenerRequested, ArrayList listeners2call, int listenersSize) {
        for (int i = 0; i < listenersSize; i++) {
            ListenerWrapper temp = (ListenerWrapper) listeners2call.get(i);
            if (listenerRequested == null || (temp.getSource() != null && temp.getSource().equals(listenerRequested))) tm.queueAction(new ActionQueueElement(finishedObject, temp.getListener(), temp.getContext()));
        }
    }

    private void invokeSync(Action finishedObject, Object listenerRequested, ArrayList listeners2call, int listenersSize) {
        ClassLoader currentLoader = CoreAppContext.getContextClassLoader();
        for (int i = 0; i < listenersSize; i++) {
            ListenerWrapper temp = (ListenerWrapper) listeners2call.get(i);
            if (listenerRequested == null || (temp.getSource() != null && temp.getSource().equals(listenerRequested))) {
                try {
                    CoreAppContext.setContext(temp.getContext());
                    finishedObject.doIt(temp.getListener());
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    CoreAppContext.setContextClassLoader(currentLoader);
                }
            }
        }
    }

    /**
     * Whether the same listener may be added more than once.
     */
    private final boolean _repeatsAllowed;

    /**
     * Whether adding a listener registers cleanup for the adding app's key.
     */
    private final boolean _cleanupOnce;

    /**
     * Whether cleanup is registered once at construction.
     */
    private final boolean _cleanupPermanent;

    /**
     * Whether listeners are called through a ThreadManager instead of the calling thread.
     */
    private final boolean _nonblocking;

    /**
     * Whether non-blocking calls run one after the other.
     */
    private final boolean _sequential;

    /**
     * Whether non-blocking calls run with a higher priority.
     */
    private final boolean _critical;

    /**
     * Lists of ListenerWrappers keyed by the app key of their context.
     */
    private Hashtable _listeners;

    /**
     * ThreadManager for non-blocking calls; only created for non-blocking managers.
     */
    private ThreadManager tm;
}
