package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.NestedDomainHelpers;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.ISetParent;
import com.bravoria.test.ft.domain.java.Java2TestDomainImplementation;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.jfc.JPopupMenuProxy;
import com.bravoria.test.ft.domain.java.jfc.JPopupMenuWindowProxy;
import com.bravoria.test.ft.domain.java.swt.ControlProxy;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.RecognitionIndex;
import com.bravoria.test.ft.value.RecognitionString;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JViewport;

public class ComponentProxy extends JavaGuiProxy implements ISetParent 
{
	protected static final int MAX_NAME = 64;
	protected static final String CLASSINDEX = ".classIndex";
	protected static final int CLASSINDEXWEIGHT = 50;
	protected static final String PRIORLABEL = ".priorLabel";
	protected static final int PRIORLABELWEIGHT = 25;
	protected static final String NAMEPROPERTY = "name";
	protected static final int NAMEPROPERTYWEIGHT = 100;


	public ComponentProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}

	//Object methods
	public String getName() {
		try {
			return	((Component) theTestObject).getName();
		}
		catch (ClassCastException cce) {
			return FtReflection.invokeStringMethod("getName", theTestObject);
		}
	}
	
	public String getDescriptiveName() {
		String name = getName();
		// Generated names such as "button12" are not used as descriptive names.
		if ((name != null) && (!name.equals("")) && !isDopeyDynamicName(name))
			return ProxyUtilities.getIdentifier(name, MAX_NAME);
		else
			return null;
	}

	public String getRole() {
		return "Awt";
	}

	
	//TestObject methods
	public boolean isShowing() {
		try {
			return	((Component) theTestObject).isShowing();
		}
		catch (ClassCastException cce) {
			return FtReflection.invokeBooleanMethod("isShowing", theTestObject);
		}
	}
	
	public boolean isEnabled() {
		try {
			return	((Component) theTestObject).isEnabled();
		}
		catch (ClassCastException cce) {
			return FtReflection.invokeBooleanMethod("isEnabled", theTestObject);
		}
	}

	/**
	 * Any failure, including a missing method, is treated as opaque.
	 */
	public boolean isOpaque() {
		try {
			return ((Component) theTestObject).isOpaque();
		}
		catch (Throwable cce) {
			//If isOpaque is not available, just assume opaque
			return true;
		}
	}
		
	//ISelect methods
	public boolean canBeScrolled() {
		return false;
	}
	public boolean isVScroll() {
		return false;
	}
	public boolean isHScroll() {
		return false;
	}
	
	//IFocus methods
	public boolean hasFocus() {
		return false;
	}

	//IShape methods
	public Rectangle getScreenRectangle() {
		try {
			Component component = (Component) theTestObject;
			return new Rectangle(getLocationOnScreen(), component.getSize());
		}
		catch (IllegalComponentStateException nex) {
			return null;
		}
		catch (ClassCastException cce) {
			Object ptObj = getLocationOnScreen();
			Object dimObj = FtReflection.invokeMethod("getSize", theTestObject);
			if ((ptObj != null) && (dimObj != null))
				return new Rectangle((Point) ptObj, (Dimension) dimObj);
			else
				return null;
		}
	}

	/**
	 * Clips against each JViewport on the way up the parent chain. A null or empty result (width
	 * or height <= 0) means the child is not visible.
	 */
	public Rectangle getClippedRect(Rectangle childRect) {
		if (childRect != null) {
			if (theTestObject instanceof JViewport) {
				Rectangle myRect = getScreenRectangle();
				if (myRect == null)
					return null;
				childRect = childRect.intersection(myRect);
			}
			//get the parent of this component, if it has one
			ProxyTestObject parent = getParent();
			if (parent != null && parent instanceof JavaGuiProxy) {
				childRect = ((JavaGuiProxy) parent).getClippedRect(childRect);
			}
		}
		//Optimization: do this once at the end
		if (childRect == null)
			return null;
		if (childRect.width <= 0 || childRect.height <= 0)
			return null;
		return childRect;
	}
	
	
	public Point getLocationOnScreen() {
		Point pt;
		try	{
			pt = ((Component) theTestObject).getLocationOnScreen();
		}	catch (ClassCastException cce) {
			pt = (Point) FtReflection.invokeMethod("getLocationOnScreen", theTestObject);
		}
		//
		//Non-Windows: Special case for Applets, returns a 0,0 location on screen, which is wrong
		//correct the pt to be the proper location on screen for event injection coordinates
		//
		if (!OperatingSystem.isWindows()) {
			//walk up until you find an applet
			ProxyTestObject po = this;
			boolean inApplet = false;
			while (po != null) {
				if (po instanceof AppletProxy) {
					inApplet = true;
					break;
				}
				po = po.getParent();
			}
			// po is an AppletProxy here, because inApplet is only set just before the break.
			if (inApplet) {
				//extract the applet panel  native window
				Component parent = ((Component) po.getObject()).getParent();
				//just going to the parent picks up multiple applets on a HTML page
				//so go one more
				Component pops = parent.getParent();
				int handle = 0;
				//This will break if the internal data structure changes
				//so wrap in a try-catch			
				try {
					Object result = FtReflection.getField("handle", pops);
					if ( result != null)
						handle = ((Long) result).intValue();
				} catch (Exception e) {
				}
				if (handle != 0) {
					long win = Window.XtWindow(handle);
					if (win != 0) {
						Window w = new Window(win);
						//just in case we changed toplevel  window...
						TopLevelWindow tlw = w.getTopLevelWindow();
						Rectangle tlwrect = tlw.getRectangle();
						//working with absolute co-ordinates on screen
						Point javaLoc = pops.getLocationOnScreen();
						//java will include top level details, so just take its value for that on out of our native value.
						pt.x += (tlwrect.x - javaLoc.x); 
						pt.y += (tlwrect.y - javaLoc.y);
					}
				}
			}				
		}
		if (FtDebug.DEBUG)
			debug.debug(new StringBuffer("getLocationOnScreen: FINAL POINT=").append(pt).toString());
		return pt;
	}
	
	//IContainer & IAction methods
	public ProxyTestObject getParent() {
		// Windows are treated as top level. getParent2 still returns the AWT parent, which for a
		// window is its owner; getOwner relies on this.
		if (theTestObject instanceof java.awt.Window) {
			return null;
		}
		else {
			return getParent2();
		}
	}

	public Object getParentObject() {
		if (hierarchyParent != null)
			return hierarchyParent.getObject();
		// If there is no predefined hierarchical parent for this component, then use the API
		// or reflection.

		try {
			return	((Component) theTestObject).getParent();
		}
		catch (ClassCastException cce) {
			return FtReflection.invokeMethod("getParent", theTestObject);
		}
	}

	public ProxyTestObject getMappableParent() {
		if (theTestObject instanceof java.awt.Window) {
			return null;
		}
		else {
			ProxyTestObject parent = getParent2();
			if (parent == null)
				return null;
			if (parent.shouldBeMapped())
				return parent;

			return parent.getMappableParent();
		}
	}

	public ProxyTestObject getTopParent() {
		if (theTestObject instanceof java.awt.Window) {
			return this;
		}
		else {
			ProxyTestObject parent = getParent2();
			if (parent == null)
				return this;
			return parent.getTopParent();
		}
	}

	/**
	 * A parent set through setParent wins over the AWT parent, which lets flattened grandchildren
	 * report the unmapped intermediate as their parent.
	 */
	public ProxyTestObject getParent2() {
		// IF there is a hierarchical parent for this component, then return it.
		if (hierarchyParent != null)
				return hierarchyParent;
		return ProxyClassMap.getProxy(getParentObject());
	}
	
	public ProxyTestObject[] getMappableChildren() {
		if (FtDebug.DEBUG) debug.debug("getMappableChildren: java.awt.Component");

		Vector v = new Vector();
		
		Enumeration children = getChildrenEnumeration();
		addMappableChildrenToVector( children, v );

		//check if this component has any out-of-hierarchy owned popups
		Enumeration topObjects = getTestDomain().getTopLevelObjects();
		JPopupMenuProxy popup = null;
		while (topObjects.hasMoreElements())
		{
			if (FtDebug.DEBUG) debug.debug("getMappableChildren: get child");
			ProxyTestObject p = (ProxyTestObject) topObjects.nextElement();
			
			// Search only top-level AWT topObjects
			if (p instanceof ControlProxy)
				continue;				
			if (FtDebug.DEBUG) debug.debug("getMappableChildren: child: " + p.getDescriptiveName() );	

			ProxyTestObject proxyOwner = p.getOwner();
			if ( (proxyOwner != null && proxyOwner.equals(this)) && (p instanceof JPopupMenuWindowProxy) )
			{	
				//add popup owned by this component
				ProxyTestObject [] child =  p.getMappableChildren();
				if (child !=  null && child.length >= 1 && child[0] instanceof JPopupMenuProxy) {
					popup = (JPopupMenuProxy)child[0];
				}
			}
		}		
		if (popup != null) 
			v.add(popup);

		ProxyTestObject [] proxies = (ProxyTestObject [])v.toArray(new ProxyTestObject[0]);
		return proxies;
	}
	
	public void setParent(ProxyTestObject parent)
	{
		hierarchyParent = parent;
	}

	/**
	 * Enumerates children at most once, and only when this proxy is mapped. The flag is set even
	 * when it is not mapped, so later calls do nothing.
	 */
	public void childConstructed(ProxyTestObject child)
	{
		if (!childrenEnumerated)
		{
			if (shouldBeMapped())
			{
				childrenEnumerated = true;
				getMappableChildren();
			}
		}
		// Record the fact that all children have been enumerated, no matter what.
		childrenEnumerated = true;
	}
	
	//
	//Overriden to deal with native controls that are nested inside java awt containers.
	//
	public Object getChildAtPoint(Point pt)
	{		
		// Only the Windows GUI mapper supports nested mapping of native awt in java awt.
		//
		if (OperatingSystem.isWindows())
		{
			Window w = Window.windowAtPoint(pt);
			long windowHandle = w.getHandle();		
			// A handle of -1 means no native window is at the point.
			if (windowHandle != -1)
			{
				Window thisWindow = new Window(windowHandle);
				Window shellWindow = getShellEmbeddingWindow(thisWindow);
		
				if ((shellWindow != null) && (shellWindow.isPointInObject(pt)))
				{
					ProxyTestObject describedObjectRef = getTargetDomainDescribedObject(shellWindow);
					return describedObjectRef;
				} 
			}
		}
		return super.getChildAtPoint(pt);
	}	
	
	//PRIVATE MEMBERS
	protected boolean childrenEnumerated = false;
	

	private ProxyTestObject hierarchyParent = null;

	public Enumeration getChildrenEnumeration() {
		childrenEnumerated = true;
		try	{
			//our  ChildEnumerator will call  getComponentChildren
			//however we may have out of hierarchy children that will be returned
			//by overriden getChildrenEnumeration subclasses for non-java awt
			//should only be 1-level deep.
			return new ChildEnumerator(getComponentChildren(this));
		}
		catch (ClassCastException cce) {
			return new ChildEnumerator(null);
		}
	}

	private static class Counter {
	      int next = 0;
	}

	protected class ChildEnumerator implements Enumeration {
		private Vector children = null;
		private int next = 0;
		private Object nextObject = null;
		private Hashtable classMap = null;
		private Hashtable roleMap = null;
		private ComponentProxy priorLabel = null;
		private ArrayList embedBrowser = null;

		public ChildEnumerator(Object [] children) {
			childrenEnumerated = true;
			int length = (children != null) ? children.length : 0;
			this.children = new Vector(length, 20);
			for (int i = 0; i < length; i++) {
				this.children.addElement(children[i]);
			}
			classMap = new Hashtable(32);
			roleMap = new Hashtable(32);
			embedBrowser = new ArrayList();
			// Embedded browser windows are appended after all component children.
			getBrowserEmbeddedWindows(getWindow(), embedBrowser);
			if (embedBrowser.size() > 0) {	
				int size = embedBrowser.size();
				for (int i=0;i<size;i++) {
					this.children.add(embedBrowser.get(i));
				}
			}
			// Lookahead: the first mappable child is computed eagerly, and hasMoreElements is true
			// exactly while nextObject is non-null.
			nextObject = getNext();
		}
		
		public boolean hasMoreElements() {
			if (nextObject != null) 
				return true;
			else
				return false;
		}
	
		public Object nextElement() {
			if (!hasMoreElements())
				return null;
			Object result = nextObject;
			nextObject = getNext();
			return result;
		}
		
		/**
		 * Flattens unmapped children in place: an unmapped child with its own children is replaced
		 * by them, each paired with that child as parent, at the same position so document order
		 * holds. For example, [A, P(x, y), B] with P unmapped becomes [A, x, y, B]. The loop
		 * repeats because an inserted grandchild may itself be unmapped, and an unmapped child
		 * with no children is skipped.
		 */
		public Object getNext() {
			if (next >= children.size()) 
				return null;
			ProxyTestObject child = getChildProxy(children.elementAt(next) );
			while (!child.shouldBeMapped()) {
				Component[] grandChildren= getComponentChildren(child);
				if ((grandChildren == null) || (grandChildren.length == 0)) {
					next++;
					if (next >= children.size()) 
						return null;
					child = getChildProxy(children.elementAt(next) );
					continue;
				}
				children.removeElementAt(next);
				//to preserve the order, first-parent notion
				int length = grandChildren.length;
				for (int i = 0; i < length; i++) {
					children.insertElementAt(
						new ChildParentPair(grandChildren[i], child), 
						next + i);
				}
				child = getChildProxy(children.elementAt(next) );
			}
			next++;
			// We might have proxied references to child windows that are to be fetched 
			// within the target domain. In such cases, the following steps should not be
			// executed.do not add index recognition properties and prior labels to 
			// DescribedObjectReferences.
			if (child instanceof DescribedObjectReference)
				return child;
			
			//add a recognition property for the class index of this child.  We have to wrap this in a try
			//test because we don't know what kind of crazy, unbelieveable stuff might be on the other end
			try {
				String className = child.getObjectClassName();
				Counter counter = (Counter) classMap.get(className);
				if (counter == null) { 
					counter = new Counter();
					counter.next = 0;
					classMap.put(className, counter);
				}
				child.addRecognitionProperty(CLASSINDEX, new RecognitionIndex(counter.next), CLASSINDEXWEIGHT);
				counter.next++; 
			}
			catch (Exception exc) {
				new FtDebug("proxy").warning("Exception adding class index recognition property: "+exc);
			}
			//add a recognition property for the role index of this child (only for RadioButton)
			try {
				String role = child.getRole();
				if( role == "RadioButton" ) {
					Counter counter = (Counter) roleMap.get(role);
					if (counter == null) { 
						counter = new Counter();
						counter.next = 0;
						roleMap.put(role, counter);				
					}
					child.addRecognitionProperty(".roleIndex", new RecognitionIndex(counter.next), 75);
					counter.next++; 
				}
			}
			catch (Exception exc) {
				new FtDebug("proxy").warning("Exception adding role index recognition property: "+exc);
			}

			//add a recognition property for the prior label of the child, if it has one
			try {
				String labelText = null;
				if ((child instanceof ComponentProxy) && ((ComponentProxy) child).isLabelled())
					priorLabel = (ComponentProxy) child;
				else {
					if ((priorLabel != null) && ((labelText = priorLabel.getLabelText()) != null) && (labelText.length() > 0))  {
						child.addRecognitionProperty(PRIORLABEL, new RecognitionString(labelText), PRIORLABELWEIGHT);							
						}
					priorLabel = null;
					}	
				}
			catch (Exception exc) {
				new FtDebug("proxy").warning("Exception adding prior label recognition property: "+exc);
			}
			return child;
		}
		
		private ProxyTestObject getChildProxy(Object object)
		{
			if (object instanceof ChildParentPair)
			{
				ChildParentPair pair = (ChildParentPair) object;
				return ComponentProxy.this.getChildProxy(pair.childObject, pair.parentProxy);
			}
			return ComponentProxy.this.getChildProxy(object, ComponentProxy.this);
		}
		
		private class ChildParentPair 
		{
			private Object childObject;
			private ProxyTestObject parentProxy;

			public ChildParentPair(Object child, ProxyTestObject parent)
			{
				childObject = child;
				parentProxy = parent;
			}
		}
	}
	
	protected ProxyTestObject getChildProxy(Object childObject, ProxyTestObject parentProxy) {
		
		/*
		 * We might have proxied references to child windows that are to be fetched 
		 * within the target domain. In such cases, simply return the DescribedObjectReference.
		 * Else the child proxy is returned from the ProxyClassMap implementation.
		 */	
		if( childObject != null && childObject instanceof Window ) {
			return getTargetDomainDescribedObject( (Window)childObject );
		}
		ProxyTestObject child = ProxyClassMap.getProxy(childObject);
		if (child instanceof ISetParent)
			((ISetParent) child).setParent(parentProxy);
			
		return child;
	}

	/**
	 * A proxy that is not a ComponentProxy gives null, so getNext treats it as having no children.
	 */
	private Component [] getComponentChildren(ProxyTestObject proxy)
	{
		try {
			return ((ComponentProxy) proxy).getComponentChildren();
		}
		catch (Throwable cce) {
			return null;
		}
	}

	/**
	 * Non-Container objects give null.
	 */
	protected Component [] getComponentChildren()
	{
		try {
			return ((Container) getObject()).getComponents();
		}
		catch (Throwable cce) {
			return null;
		}
	}

	/*
	 * getImmediateChildren tries to optimize acquiring children by accessing the
	 * object's children directly without having to evaluate whether they should
	 * be mapped or not.
	 */
	protected boolean isLabelled() {
		return false;
	}
	protected String getLabelText() {
		return null;
	}
	public Enumeration getImmediateChildren() {
		try	{
			return new ImmediateChildEnumerator(getComponentChildren(this)); 
		}
		catch (ClassCastException cce) {
			return new ChildEnumerator(null);
		}
	}
	
	protected class ImmediateChildEnumerator implements Enumeration {
		private Object [] children = null;
		private boolean hasChildren = false;
		private int next = 0;
		ArrayList browserEmbed;
		
		/**
		 * Unlike ChildEnumerator, embedded browsers are placed before the component children.
		 * Nothing is filtered by shouldBeMapped and no recognition properties are added.
		 */
		public ImmediateChildEnumerator(Object [] children) {
			this.children = children;
			hasChildren = (children != null);
			browserEmbed = new ArrayList();
			getBrowserEmbeddedWindows(getWindow(), browserEmbed);
			if ((browserEmbed != null) && (browserEmbed.size() > 0)){
				hasChildren = true;
				int size = browserEmbed.size();
				if ((children != null) && (children.length > 0)) {
					Object [] temp =  new Object[children.length + size];
					for (int i=0;i<size;i++) {
						temp[i] = browserEmbed.get(i);
					}
					System.arraycopy(children, 0, temp, size, children.length);
					this.children = temp;
				}else {					
					this.children = browserEmbed.toArray();
				}
			}
		}
	
		public boolean hasMoreElements() {
			return (hasChildren && (next < children.length));
		}
	
		public Object nextElement() {
			if (!hasMoreElements())
				return null;
			return getChildProxy(children[next++], ComponentProxy.this);
		}
	}
	
	
	/**
	 * Only windows have an owner. If the owner is unmapped, its nearest mappable ancestor is used.
	 * Failing that, an owner with exactly one mappable child resolves to that child; otherwise the
	 * result is null.
	 */
	public ProxyTestObject getOwner()
	{	
		//check to see that we have a  parent that is not in our real parent hierarchy  first
		if (theTestObject instanceof java.awt.Window)
		{
			ProxyTestObject owner = getParent2();
			if (owner == null)
				return null;
			if (owner.shouldBeMapped())
				return owner;
			else if ( owner.getMappableParent() != null) {	
				return owner.getMappableParent();
			} else if (owner instanceof ComponentProxy) {
				Vector v = new Vector();
				Enumeration children = ( (ComponentProxy)owner).getChildrenEnumeration();			
				addMappableChildrenToVector( children, v );
				if (v.size() == 1)
					return (ProxyTestObject) v.elementAt(0);
			}
		}
		return null;	
	}
	
	/**
	 * Returns null, not an empty array, when nothing is owned. SWT controls are skipped. Owned
	 * popup-menu windows are left out here because getMappableChildren reports them as children.
	 */
	public ProxyTestObject[] getOwnedObjects()
	{
		Vector v = new Vector();
		Enumeration topObjects = getTestDomain().getTopLevelObjects();
		if (topObjects == null)
			return null;
		while (topObjects.hasMoreElements())
		{
			ProxyTestObject p = (ProxyTestObject) topObjects.nextElement();
			if (p instanceof ControlProxy)
				continue;
			else
			{
				ProxyTestObject proxyOwner = p.getOwner();
				if (proxyOwner != null && proxyOwner.equals(this))
				{
					if( !(p instanceof JPopupMenuWindowProxy) ) {
						v.addElement(p);
					}
				}
			}
		}
		int n = v.size();
		if (n == 0)
			return null;
		ProxyTestObject[] proxies = new ProxyTestObject[n];
		for (int i = 0; i < n; i++)
			proxies[i] = (ProxyTestObject) v.elementAt(i);
		return proxies;
	}

	private boolean isDopeyDynamicName(String name)
	{
		return isDopeyDynamicName(theTestObject, name);
	}

	/**
	 * A name counts as generated when it is a class name from the object's class chain followed
	 * only by digits, ignoring case. For example, "jbutton3" on a JButton, or "component7" on any
	 * Component. A name equal to the class name with no digits is not generated, because isNumeric
	 * rejects "".
	 */
	protected static boolean isDopeyDynamicName(Object theTestObject, String name)
	{	
		Class cls = theTestObject.getClass();
		String lc = (name != null) ? name.toLowerCase() : "";
		while (cls != null) {
			String clsname = FtReflection.getSimpleClassName(cls.getName());
			if (clsname != null && lc.startsWith(clsname.toLowerCase()))
				if (isNumeric(lc.substring(clsname.length())))
					return true;
			cls = cls.getSuperclass();
		}
		return false;
	}

	/**
	 * Empty or null is not numeric, so a bare class name never matches.
	 */
	private static boolean isNumeric(String name)
	{
		if (name == null || name.equals(""))
			return false;
		int length = name.length();
		for (int i = 0; i < length; i++) {
			if (!Character.isDigit(name.charAt(i)))
				return false;
		}
		return true;
	}

   /**
     * property getter for ITestData
     */
	public Object getProperty(String propertyName)	{
		// Weights rank recognition properties: name 100, role index 75, class index 50, prior
		// label 25.
		if (propertyName.equals(NAMEPROPERTY)) {
			return getName();
		}
		else if (propertyName.equals(CLASSINDEX))
		{
			return getAddedRecognitionPropertyValue(CLASSINDEX);
		}
		else if (propertyName.equals(PRIORLABEL))
		{
			return getAddedRecognitionPropertyValue(PRIORLABEL);
		}
		else
			return super.getProperty(propertyName);
	}
    /**
     * Test for ITestData
     */
	public boolean isRecognitionProperty(String propName){
		// The name is a recognition property only when it is non-empty and not generated; every
		// other property is accepted.
		if (propName.equals(NAMEPROPERTY)) {
			String name = getName();		
			if ((name == null) || (name.equals("")) || isDopeyDynamicName(name))
				return false;
		}
		return true;
	}
	
   /**
     * leading text for finding non-labelled components
     */
	protected String getLeadingLabel() {
		try {
			Object priorLabel = getProperty(PRIORLABEL);
			if ((priorLabel != null) && (!priorLabel.equals("")))
				return priorLabel.toString();
			else {
				//not actually label, see if preceeded by label for truely dorky components	
				ProxyTestObject	[] children = getMappableParent().getMappableChildren();
				int length = (children != null) ? children.length : 0;
				int index = 0;
				for (index = 0; index < length; index++)
					if (children[index] == this)
						break;
	
				ProxyTestObject sibling = (index != 0 && index < length) ? children[index - 1] : null;
				if ((sibling != null) && 
					(sibling instanceof ComponentProxy) &&
					((ComponentProxy) sibling).isLabelled()) {
					return ((ComponentProxy) sibling).getLabelText();
				}
			}
		}
		catch (Throwable exc) {
			if (FtDebug.DEBUG) debug.error("ComponentProxy.getLeadingLabel failure["+exc+"]");
		}
		return null;
	}

	//
	//Win-32 only helper
	//
	private Window getShellEmbeddingWindow(Window parentWindow)
	{
		if (parentWindow != null)
		{
			// Check if the parent window is a shell embedding window
			String classname = parentWindow.getWindowClassname();
			if (classname != null && classname.equals(Java2TestDomainImplementation.SHELL_EMBEDDING))
			{
				return parentWindow;
			}
			else
			{
				return getShellEmbeddingWindow(parentWindow.getParentWindow());
			}
		}
		else
		{
			return null;
		}
	}

	/*
	 * Returns a DescribedObjectReference to the window which is in the target domain,
	 * or null if no internet explorer server is found under the given window.
	 */	
	private ProxyTestObject getTargetDomainDescribedObject(Window window)
	{
		DescribedObjectReference objRef = null;
		Window ieWin = null;
		//The shell embedding window may not be the immediate parent of the internet explorer server
		//window.
		if((ieWin = NestedDomainHelpers.getInternetExplorerServer(window)) != null ) {					
			NestedDomainHelpers.checkAndLoadHtml(ieWin);
			String target = NestedDomainHelpers.getHtmlTargetSubDomain(ieWin);	
				
			objRef = new DescribedObjectReference("CrossDomainContainer");
			objRef.setProperty( ".targetDomain", "Html" );
			objRef.setProperty( ".window", new Long( window.getHandle() ) );
			objRef.setProperty( ".pid", new Integer( window.getPid() ) );
			objRef.setProperty( ".tid", new Integer( window.getTid() ) );
			objRef.setProperty( "BROWSER", new Long( 1 ) );
			//Make the target sub domain part of the object reference.
			objRef.setProperty( ".targetSubDomain",  target);
			objRef.registerTransiently();
		}
		return objRef;
	}

	/*
	 * Returns the native window of this java component.
	 */	
	public Window getWindow() {
		return new Window(Window.windowHandleFromComponent((Component) getObject()));
	}
	
	/*
	 * Searches for the shell embedding window inside the given container. 
	 * @param parentWindow The java container, whose children are to be searched.
	 * @param arr   The arraylist which contains all the shell embedding windows
	 * The method adds any child windows that match the 'Shell Embedding' class.
	 * The search is applied only when this proxy has no parent.
	 */	
	private void getBrowserEmbeddedWindows(Window parentWindow, ArrayList arr)
	{
		//We would need to account for top level containers that embed web browsers. These 
		// windows dont have a parent.
		if (parentWindow != null && getParent() == null)
		{
			// Check if each child window is a shell embedding window
			Window []children = parentWindow.enumChildWindows();
			for (int iChild=0; iChild < children.length ;++iChild) {
				String classname= children[iChild].getWindowClassname();
				if (classname != null && classname.equals(Java2TestDomainImplementation.SHELL_EMBEDDING))
				{
					if (FtDebug.DEBUG) 
						debug.debug("Found a child that has the classname shell embedding");
					arr.add(children[iChild]);
				}
				else
				{
					getBrowserEmbeddedWindows(children[iChild], arr);
				}
			}		
		}		
	}

	/**
	 * Returns references to the browsers embedded in this component, or null if there are none.
	 */
	public ProxyTestObject[] getEmbeddedBrowsers() {
		if (FtDebug.DEBUG)
			debug.debug("getEmbeddedBrowsers");

		ArrayList browserEmbed = new ArrayList();
		
		getBrowserEmbeddedWindows(getWindow(), browserEmbed);
		if (browserEmbed.size()>0) {	
			int size = browserEmbed.size();
			ProxyTestObject [] pto = new ProxyTestObject[size];	
			for (int i=0;i<size;i++) {
				pto[i] = getTargetDomainDescribedObject((Window)browserEmbed.get(i));
			}
			if (FtDebug.DEBUG)
				debug.debug("Found embedded browser");
			return pto;
		}
		return null;
	}	
}
