/*
 * Lets tests click a WPF trackbar at a given subitem, optionally with mouse modifiers and a point.
 * Each overload forwards to the proxy method clickTo with a signature string that lists the
 * argument types.
 */
package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.IClickTo;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Subitem;

import java.awt.Point;

public class WpfTrackbarTestObject extends WpfGuiSubitemTestObject implements IClickTo 
{

	public WpfTrackbarTestObject(SpyMappedTestObject o)
	{
		super(o);
	}

	public WpfTrackbarTestObject(SpyMappedTestObject o, TestObject container)
	{
		super(o, container);
	}

	public WpfTrackbarTestObject(SpyMappedTestObject o, TestObject container, long flags)
	{
		super(o, container, flags);
	}

	public WpfTrackbarTestObject(TestObjectReference ref)
	{
		super(ref);
	}

	public void clickTo(Subitem s)
	{
		invokeProxyWithGuiDelay("clickTo", "(L.script.Subitem;)", new Object[]{ s });
	}

	public void clickTo(MouseModifiers mods, Subitem s)
	{
		// The argument array follows the signature order: modifiers first, then the subitem. This
		// class checks no argument for null.
		invokeProxyWithGuiDelay("clickTo", "(L.MouseMods;L.script.Subitem;)", new Object[]{ mods, s });
	}

	public void clickTo(MouseModifiers mods, Subitem s, Point p)
	{
		invokeProxyWithGuiDelay("clickTo", "(L.MouseMods;L.script.Subitem;L.Point;)", new Object[]{ mods, s, p });
	}

}
