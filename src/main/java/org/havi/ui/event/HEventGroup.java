/*
 * Holds a set of key codes, added or removed one at a time or as fixed numeric, coloured and arrow
 * groups, and hands them back as an int array. All changes funnel through addKey and removeKey,
 * which box each code into the shared HashSet.
 */
package org.havi.ui.event;

import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Iterator;

public class HEventGroup
{
    /**
     * Holds boxed Integer codes; because it is a set, a code added twice is stored once and one
     * removal drops it.
     */
    private HashSet eventList;
    private static final int [] NUMERIC_KEYS = {KeyEvent.VK_0,
                                                KeyEvent.VK_1,
                                                KeyEvent.VK_2,
                                                KeyEvent.VK_3,
                                                KeyEvent.VK_4,
                                                KeyEvent.VK_5,
                                                KeyEvent.VK_6,
                                                KeyEvent.VK_7,
                                                KeyEvent.VK_8,
                                                KeyEvent.VK_9
                                                };

    private static final int [] COLOUR_KEYS = {HRcEvent.VK_COLORED_KEY_0,
                                               HRcEvent.VK_COLORED_KEY_1,
                                               HRcEvent.VK_COLORED_KEY_2,
                                               HRcEvent.VK_COLORED_KEY_3
                                               };

    private static final int [] ARROW_KEYS = {KeyEvent.VK_LEFT,
                                              KeyEvent.VK_RIGHT,
                                              KeyEvent.VK_UP,
                                              KeyEvent.VK_DOWN
                                             };

    public HEventGroup()
    {
	super();

	eventList = new HashSet();
    }

    public void addKey(int i)
    {
	eventList.add (new Integer(i));
    }

    public void removeKey(int i)
    {
	// Integer equality is by value, so a fresh box finds the stored one; removing a code that is
	// absent does nothing.
	eventList.remove (new Integer(i));
    }

    public void addAllNumericKeys()
    {
        int i = NUMERIC_KEYS.length;
        // Counts down from length minus one to zero; the order does not matter for a set.
        while(i-- > 0)
            addKey(NUMERIC_KEYS[i]);
    }

    public void addAllColourKeys()
    {
        int i = COLOUR_KEYS.length;
        while(i-- > 0)
            addKey(COLOUR_KEYS[i]);
    }

    public void addAllArrowKeys()
    {
        int i = ARROW_KEYS.length;
        while(i-- > 0)
            addKey(ARROW_KEYS[i]);
    }

    public void removeAllNumericKeys()
    {
        int i = NUMERIC_KEYS.length;
        while(i-- > 0)
            removeKey(NUMERIC_KEYS[i]);
    }

    public void removeAllColourKeys()
    {
        int i = COLOUR_KEYS.length;
        while(i-- > 0)
            removeKey(COLOUR_KEYS[i]);
    }

    public void removeAllArrowKeys()
    {
        int i = ARROW_KEYS.length;
        while(i-- > 0)
            removeKey(ARROW_KEYS[i]);
    }

    /**
     * The array order follows HashSet iteration, which is unspecified; adding VK_0 twice and
     * VK_LEFT once gives an array of length two.
     */
    public int[] getKeyEvents()
    {
	int[] a = new int[eventList.size()];
	Iterator it = eventList.iterator();
        int i = 0;
	// The length check keeps the copy inside the array that was sized from the set.
	while(it.hasNext() && i < a.length)
        {
	    a[i++] = ((Integer)it.next()).intValue();
        }
        return a;
    }
}
