/*
 * Range component that the user can adjust. It holds step sizes, an adjust mode flag, an optional
 * sound and adjustment listeners, and uses HRangeLook by default. processHAdjustmentEvent enters
 * adjust mode on ADJUST_START_CHANGE, steps the value on less and more events, and leaves adjust
 * mode on ADJUST_END_CHANGE. Each mode switch goes through toggleMode, which notifies listeners
 * and sends EDIT_MODE_CHANGE to the look so it can repaint.
 */
package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;
import com.draratro.mhpstack.mhpsupport.listener.Action;
import com.draratro.mhpstack.mhpsupport.listener.ListenerManager;

import org.havi.ui.event.HAdjustmentEvent;
import org.havi.ui.event.HAdjustmentListener;

public class HRangeValue extends HRange implements HAdjustmentValue {

	private int             _blockIncrement = 1;
	private int             _unitIncrement = 1;
	/**
	 * One default look instance is shared by all HRangeValue objects and installed by each
	 * constructor.
	 */
	private static StaticManager _defaultHRangeValueLook = new StaticManager(new HRangeLook());
	private boolean         _editMode = false;
	private transient ListenerManager lm = new ListenerManager(true, 2);
	private transient HSound adjustmentSound = null;

	public HRangeValue() {
		super();
		// An HInvalidLookException from setLook is caught and ignored, so construction completes
		// either way.
		try {
			setLook(getDefaultLook());
		} catch (HInvalidLookException e) {
		}
	}

	public HRangeValue(int orientation, int minimum, int maximum, int value, int x, int y, int width, int height) {
		super(orientation, minimum, maximum, value, x, y, width, height);
		try {
			setLook(getDefaultLook());
		} catch (HInvalidLookException e) {
		}
	}

	public HRangeValue(int orientation, int minimum, int maximum, int value) {
		super(orientation, minimum, maximum, value);
		try {
			setLook(getDefaultLook());
		} catch (HInvalidLookException e) {
		}
	}

	public static void setDefaultLook(HRangeLook v) {
		_defaultHRangeValueLook.setStatic(v);
	}

	public static HRangeLook getDefaultLook() {
		return (HRangeLook)_defaultHRangeValueLook.getStatic();
	}

	public void setUnitIncrement(int newUnitIncrement) {
		// Values below 1 are raised to 1, so 0 or -3 become 1; setBlockIncrement applies the same
		// floor.
		_unitIncrement = newUnitIncrement > 1 ? newUnitIncrement : 1;
	}

	public int getUnitIncrement() {
		return _unitIncrement;
	}

	 public void setBlockIncrement(int newBlockIncrement) {
		_blockIncrement = newBlockIncrement < 1 ? 1 : newBlockIncrement;
	 }

	 public int getBlockIncrement() {
		return _blockIncrement;
	 }

	  public void addAdjustmentListener(HAdjustmentListener listener) {
		  lm.addListener(listener);
	  }

	  public void removeAdjustmentListener(HAdjustmentListener listener) {
		  lm.removeListener(listener);
	  }

	  public void setAdjustmentSound(HSound newSound) {
		  adjustmentSound = newSound;
	  }

	  public HSound getAdjustmentSound() {
		  return adjustmentSound;
	  }

	  public boolean getAdjustMode() {
		  return _editMode;
	  }

	  public void setAdjustMode(boolean mode) {
		  // Toggling only on an actual change means listeners and the look are not notified when
		  // the mode is set to its current value.
		  if (_editMode != mode) {
			  // change the mode
			  toggleMode();
		  }
	  }

	public void processHAdjustmentEvent(HAdjustmentEvent hae) {
		// Outside adjust mode, every event except ADJUST_START_CHANGE is ignored.
		if (_editMode) {
			// adjust the value by unit or block steps
			switch (hae.getID()) {
			case HAdjustmentEvent.ADJUST_LESS:
				// Each step sets the value first, then plays the sound if one is set, then passes
				// the incoming event to the listeners.
				setValue(getValue() - getUnitIncrement());
				if (adjustmentSound != null) {
					adjustmentSound.play();
				}
				lm.call(new ValueChanged(hae));
				break;
			case HAdjustmentEvent.ADJUST_MORE:
				setValue(getValue() + getUnitIncrement());
				if (adjustmentSound != null) {
					adjustmentSound.play();
				}
				lm.call(new ValueChanged(hae));
				break;
			case HAdjustmentEvent.ADJUST_PAGE_LESS:
				setValue(getValue() - getBlockIncrement());
				if (adjustmentSound != null) {
					adjustmentSound.play();
				}
				lm.call(new ValueChanged(hae));
				break;
			case HAdjustmentEvent.ADJUST_PAGE_MORE:
				setValue(getValue() + getBlockIncrement());
				if (adjustmentSound != null) {
					adjustmentSound.play();
				}
				lm.call(new ValueChanged(hae));
				break;
			case HAdjustmentEvent.ADJUST_END_CHANGE:
				if (_editMode) {
					// change the mode
					toggleMode();
				}
				break;
			default:
				break;
			}
		} else {
			if (hae.getID() == HAdjustmentEvent.ADJUST_START_CHANGE) {
				// change the mode
				toggleMode();
			}
		}
	}

	// switch the adjust mode, notify the listeners and tell the look
	private void toggleMode() {
		HChangeData[] oData = new HChangeData[1];
		// The change data carries the mode from before the switch, so it holds Boolean false when
		// entering adjust mode.
		oData[0] = new HChangeData(EDIT_MODE_CHANGE, new Boolean(_editMode));

		if (_editMode) {
			// change the mode
			_editMode = false;
			lm.call(new ValueChanged(new HAdjustmentEvent(this, HAdjustmentEvent.ADJUST_END_CHANGE)));
		} else {
			_editMode = true;
			lm.call(new ValueChanged(new HAdjustmentEvent(this, HAdjustmentEvent.ADJUST_START_CHANGE)));
		}
		HLook holdLook = getLook();

		if (holdLook != null) {
			holdLook.widgetChanged(this, oData);
		}
	}

	/**
	 * Action handed to the listener manager: doIt casts the object it receives to
	 * HAdjustmentListener and passes it the stored event.
	 */
	class ValueChanged implements Action {

		HAdjustmentEvent e;

		ValueChanged(HAdjustmentEvent e) {
			this.e = e;
		}

		public void doIt(Object o) {
			((HAdjustmentListener)o).valueChanged(e);
		}
	}
}
