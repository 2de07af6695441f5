package org.havi.ui;

import java.awt.Image;

/**
 * A class that represents a list element of
 * a list object.
 *
 */
public class HListElement
{
	Image _icon = null;
	String _label = null;
	boolean _isSelected = false;

	/**
	 * Constructs HListElement with a String
	 *
	 * @param s specified string for the list item
	 */
	public  HListElement(String s)
	{
		_label = s;
	}

	/**
	 * Constructs HListElement with a String and an Image.
	 *
	 * @param i specified image for the list item
	 * @param s specified string for the list item
	 */
	public HListElement(Image i, String s)
	{
		_icon = i;
		_label = s;
	}

	/**
	 * Gets a label for the list element.
	 *
	 * @return The String label of the list element.
	 *
	 * @see #setLabel
	 */
	public String getLabel() {
		return _label;
	}

	/**
	 * Gets the icon for the current list element.
	 *
	 * @return The Image icon of the list element.
	 *
	 * @see #setIcon
	 *
	 */
	public Image getIcon() {
		return _icon;
	}

	/**
	 * Sets the label of the list element.
	 *
	 * @param label The label for the item.
	 *
	 * @see #getLabel
	 */
	public void setLabel(String label) {
		if (label == null)
			throw new NullPointerException();
		_label = label;
	}

	/**
	 * Set an icon for the current list element.
	 *
	 * @param icon The icon to display.
	 * @see #getIcon
	 */
	public void setIcon(Image icon) {
		_icon = icon;
	}

	boolean isSelected()
	{
		return _isSelected;
	}

	void setSelected(boolean selected)
	{
		_isSelected = selected;
	}
}
