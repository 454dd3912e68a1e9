/*
 * Proxy for SWT Scrollable controls that exposes the horizontal and vertical ScrollBar objects and
 * the client area. Each getter casts to Scrollable and, if that cast fails, invokes the method of
 * the same name reflectively and casts its result. The bars are handed back as raw SWT objects,
 * not proxies. canBeScrolled reports true for every instance.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.sys.FtReflection;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Scrollable;

public class ScrollableProxy extends ControlProxy
{
	public ScrollableProxy(Object o)
	{
		super(o);
	}
	
	/**
	 * Return an SWT Java ScrollBar object that corresponds
	 * to the horizontal scroll bar of this Scrollable object.
	 * If there is no horizontal scroll bar, return null.
	 * ScrollBars are not GuiTestObjects but internal helper
	 * objects to GuiTestObjects. Therefore any methods that
	 * return them should return null or the Java ScrollBar
	 * object if one exists.
	 * @return ScrollBar
	 */
	public ScrollBar getHorizontalBar()
	{
		try
		{
			return ((Scrollable) theTestObject).getHorizontalBar();
		}
		catch (ClassCastException e)
		{
			// The reflective result is cast to ScrollBar, so a control without a horizontal bar
			// yields null on this path as well.
			return (ScrollBar) FtReflection.invokeMethod("getHorizontalBar", theTestObject);
		}
	}
	
	/**
	 * Return an SWT Java ScrollBar object that corresponds
	 * to the vertical scroll bar of this Scrollable object.
	 * If there is no vertical scroll bar, return null.
	 * ScrollBars are not GuiTestObjects but internal helper
	 * objects to GuiTestObjects. Therefore any methods that
	 * return them should return null or the Java ScrollBar
	 * object if one exists.
	 * @return ScrollBar
	 */
	public ScrollBar getVerticalBar()
	{
		try
		{
			return ((Scrollable) theTestObject).getVerticalBar();
		}
		catch (ClassCastException e)
		{
			return (ScrollBar) FtReflection.invokeMethod("getVerticalBar", theTestObject);
		}
	}
	
	public Rectangle getClientArea()
	{
		try
		{
			// Returns an SWT Rectangle, not the AWT Rectangle used by the subitem subclass; the
			// two are not interchangeable.
			return ((Scrollable) theTestObject).getClientArea();
		}
		catch (ClassCastException e)
		{
			return (Rectangle) FtReflection.invokeMethod("getClientArea", theTestObject);
		}
	}
	
	public boolean canBeScrolled()
	{
		// always true for an SWT Scrollable - horiz,vert, or both
		return true;
	}
}
