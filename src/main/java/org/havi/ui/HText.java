/*
 * Adds keyboard focus navigation to static text by forwarding every HNavigable method to a
 * NavigableDelegate. Each constructor runs the matching HStaticText constructor, creates the
 * delegate and then tries to install the class-wide default HTextLook. The two-string constructors
 * also write the second string into the four focused states. Navigation targets, focus sounds and
 * focus listeners live in the delegate, so HText itself keeps only the shared default look.
 */
package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;

import java.awt.Color;
import java.awt.Font;

import org.havi.ui.event.HFocusEvent;
import org.havi.ui.event.HFocusListener;

public class HText extends HStaticText implements HNavigable {

  /**
   * Shared by every HText. Constructors read it through getDefaultLook, so changing it affects
   * only instances created afterwards.
   */
  private static StaticManager _defaultHTextLook = new StaticManager(new HTextLook());

  /**
   * The delegate is created right after the superclass constructor, before the look is set. An
   * HInvalidLookException from setLook is caught and ignored, so construction always continues.
   */
  public HText() {
    super();
    _delegate = new NavigableDelegate(this);

 try {
      setLook(getDefaultLook());
    } catch (HInvalidLookException e) {
    }
  }

  public HText(String text) {
    super(text);
    _delegate = new NavigableDelegate(this);

 try {
      setLook(getDefaultLook());
    } catch (HInvalidLookException e) {
    }
  }

  /**
   * After the look is set, the second string is stored through setTextContent for the focused,
   * disabled-focused, actioned-focused and disabled-actioned-focused states.
   */
  public HText(String focussedText, String unfocussedText) {
    super(focussedText);
    _delegate = new NavigableDelegate(this);

 try {
      setLook(getDefaultLook());
    } catch (HInvalidLookException e) {
    }

    setTextContent(unfocussedText, FOCUSED_STATE);
    setTextContent(unfocussedText, DISABLED_FOCUSED_STATE);
    setTextContent(unfocussedText, ACTIONED_FOCUSED_STATE);
    setTextContent(unfocussedText, DISABLED_ACTIONED_FOCUSED_STATE);
  }

  public HText(String text, int x, int y, int width, int height) {
    super(text, x, y, width, height);
    _delegate = new NavigableDelegate(this);

 try {
      setLook(getDefaultLook());
    } catch (HInvalidLookException e) {
    }
  }

  public HText(String focussedText, String unfocussedText, int x, int y, int width, int height) {
    super(focussedText, x, y, width, height);
    _delegate = new NavigableDelegate(this);

 try {
      setLook(getDefaultLook());
    } catch (HInvalidLookException e) {
    }

    setTextContent(unfocussedText, FOCUSED_STATE);
    setTextContent(unfocussedText, DISABLED_FOCUSED_STATE);
    setTextContent(unfocussedText, ACTIONED_FOCUSED_STATE);
    setTextContent(unfocussedText, DISABLED_ACTIONED_FOCUSED_STATE);
  }

  public HText(String text, Font font, Color foreground, Color background, HTextLayoutManager tlm) {
    super(text, font, foreground, background, tlm);
    _delegate = new NavigableDelegate(this);

 try {
      setLook(getDefaultLook());
    } catch (HInvalidLookException e) {
    }
  }

  public HText(String focussedText, String unfocussedText, Font font, Color foreground, Color background, HTextLayoutManager tlm) {
    super(focussedText, font, foreground, background, tlm);
    _delegate = new NavigableDelegate(this);

 try {
      setLook(getDefaultLook());
    } catch (HInvalidLookException e) {
    }

    setTextContent(unfocussedText, FOCUSED_STATE);
    setTextContent(unfocussedText, DISABLED_FOCUSED_STATE);
    setTextContent(unfocussedText, ACTIONED_FOCUSED_STATE);
    setTextContent(unfocussedText, DISABLED_ACTIONED_FOCUSED_STATE);
  }

  public HText(String text, int x, int y, int width, int height, Font font, Color foreground, Color background, HTextLayoutManager tlm) {
    super(text, x, y, width, height, font, foreground, background, tlm);
    _delegate = new NavigableDelegate(this);

 try {
      setLook(getDefaultLook());
    } catch (HInvalidLookException e) {
    }
  }

  public HText(String focussedText, String unfocussedText, int x, int y, int width, int height, Font font, Color foreground, Color background, HTextLayoutManager tlm) {
    super(focussedText, x, y, width, height, font, foreground, background, tlm);
    _delegate = new NavigableDelegate(this);

 try {
      setLook(getDefaultLook());
    } catch (HInvalidLookException e) {
    }

    setTextContent(unfocussedText, FOCUSED_STATE);
    setTextContent(unfocussedText, DISABLED_FOCUSED_STATE);
    setTextContent(unfocussedText, ACTIONED_FOCUSED_STATE);
    setTextContent(unfocussedText, DISABLED_ACTIONED_FOCUSED_STATE);
  }

  /**
   * Existing instances keep the look object they installed at construction, because only later
   * constructor calls read the new default.
   */
  public static void setDefaultLook(HTextLook look) {
    _defaultHTextLook.setStatic(look);
  }

  public static HTextLook getDefaultLook() {
    return (HTextLook) _defaultHTextLook.getStatic();
  }

  /**
   * Stores the target for one direction in the delegate; getMove reads it back from the same
   * place.
   */
  public void setMove(int direction, HNavigable component) {
    _delegate.setMove(direction, component);
  }

  public HNavigable getMove(int direction) {
    return _delegate.getMove(direction);
  }

  /**
   * Sets all four direction targets in one call instead of four separate setMove calls.
   */
  public void setFocusTraversal(HNavigable up, HNavigable down, HNavigable left, HNavigable right) {
    _delegate.setFocusTraversal(up, down, left, right);
  }

  /**
   * Always returns true, whatever the component's state or text.
   */
  public boolean isFocusTraversable() {
    return true;
  }

  public boolean isSelected() {
    return _delegate.isSelected();
  }

  /**
   * Both focus sounds are held by the delegate, which also processes the focus events that would
   * play them.
   */
  public void setGainFocusSound(HSound sound) {
    _delegate.setGainFocusSound(sound);
  }

  public void setLoseFocusSound(HSound sound) {
    _delegate.setLoseFocusSound(sound);
  }

  public HSound getGainFocusSound() {
    return _delegate.getGainFocusSound();
  }

  public HSound getLoseFocusSound() {
    return _delegate.getLoseFocusSound();
  }

  /**
   * Listeners are registered with the delegate, which handles the events passed in through
   * processHFocusEvent.
   */
  public void addHFocusListener(HFocusListener listener) {
    _delegate.addHFocusListener(listener);
  }

  public void removeHFocusListener(HFocusListener listener) {
    _delegate.removeHFocusListener(listener);
  }

  /**
   * The key codes come entirely from the delegate, based on the moves set through setMove or
   * setFocusTraversal.
   */
  public int[] getNavigationKeys() {
    return _delegate.getNavigationKeys();
  }

  /**
   * Focus events are handed wholly to the delegate, which holds the sounds and listeners
   * registered above.
   */
  public void processHFocusEvent(HFocusEvent event) {
    _delegate.processHFocusEvent(event);
  }

}
