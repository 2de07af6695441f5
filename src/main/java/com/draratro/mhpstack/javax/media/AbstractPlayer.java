/*
 * Implements a JMF Player on top of AbstractController that presents its own media through the
 * abstract doPlayer hooks and also drives a list of added Controllers, keeping their time base,
 * media time, rate and state in step with its own. Each transition runs the subclass hook and also
 * passes the step to the managed controllers. Prefetch and start then block on the controllers
 * list, used as a monitor, until every controller reaches the target state or controllerUpdate
 * records an error, which is reposted as a ManagedControllerErrorEvent. Duration and start latency
 * are combined across the player and its controllers, and the player registers for application
 * cleanup and AV decoder resource notices.
 */
package com.draratro.mhpstack.javax.media;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.resources.Resource;
import com.draratro.gemstack.resources.ResourceEvent;
import com.draratro.gemstack.resources.ResourceListener;
import com.draratro.gemstack.resources.ResourceManager;
import com.draratro.mhpstack.mhpsupport.appsupport.AppObject;

import java.awt.Component;
import java.io.IOException;
import java.util.ArrayList;

import javax.media.Clock;
import javax.media.ClockStartedError;
import javax.media.Controller;
import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DurationUpdateEvent;
import javax.media.GainControl;
import javax.media.IncompatibleSourceException;
import javax.media.IncompatibleTimeBaseException;
import javax.media.NotRealizedError;
import javax.media.Player;
import javax.media.ResourceUnavailableEvent;
import javax.media.Time;
import javax.media.TransitionEvent;
import javax.media.protocol.DataSource;

public abstract class AbstractPlayer extends AbstractController implements Player, ControllerListener
{
    /**
     * Set by setSource and started by doRealize, so it must be set before realizing; doClose and
     * doPlayerCleanUp stop and disconnect it.
     */
    protected DataSource source;
    /**
     * Managed controllers, also used as the monitor that controllerUpdate notifies and the
     * blocking transitions wait on; set to null by doClose, after which the methods that check for
     * null return early.
     */
    private ArrayList controllers;
    /**
     * Starts as DURATION_UNKNOWN; doClose sets it to null, which makes getDuration recompute it on
     * the next call.
     */
    private Time duration;
    /**
     * Error reported by a managed controller through controllerUpdate; cleared at the start of
     * each transition and after it has been reposted.
     */
    private ControllerErrorEvent controllerError;
    private GainControl gainControl;
    private Component visualComponent;
    private Component controlPanelComponent;
    
    /**
     * Created in doRealize only for non-system application contexts, and disposed in doClose.
     */
    protected AbstractPlayerCleanup cleanup = null;
    
	protected ResourceManager resourceManager;
    
    public AbstractPlayer()
    {
        duration = DURATION_UNKNOWN;
        
    	resourceManager = ResourceManager.getInstance();
        
        controllers = new ArrayList();
    }

    public abstract boolean doPlayerRealize();
    public abstract boolean doPlayerPrefetch();
    public abstract boolean doPlayerSyncStart(Time time);
    public abstract boolean doPlayerDeallocate();
    
    /**
     * The default reports failure, so doStop skips halting the managed controllers unless a
     * subclass overrides this.
     */
    protected boolean doPlayerStop(boolean sendLevelChangeEvents)
    {
        return false;
    }
    
    /**
     * The default ignores abortPresentation and uses the one-argument hook.
     */
    protected boolean doPlayerStop(boolean sendLevelChangeEvents, boolean abortPresentation)
    {
        return doPlayerStop(sendLevelChangeEvents);
    }
    
    public abstract void doPlayerClose();
    public abstract void doPlayerSetMediaTime(Time now);
    public abstract float doPlayerSetRate(float factor);
    /**
     * The default accepts any rate; setRate compares this result with the current rate to decide
     * whether anything changes.
     */
    protected float doPlayerCheckRate(float factor) { return factor; }
    public abstract Time getPlayerStartLatency();
    public abstract Time getPlayerDuration();


    /**
     * The default accepts every controller; returning false makes addController throw
     * IncompatibleTimeBaseException.
     */
    protected boolean doPlayerCheckCompatible(Controller controller)
    {
        return true;
    }

    public final synchronized Time getDuration()
    {
        // duration is null only after doClose, so the combined value is recomputed then.
        if(duration == null) updateDuration();
        return duration;              
    }

    
    /**
     * Takes a duration in nanoseconds, a negative value meaning unknown, and posts
     * DurationUpdateEvent only on a change: with the duration unknown, dr of -1 posts nothing,
     * while dr of 5000000000 stores a 5 second Time and posts it.
     */
    public void updateDuration(long dr)
    {
        boolean shouldUpdate = false;
        
        if(duration == DURATION_UNKNOWN)
        {
            if(dr >= 0) shouldUpdate = true;
        }
        else
        {
            if(dr != duration.getNanoseconds()) shouldUpdate = true;
        }
        
        if(shouldUpdate)
        {
            duration = (dr >= 0) ? (new Time(dr)) : DURATION_UNKNOWN;
            postEvent(new DurationUpdateEvent(this, duration));
        }
    }
    
    
    /**
     * Trace: player 10 s with controllers at 12 s and 8 s gives 12 s; any controller reporting
     * unknown makes the result unknown; once d is DURATION_UNBOUNDED, later controllers only
     * matter if they report unknown.
     */
    private final synchronized void updateDuration()
    {        
        Time d = getPlayerDuration();
        
        // Get durations for all controllers managed by this Player.  If any
        // controller has an unknown duration, then the Player's duration is unknown.
        // Otherwise, the longest finite duration is used.  If an unbounded duration
        // has been encountered, this may be used unless a finite duration is found. 

        if (d != DURATION_UNKNOWN)
        {
            int n = controllers.size();
            for(int i = 0; i < n; i++)
            {
                Time cd = ((Controller) controllers.get(i)).getDuration();
                if(cd == DURATION_UNKNOWN) {
                    d = cd;
                    break;
                } else if (d != DURATION_UNBOUNDED) {
                    if (cd == DURATION_UNBOUNDED || cd.getNanoseconds() > d.getNanoseconds()) {
                        d = cd;
                    }
                }
            }
        }
        
        boolean shouldUpdate = false;
        
        // The unknown and unbounded sentinels carry no comparable nanosecond count, so whenever
        // either side is one, the values are compared by reference.
        if (d == DURATION_UNKNOWN || d == DURATION_UNBOUNDED ||
            duration == DURATION_UNKNOWN || duration == DURATION_UNBOUNDED)
        {
            if(duration != d) shouldUpdate = true;
        }
        else
        {
            if(d.getNanoseconds() != duration.getNanoseconds()) shouldUpdate = true;
        }
        
        if(shouldUpdate)
        {
            duration = d;
            postEvent(new DurationUpdateEvent(this, d));
        }
    }

    /**
     * A started player is stopped with stopInRestart, moved, then restarted through the queued
     * start action, so the new time is applied while stopped.
     */
    public synchronized void setMediaTime(Time now)
    {        
        boolean resume = false;
        if(isStarted)
        {
            stopInRestart();
            resume = true;
        }
        
        super.setMediaTime(now);
        
        if(resume)
        {
            start();
        }
    }

    /**
     * Only a rate that differs from the current one is passed to super.setRate, with a stop and
     * restart around it when started; an unchanged rate throws NotRealizedError before realization
     * and otherwise returns the current rate.
     */
    public synchronized float setRate(float factor)
    {
        if(doPlayerCheckRate(factor) != getRate())
        {
            boolean restart = false;
            if(isStarted)
            {
                stopInRestart();
                restart = true;
            }
            
            float result = super.setRate(factor);
            
            if(restart) start();
            
            return result;
        }
        else if(getState() == Controller.Unrealized || getState() == Controller.Realizing)
        {
            throw new NotRealizedError("Cannot set rate on an Unrealized Controller.");
        }
        else
        {
            return getRate();
        }
    }


    /**
     * Returns the largest known latency of the player and its controllers, ignoring unknown ones:
     * player unknown with controllers at 20 ms and 50 ms gives 50 ms, and only all unknown gives
     * LATENCY_UNKNOWN.
     */
    public synchronized Time getStartLatency()
    {
        int state = getState();
        if(state == Controller.Unrealized || state == Controller.Realizing)
        {
            throw new NotRealizedError("Cannot get start latency from an Unrealized Controller");
        }
        else
        {
            Time l = getPlayerStartLatency();
            int n = controllers.size();
            for(int i = 0; i < n; i++)
            {
                Time cl = ((Controller) controllers.get(i)).getStartLatency();
                if(cl != Controller.LATENCY_UNKNOWN && (l == Controller.LATENCY_UNKNOWN
                    || cl.getNanoseconds() > l.getNanoseconds()))
                {
                    l = cl;
                }
            }
            return l;
        }
    }
    
    /**
     * Returns at once; the queued SynchronousStartAction does the prefetch and start on the
     * transition queue.
     */
    public final void start()
    {
        getTransitions().queueAction(new SynchronousStartAction(this));
    }

    /**
     * The controller must be realized and the player realized and not started; the controller then
     * takes the player's time base, media time, a reset stop time and the rate before it is listed
     * and listened to, and the duration is recomputed.
     */
    public void addController(Controller controller) throws IncompatibleTimeBaseException
    {
        int cstate = controller.getState();
        if(cstate == Controller.Unrealized || cstate == Controller.Realizing)
        {
            throw new NotRealizedError("Cannot add Unrealized Controller to a Player");
        }
        
        if(controllers == null) return;
        
        synchronized(controllers)
        {
            // Adding the same controller twice or the player itself is silently ignored.
            if(controllers.contains(controller) || this == controller) return; 
                
            int state = getState();
            if(state == Controller.Unrealized || state == Controller.Realizing)
            {
                throw new NotRealizedError("Cannot add Controller to an Unrealized Player");
            }
            if(state == Controller.Started)
            {
                throw new ClockStartedError("Cannot add Controller to a Started Player");            
            }
    
            if(!doPlayerCheckCompatible(controller)) throw new IncompatibleTimeBaseException();
            
            controller.setTimeBase(getTimeBase());
            
            // A controller below Prefetched joining a player at Prefetched or beyond makes the
            // player deallocate, so the next prefetch brings both up together.
            if(cstate < Controller.Prefetched && state > Controller.Realized) deallocate();
            
            controller.setMediaTime(getMediaTime());
            controller.setStopTime(Clock.RESET);
            
            float rate = getRate();
            // setRate returns the rate actually applied; if the controller cannot match, both it
            // and the player fall back to 1.0.
            if(rate != controller.setRate(rate))
            {
                controller.setRate(1.0f);
                setRate(1.0f);
            }
            
            controllers.add(controller);
            controller.addControllerListener(this);
            
            updateDuration();
        }
    }

    
    /**
     * Controllers not in the list are ignored; a listed one is stopped with the player, dropped,
     * unhooked and detached from the time base, with an IncompatibleTimeBaseException from that
     * step discarded.
     */
    public void removeController(Controller controller)
    {
        int state = getState();
        
        if(state == Controller.Unrealized || state == Controller.Realizing)
        {
            throw new NotRealizedError("Cannot remove Controller from an Unrealized Player");
        }
        
        if(state == Controller.Started)
        {
            throw new ClockStartedError("Cannot remove Controller from a Started Player");            
        }
        
        synchronized(controllers)
        {
            int i = controllers.indexOf(controller);
            
            if(i == -1) return;
            
            stop();
            controllers.remove(i);
            
            controller.removeControllerListener(this);
            try
            {
                controller.setTimeBase(null);
            }
            catch(IncompatibleTimeBaseException itbe) {}
            
            updateDuration();
        }
    }
    
    
    protected ArrayList getControllers()
    {
        return controllers;
    }
    
    
    /**
     * Swaps the gain control in the control list so only the current one stays registered.
     */
    protected void setGainControl(GainControl gc)
    {
        if(gainControl != null) removeControl(gainControl);
        addControl(gc);
        gainControl = gc;
    }
    
    
    /**
     * Like the other component getters, throws NotRealizedError while Unrealized or Realizing and
     * may otherwise return null if the subclass never set a value.
     */
    public GainControl getGainControl()
    {
        int state = getState();
        if(state == Unrealized || state == Realizing)
        {
            throw new NotRealizedError("Cannot get gain control on an Unrealized Player");
        }
        else return gainControl;
    }

    
    protected void setVisualComponent(Component vc)
    {
        visualComponent = vc;
    }

    
    public Component getVisualComponent()
    {
        int state = getState();
        if(state == Unrealized || state == Realizing)
        {
            throw new NotRealizedError("Cannot get visual Component on an Unrealized Player");
        }
        else return visualComponent;
    }
    
    
    protected void setControlPanelComponent(Component cpc)
    {
        controlPanelComponent = cpc;
    }
    

    public Component getControlPanelComponent()
    {
        int state = getState();
        if(state == Unrealized || state == Realizing)
        {
            throw new NotRealizedError("Cannot get control panel Component on an Unrealized Player");
        }
        else return controlPanelComponent;
    }
    
    
    protected AppObject getCleanup(){
       return cleanup;
    }


    public void setSource(DataSource source) throws IncompatibleSourceException
    {
        this.source = source;
    }
    
    
    public DataSource getSource()
    {
        return source;
    }

    
    /**
     * Listener for managed controllers: transition and error events wake threads waiting on the
     * controllers monitor, errors also being recorded first; other events are ignored.
     */
    public final void controllerUpdate(ControllerEvent event)
    {
        if(controllers == null) return;
        
        synchronized(controllers)
        {
            if(event instanceof TransitionEvent)
            {
                // Wakes up threads waiting for the controllers to reach the target state
                controllers.notifyAll();
            }
            else if(event instanceof ControllerErrorEvent)
            {
                setControllerError((ControllerErrorEvent) event);
                // Wakes up threads waiting for the controllers so they can see the error
                controllers.notifyAll();
            }
        }       
    }
    
    
    /**
     * A DataSource that fails to start posts ResourceUnavailableEvent and fails the realize before
     * the subclass hook runs.
     */
    public final boolean doRealize()
    {
        try
        {
            source.start();
        }
        catch(IOException ioe)
        {
            postEvent(new ResourceUnavailableEvent(this, "Could not start DataSource"));
            return false;
        }
                                             
        if(!doPlayerRealize()) return false;
        updateDuration();
		
        // Registers for application cleanup once, and only when the player belongs to an
        // application context rather than the system context.
        if(cleanup == null && CoreAppContext.systemContext != getContext()) {
            cleanup = new AbstractPlayerCleanup(this, getContext().getAppKey());
        }
        return true;
    }
    

    /**
     * Controllers are asked to prefetch first so they work alongside the player's own prefetch;
     * then the call blocks until all are Prefetched or one reports an error.
     */
    public final boolean doPrefetch()
    {
        resetControllerError();
        
        // First ask all controllers to prefetch async
        if(controllers != null)
        {
            int n = controllers.size();
            for(int i = 0; i < n; i++)
            {
                ((Controller) controllers.get(i)).prefetch();
            }
        }
        
        // Prefetch the Player itself
        if(!doPlayerPrefetch()) return false;
        
        // If any controller has a controller error, then stop blocking on
        // controllers to reach the target state.  Otherwise wait until the
        // controllers have reached the target state (if they haven't already).
        if(controllers != null)
        {
            synchronized(controllers)
            {
                // notifyAll is sent for every transition of any controller, so the condition is
                // rechecked after each wake; an interrupt is swallowed and the wait resumes.
                while(!(controllerError != null || isStateReached(Prefetched)))
                {
                    try
                    {
                        controllers.wait();
                    }
                    catch(InterruptedException ie)
                    {
                    }
                }
            }
        }

        // A controller error fails the transition and is reposted as a
        // ManagedControllerErrorEvent.
        if(controllerError != null)
        {
            postManagedControllerErrorEvent();
            return false;
        }
        
        updateDuration();
        
        return true;
    }
    
    
    /**
     * Same pattern as doPrefetch with Started as the target: controllers syncStart at the same
     * time base time, then the player, then the call blocks until all are Started or one fails.
     */
    public final boolean doSyncStart(Time at)
    {
        resetControllerError();
        
        if(controllers != null)
        {
            int n = controllers.size();
            for(int i = 0; i < n; i++)
            {
                ((Controller) controllers.get(i)).syncStart(at);
            }
        }

        if(!doPlayerSyncStart(at)) return false;
        
        if(controllers != null)
        {
            synchronized(controllers)
            {
                while(!(controllerError != null || isStateReached(Started)))
                {
                    try
                    {
                        controllers.wait();
                    }
                    catch(InterruptedException ie)
                    {
                    }
                }
            }
        }
        
        if(controllerError != null)
        {
            postManagedControllerErrorEvent();
            return false;
        }
        
        return true;
    }
    
    
    /**
     * The player deallocates itself first; controllers are deallocated only if that succeeds, and
     * an error any of them reports fails the call.
     */
    public final boolean doDeallocate()
    {
        resetControllerError();
        
        if(!doPlayerDeallocate()) return false;
        
        haltControllers(true);
        if(controllerError != null)
        {
            postManagedControllerErrorEvent();
            return false;
        }
        
        return true;
    }
    

    /**
     * Controllers are stopped only if the player's own stop hook succeeds; an error they report
     * during that stop makes the result false.
     */
    public final boolean doStop(boolean sendLevelChangeEvents, boolean abortPresentation)
    {       
        boolean result = true;
        
        resetControllerError();
        
        if(!doPlayerStop(sendLevelChangeEvents, abortPresentation))
        {
            result = false;
        }

        if(result)
        {
            haltControllers(false);
            if(controllerError != null)
            {
                postManagedControllerErrorEvent();
                result = false;
            }
        }
    
        return result;
    }
    
    
    /**
     * Closes controllers, stops and disconnects the source ignoring IOException, runs the subclass
     * close, drops references and unregisters cleanup; any Throwable is printed rather than
     * thrown.
     */
    public final synchronized void doClose()
    {
        try
        {
            if(controllers != null)
            {
                int n = controllers.size();
                for(int i = 0; i < n; i++)
                {
                    ((Controller) controllers.get(i)).close();
                }
            }
            
            if(source != null)
            {
                try
                {
                    source.stop();
                    source.disconnect();
                }
                catch(IOException ioe)
                {
                }
            }
            
    
            doPlayerClose();
            controllers = null;
            source = null;
            gainControl = null;
            duration = null;
            controllerError = null;
            
            if (cleanup != null){
               cleanup.dispose();
               cleanup = null;
            }
        }catch(Throwable e){
           e.printStackTrace();
        }
    }
    
    
    /**
     * Controllers are moved before the player's own media time is set.
     */
    public final synchronized void doSetMediaTime(Time now)
    {
        int n = controllers.size();
        for(int i = 0; i < n; i++)
        {
            ((Controller) controllers.get(i)).setMediaTime(now);
        }
        
        doPlayerSetMediaTime(now);
    }
    
    
    /**
     * Trace with factor 2.0: a controller returning 1.0 triggers a recursive doSetRate(1.0) and
     * returns 1.0; the recursion ends because 1.0 skips both mismatch checks.
     */
    public final synchronized float doSetRate(float factor)
    {
        int n = controllers.size();

        for(int i = 0; i < n; i++)
        {
            float crate = ((Controller) controllers.get(i)).setRate(factor);
            if(factor != 1.0f  &&  crate != factor)
            {
                doSetRate(1.0f);
                return 1.0f; // a controller refused to match rate, so reset all to default rate
            }
        }
        
        float result = doPlayerSetRate(factor);
        // With no controllers the player's own result is returned even if it differs from the
        // requested factor.
        if(!controllers.isEmpty()  &&  factor != 1.0f  &&  result != factor)
        {
            doSetRate(1.0f);
            return 1.0f; // the player refused to match rate, so reset all to default rate
        }
        else
        {
            return result;
        }
    }

    
    public int getAppKey()
    {
        return getContext().getAppKey();
    }
    
    
    private void setControllerError(ControllerErrorEvent controllerError)
    {
        this.controllerError = controllerError;
    }
    
    
    private void resetControllerError()
    {
        setControllerError(null);
    }

    
    private ControllerErrorEvent getControllerError()
    {
        return controllerError;
    }
    
    
    /**
     * JMF state constants rise with progress, so >= means at or past the state; an empty list
     * counts as reached.
     */
    private boolean isStateReached(int state)
    {
        int n = controllers.size();
        for(int i = 0; i < n; i++)
        {
            if(! (((Controller) controllers.get(i)).getState() >= state)) return false;
        }
        return true;
    }
    
    
    /**
     * An empty list counts as stopped.
     */
    private boolean areControllersStopped()
    {
        int n = controllers.size();
        for(int i = 0; i < n; i++)
        {
            if(((Controller) controllers.get(i)).getState() == Started) return false;
        }
        return true;
    }

    
    /**
     * Requires controllerError to be set; the message names the erring controller's class, and the
     * error is cleared after posting.
     */
    private void postManagedControllerErrorEvent()
    {
        String s = "Managing Player " + this + " received ControllerErrorEvent from " +
                    controllerError.getSourceController().getClass().getName();
        postEvent(new ManagedControllerErrorEvent(this, controllerError, s));
        resetControllerError();
    }
    
    
    /**
     * Holds back the end-of-media handling until no managed controller is Started, woken by
     * controllerUpdate.
     */
    public void endOfMedia()
    {
        if(controllers != null)
        {
            synchronized(controllers)
            {
                while(!areControllersStopped())
                {
                    try
                    {
                        controllers.wait();
                    }
                    catch(InterruptedException ie)
                    {
                    }
                }
            }
        }

        super.endOfMedia();
    }

    
    /**
     * Prefetches first if needed and gives up if that did not reach Prefetched; starting at the
     * time base's current time means starting now.
     */
    protected void synchronousStart()
    {
        if(getState() < Prefetched)
        {
            synchronousPrefetch();
            if(getState() < Prefetched) return;
        }

        synchronousSyncStart(getTimeBase().getTime());
    }
    
    
    /**
     * Run when the owning application is cleaned up: stops, deallocates and closes the player,
     * then stops and disconnects any source still held; every failure is printed and swallowed.
     */
    protected void doPlayerCleanUp(int appKey)
    {
        try
        {
            if(getState() == Started) stop();
            if(getState() >= Prefetched) deallocate();
            close();
            
            DataSource source = getSource();
            
            if (source != null) {
                try { source.stop(); } catch (Throwable ex) {}
                try { source.disconnect(); } catch (Throwable ex) {}
                this.source = null;
            }
    
        }catch(Throwable e){
           e.printStackTrace();
        }
    }
    
    
    /**
     * Stops or deallocates the controllers on one thread each and joins them all, so one slow
     * controller does not delay the others; errors arrive through controllerUpdate and the callers
     * check controllerError afterwards.
     */
    private void haltControllers(boolean deallocate)
    {
        if (controllers == null) return;
        
        final int n = controllers.size();
        // A final copy is needed so the anonymous threads can read the flag.
        final boolean shouldDeallocate = deallocate;

        // Halt all controllers in parallel and wait for each of them to finish
        Thread threads[] = new Thread[n];
        for(int i = 0; i < n; i++)
        {
            final Controller controller = (Controller) controllers.get(i);
            threads[i] = new Thread()
            {
                public void run()
                {
                    if(shouldDeallocate)
                    {
                        controller.deallocate();
                    }
                    else
                    {
                        controller.stop();
                    }
                }
            };
            threads[i].start();
        }
        
        for(int i = 0; i < n; i++)
        {
            try
            {
                threads[i].join();
            }
            catch(InterruptedException ie)
            {
            }
        }
    }
    
    
    // ---------------------------------------------------------------------
    // AV resource handling support
    // ---------------------------------------------------------------------
    protected abstract void resourceWithdrawn(Resource resource, CoreAppContext appContext);
    /**
     * Called by AVResourceListener when the AV decoder is taken away or becomes available, with
     * the owning context from the event.
     */
    protected abstract void resourceAvailable(Resource resource, CoreAppContext appContext);

    /**
     * At most one listener is registered; addAVResourceListener and removeAVResourceListener are
     * idempotent.
     */
    private AVResourceListener avResourceListener = null;
    
    protected void addAVResourceListener()
    {
        if (this.avResourceListener == null)
        {
            this.avResourceListener = new AVResourceListener(this);
            this.resourceManager.addListener(this.avResourceListener);
        }
    }
    
    protected void removeAVResourceListener()
    {
        if (this.avResourceListener != null)
        {
            this.resourceManager.removeListener(this.avResourceListener);
            this.avResourceListener = null;
        }
    }
    
    /**
     * Listens for AV_DECODER events on behalf of the player and reports the player's context as
     * its own.
     */
    private class AVResourceListener extends ResourceListener
    {
        private AbstractPlayer player;
        
        public AVResourceListener(AbstractPlayer player)
        {
            super(player, Resource.AV_DECODER);
            this.player = player;
        }

        public void notify(ResourceEvent event)
        {
            // a value of 1 means the decoder became available
            if (event.getValue() == 1)
                this.player.resourceAvailable(Resource.AV_DECODER, event.getOwnerContext());
            else
                this.player.resourceWithdrawn(Resource.AV_DECODER, event.getOwnerContext());
        }
        
        public CoreAppContext getAppContext()
        {
            return this.player.getContext();
        }
    }
    
    /**
     * Registers for cleanup under the application key at construction, with errors printed;
     * cleanup(key) forwards to doPlayerCleanUp and dispose unregisters and drops the player.
     */
    class AbstractPlayerCleanup extends com.draratro.mhpstack.mhpsupport.appsupport.AppObject
    {
        private AbstractPlayer thePlayer = null;
        
        AbstractPlayerCleanup(AbstractPlayer player, int key)
        {
            try
            {
                thePlayer = player;
                registerCleanup(key);
            }catch(Throwable e){
               e.printStackTrace();
            }
        }

        public void cleanup(int key)
        {
            thePlayer.doPlayerCleanUp(key);             
        }
        
        void dispose()
        {
            unRegisterCleanup();
            thePlayer = null;
        }
        
    }
    
    
    /**
     * Interruptible queued start: an already started player just reposts its start events;
     * otherwise the target becomes Started and synchronousStart runs, unless a start is already
     * targeted, in which case nothing happens.
     */
    class SynchronousStartAction extends ForwardControllerAction
    {
        private AbstractPlayer player;
        
        SynchronousStartAction(AbstractPlayer player)
        {
            super(player);
            this.player = player;
        }

        public void doAction()
        {
            try
            {
                int state = player.getState();
                int targetState = player.getTargetState();

                if(state == Started)
                {
                    AbstractPlayer.this.setPreviousState(state);
                    AbstractPlayer.this.postStartEvent();
                    AbstractPlayer.this.postMediaPresentedEvent();
                }

                else if(targetState < Started)
                {
                    player.setTargetState(Started);
                    player.synchronousStart();
                }
            }catch(Throwable e){
               e.printStackTrace();
            }
        }
    }
}
