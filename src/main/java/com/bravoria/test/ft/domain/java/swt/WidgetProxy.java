package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.ISetParent;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.RecognitionIndex;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

/**
	A WidgetProxy is an abstract proxy for an Swt Widget.
	@exclude
*/

public abstract class WidgetProxy extends JavaGuiProxy
{
	
	protected final static int MAX_NAME = 32;
	protected final static String CLASSINDEX = ".classIndex"; // recognition property
	protected final static int CLASSINDEXWEIGHT = 50;
	protected final static String MAPPABLECLASSINDEX = ".mappableClassIndex"; // recognition property
	protected final static int MAPPABLECLASSINDEXWEIGHT = 50;

    public WidgetProxy(Object theObjectInTheSUT)
    {
        super(theObjectInTheSUT);
    }

/* override to return a name */
    public String getName()
    {
		return null;
    }
    
    public String getDescriptiveName()
    {
		String name = this.getName();
		// A null or empty name counts as no name, and the simple class name of the wrapped object
		// is used instead.
		if ((name != null) && (! name.equals("")))
		{
			// A non-empty name is passed to getIdentifier together with MAX_NAME.
			return com.bravoria.test.ft.domain.ProxyUtilities.getIdentifier(name, MAX_NAME);
		}
		return com.bravoria.test.ft.sys.FtReflection.ComputeSimpleClassName(theTestObject);
    }

    public String getRole()
    {
        return "Swt";
    }

	/**
         get the value of a non-default data member or a non-standard checkable
         @return Object
	 */
    public Object getProperty(String propertyName) {
		// The two class-index properties come from the recognition properties added while
		// enumerating children, not from the widget itself. All other names go to the superclass.
		if (propertyName.equals(CLASSINDEX))
			return getAddedRecognitionPropertyValue(CLASSINDEX);
		if (propertyName.equals(MAPPABLECLASSINDEX))
			return getAddedRecognitionPropertyValue(MAPPABLECLASSINDEX);
		return super.getProperty(propertyName);
    }

    ///////////////////////////////////////////
    // Common
    ///////////////////////////////////////////

    public boolean hasFocus()
    {
		return false;
    }

	public Rectangle getScreenRectangle()
	{
		// The wrapped object must be a Control; any other Widget throws ClassCastException here.
		Control c = (Control)theTestObject;
		Point pt = getLocationOnScreen(c);
		org.eclipse.swt.graphics.Point sz = c.getSize();
		return new Rectangle(pt.x, pt.y, sz.x, sz.y);
	}

	public Point getLocationOnScreen()
	{
		return getLocationOnScreen((Control)theTestObject);
	}

	/**
	 * SWT gives a Control's location relative to its parent, so the parent's toDisplay converts it
	 * to screen coordinates. A Shell has no parent here, and SWT already gives its location in
	 * display coordinates.
	 */
	static Point getLocationOnScreen(Control control)
	{
		org.eclipse.swt.graphics.Point swtPt = control.getLocation();
		org.eclipse.swt.widgets.Control parent = getSwtParent(control);
		if (parent == null)
			return new Point(swtPt.x, swtPt.y);
		
		org.eclipse.swt.graphics.Point swtPtOnScreen = parent.toDisplay(swtPt);
		return new Point(swtPtOnScreen.x, swtPtOnScreen.y);
	}	

	/**
	 * A Shell always ends the parent chain, even when SWT gives it a parent Shell.
	 */
	static org.eclipse.swt.widgets.Control getSwtParent(Control control)
	{
		if (control instanceof Shell)
			return null;

		return control.getParent();
	}

	public ProxyTestObject getParent()
	{
		return getParent2();
	}

	public Object getParentObject()
	{
		return getSwtParent((Control)theTestObject);
	}

	/** implemented for SWT */
	public ProxyTestObject getMappableParent() {
		// Ancestors that should not be mapped are skipped until a mapped one is found; null if
		// there is none.
		ProxyTestObject parent = getParent2();
		if (parent == null)
			return null;
		if (parent.shouldBeMapped())
			return parent;
		return parent.getMappableParent();
	}
	// returns the topmost parent in the hierarchy, or this proxy if it has no parent.
	public ProxyTestObject getTopParent() {
		// The recursion stops at the first proxy whose getParent2 is null, normally the Shell.
		ProxyTestObject parent = getParent2();
		if (parent == null)
			return this;
		return parent.getTopParent();
	}

	/** returns the topmost parent in the hierarchy, as given by getTopParent().
	*/
	public ProxyTestObject getTopMappableParent() {
		return getTopParent();
	}
	ProxyTestObject getParent2()
	{
		org.eclipse.swt.widgets.Control parent = (org.eclipse.swt.widgets.Control)getParentObject();
		if (parent == null)
			return null;
		return ProxyClassMap.getProxy(parent);
	}

	protected ProxyTestObject getChildProxy(Object childObject) {
		ProxyTestObject child = ProxyClassMap.getProxy(childObject);
		// These debug lines run only when DEBUG is set, and they assume the child is a
		// JavaGuiProxy.
		if (FtDebug.DEBUG) debug.debug("child proxy is: "+child.getObject().toString());
		if (FtDebug.DEBUG) debug.debug("rect for proxy is: "+((JavaGuiProxy)child).getScreenRectangle());
		// Proxies that can hold a parent are given this proxy, so later parent lookups need not go
		// back to the SWT tree.
		if (child instanceof ISetParent)
		{
			ISetParent sp = (ISetParent) child;
			sp.setParent(this);
		}
		return child;
	}

	/** returns an enumeration of the immediate children, with Sash widgets first */
	public Enumeration getChildrenEnumeration()
	{
		return getImmediateChildren();
	}

	/**
	 * A mutable holder, so the count stored in the Hashtable can be incremented without putting it
	 * back.
	 */
	private static class Counter
	{
		int next = 0;
	}

	
	// Returns a proxy for each child and gives it a per-class index recognition property.
	protected class ChildEnumerator implements Enumeration
	{
		private Vector children = null;
		private boolean hasChildren = false;
		private int next = 0;
		private Hashtable classMap = null;

		/**
		 * A null array gives an enumeration with no elements.
		 */
		public ChildEnumerator(Object[] children)
		{
			int l = (children != null) ? children.length : 0;
			this.children = new Vector(l);
			for(int i = 0; i < l; i ++)
			{	
				this.children.addElement(children[i]);
			}
			this.hasChildren = (children != null);
			this.classMap = new Hashtable(32);
		}

		public boolean hasMoreElements()
		{
			if (!this.hasChildren || (this.next >= this.children.size()))
				return false;
			return true;
		}

		public Object nextElement()
		{
			// When the enumeration is exhausted it returns null instead of throwing
			// NoSuchElementException.
			if (! this.hasMoreElements())
				return null;

			ProxyTestObject child = ProxyClassMap.getProxy(this.children.elementAt(this.next));
			++this.next;

			try
			{
				String className = child.getObjectClassName();
				// The counts are kept per enumerator, so every enumeration numbers each class from
				// 0. For example, Button, Text, Button get the indices 0, 0 and 1.
				Counter counter = (Counter)this.classMap.get(className);
				if (counter == null)
				{
					counter = new Counter();
					counter.next = 0;
					this.classMap.put(className, counter);
				}
				// If adding the property fails, the counter is not advanced and the child is still
				// returned.
				child.addRecognitionProperty(CLASSINDEX, new RecognitionIndex(counter.next),CLASSINDEXWEIGHT);
				++counter.next;
			}
			catch (Exception exc)
			{
				(new FtDebug("proxy")).warning("Exception adding class index recognition property: " + exc);
			}
			return child;
		}

	}

	protected class ImmediateChildEnumerator implements Enumeration
	{
		private Object[] children = null;
		private boolean hasChildren = false;	
		private int next = 0;
	
		public ImmediateChildEnumerator(Object[] children)
		{
			this.children = children;
			this.hasChildren = (children != null);			
		}

		public boolean hasMoreElements()
		{		
			if (!this.hasChildren || (this.next >= this.children.length))
				return false;
			return true;
		}

		public Object nextElement()
		{
			if (! this.hasMoreElements())
				return null;

			// Goes through getChildProxy so the child proxy gets this proxy as its parent.
			return getChildProxy(this.children[this.next++]);
		}
	}


	/** returns a ChildEnumerator over the children of a Composite, with Sash widgets
	    moved to the front; an empty enumeration if this object is not a Composite.
    */
	public Enumeration getImmediateChildren()
	{
		// Anything that is not a Composite throws ClassCastException, which is turned into an
		// empty enumeration.
		try {
			return new ChildEnumerator(this.getReorderedChildren(((Composite)theTestObject).getChildren()));
		} catch (ClassCastException cce) { // this object is not a Composite
			return new ChildEnumerator(null);
		}
	}

	/**
	 * A stable partition: [Button, Sash, Label, Sash] becomes [Sash, Sash, Button, Label]. Because
	 * class indices follow this order, Sash widgets are numbered first.
	 */
	private Widget[] getReorderedChildren(Widget[] ch)
	{
		// reorder for Sash only
		int counter = ch.length;
		Widget[] reorderedChildren = new Widget[counter];
		Vector sashCache = new Vector(counter);
		Vector nonSashCache = new Vector(counter);

		// move Sash widgets to the front of the list
		
		for(int i = 0; i < counter; i++)
		{
			if (ch[i] instanceof Sash)
				sashCache.addElement(ch[i]);
			else
				nonSashCache.addElement(ch[i]);
		}

		int sashSize = sashCache.size();
		// With no Sash the input array itself is returned, not a copy.
		if (sashSize == 0)
			return ch;

		// copy the vectors back into the order
		for(int i = 0; i < sashSize; i ++)
			reorderedChildren[i] = (Widget)sashCache.elementAt(i);

		for(int i = 0; i < (counter - sashSize); i ++)
		{
			reorderedChildren[i+sashSize] =
				(Widget)nonSashCache.elementAt(i);
		}
		return reorderedChildren;
	}


	/**
	 * getOwner, if any, for this Java SWT object
	 * @return ProxyTestObject, the parent proxy if this object is a Shell, otherwise null
	 */
	public ProxyTestObject getOwner() {

		if ((theTestObject instanceof Shell))
			return (((Shell)theTestObject).getParent() == null) ? null
				: ProxyClassMap.getProxy(((Shell)theTestObject).getParent());
		else
			return null;
	}
	
	/**
	 * getOwnedObjects, if any, owned by this Java SWT object.
	 * @return ProxyTestObject[], the objects owned by this object
	 * Iterates through all top-level objects of the TestDomain and collects
	 * those whose owner is this object.
	 */

	public ProxyTestObject[] getOwnedObjects()
	{
		// Returns null, not an empty array, when there are no top-level objects or none of them is
		// owned by this proxy.
		Vector v = new Vector();
		Enumeration topObjects = getTestDomain().getTopLevelObjects();
		if (topObjects == null)
			return null;
		while (topObjects.hasMoreElements())
		{
			ProxyTestObject p = (ProxyTestObject)topObjects.nextElement();
			ProxyTestObject proxyOwner = p.getOwner();
			if (proxyOwner == null)
				continue;
			if (proxyOwner.equals(this))
				v.addElement(p);
		}
		int n = v.size();
		if (n == 0)
			return null;
		ProxyTestObject[] proxies = new ProxyTestObject[n];
		for (int i = 0; i < n; ++i)
			proxies[i] = (ProxyTestObject)v.elementAt(i);
		return proxies;
	}
	
    ///////////////////////////////////////////
    // Recording
    ///////////////////////////////////////////

    protected String getLeadingLabel() {
		// The leading label is the sibling directly before this control in its parent's child
		// order, and only when that sibling is a Label.
		Composite parent;
		try {
			ProxyTestObject parentProxy = this.getParent();
			if (parentProxy == null)
				return null;
			parent = (Composite)parentProxy.getObject();
			Control[] children = parent.getChildren();
			int index = 0;
			for(index=0; index < children.length; index ++)
				if (children[index] == theTestObject)
					break;
			if ((index == 0) || (! (children[index - 1] instanceof Label)))
				return null;
			
			return ((Label)children[index - 1]).getText();
		} catch (Throwable exc) { // maybe NullPointerException
			if (FtDebug.DEBUG) debug.error("ControlProxy.getLeadingLabel failure["+exc+"]");
			return null;
		}
    }

    public IChannel getChannel()
    {		
		Widget control = (Widget)theTestObject;		
		return SwtChannelMap.getChannel(control);
    }
}
