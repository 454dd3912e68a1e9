/*
 * Adapts a java.awt.Component, or any object exposing the same method names, to the test proxy
 * model. Each accessor first casts the wrapped object to Component or Container and, when the cast
 * fails, calls the same-named method through FtReflection. Parent navigation goes through
 * getParentObject and ProxyClassMap and treats AWT windows as top level. Child enumeration
 * flattens children whose proxies should not be mapped, putting their own components in their
 * place. It tags each returned child with a per-class ordinal and, when it follows a labelled
 * sibling, with that sibling's label text as weighted recognition properties. The name property is
 * recorded only when it does not look like a generated class name followed by digits.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.ISetParent;
import com.bravoria.test.ft.domain.java.JavaGuiProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.RecognitionIndex;
import com.bravoria.test.ft.value.RecognitionString;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * java.awt.Component domain adapter
 * @internal
 * @exclude
 */

public class ComponentProxy extends JavaGuiProxy {

	/**
	 * Length limit handed to ProxyUtilities.getIdentifier when a component name is turned into the
	 * descriptive name.
	 */
	static protected final int MAX_NAME = 32;

	/**
	 * Added recognition property holding a child's ordinal among enumerated siblings of the same
	 * class, assigned in ChildEnumerator.getNext; its weight of 50 sits below the name's 100.
	 */
	static protected final String CLASSINDEX = ".classIndex";
	static protected final int CLASSINDEXWEIGHT = 50;
	/**
	 * Added recognition property carrying the text of the labelled sibling that immediately
	 * precedes a child in enumeration order.
	 */
	static protected final String PRIORLABEL = ".priorLabel";
	static protected final int PRIORLABELWEIGHT = 25;
	
	/**
	 * The component name carries the heaviest of the three weights handled here, so it dominates
	 * matching whenever it is present.
	 */
	static protected final String NAMEPROPERTY = "name";
	static protected final int NAMEPROPERTYWEIGHT = 100;

	/**
	 * Set once any child enumeration has been created, so childConstructed does not start another
	 * eager walk of the children.
	 */
	protected boolean childrenEnumerated = false;

	public ComponentProxy(Object testObject) {
		super(testObject);
	}
	
	/**
	 * @return The name of the java.awt.Component
	 */
	public String getName() {
		// Real components are called directly; any other wrapped type goes through a reflective
		// call to a method with the same name.
		try {
			Component c = (Component)theTestObject;
			return c.getName();
		} catch (ClassCastException e) {
			return FtReflection.invokeStringMethod("getName", theTestObject);
		}
	}

	public String getDescriptiveName() {
		String name = getName();
		// Empty names and names of the form simple class name plus digits are rejected, so a
		// Button named button3 yields null here.
		if (name != null && !name.equals("") && !(isDopeyDynamicName(name))) {
			return ProxyUtilities.getIdentifier(name,MAX_NAME);
		}
		return null;
	}

	/**
	 * Use the proxy architectural role name as the java object role
	 * @return proxy architecture role (Awt)
	 */
	public String getRole() {
		return "Awt";
	}

	public boolean isShowing() {
		try {
			Component c = (Component)theTestObject;
			return c.isShowing();
		} catch (ClassCastException e) {
			return FtReflection.invokeBooleanMethod("isShowing", theTestObject);
		}
	}

	public boolean isEnabled() {
		try {
			Component c = (Component)theTestObject;
			return c.isEnabled();
		} catch (ClassCastException e) {
			return FtReflection.invokeBooleanMethod("isEnabled", theTestObject);
		}
	}

	/*
	 * Checking to see if it has the isOpaque method, if it doesn't
	 * assume that it is opaque. If it does have the method,
	 * then execute it and use the result.
	 */
	public boolean isOpaque() {
		if (FtReflection.hasMethod("isOpaque", theTestObject)) {
			return FtReflection.invokeBooleanMethod("isOpaque", theTestObject);		
		} else {
			return true;
		}
	}

	/**
	 * Constant answers for every wrapped component at this level: no scrolling support, no
	 * scrollbars and no focus.
	 */
	public boolean canBeScrolled() {
		return false;
	}

	public boolean isVScroll() {
		return false;
	}

	public boolean isHScroll() {
		return false;
	}

	public boolean hasFocus() {
		return false;
	}

	public Rectangle getScreenRectangle() {
		// A component that is not showing makes getLocationOnScreen throw
		// IllegalComponentStateException, which is reported here as a null rectangle.
		try {
			Component c = (Component)theTestObject;
			Point location = getLocationOnScreen();
			return new Rectangle(location, c.getSize());
		} catch (IllegalComponentStateException e) {
			return null;
		} catch (ClassCastException e) {
			// On the reflective path either the location or the size can come back null, and then
			// no rectangle is formed.
			Point location = getLocationOnScreen();
			Object sizeObj = FtReflection.invokeMethod("getSize" ,theTestObject);
			if (location == null || sizeObj == null){
				return null;
			}
			Dimension size = (Dimension) sizeObj;
			return new Rectangle((Point)location, size);
		}
	}

	public Point getLocationOnScreen() {
		Point loc = null;
		try {
			Component c = (Component)theTestObject;
			loc = c.getLocationOnScreen();
		} catch (ClassCastException e) {
			loc = (Point) FtReflection.invokeMethod("getLocationOnScreen", theTestObject);
		}
		// On Windows the AWT location is returned unchanged; the applet adjustment below runs only
		// on other systems.
		if (OperatingSystem.isWindows()) {
			return loc;
		}
		/*
		 * Off Windows, the location of a component inside an applet is not
		 * reported relative to the window manager's window, so if we are in an
		 * applet, translate by the difference.
		 */
		boolean isEmbedded = false;
		// Walk up the proxy parents looking for an AppletProxy; when the loop breaks, proxy is
		// left pointing at that applet for the code below.
		ProxyTestObject proxy = this;
		while (proxy != null) {
			if (proxy instanceof AppletProxy) {
				isEmbedded = true;
				break;
			}
			proxy = proxy.getParent();
		}
		if (isEmbedded) {
			// The applet's parent's parent is taken as the panel whose native handle identifies
			// the embedding window.
			Component c = (Component)proxy.getObject();
			c = c.getParent();
			Component appletPanel = c.getParent();
			int handle = 0;
			// Get window manager's window
			try {
				// The handle is read reflectively from a field named handle; a missing field, a
				// null value or any exception leaves it 0 and skips the adjustment.
				Object o = FtReflection.getField("handle", appletPanel);
				if (o != null) {
					handle = ((Long)o).intValue();
				}
			} catch (Exception e) {}
			if (handle != 0) {
				// XtWindow maps the handle to a native window; a result of 0 leaves loc unchanged.
				long l = Window.XtWindow(handle);
				if (l != 0) {
					Window wmWindow = new Window(l);
					wmWindow = wmWindow.getTopLevelWindow();
					
					// Add difference between Window manager's location and ours
					Rectangle wmRect = wmWindow.getRectangle();
					Point frameLoc = appletPanel.getLocationOnScreen();
					// Example: if the window manager's top-level window is at x 100 and the panel
					// reports x 40, the component's x is shifted by 60.
					loc.x += wmRect.x - frameLoc.x;
					loc.y += wmRect.y - frameLoc.y;
				}
			}
		}
		return loc;
	}

	/**
	 * Windows are treated as top level objects, so they have no parent.
	 */
	public ProxyTestObject getParent() {
		if (theTestObject instanceof java.awt.Window) {
			return null;
		}
		return getParent2();
	}

	/**
	 * Raw AWT parent found by cast or by a reflective getParent call; it is null for a component
	 * with no parent.
	 */
	public Object getParentObject(){
		try {
			Component c = (Component)theTestObject;
			Object obj = c.getParent();
			return obj;
		} catch (ClassCastException e) {
			return FtReflection.invokeMethod("getParent", theTestObject);
		}
	}

	/**
	 * Returns the nearest ancestor that should be mapped, or null for windows
	 * and when there is no such ancestor.
	 */
	public ProxyTestObject getMappableParent() {
		if (theTestObject instanceof java.awt.Window) {
			return null;
		}
		// Unlike getParent, this keeps climbing past ancestors whose proxies should not be mapped,
		// so unmapped intermediate containers are skipped.
		ProxyTestObject parent = getParent2();
		if(parent == null){
			return null;
		}else if(parent.shouldBeMapped()){
			return parent;
		}
		return parent.getMappableParent();
	}

	/**
	 * Each ancestor is asked in turn; at this level a window, or a component without a parent
	 * proxy, is the top and returns itself.
	 */
	public ProxyTestObject getTopParent() {
		if (theTestObject instanceof java.awt.Window) {
			return this;
		}
		ProxyTestObject parent = getParent2();
		if(parent == null){
			return this;
		}
		return parent.getTopParent();
	}

	/**
	 * @return parent proxy
	 */
	public ProxyTestObject getParent2() {
		// Maps the raw parent to its proxy through ProxyClassMap. It does not stop at windows,
		// which is how getOwner reaches a window's owner.
		return ProxyClassMap.getProxy(getParentObject());
	}

	/**
	 * Basically, get the immediate children first
	 */
	public void childConstructed(ProxyTestObject child) {
		// The first child constructed under a mapped component triggers one call to
		// getMappableChildren. The flag is set before that call, so a re-entrant call returns
		// without walking again. It is set afterwards too, so unmapped components are marked as
		// handled.
		if (!childrenEnumerated) {
			if (shouldBeMapped()) {
				childrenEnumerated = true;
				getMappableChildren();
			} 
		}
		childrenEnumerated = true;
	}

	/**
	 * A component that is not a Container yields an empty ChildEnumerator rather than null.
	 */
	public Enumeration getChildrenEnumeration() {
		childrenEnumerated = true;
		try {
			Container container = (Container) theTestObject ;
			return new ChildEnumerator(container.getComponents());
		} catch (ClassCastException e) {
			return new ChildEnumerator(null);
		}
	}

	/**
	 * Subclass should override this method to return new instances of their own Proxies 
	 * that implement both ISetParent and IProxyVisiblity.
	 *
	 * @param obj - Object associated with proxy
	 */

	protected ProxyTestObject getChildProxy(Object obj) {
		// When the child proxy supports ISetParent, this component is recorded as its parent.
		ProxyTestObject proxy = ProxyClassMap.getProxy(obj);
		if (proxy instanceof ISetParent) {
			((ISetParent)proxy).setParent(this);
		}
		return proxy;
	}

	/**
	 * Defaults read by ChildEnumerator: a child reporting isLabelled supplies getLabelText as the
	 * prior label of the next sibling. At this level neither applies.
	 */
	protected boolean isLabelled() {return false;}
	protected String getLabelText() { return null;}

	/**
	 * Unlike getChildrenEnumeration, this returns direct children only, without flattening or
	 * added recognition properties, and leaves childrenEnumerated untouched.
	 */
	public Enumeration getImmediateChildren() {
		Container container = null;
		try {
			container = (Container) theTestObject;
			return new ImmediateChildEnumerator(container.getComponents());
		} catch (ClassCastException e) {
			return new ChildEnumerator(null);
		}
	}

	/**
	 * If this is a Window then return the parent
	 */
	public ProxyTestObject getOwner() {
		// For a window the AWT parent is its owner, so it is returned here while getParent reports
		// no parent.
		if (theTestObject instanceof java.awt.Window) {
			return getParent2();
		}else {
			return null;
		}
	}

	/**
	 * Scans every top-level object of the test domain and keeps those whose getOwner equals this
	 * proxy. An empty result is returned as null, not as an empty array.
	 */
	public ProxyTestObject[] getOwnedObjects() {
		Vector owned = new Vector();
		Enumeration childWalkdown ;
		childWalkdown = getTestDomain().getTopLevelObjects();
		if (childWalkdown == null) {
			return null;
		}
		while (childWalkdown.hasMoreElements()) {
			ProxyTestObject child = (ProxyTestObject) childWalkdown.nextElement();
			ProxyTestObject parent = child.getOwner();
			if (parent != null && parent.equals(this)) {
				owned.addElement(child);
			}
		}
		if (owned.size() == 0) {
			return null;
		}
		ProxyTestObject[] proxies = new ProxyTestObject[owned.size()];
		for (int i = 0; i < proxies.length; i++) {
			proxies[i] = (ProxyTestObject) owned.elementAt(i) ;
		} 
		return proxies;
	}

	public Hashtable getRecognitionProperties() {
		Hashtable props = super.getRecognitionProperties();

		/*
		 * If the name of the object starts with the class name,
		 * followed by a series of digits, then it's probably a dynamically
		 * generated Java name. It is left out, or the script
		 * will fail if it is replayed somewhere else.
		 */
		String name = getName();
		if (name != null && !name.equals("") && !(isDopeyDynamicName(name))) {
			props.put(NAMEPROPERTY, name);
		}

		return props;
	}

	
	private boolean isDopeyDynamicName(String name) {
		return isDopeyDynamicName(theTestObject, name);
	}
	
	/**
	 * Answers a boolean indicating if the specified component is named with a name
	 * that is dynamically generated and probably will not match at replay
	 * @param component The Java reflection component
	 * @param name The name associated with the component
	 * @return boolean Answers true if component name is dynamically generated
	 */
	protected static boolean isDopeyDynamicName(Object component, String name) {
		// Walks from the runtime class up through every superclass and compares each lower-cased
		// simple name as a prefix of the lower-cased name.
		Class clazz = component.getClass();
		String dopeyName;
		// A null name becomes empty, so it is never reported as generated.
		if (name == null) {
			dopeyName = "";
		}else {
			dopeyName = name.toLowerCase();
		}
		while (clazz != null) {
			String s = FtReflection.getSimpleClassName(clazz.getName());
			if (s != null && dopeyName.startsWith(s.toLowerCase())) {
				// Example: for a java.awt.Panel named panel7, the prefix panel leaves 7, which is
				// all digits, so the name counts as generated; panelMain leaves main and is kept.
				String indexPart = dopeyName.substring(s.length());
				if (isNumeric(indexPart)) {
					return true;
				}
			}
			clazz = clazz.getSuperclass();
		}
		return false;
	}

	private static boolean isNumeric(String s) {
		// An empty remainder means the name equals a class name exactly, and that is not treated
		// as generated.
		if (s == null || s.equals("")) {
			return false;
		}
		int len = s.length();
		for (int i = 0; i < len; i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public int getRecognitionPropertyWeight(String name) {
		// Weights for the three properties handled here; any other name, including null, is passed
		// to the superclass.
		if (name != null) {
			if (name.equals(NAMEPROPERTY)) {
				return NAMEPROPERTYWEIGHT;
			}else if (name.equals(CLASSINDEX)) {
				return CLASSINDEXWEIGHT;
			}else if (name.equals(PRIORLABEL)) {
				return PRIORLABELWEIGHT;
			}
		}
		return super.getRecognitionPropertyWeight(name);
	}

	public Object getProperty(String propertyName) {
		if (propertyName.equals(NAMEPROPERTY)) {
			return getName();
		}else if (propertyName.equals(CLASSINDEX)) {
			return getAddedRecognitionPropertyValue(CLASSINDEX);
		}else if (propertyName.equals(PRIORLABEL)) {
			return getAddedRecognitionPropertyValue(PRIORLABEL);
		}
		return super.getProperty(propertyName);
	}
	/**
	 * Finds this component's position among its parent's components by identity. It returns the
	 * preceding sibling's text when that sibling is a java.awt.Label.
	 */
	protected String getLeadingLabel() {
		try {
			Container parent = (Container) getParent().getObject() ;
			Component[] comps = parent.getComponents();
			int index = 0;
			while (index < comps.length) {
				if (comps[index] == theTestObject) break;
				index++;
			}
			// If we are first, or not found, then there is nothing before us
			if (index == 0 || index == comps.length) {
				return null;
			}
			Component previousComponent = comps[index-1];
			if (previousComponent instanceof Label) {
				return ((Label)previousComponent).getText();
			}else {
				return null;
			}
		}catch (Throwable e) {}
		return null;
	}

	/**
	 * The ChildEnumerator class is part of the cached children implementation. It
	 * is an Enumeration implementation that acts as a Proxy to the children that are
	 * contained by theTestObject. It adds a recognition property to the children which
	 * is used on replay to restore mappings for ordered components.
	 */
	public class ChildEnumerator implements
		 java.util.Enumeration {
		/**
		 * Pending child objects held in a Vector that getNext can change: it puts grandchildren in
		 * place of unmapped children.
		 */
		private Vector children = null;
		private boolean hasChildren = false;
		/**
		 * Index in children of the next element to examine.
		 */
		private int next = 0;
		/**
		 * Look-ahead result that is already computed, so hasMoreElements only has to check it for
		 * null.
		 */
		private Object nextObject = null;
		/**
		 * Per-class counters keyed by object class name, so each class gets its own ordinal
		 * sequence starting at 0.
		 */
		private Hashtable classMap = null;
		/**
		 * Most recent labelled sibling, held until the next unlabelled child uses it.
		 */
		private ComponentProxy priorLabel = null;

		/**
		 * ChildEnumerator constructor comment.
		 */
		public ChildEnumerator(Object[] childObjs) {
			  super();
		childrenEnumerated = true;
		// A null array is treated as having no children.
		int count = childObjs!= null ? childObjs.length : 0;
		children = new Vector(count, 20);
		for (int i=0; i< count; i++){
			children.addElement(childObjs[i]);
		}
		// Handle class recognition property
		classMap = new Hashtable(32);
		
		
	// Prime the pump
		nextObject = getNext();
	}

	/**
	 * hasMoreElements
	 */
		public boolean hasMoreElements() {
			return nextObject != null;
		}

	@Override
	public Object nextElement() {
			if (!hasMoreElements()) {
				return null;
			}
			// Returns the look-ahead and computes the next one at once, so property tagging runs
			// one child ahead of the caller.
			Object returnObject = nextObject;
			nextObject = getNext();
			return returnObject;
		}

	public Object getNext() {
		if (next >= children.size()) {
			return null;
		}
		ProxyTestObject result = getChildProxy(children.elementAt(next));
		// Each unmapped child is replaced by its own components, and the loop tests the first of
		// them again, so mapped descendants at any depth come out in order. Unmapped children with
		// no components are skipped.
		while (!result.shouldBeMapped()){
			Component[] childrenOfJunk = null;
			try {
				childrenOfJunk = ((Container) result.getObject()).getComponents();
			}catch (Throwable e) {}
			if (childrenOfJunk == null || childrenOfJunk.length == 0) {
				// Try the next one
				next++;
				if (next >= children.size()) {
					return null;
				}else {
					result = getChildProxy(children.elementAt(next));
					continue;
					
				}
			}
			//We've found one with children.
			children.removeElementAt(next);
			int length = childrenOfJunk.length;
			for (int i =0; i<length;i++){
				children.insertElementAt(childrenOfJunk[i] ,next+i);
			}
				result = getChildProxy(children.elementAt(next));
			}
		next++;
		// Handle class recognition property
		try {
			// Ordinals follow the flattened order per class name; for example, Button, Label,
			// Button get 0, 0 and 1.
			String className = result.getObjectClassName();
			Counter counter = (Counter) classMap.get(className);
			if (counter == null) {
				counter = new Counter();
				counter.next = 0;
				classMap.put(className, counter);
			}
			result.addRecognitionProperty(CLASSINDEX, new RecognitionIndex(counter.next), CLASSINDEXWEIGHT);
			counter.next++;
		}catch (Exception e) {
			(new FtDebug("proxy")).warning("Exception adding class index recognition property: " + e);
		}
		
		// Handle prior label recognition property
		try {
			// A labelled child becomes the pending label. The next unlabelled child takes its
			// non-empty text as the prior label, and the pending label is then cleared whether or
			// not it was used. Two labelled children in a row leave only the second pending.
			if (result instanceof ComponentProxy && ((ComponentProxy)result).isLabelled()) {
				priorLabel = (ComponentProxy) result;
			}else {
				String lblText;
				if (priorLabel != null &&  
					 (lblText = priorLabel.getLabelText()) != null &&
					 lblText.length() > 0
					) {
						result.addRecognitionProperty(PRIORLABEL, new RecognitionString(lblText), PRIORLABELWEIGHT);
					}
				priorLabel = null;
			}
		}catch (Exception e) {
			(new FtDebug("proxy")).warning("Exception adding prior label recognition property: " + e);
		}

		return result;
		} // end next

	} // end ChildEnumerator
	
	/**
	 * Enumerates direct children by index and wraps each in a proxy on demand, without adding
	 * recognition properties.
	 */
	public class ImmediateChildEnumerator implements
		 java.util.Enumeration {
		private Object[] children = null;
		private boolean hasChildren = false;
		private int next = 0;

		/**
		 * ImmediateChildEnumerator constructor.
		 */
		public ImmediateChildEnumerator(Object[] childObjs) {
			  super();
		children = childObjs;
		hasChildren = children != null;
	}

	/**
	 * hasMoreElements
	 */
		public boolean hasMoreElements() {
			// A null array means no elements.
			return hasChildren && next < children.length;
		}

	@Override
	public Object nextElement() {
			if (!hasMoreElements()) {
				return null;
			}
			return getChildProxy(children[next++]);
		}

	}

	/**
	 * Mutable holder so a per-class ordinal can be incremented in place while it stays stored in
	 * classMap.
	 */
	private static class Counter {
		int next = 0;
	}
} // end ComponentProxy
