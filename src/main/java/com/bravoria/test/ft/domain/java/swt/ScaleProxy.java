/*
 * Proxy that lets the test tool read, set and record the selection of an SWT Scale. Each accessor
 * first casts the wrapped object to Scale; if that cast fails, it calls the SWT method of the same
 * name by reflection, so both paths yield the same value. Playback goes through setState, which
 * checks the requested position against getMinimum and getMaximum before it calls setValue.
 * Recording goes through processMouseEvent, which stores the value at mouse down in initValue.
 * Once the value differs, it records a click followed by a setState that carries an hScroll or
 * vScroll action.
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
import org.eclipse.swt.widgets.Scale;

/**
 * Proxy implementation for SWT Scale test object.
 */
public class ScaleProxy extends ControlProxy implements ISubitem
{
	/**
	 * Selection captured at the last mouse down, and compared on every later event of the same
	 * gesture to decide whether a value change is recorded. It stays 0 until the first mouse down
	 * arrives.
	 */
	private int initValue;
	
	/**
	 * Constructor for ScaleProxy.
	 * @param o java.lang.Object the SWT test object that this proxy represents
	 */
	public ScaleProxy(Object o)
	{
		super(o);
	}
	
	public String getRole()
	{
		return "Slider";
	}
	
	public String getTestObjectClassName()
	{
		// all SWT objects are recorded and returned as a generic Subitem test object
		return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject";
	}
	
	/**
	 * Get value of the maximum value for this scale
	 */
	protected int getMaximum()
	{
		try
		{
			return ((Scale) theTestObject).getMaximum();
		}
		catch (ClassCastException e)
		{
			// Reached when theTestObject cannot be cast to Scale; the method is then looked up by
			// name on whatever object is wrapped.
			return FtReflection.invokeIntMethod("getMaximum", theTestObject);
		}
	}
	
	/**
	 * Get value of the minimum value for this scale
	 */
	protected int getMinimum()
	{
		try
		{
			return ((Scale) theTestObject).getMinimum();
		}
		catch (ClassCastException e)
		{
			return FtReflection.invokeIntMethod("getMinimum", theTestObject);
		}
	}
	/**
	 * Get value of the current value for this scale
	 */
	protected int getValue()
	{
		try
		{
			return ((Scale) theTestObject).getSelection();
		}
		catch (ClassCastException e)
		{
			return FtReflection.invokeIntMethod("getSelection", theTestObject);
		}
	}
	
	/**
	 * Set the value of this scale to the given value
	 */
	protected void setValue(final int value)
	{
		try
		{
			((Scale) theTestObject).setSelection(value);
		}
		catch (ClassCastException e)
		{
			// Reflection needs the primitive int parameter type to resolve setSelection(int),
			// while the value itself travels boxed in the argument array.
			Object[] args = new Object[1];
			args[0] = new Integer(value);
			Class[] parms = {int.class};
			FtReflection.invokeMethod("setSelection", theTestObject, args, parms);
		}
	}
	
	/**
	 * Set the state of this Scale to the value indicated in the action object.
	 * Only HScrollPosition or VScrollPosition set actions are allowed.
	 * @param action com.bravoria.test.ft.script.Action the action object to perform
	 */
	public void setState(Action action)
	{
		// check to see if the action is a valid set action for this slider
		if ((getStyle() & SWT.HORIZONTAL) != 0)
		{
			// Bounds are inclusive: with minimum 0 and maximum 100, a position of 100 is applied,
			// while 101 or -1 throws. HORIZONTAL is tested first, so a style carrying both bits
			// uses the horizontal position.
			if (action.getHScrollPosition() > getMaximum() || action.getHScrollPosition() < getMinimum())
				throw new UnableToPerformActionException("ScaleProxy.setState");
			setValue(action.getHScrollPosition());
		}
		else if ((getStyle() & SWT.VERTICAL) != 0)
		{
			if (action.getVScrollPosition() > getMaximum() || action.getVScrollPosition() < getMinimum())
				throw new UnableToPerformActionException("ScaleProxy.setState");
			setValue(action.getVScrollPosition());
		}
		else 
			throw new UnableToPerformActionException("ScaleProxy.setState");
	}
	
	public void setState(Action action, Subitem subInfo)
	{
		// Subitem-addressed state changes are not supported for a scale; both overloads always
		// throw.
		throw new UnableToPerformActionException("ScaleProxy.setState");
	}
	
	public void setState(Action action, Subitem subInfo, Subitem subSubInfo)
	{
		throw new UnableToPerformActionException("ScaleProxy.setState");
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
			// The point is made relative to the scale's top-left corner. With the scale at screen
			// (100, 200) and p at (130, 210), getScreenPoint receives (30, 10).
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
		if (actionInfo.getEventState() == IMouseActionInfo.PRE_DOWN)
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
		// If the value has moved since mouse down, a setState step is recorded. Otherwise the
		// superclass handles the event and methodName stays null, so nothing below replaces the
		// specification it set. Example: initValue 10 and a current value of 25 on a horizontal
		// scale give Action.hScroll(25).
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
			// The recorded step is a click at offset (0, 0) followed by setState with the action
			// array, both using the modifier flags captured at event count 1. Failures while
			// building it are only logged, so the event keeps no specification from this method.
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
