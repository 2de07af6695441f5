/*
 * A text button built on HText. Each constructor runs the matching HText constructor, creates an
 * ActionableDelegate, and then sets the look to this class's own shared default, ignoring
 * HInvalidLookException. Every constructor that takes text then uses that text as the action
 * command. All HActionable methods forward to the delegate, so it must exist before
 * setActionCommand runs.
 */
package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;

import java.awt.Color;
import java.awt.Font;

import org.havi.ui.event.HActionEvent;
import org.havi.ui.event.HActionListener;

public class HTextButton extends HText implements HActionable {

  /**
   * Kept apart from the HStaticText default, so changing one class's default does not change the
   * other's.
   */
  private static StaticManager _defaultHTextButtonLook = new StaticManager(new HTextLook());

  public HTextButton() {
    super();
    // Must come before setActionCommand. Otherwise the forwarding call would dereference a null
    // _delegate and throw NullPointerException.
    _delegate = new ActionableDelegate(this);

 try {
      // Replaces the look chosen by the HText constructor. An HInvalidLookException is caught and
      // ignored.
      setLook(getDefaultLook());
    } catch (HInvalidLookException e) {
    }
  }

  public HTextButton(String text, int x, int y, int width, int height) {
    super(text, x, y, width, height);
    _delegate = new ActionableDelegate(this);

 try {
      setLook(getDefaultLook());
    } catch (HInvalidLookException e) {
    }

    // The button's text, which may be null, becomes its initial action command. The no-argument
    // constructor sets none.
    setActionCommand(text);
  }

  public HTextButton(String text, int x, int y, int width, int height, Font font, Color foreground, Color background, HTextLayoutManager tlm) {
    super(text, x, y, width, height, font, foreground, background, tlm);
    _delegate = new ActionableDelegate(this);

 try {
      setLook(getDefaultLook());
    } catch (HInvalidLookException e) {
    }

    setActionCommand(text);
  }

  public HTextButton(String text) {
    super(text);
    _delegate = new ActionableDelegate(this);

 try {
      setLook(getDefaultLook());
    } catch (HInvalidLookException e) {
    }

    setActionCommand(text);
  }

  public HTextButton(String text, Font font, Color foreground, Color background, HTextLayoutManager tlm) {
    super(text, font, foreground, background, tlm);
    _delegate = new ActionableDelegate(this);

 try {
      setLook(getDefaultLook());
    } catch (HInvalidLookException e) {
    }

    setActionCommand(text);
  }

  public static void setDefaultLook(HTextLook look) {
    _defaultHTextButtonLook.setStatic(look);
  }

  public static HTextLook getDefaultLook() {
    return (HTextLook) _defaultHTextButtonLook.getStatic();
  }

  /**
   * _delegate is cast to HActionable here, and each HActionable method below forwards to it in the
   * same way.
   */
  public void addHActionListener(HActionListener listener) {
    ((HActionable) _delegate).addHActionListener(listener);
  }

  public void removeHActionListener(HActionListener listener) {
    ((HActionable) _delegate).removeHActionListener(listener);
  }

  public void setActionCommand(String actionCommand) {
    ((HActionable) _delegate).setActionCommand(actionCommand);
  }

  public String getActionCommand() {
    return ((HActionable) _delegate).getActionCommand();
  }

  public void setActionSound(HSound sound) {
    ((HActionable) _delegate).setActionSound(sound);
  }

  public HSound getActionSound() {
    return ((HActionable) _delegate).getActionSound();
  }

  /**
   * Package-private. The cast is to ActionableDelegate because changeActionedState is not part of
   * HActionable.
   */
  void changeActionedState(boolean flag) {
    ((ActionableDelegate)_delegate).changeActionedState(flag);
  }

  /**
   * Event handling is left entirely to the delegate.
   */
  public void processHActionEvent(HActionEvent event) {
    ((HActionable) _delegate).processHActionEvent(event);
  }

}
