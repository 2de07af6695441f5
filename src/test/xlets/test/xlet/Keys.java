/*
 * Builds a scene with two text buttons, two toggles in one group, a one-line entry, a three-item
 * list and a range, chained downward with setMove. It publishes Keys.1 and Keys.2 so the test
 * knows when its key presses can start. Each component's Listener writes a short token to the log.
 * After Keys.done, the test compares those tokens with an expected list. It then checks the final
 * toggle states, the entry text, the list selection and the range value.
 */
package test.xlet;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import org.bluray.ui.event.HRcEvent;
import org.havi.ui.HListElement;
import org.havi.ui.HListGroup;
import org.havi.ui.HRangeValue;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HSinglelineEntry;
import org.havi.ui.HTextButton;
import org.havi.ui.HToggleButton;
import org.havi.ui.HToggleGroup;
import org.havi.ui.event.HActionListener;
import org.havi.ui.event.HAdjustmentEvent;
import org.havi.ui.event.HAdjustmentListener;
import org.havi.ui.event.HFocusListener;
import org.havi.ui.event.HItemEvent;
import org.havi.ui.event.HItemListener;
import org.havi.ui.event.HKeyCapabilities;
import org.havi.ui.event.HRcCapabilities;
import org.havi.ui.event.HTextEvent;
import org.havi.ui.event.HTextListener;

import test.Probe;

/**
 * Focus and keys: the player's keys (delivered by the test) move the focus along setMove,
 * action buttons and toggles, edit an entry, select in a list, adjust a range and fire a
 * scene shortcut. Steps: "Keys.1" scene focused, "Keys.2" first button focused, then the
 * test's "Keys.done".
 */
public class Keys extends Scenario {

    private class Listener implements HActionListener, HFocusListener, HTextListener, HItemListener, HAdjustmentListener {
	private final String name;
	Listener(String name) { this.name = name; }
	public void actionPerformed(ActionEvent e) { log("A:" + e.getActionCommand()); }
	public void focusGained(FocusEvent e) { log("F:" + name); }
	public void focusLost(FocusEvent e) { }
	public void textChanged(HTextEvent e) { log("T" + e.getID()); }
	public void caretMoved(HTextEvent e) { log("C" + e.getID()); }
	public void currentItemChanged(HItemEvent e) { log("I" + e.getID()); }
	public void selectionChanged(HItemEvent e) { log("S" + e.getID()); }
	public void valueChanged(HAdjustmentEvent e) { log("V" + e.getID() + ":" + ((HRangeValue) e.getSource()).getValue()); }
    }

    protected void test() throws Exception {
	// Colored key 0, PLAY and digit 5 must be reported supported, and the secondary video toggle
	// key must not.
	check(HRcCapabilities.isSupported(HRcEvent.VK_COLORED_KEY_0) && HRcCapabilities.isSupported(HRcEvent.VK_PLAY)
	      && !HRcCapabilities.isSupported(HRcEvent.VK_SECONDARY_VIDEO_ENABLE_DISABLE)
	      && HKeyCapabilities.isSupported(KeyEvent.VK_5), "supported keys");
	check(Color.blue.equals(HRcCapabilities.getRepresentation(HRcEvent.VK_COLORED_KEY_0).getColor())
	      && "PLAY".equals(HRcCapabilities.getRepresentation(HRcEvent.VK_PLAY).getString()), "key representations");

	HScene scene = HSceneFactory.getInstance().getDefaultHScene();
	Image img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
	HTextButton one = new HTextButton("One", 50, 50, 300, 60);
	HTextButton two = new HTextButton("Two", 50, 130, 300, 60);
	HToggleGroup group = new HToggleGroup();
	// t1 starts on and t2 off in the same group; the final check expects the group to have moved
	// "on" to t2 alone.
	HToggleButton t1 = new HToggleButton(img, 50, 210, 60, 60, true, group);
	HToggleButton t2 = new HToggleButton(img, 130, 210, 60, 60, false, group);
	// The entry starts as "ab" and holds at most 10 characters; the keys must leave "ab17".
	HSinglelineEntry entry = new HSinglelineEntry("ab", 50, 290, 300, 60, 10, null, Color.white);
	HListGroup list = new HListGroup(new HListElement[] {
	    new HListElement(null, "x"), new HListElement(null, "y"), new HListElement(null, "z") }, 50, 370, 300, 200);
	// Range 0 to 10 starting at 4; the keys must leave it at 5.
	HRangeValue range = new HRangeValue(HRangeValue.ORIENT_LEFT_TO_RIGHT, 0, 10, 4, 50, 590, 300, 60);
	one.setActionCommand("one");
	two.setActionCommand("two");
	t1.setActionCommand("t1");
	t2.setActionCommand("t2");
	// Focus path: one down to two, down to t1, right to t2, then down to the entry, the list and
	// the range.
	one.setMove(KeyEvent.VK_DOWN, two);
	two.setMove(KeyEvent.VK_DOWN, t1);
	t1.setMove(KeyEvent.VK_RIGHT, t2);
	t2.setMove(KeyEvent.VK_DOWN, entry);
	entry.setMove(KeyEvent.VK_DOWN, list);
	list.setMove(KeyEvent.VK_DOWN, range);
	one.addHActionListener(new Listener("one"));
	// Only one and two get focus listeners, so "F:one" and "F:two" are the only focus tokens that
	// can appear.
	one.addHFocusListener(new Listener("one"));
	two.addHActionListener(new Listener("two"));
	two.addHFocusListener(new Listener("two"));
	t1.addHActionListener(new Listener("t1"));
	t2.addHActionListener(new Listener("t2"));
	entry.addHTextListener(new Listener("entry"));
	list.addItemListener(new Listener("list"));
	range.addAdjustmentListener(new Listener("range"));
	scene.add(one);
	scene.add(two);
	scene.add(t1);
	scene.add(t2);
	scene.add(entry);
	scene.add(list);
	scene.add(range);
	// Colored key 0 anywhere in the scene acts on one, so "A:one" can be logged before
	// one.requestFocus is called.
	check(scene.addShortcut(HRcEvent.VK_COLORED_KEY_0, one), "shortcut");
	scene.setVisible(true);
	scene.requestFocus();
	// Leaves time for the scene to show and take focus before the test is told.
	Thread.sleep(300);
	Probe.put("Keys.1", "scene focused");

	logged("A:one");
	one.requestFocus();
	logged("F:one");
	Probe.put("Keys.2", "one focused");

	check(Probe.await("Keys.done", 30000) != null, "the keys came");
	logged("V2002:5");
	// the range is left in adjust mode: disabling it ends that mode
	boolean adjusting = range.getAdjustMode();
	range.setEnabled(false);
	range.setEnabled(true);
	logged("V2005:5");
	// focus moves, actions, toggles, text edit (start, change, caret), list (start, current, next,
	// select, end), range (start, more, end); the listeners are called on threads of their own
	String[] seen = log.toString().split(" ");
	// Both lists are sorted before comparing, so only the tokens and their counts matter, not
	// their order; "A:one" must occur twice.
	String[] expected = ("A:one F:one A:one F:two A:two A:t2 T2019 T2020 C2023 C2025 T2020 C2023 T2022 "
			     + "S2006 I2011 I2013 S2008 S2018 V2000:4 V2002:5 V2005:5").split(" ");
	java.util.Arrays.sort(seen);
	java.util.Arrays.sort(expected);
	check(java.util.Arrays.equals(seen, expected), "events " + log);
	check(!t1.getSwitchableState() && t2.getSwitchableState(), "one toggle on in the group");
	// "ab" followed by the characters the keys typed.
	check("ab17".equals(entry.getTextContent(HSinglelineEntry.NORMAL_STATE)), "entry text " + entry.getTextContent(HSinglelineEntry.NORMAL_STATE));
	int[] sel = list.getSelectionIndices();
	// Exactly one selected index, 1, which is the element "y".
	check(sel != null && sel.length == 1 && sel[0] == 1, "list selection");
	check(range.getValue() == 5 && adjusting && !range.getAdjustMode(), "range " + range.getValue() + " " + adjusting);
    }
}
