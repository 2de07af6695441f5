package org.havi.ui;

import java.awt.Component;
import java.awt.Container;
import java.io.Serializable;

/**
 * Implements HComponentOrdering on behalf of a container.
 */

class ComponentOrderingDelegate implements HComponentOrdering, Serializable {

    private Container c;

    private ComponentOrderingDelegate() {}

    public ComponentOrderingDelegate(Container c) {
	this.c = c;
    }

    protected synchronized int getComponentPosition( Component component) 
    {
	if( component == null)
	    return -1;
	int count = c.getComponentCount();
	for( int i=0; i<count; i++)
	{
	    if( component == c.getComponent( i) )
		return i;
	}

	return -1;
    }

    public synchronized Component addAfter( Component component, Component target) {
	if( component == null || target == null)
	    throw new NullPointerException();
	int index = getComponentPosition( target);
	if( index == -1)
	    return null;

	int compIndex = getComponentPosition( component);
	if( compIndex >= 0)	{ // already in container. Remove() and add to the right position
	    if( component == target)
		return component;
	    c.remove( component);
	    int newIndex = getComponentPosition( target);
	    c.add( component, newIndex+1);
	} else	c.add( component, index+1);
	return component;

    }


    public synchronized Component addBefore( Component component, Component target) {
	if( component == null || target == null)
	    throw new NullPointerException();
	int index = getComponentPosition( target);
	if( index == -1)
	    return null;

	int compIndex = getComponentPosition( component);
	if( compIndex >= 0)	{ // already in container. Remove() and add to the right position
	    if( component == target)
		return component;
	    c.remove( component);
	    int newIndex = getComponentPosition( target);
	    c.add( component, newIndex);
	} else	c.add( component, index);
	return component;

    }

    /**
     * Pops the given component in front of the next farthest component from the front.
     * If the component is already at the front, this operation has no effect.
     * @param component The component to pop in front of the next component which is
     * farthest from the front.
     * @return true if the operation succeeded, false otherwise.
     * @exception NullPointerException If the given parameter is null.
     */
    public synchronized boolean pop( Component component) {
	if( component == null)
	    throw new NullPointerException();
	int compIndex = getComponentPosition( component);
	if( compIndex == -1)
	    return false;

	if( compIndex == 0)
	    return true;
	popInFrontOf( component, c.getComponent( compIndex-1));
	return true;
    }

    /**
     * Pops the component in front of another component.
     * If component and target are the same component, the operation has no effect.
     * @param component The component to pop in front of another component.
     * @param target The component for component to pop in front of.
     * @return true if the operation succeeded, false otherwise.
     * @exception NullPointerException If either of the parameters are null.
     */
    public synchronized boolean popInFrontOf( Component component, Component target){

	if( component == null || target==null)
	    throw new NullPointerException();
	int compIndex = getComponentPosition( component);
	int targetIndex = getComponentPosition( target);
	if( compIndex == -1 || targetIndex == -1)
	    return false;
	if( component == target)
	    return true;
	c.remove( component);
	targetIndex = getComponentPosition( target);
	c.add( component, targetIndex);
	return true;


    }

    /**
     * Pops the component to the front.
     * If the component is already at the front, this operation has no effect.
     * @param component The component to pop to the front of the container.
     * @return true if the operation succeeded, false otherwise.
     * @exception NullPointerException If the given parameter is null.
     */
    public synchronized boolean popToFront(Component component){

	if( component == null)
	    throw new NullPointerException();
	int compIndex = getComponentPosition( component);
	if( compIndex == -1)
	    return false;

	if( compIndex == 0)
	    return true;
	popInFrontOf( component, c.getComponent( 0));
	return true;
    }

    /**
     * Pushes the component behind the next nearest component from the back.
     * If the component is already at the back, this operation has no effect.
     * @param component The component to push behind the next component which
     * is nearest from the back.
     * @return true if the operation succeeded, false otherwise.
     * @exception NullPointerException If the given parameter is null.
     */
    public synchronized boolean push(Component component) {

	if( component == null)
	    throw new NullPointerException();
	int index = getComponentPosition( component);
	if( index == -1)
	    return false;
	if( index == c.getComponentCount() -1)
	    return true;
	pushBehind( component, c.getComponent( index+1));
	return true;
    }

    /**
     * Pushes the component behind another component.
     * If component and target are the same component, the operation has no effect.
     * @param component The component to push behind another component.
     * @param target The component for component to push behind.
     * @return true if the operation succeeded, false otherwise.
     * @exception NullPointerException If either of the parameters are null.
     */
    public synchronized boolean pushBehind(Component component, Component target){

	if( component == null || target==null)
	    throw new NullPointerException();
	int compIndex = getComponentPosition( component);
	int targetIndex = getComponentPosition( target);
	if( compIndex == -1 || targetIndex == -1)
	    return false;
	if( component == target)
	    return true;
	c.remove( component);
	targetIndex = getComponentPosition( target);
	c.add( component, targetIndex+ 1);
	return true;


    }
    /**
     * Pushes the component to the back of the container.
     * If the component is already at the back, this operation has no effect.
     * @param component The component to push to the back of the container.
     * @return true if the operation succeeded, false otherwise.
     * @exception NullPointerException If the given parameter is null.
     */
      public synchronized boolean pushToBack(Component component){


	  if( component == null)
	      throw new NullPointerException();
	  int compIndex = getComponentPosition( component);
	  if( compIndex == -1)
	      return false;

	  if( compIndex ==  c.getComponentCount() -1)
	      return true;
	  pushBehind( component, c.getComponent(c.getComponentCount() -1));
	  return true;
    }
}
