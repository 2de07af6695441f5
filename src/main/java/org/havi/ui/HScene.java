/*
 * Implements an application scene as an AWT container placed inside a parent Frame, painting its
 * own children and turning visibility and focus changes into scene events. Showing, hiding,
 * requestFocus and dispose work out which sibling scene in the Frame should be active, and post
 * ACTIVATED, DEACTIVATED, OPENED or CLOSED events through the system event queue. processEvent
 * maps those events back to WindowEvent ids, and processWindowEvent hands them to the multicast
 * window listener. These paths share isActive, isDisposed, paintDisabled and the OPENED bit in
 * state. Key releases are looked up in a keycode-to-component shortcut table, which the remove
 * methods keep in step with the children.
 */
package org.havi.ui;

import com.draratro.gemstack.core.CoreAppContext;
import com.draratro.gemstack.core.CoreAppState;
import com.draratro.gemstack.org.havi.ui.SceneManager;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.PaintEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.ImageObserver;
import java.io.Serializable;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.Enumeration;
import java.util.Hashtable;

import org.bluray.ui.FrameAccurateAnimation;
import org.dvb.user.GeneralPreference;
import org.dvb.user.UserPreferenceManager;
import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HEventGroup;

@SuppressWarnings("deprecation")
public class HScene extends Container implements HComponentOrdering, ImageObserver, Serializable
{

	/**
	 * J2SE emulation
	 */
	private static final boolean J2SE = false;

	/**
	 * Fully transparent colour, alpha 0. It is the real AWT background whenever background fill is
	 * off, so the stored background field and Component's own background can differ.
	 */
	private static final Color TRANSPARENT = new Color(0, 0, 0, 0);
	
	/**
	 * Bit in state, set after the first HSCENE_OPENED is posted, so opening is reported at most
	 * once per scene.
	 */
	private static final int OPENED = 1;

	/**
	 * Once true, setVisible, show and paint do nothing further. dispose tests and sets it under
	 * the scene's own monitor.
	 */
	private boolean isDisposed = false;
	private boolean _shortcutsEnabled = true;

	/**
	 * Gate for requestFocus, written by setActive and read through isAcceptFocus.
	 */
	private boolean _canGetFocus = true;

	private ComponentOrderingDelegate orderDelegate = new ComponentOrderingDelegate(this);

	private transient Image _backgroundImage = null;
	/**
	 * Holds NO_BACKGROUND_FILL or BACKGROUND_FILL; setBackgroundMode rejects any other value.
	 */
	private int _backgroundMode = 0;
	/**
	 * Maps an Integer keycode to an HActionable child. addShortcut creates it lazily, so null
	 * means no shortcut was ever added.
	 */
	private Hashtable _shortcuts = null;
	/**
	 * setKeyEvents can replace this group but never with null.
	 */
	private transient HEventGroup _keyCodes = new DefaultEventGroup();

	/**
	 * Listener chain built with AWTEventMulticaster; it stays null until the first listener is
	 * added.
	 */
	private transient WindowListener windowListener;

	private int state;

	/**
	 * Written only by postWindowEvent, before the matching event is posted. processWindowEvent and
	 * postWindowEvent read it to drop stale or repeated activate/deactivate events.
	 */
	boolean isActive = false;
	/**
	 * True while the scene is hidden or disposed, so paint skips all drawing.
	 */
	private boolean paintDisabled = false;

	public static final int IMAGE_NONE = 0;
	public static final int IMAGE_STRETCH = 1;
	public static final int IMAGE_CENTER = 2;
	public static final int IMAGE_TILE = 3;

	public static final int NO_BACKGROUND_FILL = 0;
	public static final int BACKGROUND_FILL = 1;
	/**
	 * Colour the application asked for. It is kept while fill is off, so that switching to
	 * BACKGROUND_FILL can restore it.
	 */
	Color background = TRANSPARENT;
	
	protected HScene()
	{
		// With no layout manager, children keep exactly the bounds the application gives them.
		setLayout(null);
		
		// HScene doesn't use default font, so set the font from the user preference here
			UserPreferenceManager pm = UserPreferenceManager.getInstance();
			GeneralPreference gp = new GeneralPreference("Default Font Size");
			// If reading the preference fails or its value is not an integer, the stack trace is
			// printed and 26 is kept; a stored "30" gives 30-point SansSerif.
			int fontSize = 26;	//default value
		    try {
		    	pm.read(gp);
		    	fontSize=Integer.parseInt(gp.getMostFavourite());
		    }catch (Exception e) {
				e.printStackTrace();
			}
		
		setFont(new Font("SansSerif", Font.PLAIN, fontSize));

		setForeground(Color.black);
		super.setBackground(TRANSPARENT);

		// Enabling these masks makes AWT call processComponentEvent and processKeyEvent even when
		// no listeners are registered, so shortcuts still work.
		enableEvents(AWTEvent.COMPONENT_EVENT_MASK | AWTEvent.CONTAINER_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);

		// The super call hides the scene without running this class's setVisible, which needs a
		// Frame parent to post events.
		super.setVisible(false);
	}

	public void setVisible(boolean b)
	{
		Container parent = getParent();

		if (b)
		{
			// A scene shown inside a hidden Frame first shows that Frame and gives it focus.
			if ( (parent instanceof Frame) && !parent.isVisible())
			{
				parent.setVisible(b);
				parent.requestFocus();
			}

			validate();
		}

		if (!isDisposed)
		{
			if (b)
			{
				paintDisabled = false;
			}
			else
			{
				paintDisabled = true;
				SceneManager.getInstance().setClear(this);
			}

			// Component.setVisible(true) calls show(), which calls back here
			if (b) super.show(); else super.setVisible(b);
		}

		if (b && !isDisposed)
		{

			// Walks the Frame's children from index 0 until it reaches a visible one or this
			// scene. Children [A hidden, this, B] stop at this, so this scene is the first visible
			// one and becomes active. Casting the parent to Frame requires a Frame parent.
			Frame frame = (Frame) getParent();
			int componentCount = frame.getComponentCount();
			Component activeComponent = frame.getComponent(0);
			for (int count = 1; count < componentCount && !activeComponent.isVisible() && activeComponent != this; count++)
			{
				activeComponent = frame.getComponent(count);
			}

			if (activeComponent == this)
			{
				postActivatedEvent();
			}

			// OPENED is posted only on the first successful show; later shows leave state
			// unchanged.
			if ( (state & OPENED) == 0)
			{
				postWindowEvent(HSceneEvent.HSCENE_OPENED);
				state |= OPENED;
			}
		}
		else if (!b && !isDisposed)
		{
			// If focus is inside this scene it is handed to the Frame before the scene is hidden.
			// postDeactivatedEvent then activates the first other visible scene.
			Component focus = getFocusOwner();
			if (focus != null)
			{
				((Frame) getParent()).requestFocus();
			}
			postDeactivatedEvent();
		}
	}

	public boolean isVisible()
	{
		return super.isVisible();
	}

	public void paint(Graphics g)
	{
		if (g == null)
		{
			return;
		}

		// Nothing is drawn while hidden, after setVisible(false) or after dispose.
		if (isShowing() && !paintDisabled && !isDisposed)
		{

			Rectangle clip = g.getClipBounds();
			if (clip == null)
			{
				clip = new Rectangle(0, 0, getWidth(), getHeight());
			}

			if (_backgroundMode == BACKGROUND_FILL)
			{
				Graphics2D g2 = ((Graphics2D) g);
				Composite tmpComp = g2.getComposite();
				Color tmpCol = g2.getColor();

				// Src replaces destination pixels including alpha, so a translucent background
				// overwrites what was there instead of blending. The composite and colour are
				// restored afterwards for the children.
				g2.setComposite(AlphaComposite.Src);
				g2.setColor(super.getBackground());
				g2.fillRect(clip.x, clip.y, clip.width, clip.height);

				g2.setComposite(tmpComp);
				g2.setColor(tmpCol);
			}

			Component components[] = getComponents();

			// Children are painted from the last index to the first, so index 0 is drawn last and
			// ends up on top.
			for (int count = components.length; --count >= 0;)
			{
				Component component = components[count];
				if (component != null && component.isVisible())
				{
					Rectangle rect = component.getBounds();
					Rectangle intersection = rect.intersection(clip);
					if (!intersection.isEmpty())
					{
						// The child graphics is translated to the child's origin and clipped to
						// the overlap in child coordinates. Child (100,50,200,100) with clip
						// (0,0,150,80) gives intersection (100,50,50,30) and child clip
						// (0,0,50,30).
						Graphics gC = g.create(rect.x, rect.y, rect.width, rect.height);
						gC.setClip(intersection.x - rect.x, intersection.y - rect.y, intersection.width, intersection.height);

						gC.setFont(component.getFont());

						try
						{
							// A dispose on another thread stops painting between children; finally
							// still disposes the graphics created for this child.
							if (isDisposed) return;
							component.paint(gC);
						}
						finally
						{
							gC.dispose();
						}
					}
				}
			}
		}
	}

	public int getBackgroundMode()
	{
		return _backgroundMode;
	}

	/**
	 * Turning fill on pushes the stored colour to AWT. Turning it off installs TRANSPARENT but
	 * keeps the stored colour.
	 */
	public void setBackgroundMode(int pBackgroundMode)
	{
		if (pBackgroundMode == BACKGROUND_FILL)
		{
			_backgroundMode = pBackgroundMode;
				super.setBackground(background);
		}
		else if (pBackgroundMode == NO_BACKGROUND_FILL)
		{
			_backgroundMode = pBackgroundMode;
				super.setBackground(TRANSPARENT);
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	public void setBackgroundImage(Image value)
	{
		_backgroundImage = value; // but not shown.
	}

	public Image getBackgroundImage()
	{
		return _backgroundImage;
	}

	/**
	 * Only IMAGE_NONE is supported and returns true. The other three valid modes return false and
	 * change nothing, which is why getRenderMode always reports IMAGE_NONE.
	 */
	public boolean setRenderMode(int pMode)
	{
		if (pMode == HScene.IMAGE_NONE)
		{
			return true;
		}
		else if ( (pMode == HScene.IMAGE_STRETCH) || (pMode == HScene.IMAGE_CENTER) || (pMode == HScene.IMAGE_TILE))
		{
			return false;
		}
		else
		{
			throw new IllegalArgumentException();
		}
	}

	public int getRenderMode()
	{
		return IMAGE_NONE;
	}

	public boolean isDoubleBuffered()
	{
		return false;
	}

	public boolean isOpaque()
	{
		// getBackground returns the stored colour, so a scene counts as opaque only with fill on
		// and alpha 255.
		if (_backgroundMode==BACKGROUND_FILL && getBackground().getAlpha()==255){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * These ordering operations all go to the delegate built over this scene when the field was
	 * initialised.
	 */
	public Component addBefore(Component sceneElement, Component existingElement)
	{
		return orderDelegate.addBefore(sceneElement, existingElement);
	}

	public Component addAfter(Component sceneElement, Component existingElement)
	{
		return orderDelegate.addAfter(sceneElement, existingElement);
	}

	public boolean popToFront(Component sceneElement)
	{
		return orderDelegate.popToFront(sceneElement);
	}

	public boolean pushToBack(Component sceneElement)
	{
		return orderDelegate.pushToBack(sceneElement);
	}

	public boolean pop(Component sceneElement)
	{
		return orderDelegate.pop(sceneElement);
	}

	public boolean push(Component sceneElement)
	{
		return orderDelegate.push(sceneElement);
	}

	public boolean popInFrontOf(Component sceneElement1, Component sceneElement2)
	{
		return orderDelegate.popInFrontOf(sceneElement1, sceneElement2);
	}

	public boolean pushBehind(Component sceneElement1, Component sceneElement2)
	{
		return orderDelegate.pushBehind(sceneElement1, sceneElement2);
	}

	protected void processComponentEvent(ComponentEvent event)
	{
		super.processComponentEvent(event);
	}

	public void addWindowListener(WindowListener l)
	{
		if (l == null)
		{
			throw new NullPointerException();
		}

		// Adding and removing go through the multicaster, so several listeners can share the
		// single field.
		windowListener = AWTEventMulticaster.add(windowListener, l);
	}

	public void removeWindowListener(WindowListener l)
	{
		if (l == null)
		{
			throw new NullPointerException();
		}

		windowListener = AWTEventMulticaster.remove(windowListener, l);
	}

	/**
	 * Reached from processEvent with an HSceneWindowEvent. ACTIVATED is forwarded only if isActive
	 * is still true when it is dispatched, and DEACTIVATED only if it is still false, so events
	 * overtaken by a later state change are dropped. CLOSED first disposes the scene through the
	 * scene manager and then notifies the listeners.
	 */
	protected void processWindowEvent(WindowEvent event)
	{
		switch (event.getID())
		{
			case WindowEvent.WINDOW_OPENED:
				windowListener.windowOpened(event);
				break;
			case WindowEvent.WINDOW_CLOSING:
				windowListener.windowClosing(event);
				break;
			case WindowEvent.WINDOW_CLOSED:
				SceneManager.getInstance().dispose(this);

				windowListener.windowClosed(event);
				break;
			case WindowEvent.WINDOW_ICONIFIED:
				windowListener.windowIconified(event);
				break;
			case WindowEvent.WINDOW_DEICONIFIED:
				windowListener.windowDeiconified(event);
				break;
			case WindowEvent.WINDOW_ACTIVATED:
				if (isActive)
				{
					windowListener.windowActivated(event);
					// If activation left no focus owner inside this scene, the scene takes focus
					// itself.
					if ( getFocusOwner() == null )
						requestFocus();
				}
				break;
			case WindowEvent.WINDOW_DEACTIVATED:
				if (!isActive)
				{
					windowListener.windowDeactivated(event);
				}
				break;
		}
	}
	
	protected void processEvent(AWTEvent e)
	{
		if (e instanceof HSceneEvent)
		{
			// Ids outside 2000 to 2006 leave id at 0. The event is dropped for a scene with no
			// parent, because HSceneWindowEvent needs the parent as its Window.
			int id = 0;

			switch (e.getID())
			{
				case HSceneEvent.HSCENE_OPENED:
					id = WindowEvent.WINDOW_OPENED;
					break;
				case HSceneEvent.HSCENE_CLOSING:
					id = WindowEvent.WINDOW_CLOSING;
					break;
				case HSceneEvent.HSCENE_CLOSED:
					id = WindowEvent.WINDOW_CLOSED;
					break;
				case HSceneEvent.HSCENE_ICONIFIED:
					id = WindowEvent.WINDOW_ICONIFIED;
					break;
				case HSceneEvent.HSCENE_DEICONIFIED:
					id = WindowEvent.WINDOW_DEICONIFIED;
					break;
				case HSceneEvent.HSCENE_ACTIVATED:
					id = WindowEvent.WINDOW_ACTIVATED;
					break;
				case HSceneEvent.HSCENE_DEACTIVATED:
					id = WindowEvent.WINDOW_DEACTIVATED;
					break;
			}

			if (getParent() != null)
			{
				processWindowEvent(new HSceneWindowEvent(this, this, id));
			}

			return;
		} 
		else
		{
			try
			{
				// Any Throwable from normal AWT processing, listeners included, is printed and
				// swallowed here rather than propagated.
				super.processEvent(e);
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
	}

	/**
	 * The event is built only when listeners exist and the id is in range. A repeat ACTIVATED on
	 * an active scene, or DEACTIVATED on an inactive one, returns before anything changes. Without
	 * listeners, isActive and the focus notification are still updated. The method is synchronized
	 * so the state check and the update happen together.
	 */
	synchronized void postWindowEvent(int id)
	{
		HSceneEvent event = null;
		if (windowListener != null && id >= HSceneEvent.HSCENE_FIRST && id <= HSceneEvent.HSCENE_LAST)
		{

			if ( (isActive && id == HSceneEvent.HSCENE_ACTIVATED) || !isActive && id == HSceneEvent.HSCENE_DEACTIVATED)
			{
				return;
			}

			event = new HSceneEvent(this, this, id);
		}

		if (id == HSceneEvent.HSCENE_ACTIVATED)
		{
			isActive = true;
			com.draratro.mhpstack.mhpsupport.focus.FocusManager.focusChanged(this, true);
		}
		else if (id == HSceneEvent.HSCENE_DEACTIVATED)
		{
			isActive = false;
			com.draratro.mhpstack.mhpsupport.focus.FocusManager.focusChanged(this, false);
		}
		// posted once the state is set: processWindowEvent reads it on the event thread
		if (event != null)
			AccessController.doPrivileged(new PostEventAction(event));
	}

	/**
	 * Posts the event inside doPrivileged, so reaching the system event queue uses this class's
	 * permissions rather than the caller's.
	 */
	private class PostEventAction implements PrivilegedAction
	{
		private AWTEvent event;

		public PostEventAction(AWTEvent event)
		{
			this.event = event;
		}

		public Object run()
		{
			Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(event);
			return null;
		}
	}

	/**
	 * Returns the Frame's focus owner only while this scene is active, and only if that
	 * component's parent chain reaches this scene; otherwise null.
	 */
	public Component getFocusOwner()
	{
		if (isActive)
		{
			Component focus = ((Frame) getParent()).getFocusOwner();
			
			if (focus == null)
			{
				return null;
			}

			Component tmp = focus;

			while (tmp != null)
			{
				if (tmp == this)
				{
					return focus;
				}
				tmp = tmp.getParent();
			}
		}

		return null;
	}

	/**
	 * Runs under the AWT tree lock. A visible scene is brought to the front of its Frame,
	 * activated and repainted. A hidden scene is activated only if it is the first visible child
	 * or comes before every visible one, and is then made visible.
	 */
	public void show()
	{
		synchronized (getTreeLock())
		{
			if (isDisposed)
			{
				return;
			}

			validate();

			Frame frame = (Frame) getParent();

			if (isVisible())
			{
				// reordering removes the scene from the window, which drops its pending events
				new ComponentOrderingDelegate(frame).popToFront(this);
				postActivatedEvent();

				repaint();
			}
			else
			{
				int componentCount = frame.getComponentCount();

				Component focusComponent = frame.getComponent(0);

				for (int count = 1; count < componentCount && !focusComponent.isVisible() && focusComponent != this; count++)
				{
					focusComponent = frame.getComponent(count);
				}

				if (focusComponent == this)
				{
					postActivatedEvent();
				}

				setVisible(true);
			}
		}
	}

	/**
	 * Deactivates every other child of the Frame, from the last index to the first, then activates
	 * this scene. Each child is cast to HScene, so the Frame must hold only scenes. Siblings that
	 * are already inactive post nothing when they have listeners.
	 */
	void postActivatedEvent()
	{
		Frame frame = (Frame) getParent();
		int componentCount = frame.getComponentCount();

		while (componentCount > 0)
		{
			HScene component = (HScene) frame.getComponent(--componentCount);
			if (component != this)
			{
				component.postWindowEvent(HSceneEvent.HSCENE_DEACTIVATED);
			}
		}

		postWindowEvent(HSceneEvent.HSCENE_ACTIVATED);
	}

	/**
	 * Deactivates this scene, then activates the first other visible child in index order, the
	 * front-most one, if there is one.
	 */
	private void postDeactivatedEvent()
	{
		postWindowEvent(HSceneEvent.HSCENE_DEACTIVATED);

		Component[] components = ((Frame) getParent()).getComponents();
		for (int i = 0; i < components.length; i++)
		{
			if (components[i] != null && components[i].isVisible() && !components[i].equals(this))
			{
				((HScene) components[i]).postWindowEvent(HSceneEvent.HSCENE_ACTIVATED);
				break;
			}
		}
	}

	/**
	 * The test-and-set under the monitor lets only the first call proceed; later calls return at
	 * once.
	 */
	public void dispose()
	{
		synchronized (this)
		{
			if (isDisposed)
			{
				return;
			}

			isDisposed = true;
		}

		paintDisabled = true;
		
		SceneManager.getInstance().setClear(this);

		// isActive is still true here, so getFocusOwner can still find focus inside the scene and
		// hand it to the Frame.
		Component component = getFocusOwner();
		if (component != null)
		{
			((Frame) getParent()).requestFocus();
		}
		super.setVisible(false);
		// before the events are posted: it drops the scene's pending events
		super.removeNotify();

		postDeactivatedEvent();
		postWindowEvent(HSceneEvent.HSCENE_CLOSED); 

		// Without listeners postWindowEvent posts nothing, so CLOSED never reaches
		// processWindowEvent, which otherwise makes this call. It is therefore made directly here.
		if (windowListener == null)
		{
			SceneManager.getInstance().dispose(this);
		}

		Component components[] = getComponents();

		for (int count = 0; count < components.length; count++)
		{
			if (components[count] instanceof FrameAccurateAnimation)
			{
				((FrameAccurateAnimation) components[count]).destroy();
			}
		}
		
		// This also clears the shortcut table through the override below.
		removeAll();
	}

	/**
	 * The command must be a Component. The method returns false if that component is not inside
	 * this scene or keycode is 0. Removing the old mapping for the keycode and the old keycode for
	 * the command keeps both sides unique: a button on key 10 added again with key 20 loses 10.
	 * removeShortcut(0) is harmless because 0 is never stored.
	 */
	public boolean addShortcut(int keycode, HActionable command)
	{
		if (command == null)
		{
			throw new NullPointerException();
		}

		if (!(command instanceof Component))
		{
			throw new IllegalArgumentException();
		}

		if (!isAncestorOf( (Component) command) || keycode == 0)
		{
			return false;
		}

		if (_shortcuts == null)
		{
			_shortcuts = new Hashtable();
		}

		removeShortcut(keycode);
		removeShortcut(getShortcutKeycode(command));

		_shortcuts.put(new Integer(keycode), command);
		return true;
	}

	public void removeShortcut(int keycode)
	{
		if (_shortcuts != null)
		{
			_shortcuts.remove(new Integer(keycode));
		}
	}

	public HActionable getShortcutComponent(int keycode)
	{
		if (_shortcuts != null)
		{
			return (HActionable) _shortcuts.get(new Integer(keycode));
		}
		return null;
	}

	public void enableShortcuts(boolean value)
	{
		_shortcutsEnabled = value;
	}

	public boolean isEnableShortcuts()
	{
		return _shortcutsEnabled;
	}

	/**
	 * Linear scan by identity; returns 0 for null or for a command that has no shortcut.
	 */
	public int getShortcutKeycode(HActionable command)
	{
		if (command == null)
		{
			return 0;
		}

		if (_shortcuts != null)
		{
			Enumeration keys = _shortcuts.keys();
			while (keys.hasMoreElements())
			{
				Integer key = (Integer) keys.nextElement();
				if (_shortcuts.get(key) == command)
				{
					return key.intValue();
				}
			}
		}
		return 0;
	}

	/**
	 * Returns null if no shortcut was ever added, and an empty array if all were removed later.
	 * Keys are written from the end backwards in enumeration order.
	 */
	public int[] getAllShortcutKeycodes()
	{
		if (_shortcuts == null)
		{
			return null;
		}

		Enumeration keys = _shortcuts.keys();
		int size = _shortcuts.size();
		int[] keyCodes = new int[size];
		while (keys.hasMoreElements())
		{
			Integer key = (Integer) keys.nextElement();
			keyCodes[--size] = key.intValue();
		}
		return keyCodes;
	}

	/**
	 * The rectangle is offset by the scene location, a change made to the object the caller
	 * passed, and then scaled by screen area over pixel resolution. With 1920x1080 pixels, screen
	 * area (0,0,1,1) and scene at (0,0), x = 960 gives 0.5.
	 */
	public HScreenRectangle getPixelCoordinatesHScreenRectangle(Rectangle pixelRect)
	{
		if (pixelRect == null)
		{
			throw new NullPointerException();
		}

		Point sceneLocation = getLocation();

		pixelRect.x += sceneLocation.x;
		pixelRect.y += sceneLocation.y;

		HScreenRectangle screenRect = new HScreenRectangle(1.f, 1.f, 1.f, 1.f);
		HGraphicsDevice device = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice();
		HGraphicsConfiguration configuration = device.getCurrentConfiguration();

		screenRect.x = pixelRect.x / (float) configuration.getPixelResolution().width * configuration.getScreenArea().width + configuration.getScreenArea().x;
		screenRect.y = pixelRect.y / (float) configuration.getPixelResolution().height * configuration.getScreenArea().height + configuration.getScreenArea().y;
		screenRect.width = pixelRect.width / (float) configuration.getPixelResolution().width * configuration.getScreenArea().width;
		screenRect.height = pixelRect.height / (float) configuration.getPixelResolution().height * configuration.getScreenArea().height;

		return screenRect;
	}
	
	/**
	 * Every preference is PREFERRED. The screen location and size use the same pixel-to-screen
	 * scaling as getPixelCoordinatesHScreenRectangle.
	 */
	public HSceneTemplate getSceneTemplate()
	{
		HSceneTemplate template = new HSceneTemplate();
		template.setPreference(HSceneTemplate.GRAPHICS_CONFIGURATION, HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration(), HSceneTemplate.PREFERRED);
		template.setPreference(HSceneTemplate.SCENE_PIXEL_DIMENSION, getSize(), HSceneTemplate.PREFERRED);
		template.setPreference(HSceneTemplate.SCENE_PIXEL_LOCATION, getLocation(), HSceneTemplate.PREFERRED);
		
		// Conversion Pixel to Screen coordinate without scene location taken into account
		Rectangle pixelRect = getBounds();
		
		HScreenRectangle screenRect = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration().getScreenArea(); 
		Dimension pixelDim = HScreen.getDefaultHScreen().getDefaultHGraphicsDevice().getCurrentConfiguration().getPixelResolution();
		
		float x = pixelRect.x / (float) pixelDim.width * screenRect.width + screenRect.x;
		float y = pixelRect.y / (float) pixelDim.height * screenRect.height + screenRect.y;
		float width = pixelRect.width / (float) pixelDim.width * screenRect.width;
		float height = pixelRect.height / (float) pixelDim.height * screenRect.height;
		
		HScreenPoint point = new HScreenPoint(x, y);
		template.setPreference(HSceneTemplate.SCENE_SCREEN_LOCATION, point, HSceneTemplate.PREFERRED);
		
		HScreenDimension dim = new HScreenDimension(width, height);
		template.setPreference(HSceneTemplate.SCENE_SCREEN_DIMENSION, dim, HSceneTemplate.PREFERRED);
		
		return template;
	}

	/**
	 * This only records whether requestFocus may act; the scene's current activation is left
	 * unchanged.
	 */
	public void setActive(boolean b)
	{
		if (!b && _canGetFocus)
		{
			_canGetFocus = b;
		}
		else if (b && !_canGetFocus)
		{
			_canGetFocus = b;
		}
	}

	boolean isAcceptFocus()
	{
		return _canGetFocus;
	}

	public void setKeyEvents(HEventGroup keyEvents)
	{
		if (keyEvents == null)
		{
			throw new NullPointerException();
		}
		else
		{
			_keyCodes = keyEvents;
		}
	}

	public HEventGroup getKeyEvents()
	{
		return _keyCodes;
	}

	protected void processKeyEvent(KeyEvent event)
	{
		// Shortcuts fire on key release
		if (event.getID() == KeyEvent.KEY_RELEASED && isEnableShortcuts() && event.getKeyCode() != 0 && _shortcuts != null)
		{
			HActionable comp = (HActionable) _shortcuts.get(new Integer(event.getKeyCode()));
			if (comp != null)
			{
				comp.processHActionEvent(new HActionEvent(comp, HActionEvent.ACTION_PERFORMED, null));
			}
		}
		super.processKeyEvent(event);
	}

	/**
	 * Acts only if the scene may take focus and the context is a system one, or is not interrupted
	 * and not in state 1. Activating first deactivates the sibling scenes before AWT moves focus.
	 */
	public void requestFocus()
	{
		if (_canGetFocus)
		{
			CoreAppContext context = CoreAppContext.getContext();
			if (context.isSystem() || (! context.isInterrupted() && CoreAppState.getState(context) != 1))
			{
				postActivatedEvent();
				super.requestFocus();
			}
		}
	}

	/**
	 * getComponent throws for a bad index before anything changes. If the removed child is or
	 * contains the focus owner, focus moves to the Frame first. Only the direct child's own
	 * shortcut is dropped, so the table never points at that child.
	 */
	public void remove(int index)
	{
		Component component = getComponent(index);
		Component focusOwner = getFocusOwner();

		if (component != null && focusOwner != null && (component instanceof Container && ((Container) component).isAncestorOf(focusOwner) || component.equals(focusOwner)))
		{
			((Frame) getParent()).requestFocus();
		}

		if (component instanceof HActionable)
		{
			removeShortcut(getShortcutKeycode((HActionable) component));
		}

		super.remove(index);
	}

	public void remove(Component component)
	{
		Component focusOwner = getFocusOwner();

		// A null component is ignored, so neither focus nor the shortcut table changes.
		if (component != null)
		{
			if (focusOwner != null && (component instanceof Container && ((Container) component).isAncestorOf(focusOwner) || component.equals(focusOwner)))
			{
				((Frame) getParent()).requestFocus();
			}

			if (component instanceof HActionable)
			{
				removeShortcut(getShortcutKeycode((HActionable) component));
			}

			super.remove(component);
		}
	}

	public void removeAll()
	{
		if (_shortcuts != null)
		{
			_shortcuts.clear();
		}

		super.removeAll();
	}

	/**
	 * Returns the stored colour, not the AWT background, which stays TRANSPARENT while fill is
	 * off.
	 */
	public Color getBackground()
	{
		return background;
	}

	public void setBackground(Color color)
	{
		// The colour is always stored but reaches AWT only while fill is on.
		if (getBackgroundMode()==HScene.BACKGROUND_FILL){
			super.setBackground(color);
		}
		
		background=color;
	}
	
	public void setBounds(int x, int y, int width, int height)
	{
		// Like hiding and disposing, a bounds change first calls setClear on the scene manager and
		// only then applies the new bounds.
		SceneManager.getInstance().setClear(this);
        super.setBounds(x, y, width, height);
	}
	
	/**
	 * WindowEvent requires a Window source, so it is built with the parent Frame and the source
	 * field is then set to the scene. Listeners therefore see the scene as the source.
	 */
	private static class HSceneWindowEvent extends WindowEvent
	{
		private final HScene scene;

		public HSceneWindowEvent(HScene scene, HScene source, int id)
		{
			super((Window)source.getParent(), id);
			this.scene = scene;
			this.source = source;
		}
	}

	/**
	 * Private event ids posted to the system queue, which processEvent recognises by type.
	 * HSCENE_FIRST and HSCENE_LAST bound the range check in postWindowEvent.
	 */
	private static class HSceneEvent extends AWTEvent
	{
		static final int HSCENE_FIRST = 2000;
		static final int HSCENE_LAST = 2006;
		static final int HSCENE_OPENED = 2000;
		static final int HSCENE_CLOSING = 2001;
		static final int HSCENE_CLOSED = 2002;
		static final int HSCENE_ICONIFIED = 2003;
		static final int HSCENE_DEICONIFIED = 2004;
		static final int HSCENE_ACTIVATED = 2005;
		static final int HSCENE_DEACTIVATED = 2006;

		private final HScene scene;

		public HSceneEvent(HScene scene, Object source, int id)
		{
			super(source, id);
			this.scene = scene;
		}
	}

}
