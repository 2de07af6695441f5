/*
 * Shows text that takes no user input. Every constructor hands the class-wide default look, held
 * in a StaticManager, to HVisible, then stores the text with setTextContent using state 7; the
 * fuller constructors also apply a layout manager, font and colours after that. setLook accepts
 * only null or an HTextLook, and looks up the HTextLook class by name the first time a non-null
 * look arrives.
 */
package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;

import java.awt.Color;
import java.awt.Font;

public class HStaticText extends HVisible implements HNoInputPreferred {

  /**
   * Shared by all instances; setDefaultLook replaces the value that later getDefaultLook calls
   * return.
   */
  private static StaticManager _defaultHStaticTextLook = new StaticManager(new HTextLook());

  public HStaticText() {
    super(getDefaultLook());

    // The no-argument form stores null as the text content.
    setTextContent(null, 7);
  }

  public HStaticText(String text, int x, int y, int width, int height) {
    super(getDefaultLook(), x, y, width, height);

    setTextContent(text, 7);
  }

  public HStaticText(String text, int x, int y, int width, int height, Font font, Color foreground, Color background, HTextLayoutManager tlm) {
    super(getDefaultLook(), x, y, width, height);

    setTextContent(text, 7);
    setTextLayoutManager(tlm);
    setFont(font);
    setForeground(foreground);
    setBackground(background);
  }

  public HStaticText(String text) {
    super(getDefaultLook());

    setTextContent(text, 7);
  }

  public HStaticText(String text, Font font, Color foreground, Color background, HTextLayoutManager tlm) {
    super(getDefaultLook());

    setTextContent(text, 7);
    setTextLayoutManager(tlm);
    setFont(font);
    setForeground(foreground);
    setBackground(background);
  }

  /**
   * If the look parameter passed is not an HTextLook, the invalid look exception is thrown.
   */
  public void setLook(HLook look) throws HInvalidLookException {
    // A null look skips the type check and goes straight to the superclass.
    if (look != null) {
      // The class object is resolved on first use and cached in the static field, so later calls
      // skip the name lookup.
      if (classHTextLook == null) {
        classHTextLook = classForName("org.havi.ui.HTextLook");
      }
      if (!classHTextLook.isInstance(look)) {
        throw new HInvalidLookException();
      }
    }
    super.setLook(look);
  }

  static Class classHTextLook;

  // Loads a class by name; a missing class becomes a NoClassDefFoundError
  static Class classForName(String cls) {
    try {
      return Class.forName(cls);
    } catch (ClassNotFoundException e) {
      // Converts the checked exception into an Error so that callers need not declare it.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static void setDefaultLook(HTextLook look) {
    _defaultHStaticTextLook.setStatic(look);
  }

  public static HTextLook getDefaultLook() {
    // The cast holds for values stored through setDefaultLook, because its parameter is typed
    // HTextLook.
    return (HTextLook) _defaultHStaticTextLook.getStatic();
  }

}
