/*
 * Proxy for the drop-down list a select displays; it records clicks on options as actions of the
 * parent SelectProxy rather than of itself. On a press event it finds the ComboListItemProxy child
 * under the first mouse point and maps that child's index to the select's option. The option's
 * subitem becomes the action argument, a MouseModifiers argument is added for other modifier
 * values, and the method name is chosen from the click count. It reports no child at a point, no
 * clipping parent and no test data, leaving those to the select.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.vp.ITestData;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Proxy for the Combo listbox child
 */
public class ComboListboxProxy extends ElementProxy
{
/**
 * ComboListboxProxy constructor comment.
 */
public ComboListboxProxy (HtmlTestDomainImplementation clientImplementation, IChannel channel, long oid) 
	{
	super(clientImplementation, channel, oid);
	}
/**
 * Gets the role for this item.
 */
public String getRole()
	{
	return "ComboListBox";
	}
/**
 * Returns the child of the HTML control at the
 * specified point.  There are no children for a
 * ComboListboxProxy.
 */
public Object getChildAtPoint(Point p)
	{
	// Returning null keeps hit testing out of the list items; they are found only through
	// getComboListItem.
	return(null);
	}
/**
 * Return the clipping parent of an HTML element. There is none here.
 */
public IGraphical getClippingParent()
	{
	return(null); //the select proxy clips us.  no need to supply two!
	}
/**
 * Process the mouse event on a combo listbox
 */
public void processMouseEvent(IMouseActionInfo mie)
	{
	//only the pressed event state (1) is handled
	if(mie.getEventState() != 1)
		return;
	
	// cache the last and first mouse events
	IMouseEventInfo lastMouseEvent = mie.getEventInfo(mie.getEventCount() - 1);
	// The point used for hit testing comes from the first event, while the modifiers come from the
	// last.
	IMouseEventInfo firstMouseEvent = mie.getEventInfo(0);

	//get the parent select
	SelectProxy select = (SelectProxy)getParent();
	// The cast assumes the parent is a SelectProxy; with no parent, nothing is recorded.
	if(select == null)
		return;
	
	// find the action arguments at the point of the first mouse event
	Point p = new Point(firstMouseEvent.getX(), firstMouseEvent.getY());
	Vector methodArgs = getActionArgs(p);
	// When the point is not on an option, only the event filter is set and no method spec is
	// produced.
	if(methodArgs == null)
		{
		// if args is null this means that the click was not on an option,
		// therefore we only support single mouse down click. Beyond that 
		// there is no way of telling if the click was on a scrollbar or not
		mie.setMouseEventFilter(6);
		}
	else
		{
		//check for mouse modifiers other than none (0) or 1
		int modifiers = lastMouseEvent.getModifiers();
		// Modifier values 0 and 1 add nothing; any other value, for example 2, is inserted as a
		// MouseModifiers argument ahead of the subitem.
		if(modifiers != 0 && modifiers != 1)
			{
			//fix arguments so that we don't get a NPE!
			if(methodArgs == null)
				methodArgs = new Vector();
			MouseModifiers mm = new MouseModifiers(modifiers);
			methodArgs.insertElementAt(mm, 0);					
			}

		//copy the arguments into an array
		int size = 0;
		if(methodArgs != null)
			size = methodArgs.size();

		Object args[] = new Object[size];
		for(int index = 0; index < size; index++)
			args[index] = methodArgs.elementAt(index);	

		//choose the click method from the click count
		String methodName = "click";
		int clickCount = mie.getClickCount();
		// Example: a click count of 3 gives nClick, 2 gives doubleClick, and 1 or less gives
		// click.
		if(clickCount > 2)
			methodName = "nClick";
		else if(clickCount == 2)
			methodName = "doubleClick";
		
		//now resolve within the parent listbox
		try
			{
			//attempt to resolve within the select
			MethodSpecification ms = MethodSpecification.proxyMethod(select, methodName, args);

			// The spec names the select as its target, so the recorded action belongs to the
			// parent.
			mie.setActionMethodSpecification(ms);
			}
		catch(Throwable t)
			{
			// A failure is only logged, and the event is left without an action spec.
			HtmlProxy.debug.error(new StringBuffer().append("Exception constructing proxy method spec[").append(t).append("]").toString());
			}
		}
	}
/**
 * Return a vector containing the action arguments.
 * The argument is the subitem of the option at the given point.
 * The given point is in absolute screen coordinates.
 */
protected Vector getActionArgs(Point p)
	{
	Vector v = null;
	//vertify that a child exists here
	HtmlProxy child = getComboListItem(p);

	//if so make a vector with the subitem of the matching option
	if(child != null)
		{
		// The child's index property links it to the select's option at the same index.
		Integer index = (Integer)child.getPropertyInternal(ComboListItemProxy.INDEXPROPERTY);
		SelectProxy select = (SelectProxy)getParent();
		if(index != null && select != null)
			{
			// If the select has no option at that index, the vector stays null and the click is
			// treated as off any option.
			SubobjectProxy proxy = select.getOption(index.intValue());
			if(proxy != null)
				{
				v = new Vector(10);
				v.addElement(proxy.getSubitem());
				}
			}
		}
	return v;
	}
/**
 * Return the list item at the given point
 */
protected ComboListItemProxy getComboListItem(Point p)
	{
	// The search stops at the first item that contains the point, so overlapping items resolve to
	// the earlier one in enumeration order; the enumeration is released afterwards whether or not
	// an item was found.
	Enumeration children = getChildrenEnumeration();
	ComboListItemProxy child = null;
	if(children != null)
		{
		while(children.hasMoreElements() && child == null)
			{
			ComboListItemProxy oneItem = (ComboListItemProxy)children.nextElement();
			if(oneItem.isPointInObject(p))
				child = oneItem;
			}
		((HtmlProxy.HtmlElementEnumeration)children).release();
		}
	return child;
	}

/**
 * Returning null here and from the two data methods below leaves data verification to the select.
 */
public Hashtable getTestDataTypes()
	{
	//this item should have no test data properties
	//since it is being resolved by the combo box
	return null;
	}
public ITestData getTestData(String type)
	{
	return null;
	}
public ITestData updateTestData(String type, ITestData data)
	{
	//since there are no data types we update none!
	return null;
	}
}
