/*
 * Proxy that lets the test tool read, set and record the selection of an SWT ScrollBar. The
 * accessors cast to ScrollBar and fall back to calling the SWT method of the same name by
 * reflection when the cast fails. setState validates a scroll position against the bar's bounds
 * before setValue writes it. processMouseEvent keeps the value seen at mouse down in initValue
 * and, when a later event finds a different value, records a click plus a setState with an hScroll
 * or vScroll action. Bars owned by a Scrollable are excluded from mapping through shouldBeMapped.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Widget;

/**
 * Proxy implementation for SWT ScrollBar test object.
 */
public class ScrollBarProxy extends ControlProxy implements ISubitem
{
	/**
	 * Selection read at the last mouse down; later events of the gesture compare against it. It is
	 * 0 until the first mouse down.
	 */
	private int initValue;
	
	public ScrollBarProxy(Object o)
	{
		super(o);
	}
	
	public String getRole()
	{
		return "ScrollBar";
	}
	
	public boolean shouldBeMapped()
	{
		// A bar whose parent is a Scrollable is not mapped as an object of its own; such bars are
		// returned as plain ScrollBar objects by ScrollableProxy.getHorizontalBar and
		// getVerticalBar. Any other parent lets the bar be mapped. Like the value accessors, the
		// cast falls back to calling getParent by reflection.
		Object parent;
		try
		{
			parent = ((ScrollBar)theTestObject).getParent();
		}
		catch (ClassCastException e)
		{
			try
			{
				parent = theTestObject.getClass().getMethod("getParent", new Class[0]).invoke(theTestObject, new Object[0]);
			}
			catch (Exception ex)
			{
				parent = null;
			}
		}
		// A bar of another class loader has a parent of that loader's Scrollable, so the class is
		// matched by name.
		for (Class c = (parent == null) ? null : parent.getClass(); c != null; c = c.getSuperclass())
			if (c.getName().equals("org.eclipse.swt.widgets.Scrollable"))
				return false;
		return true;
	}
	
	public String getTestObjectClassName()
	{
		// all SWT objects are recorded and returned as a generic Subitem test object
		return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject";
	}
	
	public boolean isVScroll()
	{
		// Direction is derived only from the HORIZONTAL bit, so a style carrying neither bit
		// counts as vertical here, whereas setState requires the VERTICAL bit explicitly.
		return ((getStyle() & SWT.HORIZONTAL) == 0);
	}
	
	public boolean isHScroll()
	{
		return ((getStyle() & SWT.HORIZONTAL) != 0);
	}
	
	/**
	 * Get value of the maximum value for this scroll bar
	 */
	protected int getMaximum()
	{
		try
		{
			return ((ScrollBar) theTestObject).getMaximum();
		}
		catch (ClassCastException e)
		{
			// Used when theTestObject cannot be cast to ScrollBar; the method of the same name is
			// invoked reflectively on the wrapped object.
			return FtReflection.invokeIntMethod("getMaximum", theTestObject);
		}
	}
	
	/**
	 * Get value of the minimum value for this scroll bar
	 */
	protected int getMinimum()
	{
		try
		{
			return ((ScrollBar) theTestObject).getMinimum();
		}
		catch (ClassCastException e)
		{
			return FtReflection.invokeIntMethod("getMinimum", theTestObject);
		}
	}
	/**
	 * Get value of the current value for this scroll bar
	 */
	protected int getValue()
	{
		try
		{
			return ((ScrollBar) theTestObject).getSelection();
		}
		catch (ClassCastException e)
		{
			return FtReflection.invokeIntMethod("getSelection", theTestObject);
		}
	}
	
	/**
	 * Set the value of this scrollbar to the given value
	 */
	protected void setValue(final int value)
	{
		try
		{
			((ScrollBar) theTestObject).setSelection(value);
		}
		catch (ClassCastException e)
		{
			Object[] args = new Object[1];
			args[0] = new Integer(value);
			// The int.class parameter type lets reflection find setSelection(int) rather than a
			// method taking a boxed Integer.
			Class[] parms = {int.class};
			FtReflection.invokeMethod("setSelection", theTestObject, args, parms);
		}
	}

	/**
	 * Set the state of this ScrollBar to the value indicated in the action object.
	 * Only HScrollPosition or VScrollPosition set actions are allowed.
	 * @param action com.bravoria.test.ft.script.Action the action object to perform
	 */
	public void setState(Action action)
	{
		// check to see if the action is a valid set action for the direction of this scrollbar
		if ((getStyle() & SWT.HORIZONTAL) != 0)
		{
			// Bounds are inclusive: with minimum 0 and maximum 90, positions 0 through 90 are set
			// and anything outside throws. Because HORIZONTAL is checked first, a style with both
			// bits uses the horizontal position.
			if (action.getHScrollPosition() > getMaximum() || action.getHScrollPosition() < getMinimum())
				throw new UnableToPerformActionException("ScrollBarProxy.setState");
			setValue(action.getHScrollPosition());
		}
		else if ((getStyle() & SWT.VERTICAL) != 0)
		{
			if (action.getVScrollPosition() > getMaximum() || action.getVScrollPosition() < getMinimum())
				throw new UnableToPerformActionException("ScrollBarProxy.setState");
			setValue(action.getVScrollPosition());
		}
		else 
			throw new UnableToPerformActionException("ScrollBarProxy.setState");
	}
	
	public void setState(Action action, Subitem subInfo)
	{
		// Subitem-addressed state changes are refused for a scroll bar; both overloads always
		// throw.
		throw new UnableToPerformActionException("ScrollBarProxy.setState");
	}
	
	public void setState(Action action, Subitem subInfo, Subitem subSubInfo)
	{
		throw new UnableToPerformActionException("ScrollBarProxy.setState");
	}
	
	/**
	 * Get a MethodSpecification to use to perform an action on the component at the given location.
	 * @param p java.awt.Point the point at which to find a subitem or subboject
	 * @return com.bravoria.test.ft.sys.MethodSpecification the method specification to 
	 * use to perform an action on the subitem or subobject at the given location
	 */
	public MethodSpecification getMethodSpecForPoint(final Point p)
	{
		if (isPointInObject(p))
		{
			Rectangle r = getScreenRectangle();
			// Converts the screen point to coordinates relative to the bar's top-left corner: a
			// bar at (300, 50) and p at (305, 120) give (5, 70).
			return MethodSpecification.proxyMethod(this, "getScreenPoint", new Object[]{new Point(p.x - r.x, p.y - r.y)});
		}
		// let component proxy handle it
		return super.getMethodSpecForPoint(p);
	}
	
	/**
	 * Do whatever is necessary to process a mouse event in the context of this object.
	 * @param actionInfo com.bravoria.test.ft.domain.IMouseActionInfo the mouse action
	 */
	public void processMouseEvent(IMouseActionInfo actionInfo)
	{
		// check for a mouse drag - e.g., DOWN, INTERMEDIATE, UP events
		isDrag(actionInfo);
		// mouse down - initialize recording
		if (actionInfo.getEventState() == 1)
		{
			initValue = getValue();
		}
		// snag the state of any modifier keys at the START of any mouse action
		if (actionInfo.getEventCount() == 1)
			preDownState = getScriptCommandFlags();
		// see what it has been reduced to
		// if value has changed, record the new value instead of a drag, except
		// if a drag has been recorded on top of the object - then, we want to
		// record a drag, so we don't do anything here.
		Vector actions = new Vector(20);
		String methodName = null;
		// A changed value becomes a setState step; an unchanged value defers to the superclass and
		// leaves methodName null, so no specification is built below. Example: initValue 0 and a
		// current value of 40 on a vertical bar add Action.vScroll(40).
		if (getValue() != initValue)
		{
			// add a set action to the list
			methodName = "setState";
			if ((getStyle() & SWT.HORIZONTAL) != 0)
				actions.addElement(Action.hScroll(getValue()));
			else
				actions.addElement(Action.vScroll(getValue()));
		}
		else  // not a value change - so do whatever natural processing is necessary
			super.processMouseEvent(actionInfo);
		// turn action list into an array
		Object[] actionArr = new Object[actions.size()];
		for (int i = 0; i < actionArr.length; i++)
		{
			actionArr[i] = actions.elementAt(i);
		}
		// create the method specification to execute
		Object[] args = new Object[1];
		args[0] = new Point(0, 0);
		try
		{
			// The specification is a sequence of a click at (0, 0) and then setState with the
			// recorded actions, both carrying the modifier state captured at the first event. Any
			// exception here is logged and not rethrown.
			if (methodName != null)
			{
				MethodSpecification[] specs = new MethodSpecification[2];
				specs[0] = MethodSpecification.proxyMethod(this, "click", args, preDownState);
				specs[1] = MethodSpecification.proxyMethod(this, methodName, actionArr, preDownState);
				MethodSpecification spec = MethodSpecification.sequence(specs);
				actionInfo.setActionMethodSpecification(spec);
			}
		}
		catch (Throwable t)
		{
			JavaProxy.debug.error("Exception constructing proxy method spec[" + t + "]");
		}
	}
}
