/*
 * Encodes component states as 0x80 plus any combination of three flag bits, so the eight states
 * run from 0x80 to 0x87.
 */
package org.havi.ui;

public interface HState
{
    public static final int FOCUSED_STATE_BIT = 0x01;
    public static final int ACTIONED_STATE_BIT = 0x02;
    public static final int DISABLED_STATE_BIT = 0x04;

    /**
     * A state's low three bits are its flags: for example, 0x86 is 0x80 plus ACTIONED 0x02 plus
     * DISABLED 0x04.
     */
    public static final int FIRST_STATE = 0x80;
    public static final int NORMAL_STATE = 0x80;
    public static final int FOCUSED_STATE = 0x81;
    public static final int ACTIONED_STATE = 0x82;
    public static final int ACTIONED_FOCUSED_STATE = 0x83;
    public static final int DISABLED_STATE = 0x84;
    public static final int DISABLED_FOCUSED_STATE = 0x85;
    public static final int DISABLED_ACTIONED_STATE = 0x86;
    public static final int DISABLED_ACTIONED_FOCUSED_STATE = 0x87;
    public static final int LAST_STATE = 0x87;

    /**
     * The OR of the three flag bits, 0x01|0x02|0x04; it is a mask, not a state.
     */
    public static final int ALL_STATES = 0x07;
}
