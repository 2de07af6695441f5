package com.draratro.gemstack.javax.tv.service;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.mhpstack.mhpsupport.appsupport.AppObject;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import javax.tv.service.SIRequest;
import javax.tv.service.SIRequestFailureType;
import javax.tv.service.SIRequestor;
import javax.tv.service.SIRetrievable;
import javax.tv.util.TVTimer;
import javax.tv.util.TVTimerSpec;
import javax.tv.util.TVTimerWentOffEvent;
import javax.tv.util.TVTimerWentOffListener;

public abstract class SIAbstractRequest extends AppObject
    implements SIRequest, Action, TVTimerWentOffListener
{
    /** The SIRequestor that will be notified when this SIRequest
        completes */
    protected SIRequestor requestor;

    private ListenerManager listeners = new ListenerManager(false, 3);

    protected SIManagerImpl manager;

    private final static int INITIAL_DELAY = 100;

    private Object result;

    /** flag to keep track of whether the request was just created or
        if it's being retried */
    private boolean created = false;

    /** flag to keep track of whether the request has been finished */
    private boolean finished;

    /** timeout for this request in milliseconds */
    private int timeout;

    /** Timer spec used to notify listeners when request has timed out */
    private TVTimerSpec timerSpec;

    /** Timer used to notify listeners when request has timed out */
    protected TVTimer timer;

    /** flag for keeping track of whether cancel was already called */
    private boolean cancelled = false;

    protected SIAbstractRequest(SIManagerImpl manager,
                                SIRequestor requestor,
                                int timeout)
    {
        super();
        if (requestor == null) {
            throw new NullPointerException("SIAbstractRequest(...): requestor==null");
        }

        this.manager = manager;
        this.timeout = timeout;
        this.requestor = requestor;
        this.finished = false;
        created = true;
        registerCleanup(CoreAppContext.getContext().getAppKey());
        listeners.addListener(this);
    }

    protected SIAbstractRequest(SIManagerImpl manager,
                                SIRequestor requestor)
    {
        this(manager, requestor, 0);
    }

    public final void process() {
        try {
            // check to see if the request was just created
            if (created) {
                // if so, start the timer
                startTimer();
            } else {
                // otherwise, do the work for an existing request
                doProcess();

                // if, after processing this existing request, it's
                // still unfinished and no timer has been started,
                // start the timer
                if (! finished && ! timerRunning() && (timeout > 0)) {
                    startTimer();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            cancel();
        }
    }

    public final void cleanup(int mode) {
        listeners.removeListener(this);
        doCleanup(mode);
    }

    public final synchronized boolean cancel() {
        if (! cancelled) {
            cancelled = true;
            if (timerRunning()) {
                stopTimer();
            }

            boolean result = doCancel();

            postResult(SIRequestFailureType.CANCELED);

            return result;
        } else {
            // this request was already cancelled
            return false;
        }
    }

    public void postResult(Object result) {
        finished = true;
        this.result = result;

        try {
            if (timerRunning()) {
                stopTimer();
            }

            listeners.call(this);
        }
        finally {
            unRegisterCleanup();
        }
    }

    public final void doIt(Object obj) {
        if (obj == this && finished) {
            if (result instanceof SIRequestFailureType) {
                requestor.notifyFailure((SIRequestFailureType)result);
            }
            else {
                requestor.notifySuccess((SIRetrievable[])result);
            }
            listeners.removeListener(this);
            result = null;  // we no longer (need to) hold this
        }
    }

    public abstract void doProcess();
    public abstract void doCleanup(int mode);
    public abstract boolean doCancel();

    private void startTimer() {
        try {
            timerSpec = new TVTimerSpec();

            if (created) {
                timerSpec.setDelayTime(INITIAL_DELAY);
            }
            else {
                timerSpec.setDelayTime(timeout);
            }
            timerSpec.setRepeat(false);

            timerSpec.addTVTimerWentOffListener(this);

            timer = TVTimer.getTimer();
            timer.scheduleTimerSpec(timerSpec);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void stopTimer() {
        try {
            timer.deschedule(timerSpec);

            timerSpec.removeTVTimerWentOffListener(this);
    
            timerSpec = null;
            timer = null;
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private final boolean timerRunning() {
        return (timer != null) && (timerSpec != null);
    }

    public void timerWentOff(TVTimerWentOffEvent evt) {
        timerSpec = null;
        if (created) {
            created = false;
            process();
        }
        else {
            System.out.println("SIAbstractRequest.timerWentOff: request timed out!");
            postResult(SIRequestFailureType.DATA_UNAVAILABLE);
        }
    }

}
