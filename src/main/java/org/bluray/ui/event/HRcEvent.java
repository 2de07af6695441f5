package org.bluray.ui.event;

import java.awt.Component;

/**
 * The Java platform is required to define the following Key Event values to allow Blu-ray
 * Disc application controls to be handled via existing EventHandling mechanisms:
 *
 **/
public abstract class HRcEvent extends org.havi.ui.event.HRcEvent
{


    /**
     * POPUP_MENU Key enable the interactive Popup Menu using script.
     */
    public static final int VK_POPUP_MENU = 461;

    /**
     * STILL_OFF Key terminate the state of Still Mode directly without the interactive
     * Play Control.
     */
    public static final int VK_STILL_OFF = 462;

    /**
     * SECONDARY_AUDIO_ENABLE_DISABLE Key toggle playback enable/disable of secondary
     * audio.
     */
    public static final int VK_SECONDARY_AUDIO_ENABLE_DISABLE = 463;

    /**
     * SECONDARY_VIDEO_ENABLE_DISABLE Key toggle playback enable/disable of secondary
     * video.
     */
    public static final int VK_SECONDARY_VIDEO_ENABLE_DISABLE = 464;

    /**
     * PG_TEXTST_ENABLE_DISABLE Key toggle playback enable/disable of Presentation Graphics
     * and Text Subtitle.
     */
    public static final int VK_PG_TEXTST_ENABLE_DISABLE = 465;

    /**
     * Constant name for the highest key code constant.
     * The highest key code is the highest value in the key code range.
     * Regardless of that value this constant will always represent the highest
     * constant defined in the base HRcEvent class.
     *
     */
    public static final int RC_LAST = VK_PG_TEXTST_ENABLE_DISABLE;



    /**
     * Constructs an HRcEvent with the specified source
     * component, type,timestamp, key modifiers,HRc key code, and key character.
     * The source is the component that originated the event or to which
     * the event pertains.
     *
     * @param source the Component that originated the event (or to which
     *        the event object pertains).
     * @param id an integer that identifies the event type.
     * @param when a long integer that specifies the time the event occurred
     * @param modifiers indicates which modifier keys (ALT, SHIFT, META)
     *        are down when the event occurs (see the <code>Event</code>
     *        class for a definition of these constants)
     * @param virtKey an integer that represents HRc key code, e.g., KEY_0, KEY_A, KEY_DOWN, etc..
     * @param keyChar a character that represents the key character (key action)
     * @see java.awt.Event
     * @see org.havi.ui.event.HRcEvent
     */
    public HRcEvent(Component source, int id, long when, int modifiers,
                    int virtKey, char keyChar)
    {
        super(source, id, when, modifiers, virtKey, keyChar);
    }
}
