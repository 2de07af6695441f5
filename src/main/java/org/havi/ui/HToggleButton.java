package org.havi.ui;

import com.draratro.mhpstack.mhpsupport.appsupport.StaticManager;

import java.awt.Image;

/**
 * the toggle button class
 *
 */
public class HToggleButton extends HGraphicButton implements HSwitchable {

    /**
     * Every constructor creates the delegate before setting the look or state, since the
     * switchable methods cast and call _delegate. A rejected default look is ignored, and the
     * button keeps whatever look the superclass set.
     */
    public HToggleButton() {
        super();
        this._delegate = new SwitchableDelegate(this);
        _toggleGroup = null;
        isActionKeyPressed = false;
        try {
            setLook(this.getDefaultLook());
        } catch (HInvalidLookException e) {
        }
    }

    /**
     * Constructs a toggle button
     *
     * @param paImage the content of the button
     * @param pnX the X position
     * @param pnY the Y position
     * @param pnWidth the width size
     * @param pnHeight the height size
     */
    public HToggleButton(Image paImage, int pnX, int pnY, int pnWidth, int pnHeight) {
        super(paImage, pnX, pnY, pnWidth, pnHeight);
        this._delegate = new SwitchableDelegate(this);
        _toggleGroup = null;
        isActionKeyPressed = false;
        try {
            setLook(this.getDefaultLook());
        } catch (HInvalidLookException e) {
        }
    }

    /**
     * Constructs a toggle button
     *
     * @param paImage the content of the button
     */
    public HToggleButton(Image paImage) {
        super(paImage);
        this._delegate = new SwitchableDelegate(this);
        _toggleGroup = null;
        isActionKeyPressed = false;
        try {
            setLook(this.getDefaultLook());
        } catch (HInvalidLookException e) {
        }
    }

    /**
     * Constructs a toggle button with a given state to be initialized.
     *
     * @param paImage the content of the button
     * @param pnX the X position
     * @param pnY the Y position
     * @param pnWidth the width size
     * @param pnHeight the height size
     * @param pbInitialState the initial state
     */
    public HToggleButton(Image paImage, int pnX, int pnY, int pnWidth, int pnHeight, boolean pbInitialState) {
        super(paImage, pnX, pnY, pnWidth, pnHeight);
        this._delegate = new SwitchableDelegate(this);
        _toggleGroup = null;
        isActionKeyPressed = false;
        try {
            setLook(this.getDefaultLook());
        } catch (HInvalidLookException e) {
        }
        // There is no group yet, so the state goes straight to the delegate.
        setSwitchableState(pbInitialState);
    }

    /**
     * Constructs a toggle button
     *
     * @param paImageUnfocus the content to display when the button is in normal
     * state
     * @param paImageFocus the content to display when the button is in focus
     * @param paImagePush the content to display when the button is pushed
     * @param paImageSelected the content to display when the button is selected
     * @param pnX the X position
     * @param pnY the Y position
     * @param pnWidth the width size
     * @param pnHeight the height size
     * @param pbInitialState the initial state
     */
    public HToggleButton(Image paImageUnfocus,
            Image paImageFocus,
            Image paImagePush,
            Image paImageSelected,
            int pnX, int pnY,
            int pnWidth,
            int pnHeight,
            boolean pbInitialState) {
        super(paImageUnfocus, paImageFocus, paImagePush, pnX, pnY, pnWidth, pnHeight);
        this._delegate = new SwitchableDelegate(this);
        _toggleGroup = null;
        isActionKeyPressed = false;
        try {
            setLook(this.getDefaultLook());
        } catch (HInvalidLookException e) {
        }
        // The selected image is used for both the actioned and the disabled actioned state, so a
        // selected button shows it even when disabled.
        setGraphicContent(paImageSelected, ACTIONED_STATE);
        setGraphicContent(paImageSelected, DISABLED_ACTIONED_STATE);
        setSwitchableState(pbInitialState);
    }

    /**
     * Constructs a toggle button
     *
     * @param paImageUnfocus the content to display when the button is in normal
     * state
     * @param paImageFocus the content to display when the button is in focus
     * @param paImagePush the content to display when the button is pushed
     * @param paImageSelected the content to display when the button is selected
     * @param pbInitialState the initial state
     */
    public HToggleButton(Image paImageUnfocus,
            Image paImageFocus,
            Image paImagePush,
            Image paImageSelected,
            boolean pbInitialState) {
        super(paImageUnfocus, paImageFocus, paImagePush);
        this._delegate = new SwitchableDelegate(this);
        _toggleGroup = null;
        isActionKeyPressed = false;
        try {
            setLook(this.getDefaultLook());
        } catch (HInvalidLookException e) {
        }
        setGraphicContent(paImageSelected, ACTIONED_STATE);
        setGraphicContent(paImageSelected, DISABLED_ACTIONED_STATE);
        setSwitchableState(pbInitialState);
    }

    /**
     * Constructs a toggle button that is placed into the given toggle group with
     * the specified initial state.
     *
     * @param paImage the content of the button
     * @param pnX the X position
     * @param pnY the Y position
     * @param pnWidth the width size
     * @param pnHeight the height size
     * @param pbInitialState the initial state
     * @param poToggleGroup the toggle group
     */
    public HToggleButton(Image paImage, int pnX, int pnY, int pnWidth, int pnHeight, boolean pbInitialState, HToggleGroup poToggleGroup) {
        super(paImage, pnX, pnY, pnWidth, pnHeight);
        this._delegate = new SwitchableDelegate(this);
        _toggleGroup = null;
        isActionKeyPressed = false;
        try {
            setLook(this.getDefaultLook());
        } catch (HInvalidLookException e) {
        }
        // The state is set before joining the group, so it goes straight to the delegate. add()
        // then reconciles it: a selected button deselects the group's current one, and forced
        // selection on an empty group selects this button. Reversing the two lines would send the
        // state through the group's rules, which ignore a selection while the group is disabled.
        setSwitchableState(pbInitialState);
        this.setToggleGroup(poToggleGroup);
    }

    /**
     * Constructs a toggle button that is placed into the given toggle group with
     * the specified initial state.
     *
     * @param paImage the content of the button
     * @param pbInitialState the initial state
     * @param poToggleGroup the toggle group
     */
    public HToggleButton(Image paImage, boolean pbInitialState, HToggleGroup poToggleGroup) {
        super(paImage);
        this._delegate = new SwitchableDelegate(this);
        _toggleGroup = null;
        isActionKeyPressed = false;
        try {
            setLook(this.getDefaultLook());
        } catch (HInvalidLookException e) {
        }
        setSwitchableState(pbInitialState);
        this.setToggleGroup(poToggleGroup);
    }

    /**
     * Constructs a toggle button that is placed into the given toggle group with
     * the specified initial state.
     *
     * @param paImageUnfocus the content to display when the button is in normal
     * state
     * @param paImageFocus the content to display when the button is in focus
     * @param paImagePush the content to display when the button is pushed
     * @param paImageSelected the content to display when the button is selected
     * @param pnX the X position
     * @param pnY the Y position
     * @param pnWidth the width size
     * @param pnHeight the height size
     * @param pbInitialState the initial state
     * @param poToggleGroup the toggle group
     */
    public HToggleButton(Image paImageUnfocus, Image paImageFocus, Image paImagePush, Image paImageSelected, int pnX, int pnY, int pnWidth, int pnHeight, boolean pbInitialState, HToggleGroup poToggleGroup) {
        super(paImageUnfocus, paImageFocus, paImagePush, pnX, pnY, pnWidth, pnHeight);
        this._delegate = new SwitchableDelegate(this);
        _toggleGroup = null;
        isActionKeyPressed = false;
        try {
            setLook(this.getDefaultLook());
        } catch (HInvalidLookException e) {
        }
        setGraphicContent(paImageSelected, ACTIONED_STATE);
        setGraphicContent(paImageSelected, DISABLED_ACTIONED_STATE);
        setSwitchableState(pbInitialState);
        this.setToggleGroup(poToggleGroup);
    }

    /**
     * Constructs a toggle button that is placed into the given toggle group with
     * the specified initial state.
     *
     * @param paImageUnfocus the content to display when the button is in normal
     * state
     * @param paImageFocus the content to display when the button is in focus
     * @param paImagePush the content to display when the button is pushed
     * @param paImageSelected the content to display when the button is selected
     * @param pbInitialState the initial state
     * @param poToggleGroup the toggle group
     */
    public HToggleButton(Image paImageUnfocus, Image paImageFocus, Image paImagePush, Image paImageSelected, boolean pbInitialState, HToggleGroup poToggleGroup) {
        super(paImageUnfocus, paImageFocus, paImagePush);
        this._delegate = new SwitchableDelegate(this);
        _toggleGroup = null;
        isActionKeyPressed = false;
        try {
            setLook(this.getDefaultLook());
        } catch (HInvalidLookException e) {
        }
        setGraphicContent(paImageSelected, ACTIONED_STATE);
        setGraphicContent(paImageSelected, DISABLED_ACTIONED_STATE);
        setSwitchableState(pbInitialState);
        this.setToggleGroup(poToggleGroup);
    }

    /**
     * Sets the toggle group this button should belong to
     *
     * @param poToggleGroup the group
     */
    public void setToggleGroup(HToggleGroup poToggleGroup) {
        // Setting the group already held does nothing. This includes passing null when the button
        // has no group.
        if (_toggleGroup != poToggleGroup) {
            // The button leaves its old group first, so that group can apply forced selection to
            // its remaining members.
            this.removeToggleGroup();
            _toggleGroup = poToggleGroup;
            // add() may change this button's switchable state, as described for the constructors.
            _toggleGroup.add(this);
        }
    }

    /**
     * get the toggle group of this button
     *
     * @return group
     */
    public HToggleGroup getToggleGroup() {
        return _toggleGroup;
    }

    /**
     * remove the toggle group of this button
     */
    public void removeToggleGroup() {
        // remove() throws IllegalArgumentException if the group does not hold this button.
        if (_toggleGroup != null) {
            _toggleGroup.remove(this);
            _toggleGroup = null;
        }
    }

    /**
     * Sets the default look to be used for all instances of HToggleButton.
     *
     * @param paDefaultLook
     */
    public static void setDefaultLook(HGraphicLook paDefaultLook) {
        // Constructors read getDefaultLook, so a new default affects only buttons built after this
        // call.
        _defaultHToggleButtonLook.setStatic(paDefaultLook);
    }

    /**
     * Gets the default look to be used for all instances of HToggleButton.
     *
     * @return the defaultLook
     */
    public static HGraphicLook getDefaultLook() {
        return (HGraphicLook) _defaultHToggleButtonLook.getStatic();
    }

    public boolean getSwitchableState() {
        return ((HSwitchable) _delegate).getSwitchableState();
    }

    /**
     * Sets the state of this HToggleButton to the given state. If this
     * HToggleButton is a member of a toggle group then the group handles the
     * change, deselecting the currently selected <code>HToggleButton</code>.
     *
     * @param pnState
     */
    public void setSwitchableState(boolean pnState) {
        // In a group, the group decides. Selecting while the group is disabled, or deselecting the
        // current button under forced selection, is ignored.
        if (this.getToggleGroup() == null) {
            ((HSwitchable) _delegate).setSwitchableState(pnState);
        } else {
            this.getToggleGroup().setCurrentState(this, pnState);
        }
    }

    public void setUnsetActionSound(HSound poSelectedSound) {
        ((HSwitchable) _delegate).setUnsetActionSound(poSelectedSound);
    }

    public HSound getUnsetActionSound() {
        return ((HSwitchable) _delegate).getUnsetActionSound();
    }

    /**
     * Only records the pressed flag and repaints; the switchable state is not changed here.
     */
    void changeActionedState(boolean select) {
        this.pressActionKey(select);
    }
    /**
     * Transient, so a deserialized button has no group.
     */
    private transient HToggleGroup _toggleGroup;
    /**
     * Shared by all instances; it starts with a plain HGraphicLook.
     */
    private static StaticManager _defaultHToggleButtonLook = new StaticManager(new HGraphicLook());
    private boolean isActionKeyPressed;

    /**
     * Records whether the action key is pressed and repaints the button.
     *
     * @param isActionKeyPressed true when ActionKey is touched.
     */
    private void pressActionKey(boolean isActionKeyPressed) {
        this.isActionKeyPressed = isActionKeyPressed;
        this.repaint();
    }

    /**
     * Returns whether the action key is pressed.
     *
     * @return true when ActionKey is touched.
     */
    boolean isActionKeyPressed() {
        return this.isActionKeyPressed;
    }
}
