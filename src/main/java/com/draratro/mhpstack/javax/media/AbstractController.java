/*
 * Implements the JMF Controller state machine on top of AbstractClock, leaving the media work to
 * the abstract do* hooks a subclass supplies. Public calls such as realize, prefetch and syncStart
 * record a target state and queue an action on a TransitionQueue. Each action's doAction calls the
 * matching synchronous* method, which moves currentState, calls the hook and posts the event. Stop
 * and deallocate requests queue backward actions and block on this object's monitor until the
 * action calls notifyAll. Events reach ControllerListeners through two ListenerManagers, and the
 * stop, deallocate and close hooks run with the controller's own CoreAppContext installed.
 */
package com.draratro.mhpstack.javax.media;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.util.ArrayList;

import javax.media.Clock;
import javax.media.ClockStartedError;
import javax.media.ClockStoppedException;
import javax.media.Control;
import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataStarvedEvent;
import javax.media.DeallocateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.IncompatibleTimeBaseException;
import javax.media.MediaTimeSetEvent;
import javax.media.NotPrefetchedError;
import javax.media.NotRealizedError;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.RestartingEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopEvent;
import javax.media.StopTimeChangeEvent;
import javax.media.Time;
import javax.media.TimeBase;
import javax.media.TransitionEvent;

import org.davic.media.MediaPresentedEvent;
import org.davic.media.MediaTimePositionChangedEvent;

public abstract class AbstractController extends AbstractClock implements Controller {
	/**
	 * Comparisons such as currentState >= Realized rely on the Controller state constants rising
	 * in the order Unrealized, Realizing, Realized, Prefetching, Prefetched, Started.
	 */
	private int currentState = Unrealized;
	/**
	 * State the queued actions are heading for; realize, prefetch and syncStart queue a new action
	 * only while it is below the requested state, so repeated calls do not queue duplicates.
	 */
	private int targetState;
	/**
	 * Reported as the previous state in the transition events posted below; setState keeps it, and
	 * several methods also set it to the current state before re-posting a completion event.
	 */
	private int previousState;
	private ArrayList controls = new ArrayList();
	private ListenerManager listeners;
	private ListenerManager syncListeners;
	private CoreAppContext context;
	/**
	 * Set only by close, and only when the controller's context is not the system context; once
	 * set, most public transition requests return without doing anything.
	 */
	private boolean closed;
	/**
	 * Set by deallocateController after each attempt, successful or not, so the waiting loop in
	 * deallocate can end; deallocate clears it again.
	 */
	private boolean doDeallocated;
	/**
	 * True while stopInRestart is stopping the controller; it makes stopController stop a
	 * Prefetched controller through doStop, and synchronousSyncStart clears it.
	 */
	private boolean isRestarting;
	/**
	 * Created on first use by doSetStopTime and dropped by closeController.
	 */
	private StopTimeMonitor stopTimeMonitor;

	// Transition Queue
	private TransitionQueue transitions;

	/**
	 * Obtains the queue lazily under the lock; after disposeTransitions has cleared it, the next
	 * call fetches a queue again from TransitionQueue.getInstance.
	 */
	protected TransitionQueue getTransitions() {
		synchronized (this) {
			if (transitions == null) {
				transitions = TransitionQueue.getInstance();
			}
		}
		return transitions;
	}

	/**
	 * Terminates and forgets the current queue; deallocate calls it once its deallocate action has
	 * finished.
	 */
	private void disposeTransitions() {
		synchronized (this) {
			if (transitions != null) {
				transitions.terminate();
				transitions = null;
			}
		}
	}

	// abstract methods
	abstract public boolean doRealize();

	abstract public boolean doPrefetch();

	abstract public boolean doSyncStart(Time timeBaseStart);

	abstract public boolean doDeallocate();

	abstract public boolean doStop(boolean sync, boolean reset);

	abstract public void doClose();

	abstract public void doSetMediaTime(Time now);

	abstract public float doSetRate(float newRate);

	/**
	 * Hook called after a successful start and before MediaPresentedEvent is posted; the default
	 * returns at once, so that event follows StartEvent immediately.
	 */
	protected void doWaitMediaPresentation() {
	}

	// override AbstractClock
	public synchronized void setTimeBase(TimeBase tb) throws IncompatibleTimeBaseException {
		// Time base operations are refused until the controller has reached Realized.
		if (currentState == Unrealized || currentState == Realizing) {
			throw new NotRealizedError("Cannot set TimeBase on an Unrealized Controller.");
		}
		super.setTimeBase(tb);
	}

	public synchronized TimeBase getTimeBase() {
		if (currentState == Unrealized || currentState == Realizing) {
			throw new NotRealizedError("Cannot get time base from an Unrealized Controller");
		}
		return super.getTimeBase();
	}

	/**
	 * The stop time is passed to doSetStopTime only when its value in nanoseconds really differs
	 * from the previous one.
	 */
	public synchronized void setStopTime(Time stopTime) {
		if (currentState == Unrealized || currentState == Realizing) {
			throw new NotRealizedError("Cannot set stop time on an unrealized Controller");
		}
		Time prevTime = getStopTime();
		super.setStopTime(stopTime);
		if (stopTime.getNanoseconds() != prevTime.getNanoseconds()) {
			// A rejection while Started means the monitor could not be armed, so the controller is
			// stopped at once through stopAtTime and the clock's stop time is reset.
			if (doSetStopTime(stopTime)) {
				postEvent(new StopTimeChangeEvent(this, stopTime));
			} else if (currentState == Started) {
				stopAtTime();
				super.setStopTime(Clock.RESET);
			}
		}
	}

	public synchronized void setMediaTime(Time now) {
		if (currentState == Unrealized || currentState == Realizing) {
			throw new NotRealizedError("Cannot set media time on an Unrealized Controller");
		}

		// If the new time is greater than the duration, set the Time to the
		// Duration of the Controller.
		long timeNanos = now.getNanoseconds();
		// Clamps the request into the media: with a known duration of 10 s a request for 12 s
		// becomes 10 s, and a negative request becomes 0; the clock, the hook and
		// MediaTimeSetEvent all see the clamped value.
		Time dr = getDuration();
		if (dr != DURATION_UNKNOWN && dr != DURATION_UNBOUNDED) {
			long drnano = dr.getNanoseconds();
			if (timeNanos > drnano) {
				now = new Time(drnano);
			}
		}
		if (now.getNanoseconds() < 0) {
			now = new Time(0.0);
		}
		super.setMediaTime(now);
		doSetMediaTime(now);
		postEvent(new MediaTimeSetEvent(this, now));
	}

	/**
	 * With the default getDuration, which answers DURATION_UNKNOWN, the clock's media time is
	 * returned unchanged; only a known duration caps it.
	 */
	public synchronized Time getMediaTime() {
		// If the media time is greater than a known duration,
		// the duration is returned instead.
		Time time = super.getMediaTime();
		Time duration = getDuration();
		if (duration != DURATION_UNKNOWN && duration != DURATION_UNBOUNDED) {
			if (time.getNanoseconds() > duration.getNanoseconds()) {
				time = duration;
			}
		}
		return time;
	}

	/**
	 * The clock takes the rate first, then doSetRate reports the rate the media actually uses.
	 */
	public synchronized float setRate(float factor) {
		if (currentState == Unrealized || currentState == Realizing) {
			throw new NotRealizedError("Cannot set rate on an Unrealized Controller.");
		}
		float prevRate = getRate();
		float rate = super.setRate(factor);
		float actualRate = doSetRate(rate);
		// If the hook settles on another rate the clock is moved to it; if the clock will not take
		// that either, the controller falls back to 1.0. Example: request 2.0, hook answers 1.5,
		// so the clock is set to 1.5 and 1.5 is returned. The recursive call with 1.0 skips this
		// branch, so it recurses no further.
		if (factor != 1.0f && rate != actualRate) {
			rate = super.setRate(actualRate);
			if (rate != actualRate) {
				return setRate(1f);
			}
		}
		// RateChangeEvent is posted only when the final rate differs from the rate before the
		// call.
		if (rate != prevRate) {
			postEvent(new RateChangeEvent(this, rate));
		}
		return rate;
	}

	// override Controller
	public Time getDuration() {
		// Overriding this with a known duration enables the clamping in setMediaTime and
		// getMediaTime and the media time carried by EndOfMediaEvent.
		return DURATION_UNKNOWN;
	}

	/** Actions */

	// synchronous Realize
	public final synchronized void realize() {
		// A closed controller ignores the request; any Throwable from the queue is printed rather
		// than passed to the caller.
		if (closed) return;
		try {
			// Already at or past Realized: RealizeCompleteEvent is posted again with the previous
			// state equal to the current one, and nothing is queued.
			if (currentState >= Realized) {// too late
				setPreviousState(currentState);
				postRealizeCompleteEvent();
			} else if (targetState < Realized) {
				setTargetState(Realized);
				getTransitions().queueAction(new RealizeAction(this));
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	class RealizeAction extends ForwardControllerAction {
		RealizeAction(AbstractController controller) {
			super(controller);
		}

		public void doAction() {
			controller.synchronousRealize();
		}
	}

	/**
	 * Runs from the queued RealizeAction: moves to Realizing, posts TransitionEvent, then calls
	 * doRealize.
	 */
	protected void synchronousRealize() {
		if (currentState >= Realized) {// already realized.
			setPreviousState(currentState);
			postRealizeCompleteEvent();
		} else {
			setState(Realizing);
			postTransitionEvent();
			if (doRealize()) {
				setState(Realized);
				postRealizeCompleteEvent();
			} else {
				// On failure both the state and the target return to Unrealized without an event,
				// so a later realize call queues a new attempt.
				setState(Unrealized);
				setTargetState(Unrealized);
			}
		}
	}

	// Prefetch
	public final synchronized void prefetch() {
		// Same pattern as realize, one level further up the state order.
		if (closed) return;
		try {
			if (currentState >= Prefetched) {
				setPreviousState(currentState);
				postPrefetchCompleteEvent();
			} else if (targetState < Prefetched) {
				setTargetState(Prefetched);
				getTransitions().queueAction(new PrefetchAction(this));
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	class PrefetchAction extends ForwardControllerAction {
		PrefetchAction(AbstractController controller) {
			super(controller);
		}

		public void doAction() {
			controller.synchronousPrefetch();
		}
	}

	protected void synchronousPrefetch() {
		if (currentState >= Prefetched) {// already prefetched
			setPreviousState(currentState);
			postPrefetchCompleteEvent();
		} else {
			// A prefetch from below Realized realizes first within the same action; if that does
			// not end at Realized, the prefetch is abandoned and the state is left as the realize
			// step set it.
			if (currentState < Realized) synchronousRealize();
			if (currentState != Realized) {
				System.out.println(this + ".synchronousPrefetch -> Failed to realize");
				return;
			}
			setState(Prefetching);
			postTransitionEvent();
			if (doPrefetch()) {
				setState(Prefetched);
				postPrefetchCompleteEvent();
			} else {
				// On failure the clock is ended and the controller drops back to Realized, with
				// the target lowered so prefetch can be retried.
				super.end();
				System.out.println(this + ".synchronousPrefetch -> Failed to prefetch");
				setState(Realized);
				setTargetState(Realized);
			}
		}
	}

	// SyncStart
	public final synchronized void syncStart(Time at) {
		// The state checks come before the closed check, so a closed controller that is not
		// Prefetched still throws.
		if (currentState == Started) {
			throw new ClockStartedError("syncStart() cannot be called on a started Clock");
		} else if (currentState != Prefetched) {
			throw new NotPrefetchedError("Cannot start the Controller before it has been prefetched");
		}
		if (closed) return;

		try {
			// Only the first request while below Started queues an action.
			if (targetState < Started) {
				setTargetState(Started);
				getTransitions().queueAction(new SyncStartAction(this, at));
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}

		try {
			// Blocks the caller on this object's monitor; the wait releases the lock so
			// SyncStartAction can enter its synchronized block and call notifyAll once
			// synchronousSyncStart is done.
			wait();
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
	}

	class SyncStartAction extends ForwardControllerAction {
		private Time time;

		SyncStartAction(AbstractController controller, Time time) {
			super(controller);
			this.time = time;
		}

		public void doAction() {
			controller.synchronousSyncStart(time);
			synchronized (controller) {
				controller.notifyAll();
			}
		}
	}

	protected void synchronousSyncStart(Time at) {
		if (currentState == Started) {// must not occur!
			System.out.println(this + " was already started!");
			return;
		}
		// Do not start earlier than the current time base time plus the start latency.
		Time sl = getStartLatency();
		// The start is pushed to no earlier than time base time plus start latency, with an
		// unknown latency counted as 0. Example: time base at 5000000000 ns, latency 200000000 ns
		// and a requested 5100000000 ns give a start at 5200000000 ns.
		long latency;
		if (sl == LATENCY_UNKNOWN) {
			latency = 0;
		} else {
			latency = sl.getNanoseconds();
		}
		long now = at.getNanoseconds();
		long nowt = getTimeBase().getNanoseconds();
		if (nowt + latency > now) {
			at = new Time(nowt + latency);
		}

		// Read before the clock starts and re-applied through doSetStopTime after the state
		// becomes Started, because doSetStopTime arms the monitor only in that state.
		Time rst = getStopTime();
		super.syncStart(at);

		// If doSyncStart fails, the clock is ended and the controller returns to Prefetched
		// without any event.
		if (!doSyncStart(at)) {
			super.end();
			setState(Prefetched);
			setTargetState(Prefetched);
		} else {
			// Re-apply the stop time now that the controller has started
			setState(Started);
			// A stop time that can no longer be honoured undoes the start the same way, also
			// without StartEvent.
			if (doSetStopTime(rst)) {
				postStartEvent();
				doWaitMediaPresentation();
				postMediaPresentedEvent();
			} else {
				super.end();
				setState(Prefetched);
				setTargetState(Prefetched);
			}
		}
		// Cleared whether or not the start worked.
		isRestarting = false;
	}

	public Time getStartLatency() {
		if (currentState == Unrealized || currentState == Realizing) {
			throw new NotRealizedError("Cannot get start latency from an unrealized Controller.");
		}

		// Unknown latency, which synchronousSyncStart and blockUntilStart treat as 0.
		return LATENCY_UNKNOWN;
	}

	// end
	public final synchronized void deallocate() {
		// A started controller must be stopped first; close catches this error and carries on.
		if (currentState == Started) {
			throw new ClockStartedError("deallocate() cannot be called on a started Controller");
		}
		if (closed) return;
		TransitionQueue queue = getTransitions();
		queue.purgeAndSuspend();
		DeallocateAction action = new DeallocateAction(this);
		queue.cont();
		queue.queueAction(action);
		// block until deallocated.
		try {
			// Loops because wait can return on any notifyAll on this object; it ends once
			// deallocateController has run or the state is no higher than Realized.
			do {
				wait();
			} while (!doDeallocated && currentState > Realized);
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
		// The queue is terminated after each deallocate, notifyAll wakes any other thread blocked
		// on this monitor, and the flag is cleared for the next call.
		disposeTransitions();
		notifyAll();
		doDeallocated = false;
	}

	class DeallocateAction extends BackwardControllerAction {
		DeallocateAction(AbstractController controller) {
			super(controller);
		}

		public void doAction() {
			controller.deallocateController();
			synchronized (controller) {
				controller.notifyAll();
			}
		}
	}

	/**
	 * Runs from the queued DeallocateAction with this controller's CoreAppContext installed,
	 * restoring the caller's context afterwards when there was one.
	 */
	public final void deallocateController() {
		CoreAppContext appContext = null;
		try {
			appContext = CoreAppContext.getContext();
			CoreAppContext.setContext(getContext());
			if (doDeallocate()) {
				setPreviousState(currentState);
				// A controller that never got past Realizing falls back to Unrealized; any higher
				// state falls back to Realized, so Prefetched becomes Realized.
				int newState = (currentState == Unrealized || currentState == Realizing) ? Unrealized : Realized;
				setState(newState);
				setTargetState(newState);
				postDeallocateEvent();
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (appContext != null) {
				CoreAppContext.setContext(appContext);
			}
		}
		// Set even when doDeallocate fails or throws, so the loop in deallocate can finish.
		doDeallocated = true;
	}

	// general stop
	protected final synchronized void stop(boolean sync) {
		// Stops through the transition queue and blocks until the StopAction notifies;
		// StopByRequestEvent is posted only if stopController reported success. The sync flag
		// reaches doStop as its first argument.
		if (closed) return;
		TransitionQueue queue = getTransitions();
		queue.purgeAndSuspend();
		StopAction action = new StopAction(this, sync);
		queue.cont();
		queue.queueAction(action);
		try {
			wait();
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
		if (action.success()) postStopByRequestEvent();
	}

	public final void stop() {
		stop(false);
	}

	/**
	 * Like stop, but the action carries the current media time, which stopController hands to
	 * super.end, and the event posted is StopAtTimeEvent.
	 */
	public synchronized void stopAtTime() {
		if (closed) return;
		TransitionQueue queue = getTransitions();
		queue.purgeAndSuspend();
		StopAction action = new StopAction(this, false, true, getMediaTime());
		queue.cont();
		queue.queueAction(action);
		try {
			wait();
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
		if (action.success()) postStopAtTimeEvent();
	}

	/**
	 * Stops for a restart: isRestarting makes stopController call doStop even in Prefetched, reset
	 * false makes it use super.stop instead of super.end, and success posts RestartingEvent.
	 */
	protected synchronized void stopInRestart() {
		if (closed) return;
		isRestarting = true;
		TransitionQueue queue = getTransitions();
		queue.purgeAndSuspend();
		StopAction action = new StopAction(this, false, false);
		queue.cont();
		queue.queueAction(action);
		try {
			wait();
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
		if (action.success()) postRestartingEvent();
	}

	/**
	 * Queued by the three stop methods; it records whether stopController succeeded so the waiting
	 * caller can read it after notifyAll.
	 */
	class StopAction extends BackwardControllerAction {
		private boolean recover;
		/**
		 * Defaults of reset true and media time 0 are what the one-argument constructor used by
		 * stop leaves in place.
		 */
		private boolean reset = true;
		private boolean success = false;
		private Time time = new Time(0L);

		StopAction(AbstractController controller, boolean sync) {
			super(controller);
			recover = sync;
		}

		StopAction(AbstractController controller, boolean sync, boolean reset) {
			super(controller);
			recover = sync;
			this.reset = reset;
		}

		StopAction(AbstractController controller, boolean sync, boolean reset, Time now) {
			super(controller);
			recover = sync;
			this.reset = reset;
			time = now;
		}

		boolean success() {
			return success;
		}

		public void doAction() {
			success = controller.stopController(recover, reset, time);
			synchronized (controller) {
				controller.notifyAll();
			}
		}
	}

	/**
	 * Maps each state to its stopped state; only Started, and Prefetched during a restart, call
	 * doStop, and the other states count as stopped without calling it.
	 */
	protected boolean stopController(boolean sync, boolean reset, Time at) {
		CoreAppContext appContext = null;
		boolean stopped = false;
		try {
			appContext = CoreAppContext.getContext();
			CoreAppContext.setContext(getContext());
			switch (currentState) {
			// Unrealized and Realized stay where they are; only the target is brought down to
			// them.
			case Unrealized:
			case Realized:
				setPreviousState(currentState);
				setTargetState(currentState);
				stopped = true;
				break;
			// An unfinished Realizing or Prefetching drops back one step, to Unrealized or
			// Realized.
			case Realizing:
				setState(Unrealized);
				setTargetState(Unrealized);
				stopped = true;
				break;
			case Prefetching:
				setState(Realized);
				setTargetState(Realized);
				stopped = true;
				break;
			case Prefetched:
				// Without a restart a Prefetched controller is already stopped and stays put.
				if (isRestarting) {
					if (stopped = doStop(sync, reset)) {
						setState(Prefetched);
						setTargetState(Prefetched);
					}
					isRestarting = false;
				} else {
					setPreviousState(currentState);
					setTargetState(currentState);
					stopped = true;
					break;
				}
				break;
			default: // Started
				if (stopped = doStop(sync, reset)) {
					setState(Prefetched);
					setTargetState(Prefetched);
				}
				break;
			}
			// On success the clock is ended at the given time when reset is true, or merely
			// stopped when it is false. A Throwable is printed and the value of stopped at that
			// point is returned.
			if (stopped) {
				if (reset) {
					super.end(at);
				} else {
					super.stop();
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			if (appContext != null) {
				CoreAppContext.setContext(appContext);
			}
		}
		return stopped;
	}

	/**
	 * Stops and deallocates first, swallowing a ClockStartedError so close continues. Controllers
	 * whose context is the system context are stopped and deallocated but never marked closed.
	 */
	public final synchronized void close() {
		stop();
		try {
			deallocate();
		} catch (ClockStartedError cse) {
		}
		if (closed) return;
		if (getContext() != CoreAppContext.systemContext) {
			closeController();
			closed = true;
		}
	}

	/**
	 * Runs doClose with the controller's context installed, disposes every registered control,
	 * posts ControllerClosedEvent through the synchronous listeners while they still exist, then
	 * disposes both listener managers. Controls must be AbstractControl instances here; a
	 * Throwable from any step is printed and skips the remaining steps, and the context class
	 * loader saved at entry is put back in every case.
	 */
	public final void closeController() {
		ClassLoader cl = null;
		try {
			cl = CoreAppContext.getContextClassLoader();
			CoreAppContext.setContext(getContext());
			// call doClose
			doClose();
			// dispose Controls
			if (controls != null) {
				for (int i = 0; i < controls.size(); i++) {
					AbstractControl control = (AbstractControl) controls.get(i);
					control.dispose();
				}
				// With controls null, addControl and removeControl do nothing and getControls
				// returns an empty array.
				controls = null;
			}
			// dispose StopTimeMonitor
			stopTimeMonitor = null;
			// post ControllerClosedEvent
			postControllerClosedEvent();
			// dispose listeners
			if (listeners != null) {
				doDisposeListenerManager(listeners);
				listeners = null;
			}
			if (syncListeners != null) {
				syncListeners.dispose();
				syncListeners = null;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			CoreAppContext.setContextClassLoader(cl);
		}
	}

	// manage controls
	public void addControl(Control control) {
		// Ignores a control already in the list and anything added after close.
		synchronized (this) {
			if (controls != null) {
				if (!controls.contains(control)) {
					controls.add(control);
				}
			}
		}
	}

	public void removeControl(Control control) {
		synchronized (this) {
			if (controls != null) {
				controls.remove(control);
			}
		}
	}

	public Control[] getControls() {
		synchronized (this) {
			if (controls != null) {
				return (Control[]) controls.toArray(new Control[controls.size()]);
			} else {
				return new Control[0];
			}
		}
	}

	/**
	 * Loads the named class and returns the first registered control that is an instance of it; an
	 * unknown class name or other Throwable is printed and gives null, as does no match.
	 */
	public Control getControl(String className) {
		try {
			Class controlClass = Class.forName(className);
			synchronized (this) {
				if (controls != null) {
					for (int i = 0; i < controls.size(); i++) {
						Control control = (Control) controls.get(i);
						if (controlClass.isInstance(control)) {
							return control;
						}
					}
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
		return null;
	}

	// event notification
	protected ListenerManager doCreateListenerManager() {
		// Hook for the manager used by postEvent; subclasses can replace it together with
		// doDisposeListenerManager.
		return new ListenerManager(false, 28);
	}

	protected void doDisposeListenerManager(ListenerManager listener) {
		listener.dispose();
	}

	/**
	 * Each listener is registered in both managers, each created on first use, so it receives
	 * ordinary events and ControllerClosedEvent.
	 */
	public void addControllerListener(ControllerListener listener) {
		try {
			synchronized (this) {
				if (listeners == null) {
					listeners = doCreateListenerManager();
				}
				listeners.addListener(listener, listener);
				if (syncListeners == null) {
					syncListeners = new ListenerManager(false, 16);
				}
				syncListeners.addListener(listener, listener);
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * A manager is disposed and nulled as soon as its last listener is removed, so postEvent and
	 * postSyncEvent then skip delivery.
	 */
	public void removeControllerListener(ControllerListener listener) {
		try {
			synchronized (this) {
				if (listeners != null) {
					listeners.removeListener(listener);
					if (listeners.size() == 0) {
						doDisposeListenerManager(listeners);
						listeners = null;
					}
				}
				if (syncListeners != null) {
					syncListeners.removeListener(listener);
					if (syncListeners.size() == 0) {
						syncListeners.dispose();
						syncListeners = null;
					}
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}

	/**
	 * Setting the current state again is a no-op, so previousState keeps its older value;
	 * otherwise the outgoing state becomes previousState.
	 */
	protected void setState(int state) {
		if (state == currentState) return;
		setPreviousState(currentState);
		currentState = state;
	}

	public int getState() {
		return currentState;
	}

	protected void setTargetState(int state) {
		targetState = state;
	}

	public int getTargetState() {
		return targetState;
	}

	protected void setPreviousState(int state) {
		previousState = state;
	}

	public int getPreviousState() {
		return previousState;
	}

	public void setContext(CoreAppContext appContext) {
		context = appContext;
	}

	public CoreAppContext getContext() {
		return context;
	}

	/** Notification */

	public void endOfMedia() {
		// The end of media is handled as a queued action, so it is ordered with pending
		// transitions.
		getTransitions().queueAction(new EndOfMediaAction(this));
	}

	/**
	 * Not interruptible: ends the clock, settles in Prefetched and posts EndOfMediaEvent.
	 */
	class EndOfMediaAction extends ControllerAction {
		public EndOfMediaAction(AbstractController controller) {
			super(controller);
		}

		public void doAction() {
			controller.end();
			controller.setState(Prefetched);
			controller.setTargetState(Prefetched);
			controller.postEndOfMediaEvent();
		}

		public boolean isInterruptible() {
			return false;
		}
	}

	/**
	 * stopped, starved and started change state immediately on the calling thread, not through the
	 * queue; stopped ends the clock and posts StopEvent.
	 */
	public void stopped() {
		super.end(); // notify the parent
		setState(Prefetched);
		setTargetState(Prefetched);
		postStopEvent();
	}

	/**
	 * Uses super.stop instead of super.end, then posts DataStarvedEvent from Prefetched.
	 */
	public void starved() {
		super.stop(); // notify the parent
		setState(Prefetched);
		setTargetState(Prefetched);
		postDataStarvedEvent();
	}

	public void started() {
		// Starts the clock at the current time base time and reports Started.
		super.syncStart(getTimeBase().getTime());
		setState(Started);
		setTargetState(Started);
		postStartEvent();
	}

	public void rateChanged(float rate) {
		// Queued like endOfMedia; the action sets the clock's rate through setInternalRate and
		// posts RateChangeEvent without calling doSetRate.
		getTransitions().queueAction(new RateChangeAction(this, rate));
	}

	class RateChangeAction extends ControllerAction {
		private float rate;

		public RateChangeAction(AbstractController controller, float rate) {
			super(controller);
			this.rate = rate;
		}

		public void doAction() {
			controller.setInternalRate(rate);
			controller.postEvent(new RateChangeEvent(controller, rate));
		}

		public boolean isInterruptible() {
			return false;
		}
	}

	public void positionChanged() {
		postMediaTimePositionChangedEvent();
	}

	protected void postEvent(ControllerEvent event) {
		// Reads the field once so the null check and the delivery use the same manager even if
		// removeControllerListener clears the field meanwhile; no lock is taken.
		ListenerManager listeners = this.listeners;
		if (listeners != null) {
			listeners.call(new ControllerListenerAction(event));
		}
	}

	public void postExternalEvent(ControllerEvent event) {
		postEvent(event);
	}

	// Delivers the event through the synchronous listener manager.
	protected void postSyncEvent(ControllerEvent event) {
		// Used here only for ControllerClosedEvent; unlike postEvent it holds this object's lock
		// while calling the manager.
		synchronized (this) {
			if (syncListeners != null) {
				ControllerListenerAction action = new ControllerListenerAction(event);
				syncListeners.call(action);
			}
		}
	}

	class ControllerListenerAction implements Action {
		private ControllerEvent event;

		ControllerListenerAction(ControllerEvent event) {
			this.event = event;
		}

		public void doIt(Object listener) {
			// Checks the outer listeners field at delivery time, so an event whose manager has
			// since been cleared is dropped with a printed message.
			if (listeners != null) {
				((ControllerListener) listener).controllerUpdate(event);
			} else {
				System.out.println(event + " is canceled");
			}
		}
	}

	protected void postTransitionEvent() {
		postEvent(new TransitionEvent(this, previousState, currentState, targetState));
	}

	protected void postRealizeCompleteEvent() {
		postEvent(new RealizeCompleteEvent(this, previousState, currentState, targetState));
	}

	protected void postPrefetchCompleteEvent() {
		postEvent(new PrefetchCompleteEvent(this, previousState, currentState, targetState));
	}

	protected void postDeallocateEvent() {
		postEvent(new DeallocateEvent(this, previousState, currentState, targetState, getMediaTime()));
	}

	protected void postStopEvent() {
		postEvent(new StopEvent(this, previousState, currentState, targetState, getMediaTime()));
	}

	protected void postStopAtTimeEvent() {
		postEvent(new StopAtTimeEvent(this, previousState, currentState, targetState, getMediaTime()));
	}

	protected void postStartEvent() {
		postEvent(new StartEvent(
				this,
				previousState,
				currentState,
				targetState,
				getMediaStartTime(),
				getTimeBaseStartTime()));
	}

	protected void postMediaPresentedEvent() {
		postEvent(new MediaPresentedEvent(this));
	}

	protected void postDataStarvedEvent() {
		postEvent(new DataStarvedEvent(this, previousState, currentState, targetState, getMediaTime()));
	}

	protected void postEndOfMediaEvent() {
		Time time = getDuration();
		// An unknown or unbounded duration is reported as a media time of 0.
		if (time == DURATION_UNKNOWN || time == DURATION_UNBOUNDED) {
			time = new Time(0L);
		}
		postEvent(
				new EndOfMediaEvent(this, previousState, currentState, targetState, time));
	}

	protected void postRestartingEvent() {
		// Uses the fixed states Started, Prefetching and Started rather than the controller's
		// recorded states.
		postEvent(new RestartingEvent(this, Started, Prefetching, Started, getMediaTime()));
	}

	protected void postStopByRequestEvent() {
		postEvent(new StopByRequestEvent(this, previousState, currentState, targetState, getMediaTime()));
	}

	protected void postControllerClosedEvent() {
		postSyncEvent(new ControllerClosedEvent(this));
	}

	protected void postMediaTimePositionChangedEvent() {
		postEvent(new MediaTimePositionChangedEvent(this, previousState, currentState, targetState, getMediaTime()));
	}

	protected boolean doSetStopTime(Time time) {
		// Outside Started the time is accepted without arming anything. When Started, the monitor
		// is created on demand and given the time if it is RESET or still has positive wait time;
		// otherwise, or if the clock is stopped, false tells the caller the stop time cannot be
		// honoured.
		if (currentState != Started) return true;
		if (stopTimeMonitor == null) {
			stopTimeMonitor = new StopTimeMonitor(this);
		}
		try {
			if (time == Clock.RESET || stopTimeMonitor.getWaitTime(time) > 0) { // Media time has not come through stopTime
				stopTimeMonitor.setStopTime(time);
			} else {
				return false;
			}
		} catch (ClockStoppedException cse) {
			return false;
		}
		return true;
	}

	//synch
	public void blockUntilStart(Time blockBy) {
		// Sleeps until start latency before blockBy on the time base. Example: blockBy 10000000000
		// ns, unknown latency and time base 9500000000 ns give 500000000 ns, a 500 ms sleep; under
		// 1 ms truncates to 0 and returns at once. An interrupt ends the sleep and the method
		// returns.
		Time sl = getStartLatency();
		long latency;
		if (sl == LATENCY_UNKNOWN) {
			latency = 0;
		} else {
			latency = sl.getNanoseconds();
		}
		long toBlock = blockBy.getNanoseconds() - latency - getTimeBase().getNanoseconds();
		long waitMilliSecs = toBlock / 1000000;
		if (waitMilliSecs > 0) {
			try {
				Thread.sleep(waitMilliSecs);
			} catch (InterruptedException ie) {
			}
		}
	}
}
