/*
 * Timer for one application. scheduleTimerSpec turns a TVTimerSpec into an Entry with an absolute
 * due time and adds it to a shared list. One daemon thread, started on the first successful
 * schedule, repeatedly picks the earliest entry, waits until it is due, removes it and calls the
 * spec's listeners outside the lock. Repeating entries are queued again after their listeners
 * return. Every list and flag access holds lock, and notifyAll makes the thread recompute its
 * wait. stop() is final: afterwards scheduling throws and the thread exits.
 */
package javax.tv.util;

import java.util.Vector;

/**
 * The TVTimer of one application (TimerManager keeps one per app key).
 * One thread fires the scheduled specs in time order; stop() ends it.
 */
class TVTimerImpl extends TVTimer
{
    private static final long GRANULARITY = 10;
    /**
     * Floor for repeat periods, so a repeating spec asking for 0 or 3 ms fires every 10 ms.
     */
    private static final long MIN_REPEAT_INTERVAL = 10;

    /**
     * Guards entries, started, stopped and firing. It is also the monitor the timer thread waits
     * on.
     */
    private final Object lock = new Object();
    /**
     * Unsorted list of Entry objects, which earliest() scans. Scheduling the same spec twice adds
     * two entries.
     */
    private final Vector entries = new Vector();
    private final Thread thread;
    private boolean started = false;
    private boolean stopped = false;
    /**
     * The entry whose listeners are running right now. It is already out of entries, so deschedule
     * and stop reach it here to stop its rescheduling.
     */
    private Entry firing;

    TVTimerImpl(int appKey)
    {
        // made on the caller's thread, so the timer thread inherits the
        // application's thread group and context class loader
        thread = new Thread(new Runnable() {
            public void run() {
                runTimer();
            }
        }, "TVTimer-" + appKey);
        // Daemon, so pending timers do not keep the VM alive.
        thread.setDaemon(true);
    }

    public TVTimerSpec scheduleTimerSpec(TVTimerSpec spec)
        throws TVTimerScheduleFailedException
    {
        if (spec == null) {
            throw new NullPointerException();
        }

        Entry e = new Entry(spec);
        long now = System.currentTimeMillis();
        if (spec.isAbsolute()) {
            // ms since the epoch; a time already past goes off at once
            e.when = spec.getTime();
        } else if (spec.isRepeat()) {
            // Example: getTime 500 gives a 500 ms period with the first firing 500 ms from now,
            // and getTime 0 gives a 10 ms period.
            e.period = Math.max(spec.getTime(), MIN_REPEAT_INTERVAL);
            e.regular = spec.isRegular();
            e.when = now + e.period;
        } else {
            e.when = now + spec.getTime();
        }

        synchronized (lock) {
            if (stopped) {
                throw new TVTimerScheduleFailedException("timer stopped");
            }
            // started keeps the thread from being started twice, which Thread would reject.
            if (!started) {
                try {
                    thread.start();
                } catch (IllegalThreadStateException ex) {
                    throw new TVTimerScheduleFailedException(ex.toString());
                }
                started = true;
            }
            entries.addElement(e);
            // Wakes the thread so that a new, earlier entry cuts its current wait short.
            lock.notifyAll();
        }
        return spec;
    }

    /**
     * Removes every queued entry for this spec, compared by identity. It also marks an in-progress
     * firing as cancelled so it is not queued again, but listeners already running still finish.
     */
    public void deschedule(TVTimerSpec spec)
    {
        synchronized (lock) {
            // Walks backwards so removals do not shift indices not yet visited.
            for (int i = entries.size() - 1; i >= 0; i--) {
                if (((Entry) entries.elementAt(i)).spec == spec) {
                    entries.removeElementAt(i);
                }
            }
            if ((firing != null) && (firing.spec == spec)) {
                firing.cancelled = true;
            }
            lock.notifyAll();
        }
    }

    public long getMinRepeatInterval()
    {
        return MIN_REPEAT_INTERVAL;
    }

    public long getGranularity()
    {
        return GRANULARITY;
    }

    /**
     * Empties the queue and makes runTimer return at its next check. A listener call already in
     * progress still completes.
     */
    void stop()
    {
        synchronized (lock) {
            stopped = true;
            entries.removeAllElements();
            if (firing != null) {
                firing.cancelled = true;
            }
            lock.notifyAll();
        }
    }

    /**
     * Each pass re-reads all state under the lock. So wakeups from schedule, deschedule or stop,
     * spurious wakeups and interrupts all lead to a fresh decision.
     */
    private void runTimer()
    {
        while (true) {
            Entry due;
            synchronized (lock) {
                if (stopped) {
                    return;
                }
                due = earliest();
                long now = System.currentTimeMillis();
                // With nothing queued the thread waits indefinitely. Otherwise it waits only until
                // the earliest due time (due at now+250 waits 250 ms), then loops because an
                // earlier entry may have arrived.
                if ((due == null) || (due.when > now)) {
                    try {
                        if (due == null) {
                            lock.wait();
                        } else {
                            lock.wait(due.when - now);
                        }
                    } catch (InterruptedException ex) {
                    }
                    continue;
                }
                // Removed before firing, so a deschedule during the callback finds it through
                // firing instead of the list.
                entries.removeElement(due);
                firing = due;
            }

            // Listeners run without the lock, so they may schedule or deschedule on this timer. A
            // throwing listener is printed and does not end the thread.
            try {
                due.spec.notifyListeners(this);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            synchronized (lock) {
                firing = null;
                if ((due.period > 0) && !due.cancelled && !stopped) {
                    long now = System.currentTimeMillis();
                    if (due.regular) {
                        // fixed rate from the scheduled time; missed ticks are skipped
                        do {
                            // Example: period 100, when 1000, listeners return at 1250. when
                            // becomes 1100, then 1200, then 1300, so the next firing is at 1300.
                            due.when += due.period;
                        } while (due.when < now);
                    } else {
                        // the interval counts from when the listeners returned
                        due.when = now + due.period;
                    }
                    entries.addElement(due);
                }
            }
        }
    }

    /**
     * Linear scan that returns null when the list is empty. On equal times the earlier-added entry
     * wins, because only a strictly smaller time replaces it.
     */
    private Entry earliest()
    {
        Entry first = null;
        for (int i = 0; i < entries.size(); i++) {
            Entry e = (Entry) entries.elementAt(i);
            if ((first == null) || (e.when < first.when)) {
                first = e;
            }
        }
        return first;
    }

    /**
     * Scheduling state for one scheduleTimerSpec call. Each call gets its own Entry even when the
     * spec is the same.
     */
    private static class Entry
    {
        final TVTimerSpec spec;
        long when;          // ms since the epoch
        long period;        // 0 if not repeating
        boolean regular;
        boolean cancelled;

        Entry(TVTimerSpec spec)
        {
            this.spec = spec;
        }
    }
}
