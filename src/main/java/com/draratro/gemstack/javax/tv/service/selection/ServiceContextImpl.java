package com.draratro.gemstack.javax.tv.service.selection;

import com.draratro.bdjstack.system.BDJModule;
import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppState;
import com.draratro.gemstack.javax.media.protocol.service.DataSource;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.security.AccessController;
import java.util.Vector;

import javax.media.ControllerErrorEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.Manager;
import javax.media.PackageManager;
import javax.media.Player;
import javax.media.ResourceUnavailableEvent;
import javax.media.StartEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopEvent;
import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.SIManager;
import javax.tv.service.Service;
import javax.tv.service.selection.InvalidServiceComponentException;
import javax.tv.service.selection.NormalContentEvent;
import javax.tv.service.selection.PresentationTerminatedEvent;
import javax.tv.service.selection.SelectPermission;
import javax.tv.service.selection.SelectionFailedEvent;
import javax.tv.service.selection.ServiceContentHandler;
import javax.tv.service.selection.ServiceContext;
import javax.tv.service.selection.ServiceContextEvent;
import javax.tv.service.selection.ServiceContextListener;
import javax.tv.service.selection.ServiceContextPermission;

import org.bluray.net.BDLocator;
import org.bluray.ti.Title;
import org.bluray.ti.selection.TitleContext;

/**
 * The 'ServiceContext' defines a mechanism for requesting a presentation
 * resource for an Application's use.
 *
 * An Application requires a ServiceContext instance to select
 * and present Services. The ServiceContext for the Application
 * can be obtained through the method <code>getServiceContexts()
 * </code> or <code>getServiceContext()</code> in the <code>
 * ServiceContextFactory</code> factory. These methods return a
 * valid ServiceContext instance or null if the Application is not
 * allowed to access a ServiceContext.
 *
 * This implementation limits the "active" service context
 * to ONE currently playing service. When a new source must be
 * selected, the currently playing service will be replaced.
 *
 * @see ServiceContextFactory
 */
public class ServiceContextImpl implements ServiceContext, ControllerListener, TitleContext {
    private static final String NOT_PRESENTING = "NotPresenting";
    private static final String PRESENTATION_PENDING = "Pending";
    private static final String PRESENTING = "Presenting";
    private static final String DESTROYED = "Destroyed";
    private static final String PRESENTATION_RECOVERING = "Recovering";
    private static final String PRESENTATION_ERROR = "Error";

    private String state;

    private Locator[] currentComponents;
    private Locator[] previousComponents;
    private DataSource source;
    private Player player;

    // List of listeners for class.
    private ListenerManager listeners;

    /**
     * Start presentation of a title, replacing the current service and/or
     * title.
     *
     * @param title A Title instance published by org.bluray.ti.TitleSearch.
     *
     * @param replace the title restart flag, applied when the calling application is in state 0.
     *
     * @exception SecurityException if the calling context does not have
     *  the permission to perform this operation.
     *
     * @exception NullPointerException if the Title is null.
     *
     * @exception IllegalStateException invoked on a destroyed ServiceContext.
     */
    public void start(Title title, boolean replace)
            throws SecurityException{

        if (state == DESTROYED) {
            throw new IllegalStateException();
		}
        if (title == null) {
            throw new NullPointerException();
        }

        AccessController.checkPermission(new SelectPermission(title.getLocator(),
                                                               "own"));

        Locator[] locators = new Locator[1];
        locators[0] = title.getLocator();
        try{
            if (CoreAppState.getState(CoreAppContext.getContext()) == 0){
                BDJModule.getInstance().setTitleRestart(replace);
                }
            selectComponents(locators);
        } catch (Throwable e) {
            //例外発生時にはtitleRestartはfalseに設定する
            BDJModule.getInstance().setTitleRestart(false);
            e.printStackTrace();
        }
    }

    /**
     * Select Service.
     *
     * @exception SecurityException if the calling context does not have
     *  the permission to perform this operation.
     *
     * @exception NullPointerException if <code>Service</code> is <code>null</code>.
     *
     * @exception IllegalStateException invoked on a destroyed ServiceContext.
     */
	public void select(Service service)
            throws SecurityException {

        if (state == DESTROYED) {
			throw new IllegalStateException();
		}
        if (service == null) {
			throw new NullPointerException();
		}

        AccessController.checkPermission(new SelectPermission(service.getLocator(),
                                                               "own"));

        Locator[] locators = new Locator[1];
        locators[0] = service.getLocator();
        try {
        BDJModule.getInstance().setTitleRestart(false);
        selectComponents(locators);
        } catch(Throwable e) {
            e.printStackTrace();
        }
	}

    /**
     * Indicates the Service being provided through ServiceContext
     * instance. Waits for a pending presentation to start first.
     * Could be null.
     *
     * @return the current tuned service
     */
    public Service getService() {
        Service currService = null;

        if (state == DESTROYED)
            throw new IllegalStateException();
        try{
            if (state != NOT_PRESENTING)
                waitStartedPlayer();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (state == PRESENTING) {
            try {
                ServiceContentHandler sch = (ServiceContentHandler) player;
                Locator[] locators = sch.getServiceContentLocators();
                SIManager siManager = SIManager.createInstance();

                currService = siManager.getService(locators[0]);
                } catch(Throwable e) {
                e.printStackTrace();
            }
        }
        return currService;
    }

    /**
     * Selects the set of Service components to be presented, clearing
     * the title restart flag.
     */
	public void select( Locator[] components )
            throws InvalidLocatorException, InvalidServiceComponentException,
        SecurityException, IllegalStateException {
        BDJModule.getInstance().setTitleRestart(false);
        selectComponents(components);
	}

    /**
     * Selects the set of Service components to be presented. This
     * method does not wait for presentation to start.
     */
    private void selectComponents( Locator[] components )
        throws InvalidLocatorException, InvalidServiceComponentException,
               SecurityException, IllegalStateException {

        if (this.state == DESTROYED) {
            throw new IllegalStateException();
        }
        if (components == null) {
            throw new NullPointerException();
        }

        // Make sure that all the identifiers are acceptable
        if (components.length > 1) {
            int titleId = -1;
            int playListId = -1;
            int playItemId = -1;
            for (int locIdx = 0; locIdx < components.length; locIdx++) {

                AccessController.checkPermission(new SelectPermission(components[locIdx], "own"));

                if (!(components[locIdx] instanceof BDLocator)) {
                    throw new InvalidLocatorException(components[locIdx]);
                }
                BDLocator tmpLocator = (BDLocator)components[locIdx];
                // now check the ids
                // if I don't already have a title then I'll remember this one
                if (tmpLocator.getTitleNumber() != -1) {
                    if (titleId == -1) {
                        titleId = tmpLocator.getTitleNumber();
                    } else if (tmpLocator.getTitleNumber() != titleId) {
                        // titles don't match
                        throw new InvalidServiceComponentException(components[locIdx]);
                    }
                }
                if (tmpLocator.getPlayListId() != -1) {
                    if (playListId == -1) {
                        playListId = tmpLocator.getPlayListId();
                    } else if (tmpLocator.getPlayListId() != playListId) {
                        // playlists don't match
                        throw new InvalidServiceComponentException(components[locIdx]);
                    }
                }
                if (tmpLocator.getPlayItemId() != -1) {
                    if (playItemId == -1) {
                        playItemId = tmpLocator.getPlayItemId();
                    } else if (tmpLocator.getPlayItemId() != playItemId) {
                        // playitems don't match
                        throw new InvalidServiceComponentException(components[locIdx]);
                    }
                }
            }
        }

        if (components.length == 1) {
            AccessController.checkPermission(new SelectPermission(components[0], "own"));
        }

        // If the array has length 0, ignore selection.
        if ( components.length > 0 ) {
            String currState = this.state;

            try {
                previousComponents = ((ServiceContentHandler)player).getServiceContentLocators();
                BDLocator bdLocator = (BDLocator)components[0];
                if(bdLocator.getTitleNumber() != -1){
                    if((bdLocator.getTitleNumber() != BDJModule.getInstance().getCurrentTitle()) ||
                            BDJModule.getInstance().getTitleRestart()){
                        BDJModule.getInstance().setTitleChange(true);
                        }
                    }                    
                this.state = PRESENTATION_PENDING;
                player.stop();
                player.deallocate();
                source.setLocators(components);
                player.start();
            } catch (Throwable e) {
                e.printStackTrace();
                this.state = currState;
                postEvent(new SelectionFailedEvent(this, SelectionFailedEvent.INSUFFICIENT_RESOURCES));
            }
        }
    }

    /**
     * Stop presentation of currently presented 
     * service(s). 
     * 
     * @exception SecurityException if the calling context does not have
     * the permission to perform this operation.
     *
     * @exception IllegalStateException invoked on a destroyed ServiceContext.
     */
	public void stop()
            throws SecurityException, IllegalStateException {
        if (state == DESTROYED) {
			throw new IllegalStateException();
		}
        AccessController.checkPermission(new ServiceContextPermission("stop", "own"));

        state = NOT_PRESENTING;
        try {
            player.stop();
            player.deallocate();
            postEvent(new PresentationTerminatedEvent(this, PresentationTerminatedEvent.USER_STOP));
        } catch (Throwable e) {
            e.printStackTrace();
        }
	}
	
    /**
     * Destroying this ServiceContext is not allowed.
     * @exception SecurityException always.
     */
	public void destroy()
            throws SecurityException {
        throw new SecurityException("Not owner");
    }
    /**
     * Obtain ServiceContentHandler instances for Service(s)
     * that are being presented.
     */

    public ServiceContentHandler[] getServiceContentHandlers()
            throws SecurityException {
        ServiceContentHandler[] result = new ServiceContentHandler[0];

        if (state == DESTROYED)
            throw new IllegalStateException();

        try {
            //do the checkPermission in every state
            AccessController.checkPermission(
                        new ServiceContextPermission("getServiceContentHandlers", "own"));
            if (state != NOT_PRESENTING)
                waitStartedPlayer();

            //handlers are only returned while presenting a playlist item
            if (state == PRESENTING && ((BDLocator) currentComponents[0]).isPlayListItem()) {
                result = new ServiceContentHandler[2];
                result[0] = (ServiceContentHandler)player;
                result[1] = new ServiceContentHandlerImpl();
                }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            }
        catch (Exception e) {
            e.printStackTrace();
            }
        return result;
    }

    /**
     * Add a ServiceContextListener to receive ServiceContextEvents.
     *
     * @exception IllegalStateException invoked on a destroyed ServiceContext.
     */
	public void addListener(ServiceContextListener listener) throws IllegalStateException {

        if (state == DESTROYED) {
			throw new IllegalStateException();
		}
        if (listener == null) {
			throw new NullPointerException();
		}
		
        listeners.addListener(listener);

    }

    /**
     * Remove the specified ServiceContextListener.
     *
     * @exception IllegalStateException invoked on a destroyed ServiceContext.
     */
	public void removeListener(ServiceContextListener listener) throws IllegalStateException {

        if (state == DESTROYED) {
			throw new IllegalStateException();
		}
        if (listener == null) {
			throw new NullPointerException();
		}
		
        listeners.removeListener(listener);
	}

    /**
     * Capture StartEvent, StopByRequestEvent and ErrorEvent.
     */
    public void controllerUpdate(ControllerEvent event){
        synchronized(this) {
            if (event instanceof StartEvent) {
                String odlState = state;
                state = PRESENTING;
                Locator[] components = ((ServiceContentHandler)player).getServiceContentLocators();
                if (checkComponents(components)) {
                    currentComponents = components;
                    postEvent(new NormalContentEvent(this));
                }
                notifyAll();
            } else if (event instanceof StopByRequestEvent || event instanceof StopEvent) {

                if (state == PRESENTING) {
                    state = NOT_PRESENTING;
                }
            } else if (event instanceof ControllerErrorEvent) {

                if(state == PRESENTATION_PENDING) {
                    if (event instanceof ResourceUnavailableEvent) {
                        postEvent(new SelectionFailedEvent(this, SelectionFailedEvent.INSUFFICIENT_RESOURCES));
                    } else {
                        postEvent(new SelectionFailedEvent(this, SelectionFailedEvent.CONTENT_NOT_FOUND));
                    }
                    recover();
                } else {
                    state = PRESENTATION_ERROR;
                    notifyAll();
                }
            }
			
        }
    }


    // local functions
    ServiceContextImpl() {
        try {
            state = NOT_PRESENTING;
            listeners = new ListenerManager(false, 26);
            Vector v = PackageManager.getContentPrefixList();
            String prefix = (String) v.elementAt(0);
            source = (DataSource) Class.forName(prefix + ".media.protocol.service.DataSource").newInstance();
            source.connect();
            player = Manager.createPlayer(source);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    void init() {
        player.addControllerListener(this);
        state = NOT_PRESENTING;
        try {
            waitStartedPlayer();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /*
     * Post the input event synchronously to all listeners.
     */
    private void postEvent(ServiceContextEvent event) {
        ServiceContextAction action = new ServiceContextAction(event);
        listeners.call(action);
    }

    /*
     * Return to a previous known state.
     */
    private void recover() {
        try {
            String odlState = state;
            state = PRESENTATION_RECOVERING;
            if (odlState != NOT_PRESENTING &&
                player.getState() >= 400) {
                player.deallocate();
            }
            // restart with the previously selected locators
            source.setLocators(previousComponents);
            player.start();
        } catch (Throwable e) {
            e.printStackTrace();
            previousComponents = null;
            state = NOT_PRESENTING;
        }
    }

    private void waitStartedPlayer() throws InterruptedException{
        synchronized (this) {
            while (state != PRESENTING && state != PRESENTATION_ERROR) {
                if (state == NOT_PRESENTING) {
                    player.start();
                }
                this.wait();
            }
        }
    }
    private boolean checkComponents(Locator[] components) {
        boolean retval = false;

        if (components != null && currentComponents != null) {
            if (components.length == currentComponents.length) {
                for (int i = 0; i < components.length && retval == false; i++) {
                    int j = 0;
                    for (; j < currentComponents.length; j++) {
                        if (components[i].equals(currentComponents[j])) {
                            break;
                        }
                    }
                    if (j == currentComponents.length) {
                        retval = true;
                    }
                }
            } else {
                retval = true;
            }
        } else {
            retval = true;
        }
        return retval;
    }

    /** The <code>Action</code> to notify a
     *  <code>ServiceContextListener</code> */    
    class ServiceContextAction implements Action {
        private ServiceContextEvent event;
        
        /** Create the instance with the given event */
        ServiceContextAction(ServiceContextEvent event) {
            this.event = event;
        }
        
        /** Performs the action; call the call back method of the listener with the given event */
        public void doIt(Object listener) {
            ((ServiceContextListener)listener).receiveServiceContextEvent(event);
        }
    }

}// END OF ServiceContextImpl
