/*
 * Holds an integer value inside a minimum..maximum range and keeps the current look informed of
 * every change. Each setter checks its input, records the old state in an HChangeData, updates the
 * fields and calls widgetChanged on the look if one is set. The range, thumb-offset and behavior
 * setters then call setValue(getValue()), so the value is re-clamped under the new rules. Slider
 * behavior clamps to the plain range, while scrollbar behavior narrows it by the two thumb
 * offsets. One default look, held in a static StaticManager, is shared by all constructors.
 */
package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;

public class HStaticRange extends HVisible implements HNoInputPreferred, HOrientable {

  private int _behavior, _orientation, _minimum, _maximum, _value, _thumbMinOffset, _thumbMaxOffset;
  /**
   * Constructors read this through getDefaultLook, so setDefaultLook affects only ranges created
   * after the call, not ones already built.
   */
  private static StaticManager _defaultHStaticRangeLook = new StaticManager(new HRangeLook());

  public static final int SLIDER_BEHAVIOR = 0;
  public static final int SCROLLBAR_BEHAVIOR = 1;


  public HStaticRange() {
    super(getDefaultLook());
    _behavior = SLIDER_BEHAVIOR;
    _orientation = ORIENT_LEFT_TO_RIGHT;
    _minimum = 0;
    _maximum = 100;
    _value = 0;
    _thumbMinOffset = 0;
    _thumbMaxOffset = 0;
  }

  /**
   * Fields are first reset to the defaults and then the setters apply the arguments. setRange runs
   * before setValue so the value is clamped against the new range. An unknown orientation throws
   * IllegalArgumentException, while minimum >= maximum is silently ignored and leaves the range at
   * 0..100.
   */
  public HStaticRange(int orientation, int minimum, int maximum, int value, int x, int y, int width, int height) {
    super(getDefaultLook(), x, y, width, height);
    _behavior = SLIDER_BEHAVIOR;
    _orientation = ORIENT_LEFT_TO_RIGHT;
    _minimum = 0;
    _maximum = 100;
    _value = 0;
    _thumbMinOffset = 0;
    _thumbMaxOffset = 0;

    setOrientation(orientation);
    setRange(minimum, maximum);
    setValue(value);
  }

  public HStaticRange(int orientation, int minimum, int maximum, int value) {
    super(getDefaultLook());
    _behavior = SLIDER_BEHAVIOR;
    _orientation = ORIENT_LEFT_TO_RIGHT;
    _minimum = 0;
    _maximum = 100;
    _value = 0;
    _thumbMinOffset = 0;
    _thumbMaxOffset = 0;

    setOrientation(orientation);
    setRange(minimum, maximum);
    setValue(value);
  }

  /**
   * If the look parameter passed is not an HRangeLook, the invalid look exception is thrown.
   */
  public void setLook(HLook look) throws HInvalidLookException {
    if (look != null) {
      if (classHRangeLook == null) {
        classHRangeLook = classForName("org.havi.ui.HRangeLook");
      }
      if (!classHRangeLook.isInstance(look)) {
        throw new HInvalidLookException();
      }
    }
    super.setLook(look);
  }

  static Class classHRangeLook;

  // Loads a class by name; a missing class becomes a NoClassDefFoundError
  static Class classForName(String cls) {
    try {
      return Class.forName(cls);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  public static void setDefaultLook(HRangeLook look) {
    _defaultHStaticRangeLook.setStatic(look);
  }

  public static HRangeLook getDefaultLook() {
    return (HRangeLook) _defaultHStaticRangeLook.getStatic();
  }

  public int getOrientation() {
    return _orientation;
  }

  public void setOrientation(int orientation) {
    HChangeData[] hcd = new HChangeData[1];

    if (orientation != ORIENT_LEFT_TO_RIGHT &&
        orientation != ORIENT_RIGHT_TO_LEFT &&
        orientation != ORIENT_BOTTOM_TO_TOP &&
        orientation != ORIENT_TOP_TO_BOTTOM) {
      throw new IllegalArgumentException();
    }

    // The old orientation is captured before the assignment, so the look receives the previous
    // value. The look is notified even when the orientation did not actually change.
    hcd[0] = new HChangeData(ORIENTATION_CHANGE, new Integer(_orientation));
    _orientation = orientation;

    HLook look = getLook();
    if (look != null) {
      look.widgetChanged(this, hcd);
    }
  }

  public boolean setRange(int minimum, int maximum) {
    HChangeData[] hcd = new HChangeData[1];

    // Equal or reversed bounds are rejected without touching any state or notifying the look.
    if (minimum >= maximum) {
      return false;
    }

    hcd[0] = new HChangeData(MIN_MAX_CHANGE, new Integer[] { new Integer(_minimum), new Integer(_maximum) });
    _minimum = minimum;
    _maximum = maximum;

    // Re-clamps the current value to the new bounds. If the value moves, the look receives
    // ADJUSTMENT_VALUE_CHANGE before MIN_MAX_CHANGE. For example, with value 80, setRange(0, 50)
    // moves the value to 50.
    setValue(getValue());

    HLook look = getLook();
    if (look != null) {
      look.widgetChanged(this, hcd);
    }

    return true;
  }

  public int getMinValue() {
    return _minimum;
  }

  public int getMaxValue() {
    return _maximum;
  }

  public void setValue(int value) {
    int newValue;

    // Scrollbar behavior narrows the allowed range by the thumb offsets: with 0..100 and offsets
    // 10 and 20, 95 becomes 80 and 5 becomes 10. Slider behavior clamps to the plain range, so 150
    // becomes 100.
    if (getBehavior() == SCROLLBAR_BEHAVIOR) {
      if (value < getMinValue() + getThumbMinOffset()) {
        newValue = getMinValue() + getThumbMinOffset();
      } else if (value > getMaxValue() - getThumbMaxOffset()) {
        newValue = getMaxValue() - getThumbMaxOffset();
      } else {
        newValue = value;
      }
    } else {
      if (value < getMinValue()) {
        newValue = getMinValue();
      } else if (value > getMaxValue()) {
        newValue = getMaxValue();
      } else {
        newValue = value;
      }
    }

    // An unchanged value sends no notification, so the re-clamping calls from the other setters
    // stay silent when the value already fits.
    if (newValue == _value) {
      return;
    }

    HChangeData[] hcd = new HChangeData[1];
    hcd[0] = new HChangeData(ADJUSTMENT_VALUE_CHANGE, new Integer(_value));
    _value = newValue;
    
    HLook look = getLook();
    if (look != null) {
      look.widgetChanged(this, hcd);
    }
  }

  public int getValue() {
    return _value;
  }

  public void setThumbOffsets(int minOffset, int maxOffset) {
    HChangeData[] hcd = new HChangeData[1];

    if (minOffset < 0 || maxOffset < 0) {
      throw new IllegalArgumentException();
    }

    if (getBehavior() == SCROLLBAR_BEHAVIOR) {
      // In scrollbar behavior the narrowed range must stay non-empty. With 0..100, offsets 60 and
      // 40 give 60 >= 60 and are rejected. Slider behavior skips this check.
      if (_minimum + minOffset >= _maximum - maxOffset) {
        throw new IllegalArgumentException();
      }
    }

    hcd[0] = new HChangeData(THUMB_OFFSETS_CHANGE, new Integer[] { new Integer(_thumbMinOffset), new Integer(_thumbMaxOffset) });

    _thumbMinOffset = minOffset;
    _thumbMaxOffset = maxOffset;

    // Re-clamps the value against the new offsets; the offsets only change the result in scrollbar
    // behavior.
    setValue(getValue());

    HLook look = getLook();
    if (look != null) {
      look.widgetChanged(this, hcd);
    }
  }

  public int getThumbMinOffset() {
    return _thumbMinOffset;
  }

  public int getThumbMaxOffset() {
    return _thumbMaxOffset;
  }

  public void setBehavior(int behavior) {
    HChangeData[] hcd = new HChangeData[1];

    if (behavior != SCROLLBAR_BEHAVIOR && behavior != SLIDER_BEHAVIOR) {
      throw new IllegalArgumentException();
    }

    // The change data carries UNKNOWN_CHANGE as its value rather than the previous behavior.
    hcd[0] = new HChangeData(UNKNOWN_CHANGE, new Integer(UNKNOWN_CHANGE));
    _behavior = behavior;

    // Switching behavior changes which clamping rule setValue applies, so the value is re-clamped
    // here.
    setValue(getValue());

    HLook look = getLook();
    if (look != null) {
      look.widgetChanged(this, hcd);
    }
  }

  public int getBehavior() {
    return _behavior;
  }

}
