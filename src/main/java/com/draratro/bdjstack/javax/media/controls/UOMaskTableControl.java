/*
 * Reports the user-operation mask table and delivers UO-mask events to registered listeners. Each
 * instance creates a ListenerManager with its first listener and keeps it in a static list shared
 * by all instances. The static postEvent overloads send each event through every listed manager,
 * so all listeners of all instances receive it. getMaskedUOTable reads a 64-bit mask from the
 * PlaybackControlEngine and spreads it into booleans.
 */
package com.draratro.bdjstack.javax.media.controls;

import com.draratro.mhpstack.javax.media.AbstractControl;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import java.awt.Component;
import java.util.ArrayList;

import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;

public class UOMaskTableControl
    implements org.bluray.media.UOMaskTableControl, AbstractControl {

  
  /**
   * One table entry for each bit of the long mask.
   */
  private static final int UO_TABLE_SIZE = 64;
  
  /**
   * Null while there are no listeners; whenever it is set it is also in lmlist.
   */
  private ListenerManager lm;
  static Class uoMaskTableControlClass;
  /**
   * Shared by every instance and changed only under the class object lock, the same monitor that
   * the static synchronized postEvent methods hold.
   */
  private static ArrayList lmlist = new ArrayList();

  public UOMaskTableControl() {}

  // org.bluray.media.UOMaskTableControl
  
  public void addUOMaskTableEventListener(UOMaskTableListener listener) {

    synchronized(this) {
      if(lm == null) {
        Class localClass;
        if(uoMaskTableControlClass != null) {
          localClass = uoMaskTableControlClass;
        } else {
          localClass = classForName("com.draratro.bdjstack.javax.media.controls.UOMaskTableControl");
          uoMaskTableControlClass = localClass;
        }
        // Taking the class lock inside the instance lock keeps list changes out of a running
        // broadcast.
        synchronized (localClass) {
          lm = new ListenerManager(false, 18);
          lmlist.add(lm);
        }
      }
      lm.addListener(listener);
    }
  }

  public void removeUOMaskTableEventListener(UOMaskTableListener listener) {

    synchronized(this){
      if(lm != null){
        lm.removeListener(listener);
        // An empty manager is disposed and taken out of the shared list; the next add creates a
        // new one.
        if(lm.size() == 0) {
          Class localClass;
          if(uoMaskTableControlClass != null) {
            localClass = uoMaskTableControlClass;
          } else {
            localClass = classForName("com.draratro.bdjstack.javax.media.controls.UOMaskTableControl");
            uoMaskTableControlClass = localClass;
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

  public boolean[] getMaskedUOTable() {

    boolean[] maskedUOTable = new boolean[UO_TABLE_SIZE];

    // UO Mask Tableを取得する
    long uoMaskTable = PlaybackControlEngine.getInstance().getMaskedUOTable();
    
    // UO Mask Tableを64bitのboolean配列に格納して返却する
    long bit = 0x8000000000000000L;
    // The scan starts at the most significant bit, so bit 63 lands in index 0 and bit 0 in index
    // 63; for a mask of 0x8000000000000001 only entries 0 and 63 are true.
    for (int i = 0; i < UO_TABLE_SIZE; i++) {
        if ((uoMaskTable & bit) != 0) {
            maskedUOTable[i] = true;
        } else {
            maskedUOTable[i] = false;
        }
        // The shift must be unsigned: a signed shift would copy the sign bit down and make every
        // later test succeed.
        bit = bit >>> 1;
    }

    return maskedUOTable;
  }

  /**
   * @return  UIコントロールコンポーネント。
   */
  public Component getControlComponent() {
    return null; // Optional
  }

  /**
   * コントロールの状態をリセットします。
   */
  public void reset() {
    synchronized(this) {
      // A control that has listeners loses them all but stays registered with a new, empty
      // manager.
      if(lm != null) {
        Class localClass;
        if(uoMaskTableControlClass != null) {
          localClass = uoMaskTableControlClass;
        } else {
          localClass = classForName("com.draratro.bdjstack.javax.media.controls.UOMaskTableControl");
          uoMaskTableControlClass = localClass;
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

  /**
   * リソースを解放します。
   */
  public void dispose() {

    synchronized(this){
      if(lm != null){
        Class localClass;
        if(uoMaskTableControlClass != null) {
          localClass = uoMaskTableControlClass;
        } else {
          localClass = classForName("com.draratro.bdjstack.javax.media.controls.UOMaskTableControl");
          uoMaskTableControlClass = localClass;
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
  static synchronized void postEvent(UOMaskTableChangedEvent event) {
    // Each manager receives its own Action, and all of them wrap the same event object.
    for (int i = 0; i < lmlist.size(); i++) {
      ((ListenerManager)lmlist.get(i)).call(new UOMaskTableChangedAction(event));
    }
  }

  static synchronized void postEvent(UOMaskedEvent event) {
    for (int i = 0; i < lmlist.size(); i++) {
      ((ListenerManager)lmlist.get(i)).call(new UOMaskedAction(event));
    }
  }

  // UOMaskTableChangedEvent イベントをリスナに配信するための Action
  private static class UOMaskTableChangedAction implements Action {
      UOMaskTableChangedEvent event;
      UOMaskTableChangedAction(UOMaskTableChangedEvent source) {event = source;}
      public void doIt(Object listener) {
          ((UOMaskTableListener) listener).receiveUOMaskTableChangedEvent(event);
      }
  }
  /**
   * Delivers UOMaskedEvent through receiveUOMaskedEvent, as UOMaskTableChangedAction does for
   * table changes.
   */
  private static class UOMaskedAction implements Action {
      UOMaskedEvent event;
      UOMaskedAction(UOMaskedEvent source) {event = source;}
      public void doIt(Object listener) {
          ((UOMaskTableListener) listener).receiveUOMaskedEvent(event);
      }
  }

  static Class classForName(String paramString) {
    try {
      return Class.forName(paramString);
    } catch (ClassNotFoundException localClassNotFoundException) {
      // The checked exception becomes an error; the only name passed is this class itself.
      throw new NoClassDefFoundError(localClassNotFoundException.getMessage());
    }
  }
}
