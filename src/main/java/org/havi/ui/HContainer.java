package org.havi.ui;

import java.awt.Component;
import java.awt.Container;

import org.dvb.ui.TestOpacity;

/**<P>
HContainer is a lightweight container. It can contain other HVisible components.
<P>
It also implements the HMatteLayer and the HComponentOrdering interfaces.
*/

public class HContainer extends Container implements HMatteLayer, HComponentOrdering, TestOpacity {

	private boolean _isGrouped = false;
	private ComponentOrderingDelegate orderDelegate = new ComponentOrderingDelegate(this);

	/** Creates an HContainer object.
	<P>
	The location and size default to zero.*/
	public HContainer() {
		super();
	}

	/** Creates an HContainer object with the supplied location and size.
	@param x Screen location, x-axis coordinate 
	@param y Screen location, y-axis coordinate 
	@param width The width of the component 
	@param height The height of the component 
	*/ 
	public HContainer(int x, int y, int width, int height) {
		super();
		this.setBounds(x, y, width, height);
	}

	/** This method is not supported by HContainer. 
	@param m The matte to be applied 
	@exception HMatteException Always thrown */ 
	public void setMatte(HMatte m) throws HMatteException {
		throw new HMatteException();
	}
	
	/** This method is not supported by HContainer. 
	@return null
	*/
	public HMatte getMatte() {
		return null;
	}
	
	/** This method always returns false, indicating that this component is not double buffered.
	@return boolean value indicating that double buffering is not available
	*/
	public boolean isDoubleBuffered() {
		return false;
	}

	/** This method is not applicable to HContainers.
	@return false, indicating that this component is not opaque 
	*/
	public boolean isOpaque() {
		return false;
	}
	
	/** Adds the first Component to this HContainer, placing it immediately before the second
	Component.
	@param comp The Component to add to this HContainer 
	@param child The Component in front of which comp is added
	@return The Component added to the HContainer, or null if the operation failed
	 */
	public java.awt.Component addBefore(java.awt.Component comp, java.awt.Component child) {
		return orderDelegate.addBefore(comp, child);
	}
	
	/** Adds the first Component to this HContainer, placing it immediately after the second
	Component.
	@param comp The Component to add to this HContainer 
	@param child The Component behind which comp is added
	@return The Component added to the HContainer, or null if the operation failed */
	public java.awt.Component addAfter(java.awt.Component comp, java.awt.Component child) {
		return orderDelegate.addAfter(comp, child);
	}
	
	/** Moves a Component whose parent is this HContainer to be the next Component
	drawn in front of the other Components whose parent is this HContainer.
	@param cmp The Component to move
	@return A boolean indicating whether the Component was moved successfully 
	@see HComponentOrdering
	*/
	public boolean popToFront(java.awt.Component cmp) {
      return orderDelegate.popToFront(cmp);
   }

	/** Moves a Component whose parent is this HContainer to be the next Component
	drawn behind the other Components whose parent is this HContainer.
	@param cmp The Component to move
	@return A boolean indicating whether the Component was moved successfully 
	@see HComponentOrdering
	*/
	public boolean pushToBack(java.awt.Component cmp) {
      return orderDelegate.pushToBack(cmp);
   }
   
	/** Moves a Component whose parent is this HContainer one position higher in the
	Component's Z-order.
	@param cmp The Component to move
	@return A boolean indicating whether the Component was moved successfully 
	@see HComponentOrdering
	*/
	public boolean pop(java.awt.Component cmp) {
      return orderDelegate.pop(cmp);
   }
   
	/** Moves a Component whose parent is this HContainer one position lower in the
	Component's Z-order.
	@param cmp The Component to move
	@return A boolean indicating whether the Component was moved successfully 
	@see HComponentOrdering
	*/
	public boolean push(java.awt.Component cmp) {
      return orderDelegate.push(cmp);
   }
   
	/** Moves a Component whose parent is this HContainer to be one position in
	front of a sibling Component.
	@param cmp The Component to move
	@param cmp2 The Component in front of which cmp should be placed
	@return A boolean indicating whether the Component was moved successfully 
	@see HComponentOrdering
	*/
	public boolean popInFrontOf(java.awt.Component cmp, java.awt.Component cmp2) {
      return orderDelegate.popInFrontOf(cmp, cmp2);
   }
   
	/** Moves a Component whose parent is this HContainer to be one position behind a sibling Component.
	@param cmp The Component to move
	@param cmp2 The Component behind which cmp should be placed
	@return A boolean indicating whether the Component was moved successfully 
	@see HComponentOrdering
	*/
	public boolean pushBehind(java.awt.Component cmp, java.awt.Component cmp2) {
      return orderDelegate.pushBehind(cmp, cmp2);
   }
   
   /** Sets this HContainer's group property to true, hinting to the implementation that the
   HComponents within this container form a group. */
   public void group() {
   	this._isGrouped = true;
   	//Not more is needed since this is only a hint to the implementation
   }
   
   /** Sets this HContainer's group property to false, hinting to the implementation that the components
   within this container need no longer be treated as a group */
   public void ungroup() {
   	this._isGrouped = false;
   	//Not more is needed since this is only a hint to the implementation
   }
   
   /** Indicates whether this container's group property is true (in a group) or false (not in a 
   group). Calls to group() and ungroup() set this property.
   @return The group flag of this Container. */
   public boolean isGrouped() {
   	return this._isGrouped;
   }

}
