/*
 * Adds subtitle-status listeners to the language control. Each instance creates its own
 * ListenerManager when its first listener arrives and puts it in a static list shared by all
 * instances. The static postEvent overloads wrap an event in an Action and pass it through every
 * manager in that list, so every listener of every instance receives each event. A manager leaves
 * the list when its last listener is removed or the control is disposed, and reset swaps in an
 * empty one.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.javax.media.AbstractPlayer;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.util.ArrayList;

import org.dvb.media.SubtitleAvailableEvent;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleNotAvailableEvent;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;

public class SubtitlingEventControl extends SubtitlingLanguageControl
		implements org.dvb.media.SubtitlingEventControl, AbstractControl {

	/**
	 * Null while the control has no listeners; whenever it is non-null it is also an entry of
	 * lmlist.
	 */
	private ListenerManager lm;
	/**
	 * Cached class object used as the lock for lmlist; it is filled on first use.
	 */
	static Class subtitlingEventControlClass;
	/**
	 * Holds one manager for each instance that currently has listeners; postEvent walks it in
	 * insertion order.
	 */
	private static ArrayList lmlist = new ArrayList();

	public SubtitlingEventControl(AbstractPlayer player) {
		super(player);
	}

	// SubtitlingEventControl
	public void addSubtitleListener(SubtitleListener listener) {
		synchronized (this) {
			if (lm == null) {
				Class localClass;
				if (subtitlingEventControlClass != null) {
					localClass = subtitlingEventControlClass;
				} else {
					localClass = classForName("com.draratro.bdjstack.javax.media.controls.SubtitlingEventControl");
					subtitlingEventControlClass = localClass;
				}
				// Class.forName resolves to this same class, whose object is also the monitor of
				// the static synchronized postEvent methods, so a manager is never added or
				// removed while a broadcast is running.
				synchronized (localClass) {
					lm = new ListenerManager(false, 18);
					lmlist.add(lm);
				}
			}
			lm.addListener(listener);
		}
	}

	public void removeSubtitleListener(SubtitleListener listener) {
		synchronized (this) {
			if (lm != null) {
				lm.removeListener(listener);
				// When the last listener leaves, the manager is disposed and dropped from the
				// shared list so broadcasts skip this instance; a later add creates a new one.
				if (lm.size() == 0) {
					Class localClass;
					if (subtitlingEventControlClass != null) {
						localClass = subtitlingEventControlClass;
					} else {
						localClass = classForName("com.draratro.bdjstack.javax.media.controls.SubtitlingEventControl");
						subtitlingEventControlClass = localClass;
					}
					synchronized (localClass) {
						lm.dispose();
						lmlist.remove(lm);
						lm = null;
					}
				}
			}
		}
	}

  public void reset() {
    super.reset();
    // Only a control that already has a manager gets a new, empty one, so it stays listed with no
    // listeners; a control without listeners stays unlisted.
    synchronized (this) {
      if(lm != null) {
        Class localClass;
        if(subtitlingEventControlClass != null) {
          localClass = subtitlingEventControlClass;
        } else {
          localClass = classForName("com.draratro.bdjstack.javax.media.controls.SubtitlingEventControl");
          subtitlingEventControlClass = localClass;
        }
        synchronized (localClass) {
          lm.dispose();
          lmlist.remove(lm);
          lm = new ListenerManager(false, 18);
          lmlist.add(lm);
        }
      }
    }
  }
	
  public void dispose() {
    // The parent forgets the remembered stream number and language before the manager is removed.
    super.dispose();
    synchronized(this){
      if (lm != null) {
        Class localClass;
        if (subtitlingEventControlClass != null) {
          localClass = subtitlingEventControlClass;
        } else {
          localClass = classForName("com.draratro.bdjstack.javax.media.controls.SubtitlingEventControl");
          subtitlingEventControlClass = localClass;
        }
        synchronized (localClass) {
          lm.dispose();
          lmlist.remove(lm);
          lm = null;
        }
      }
    }
  }

  // イベントをLMのリストに登録されている全てのリスナに対して配信する。
  // イベントからActionインスタンスを作り、LMを通してイベントを呼び出す。
  static synchronized void postEvent(SubtitleSelectedEvent event) {
    // Each manager receives a fresh Action, and all of them wrap the same event object.
    for (int i = 0; i < lmlist.size(); i++) {
      ((ListenerManager) lmlist.get(i)).call(new SubtitleSelectedAction(event));
    }
  }

  // イベントをLMのリストに登録されている全てのリスナに対して配信する。
  // イベントからActionインスタンスを作り、LMを通してイベントを呼び出す。
  static synchronized void postEvent(SubtitleNotSelectedEvent event) {
    for (int i = 0; i < lmlist.size(); i++) {
      ((ListenerManager) lmlist.get(i))
          .call(new SubtitleNotSelectedAction(event));
    }
  }
  
  // イベントをLMのリストに登録されている全てのリスナに対して配信する。
  // イベントからActionインスタンスを作り、LMを通してイベントを呼び出す。
  static synchronized void postEvent(SubtitleAvailableEvent event) {
    for (int i = 0; i < lmlist.size(); i++) {
      ((ListenerManager) lmlist.get(i)).call(new SubtitleAvailableAction(event));
    }
  }
  
  // イベントをLMのリストに登録されている全てのリスナに対して配信する。
  // イベントからActionインスタンスを作り、LMを通してイベントを呼び出す。
  static synchronized void postEvent(SubtitleNotAvailableEvent event) {
    for (int i = 0; i < lmlist.size(); i++) {
      ((ListenerManager) lmlist.get(i)).call(new SubtitleNotAvailableAction(event));
    }
  }
  
  // SubtitleSelectedEvent イベントをリスナに配信するための Action
  private static class SubtitleSelectedAction implements Action {
    private final SubtitleSelectedEvent event;
    SubtitleSelectedAction(SubtitleSelectedEvent event) {
      this.event = event;
    }
    /**
     * Every action class ends in the same subtitleStatusChanged call; only the event type differs,
     * which lets each postEvent overload stay typed.
     */
    public void doIt(Object listener) {
      ((SubtitleListener) listener).subtitleStatusChanged(this.event);
    }
  }
  
  // SubtitleNotSelectedEvent イベントをリスナに配信するための Action
  private static class SubtitleNotSelectedAction implements Action {
    private final SubtitleNotSelectedEvent event;
    SubtitleNotSelectedAction(SubtitleNotSelectedEvent event) {
      this.event = event;
    }
    public void doIt(Object listener) {
      ((SubtitleListener) listener).subtitleStatusChanged(this.event);
    }
  }

  // SubtitleAvailableEvent イベントをリスナに配信するための Action
  private static class SubtitleAvailableAction implements Action {
    private final SubtitleAvailableEvent event;
    SubtitleAvailableAction(SubtitleAvailableEvent event) {
      this.event = event;
    }
    public void doIt(Object listener) {
      ((SubtitleListener) listener).subtitleStatusChanged(this.event);
    }
  }
  
  // SubtitleNotAvailableEvent イベントをリスナに配信するための Action
  private static class SubtitleNotAvailableAction implements Action {
    private final SubtitleNotAvailableEvent event;
    SubtitleNotAvailableAction(SubtitleNotAvailableEvent event) {
      this.event = event;
    }
    public void doIt(Object listener) {
      ((SubtitleListener) listener).subtitleStatusChanged(this.event);
    }
  }

	static Class classForName(String paramString) {
		try {
			return Class.forName(paramString);
		} catch (ClassNotFoundException localClassNotFoundException) {
			// The checked exception is rethrown as an error, so callers need no throws clause; the
			// only name passed is this class.
			throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
		}
	}
}
