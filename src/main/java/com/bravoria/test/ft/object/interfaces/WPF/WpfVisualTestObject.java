/*
 * Walks a WPF element's logical and visual trees, and finds elements under a screen point, by
 * asking the proxy. Parents that come back as a CrossDomainContainer are turned into described
 * objects with getDescribedObject. Child arrays go through getDescribedObjects, and a null child
 * array becomes an empty one.
 */
package com.bravoria.test.ft.object.interfaces.WPF;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.CrossDomainContainer;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

import java.awt.Point;

public class WpfVisualTestObject extends GuiTestObject
{

	public WpfVisualTestObject()
	{
		super();
	}

	public WpfVisualTestObject(SpyMappedTestObject o, TestObject container,
			long flags)
	{
		super(o, container, flags);
	}

	public WpfVisualTestObject(SpyMappedTestObject o, TestObject container)
	{
		super(o, container);
	}

	public WpfVisualTestObject(SpyMappedTestObject o)
	{
		super(o);
	}

	public WpfVisualTestObject(TestObject to)
	{
		super(to);
	}

	public WpfVisualTestObject(TestObjectReference ref)
	{
		super(ref);
	}

	public GuiTestObject[] GetChildrenAtPoint(Point screenPt) {
		// The proxy's result is cast and returned as is. Unlike the child getters below, it is not
		// converted and a null is not replaced with an empty array.
		return (GuiTestObject[]) invokeProxy("getChildrenAtPoint", "(L.Point;)", new Object[] { screenPt });
	}

	public TestObject GetLogicalParent() {
		TestObject p = (TestObject) invokeProxy("getLogicalParent");
		// Only a CrossDomainContainer parent is resolved; any other parent, or null, is returned
		// unchanged.
		if (p != null && p instanceof CrossDomainContainer) {
		p = getDescribedObject(((CrossDomainContainer)p));}
		return p;
	}

	public TestObject[] GetLogicalChildren() {
		TestObject[] tos = (TestObject[])invokeProxy("getLogicalChildren");
		if (tos != null)
			tos = getDescribedObjects(tos);
		else
			tos = new TestObject[0];
		return tos;
	}

	public TestObject[] GetVisualChildren() {
		TestObject[] tos = (TestObject[])invokeProxy("getVisualChildren");
		if (tos != null)
			tos = getDescribedObjects(tos);
		else
			tos = new TestObject[0];
		return tos;	}

	public TestObject GetVisualParent() {
		TestObject p = (TestObject) invokeProxy("getVisualParent");
		if (p != null && p instanceof CrossDomainContainer) {
		p = getDescribedObject((CrossDomainContainer)p);}
		return p;
	}

}
