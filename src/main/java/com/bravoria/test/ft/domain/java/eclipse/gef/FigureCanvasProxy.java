package com.bravoria.test.ft.domain.java.eclipse.gef;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.swt.CompositeProxy;
import com.bravoria.test.ft.domain.java.swt.ControlProxy;

import java.util.Enumeration;
import java.util.Vector;

import org.eclipse.swt.widgets.Composite;

/*
 * The FigureCanvasProxy uses GefUtils.getRootFigureFromCanvas() to
 * get the root figure and GefUtils.shouldAllowGefFigures() to check whether gef
 * figures should get recorded
 */

public class FigureCanvasProxy extends CompositeProxy {

	/**
	 * @param theObjectInTheSUT
	 */
	public FigureCanvasProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}

	/* If gef figures are not allowed then the children is same as CompositeProxy
	 * Otherwise return the children plus the RootFigure as the children.
	 * 
	 * @see com.bravoria.test.ft.domain.ITestObject#getImmediateChildren()
	 */
	public Enumeration getImmediateChildren() {
		// When gef figures are not allowed, the children are exactly those of CompositeProxy.
		if (GefUtils.shouldAllowGefFigures()){
			Vector children = new Vector();
			Object[] reOrderedChildren = getReorderedChildren(((Composite)theTestObject).getChildren());
			// A null reordering contributes no control children, but the root figure can still be
			// added.
			if (reOrderedChildren != null){
				Enumeration childEnum = new ControlProxy.ChildEnumerator(reOrderedChildren);
				while (childEnum.hasMoreElements())
					children.add(childEnum.nextElement());
			}
			if (GefUtils.isGefEnabled()){
				// The root figure comes after all control children, and its proxy is given this
				// canvas as its constructor argument.
				Object rootFigure = GefUtils.getRootFigureFromCanvas(theTestObject);
				if (rootFigure != null)
					children.add(ProxyClassMap.getProxy(rootFigure,new Object[]{getObject()}));
			}
			return children.elements();
		}
		return super.getImmediateChildren();
	}

	/**
	 * When gef figures are allowed, returns the nearest ancestor composite that has an
	 * eclipseId, or the direct parent if there is none.
	 * @see com.bravoria.test.ft.domain.ProxyTestObject#getParent()
	 */
	public ProxyTestObject getParent() {
		if (GefUtils.shouldAllowGefFigures()){
			ProxyTestObject obj = super.getParent();
			ProxyTestObject pto;
			// Walks up the parent chain, stopping at the first CompositeProxy whose eclipseId
			// property is non-null.
			for (pto = obj; pto != null ; pto = pto.getParent() ){
				if (pto instanceof CompositeProxy){
					Object eId = ((CompositeProxy)pto).getProperty("eclipseId");
					if (eId != null)
						break;
				}
			}
			// When the walk reaches the top without a match, pto is null and the direct parent is
			// returned.
			if (pto != null)
				return pto;
			else
				return obj;
		}
		return super.getParent();
	}

}
