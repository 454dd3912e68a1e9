/*
 * Wraps an SWT widget as a test proxy in the Swt domain and derives its name, screen geometry,
 * parent, child and owner links, and a per-class sibling index used for recognition. Parent
 * lookups go through getParentObject, which stops at a Shell, and getParent2 maps that control to
 * a proxy through ProxyClassMap. The top-parent and mappable-parent walks recurse through those
 * proxies. Child enumeration moves Sash widgets to the front of a Composite's children, then
 * ChildEnumerator hands out proxies and stamps each one with a .classIndex. Geometry and parent
 * methods cast the wrapped object to Control, so any other widget throws ClassCastException there.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.ISetParent;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.RegisteredObject;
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
 * The WidgetProxy class is an abstract proxy for SWT widgets. Since this is an abstract class,
 * it cannot be instantiated. It serves as a template for proxy objects on which tests are
 * recorded in SWT applications.
 */
public abstract class WidgetProxy extends JavaProxy {
	/**
	 * Length limit passed to ProxyUtilities.getIdentifier when getDescriptiveName builds an
	 * identifier from the name.
	 */
	protected static final int MAX_NAME = 32;
	/**
	 * Key of the recognition property that counts earlier siblings of the same class.
	 */
	protected static final String CLASSINDEX = ".classIndex";
	/**
	 * Weight used both when ChildEnumerator adds the class index and when
	 * getRecognitionPropertyWeight is asked about it.
	 */
	protected static final int CLASSINDEXWEIGHT = 50;

	/**
	 * Initializes a new instance of the proxy for a test object. It should only be called
	 * by derivative proxy classes.
	 *
	 * @param	the object that this proxy represents
	 */
	public WidgetProxy(java.lang.Object x) {
		super(x);
	}

	public String getName() {
		// Always null here, so getDescriptiveName falls back to the class name unless a subclass
		// supplies a name.
		return null;
	}

	/**
	 * Gets the name of the recorded test object.
	 *
	 * @returns the object name
	 */
	public String getDescriptiveName() {
		String name = getName();
		// A null or empty name gives the simple class name of the wrapped object.
		if (name == null || name.equals("")) return FtReflection.ComputeSimpleClassName(theTestObject);
	  	return ProxyUtilities.getIdentifier(name,MAX_NAME);
	}

	/**
	 * Gets the role string for the SWT domain.
	 *
	 * @returns the role for the SWT domain
	 */
	public String getRole() {
		return "Swt";
	}

	public Hashtable getRecognitionProperties() {
		Hashtable addedProps = super.getRecognitionProperties();
		// The property is added to the table only when a class index value is present; otherwise
		// the inherited properties are returned as they are.
		Object classIndex = getProperty(CLASSINDEX);
		if (classIndex != null) addedProps.put(CLASSINDEX, classIndex);
		return addedProps;
	}

	public int getRecognitionPropertyWeight(String prop) {
		if (prop != null && prop.equals(CLASSINDEX)) {
			return CLASSINDEXWEIGHT;
		} else {
			return super.getRecognitionPropertyWeight(prop);
		}
	}

	public Object getProperty(String prop) {
		if (prop.equals(CLASSINDEX)) {
		    // The class index is read from the added recognition properties rather than from the
		    // widget itself.
		    return getAddedRecognitionPropertyValue(CLASSINDEX);
		}
		return super.getProperty(prop);
	}

	public boolean hasFocus() {
		return false;
	}

	/**
	 * Returns the rectangle in screen coordinates of this object.
	 *
	 * @returns the bounds as a rectangle in screen coordinates
	 */
	public Rectangle getScreenRectangle() {
		// Location on screen combined with the widget's own size; for example, a location of
		// (10,20) in a parent shown at (100,200) with a size of 50x30 gives
		// Rectangle(110,220,50,30).
		Control theWidget = (Control) theTestObject;
		Point loc = getLocationOnScreen(theWidget);
		org.eclipse.swt.graphics.Point size = theWidget.getSize();
		return new Rectangle(loc.x, loc.y, size.x, size.y);
	}

	/**
	 * Returns the upper-left corner of the rectangle in screen coordinates of this object.
	 *
	 * @returns the top left corner of the bounds as a point in screen coordinates
	 */
	public Point getLocationOnScreen() {
		return getLocationOnScreen((Control)theTestObject);
	}

    static Point getLocationOnScreen(Control theWidget) {
         // getLocation is relative to the parent, so the parent's toDisplay converts it; with no
         // parent the location is used unchanged.
         org.eclipse.swt.graphics.Point p = theWidget.getLocation();
         Control theParent = getSwtParent(theWidget);
         if (theParent == null) {
             return new Point(p.x, p.y);
         } else {
             org.eclipse.swt.graphics.Point p2 = theParent.toDisplay(p);
             return new Point(p2.x, p2.y);
         }
	}

    static Control getSwtParent(Control theWidget) {
        // if we walk up to a shell, there is no parent
        if (theWidget instanceof Shell) {
            return null;
        } else {
            return theWidget.getParent();
        }
    }


	/**
	 * Gets the parent of this proxy.
	 *
	 * @return the parent proxy, or null if there is none
	 */
	public ProxyTestObject getParent() {
		return getParent2();
	}

	public Object getParentObject() {
		return getSwtParent((Control)theTestObject);
	}

	/**
	 * Gets the mappable parent of this proxy. The mappable parent is the first parent up the
	 * containment hierarchy which can be mapped.
	 *
	 * @return the first mappable parent of this proxy
	 */

	public ProxyTestObject getMappableParent() {
		// Parents that should not be mapped are skipped recursively until one is mappable or the
		// chain ends.
		ProxyTestObject pto = getParent2();
		if (pto == null) return null;
		if (pto.shouldBeMapped()) return pto;
		return pto.getMappableParent();
	}

	public ProxyTestObject getTopParent() {
		ProxyTestObject pto = getParent2();
		// With no parent this proxy is itself the top.
		if (pto == null) return this;
		return pto.getTopParent();
	}

	/**
	 * Gets the top parent of this proxy.
	 *
	 * @return the top most parent of this proxy
	 */
	public ProxyTestObject getTopMappableParent() {
		// The top parent is returned without checking shouldBeMapped.
		return getTopParent();
	}


	ProxyTestObject getParent2() {
		// Null once the walk reaches a Shell, which ends every upward recursion.
		Control p = (Control)getParentObject();
		if (p == null) {
			return null;
		}
		return ProxyClassMap.getProxy(p);
	}


	// Hook for derived classes with children that aren't SWT controls
	protected ProxyTestObject getChildProxy(Object x) {
		// Used by ImmediateChildEnumerator; proxies implementing ISetParent get this proxy as
		// parent so their siblings can be found.
		ProxyTestObject x2 = ProxyClassMap.getProxy(x);
        // set the parent so we can find siblings
        if (x2 instanceof ISetParent) {
            ((ISetParent)x2).setParent(this);
        }
		return x2;
	}

	/**
	 * Gets the children enumerator of this proxy.
	 *
	 * @return an enumeration of the proxy's children
	 */
	public Enumeration getChildrenEnumeration() {
		return getImmediateChildren();
	}

	/**
	 * Gets an enumerator of the immediate children of this proxy.
	 *
	 * @return an enumeration of the proxy's children
	 */
	public Enumeration getImmediateChildren() {
		try {
			// A widget that is not a Composite throws ClassCastException, which is turned into an
			// empty enumeration.
			return new ChildEnumerator(getReorderedChildren(((Composite)theTestObject).getChildren()));
		} catch (ClassCastException cce) {
			// not a composite
			return new ChildEnumerator(null);
		}
	}

    // rules: put Sashes at the start of the array
    private Widget [] getReorderedChildren(Widget [] w) {
        // Sashes move to the front and each group keeps its order: [Button, Sash, Text, Sash]
        // becomes [Sash, Sash, Button, Text].
        int len = w.length;
        Widget [] theNewArray = new Widget[len];
        Vector sashes = new Vector(len);
        Vector others = new Vector(len);

        for (int i = 0; i < len; i++) {
            if (w[i] instanceof Sash) {
                sashes.addElement(w[i]);
            } else {
                others.addElement(w[i]);
            }
        }
        int sashSize = sashes.size();
        if (sashSize == 0) {
            // With no sashes the original array is returned, not a copy.
            return w;
        }
        for (int i = 0; i < sashSize; i++) {
            theNewArray[i] = (Widget)sashes.elementAt(i);
        }
        // others holds exactly len - sashSize widgets, placed after the sashes.
        for (int i = 0; i < len - sashSize; i++) {
            theNewArray[i + sashSize] = (Widget)others.elementAt(i);
        }
        return theNewArray;
    }

	/**
	 * Returns the proxy of the owner of this object. For shells, returns the parent;
	 * otherwise there is no owner.
	 *
	 * @return owner of this object or null if there is none
	 */
	public ProxyTestObject getOwner() {
		// Only a Shell reports an owner, taken from getParent2; every other widget returns null.
		if (theTestObject instanceof Shell) {
            return getParent2();
		} else {
			return null;
		}
	}

	/**
	 * Returns an array of the proxies of objects for which this object is the owner.
	 *
	 * @return an array of owned objects, or null if no objects are owned
	 */
	public ProxyTestObject[] getOwnedObjects() {
		// Scans every top-level object in the domain and keeps those whose owner equals this
		// proxy.
		Vector v = new Vector();
		Enumeration e = getTestDomain().getTopLevelObjects();
		if (e == null) return null;
		while (e.hasMoreElements()) {
			ProxyTestObject to = (ProxyTestObject)e.nextElement();
			ProxyTestObject owner = to.getOwner();
			if (owner != null && owner.equals(this)) {
				v.addElement(to);
			}
		}

		int n = v.size();
		// Returns null, never an empty array, when nothing is owned.
		if (n == 0) return null;
		ProxyTestObject[] result = new ProxyTestObject[n];
		for (int i=0; i<n; i++) {
			result[i] = (ProxyTestObject)v.elementAt(i);
		}
		return result;
	}

	/**
	 * Gets the leading label of the test object associated with this proxy.
	 *
	 * @return the text of the label which directly precedes the test object among its siblings
	 */
	protected String getLeadingLabel() {
		try {
			// Any failure, such as a parent that is not a Composite, is caught and yields null.
			RegisteredObject po = getParent();
			if (po == null) return null;
			Composite thisParent = (Composite)po.getObject();
			Control [] siblings = thisParent.getChildren();
			int i;
			for (i = 0; i < siblings.length; i++) {
				// Siblings are matched by identity, not equals.
				if (siblings[i] == theTestObject) {
					break;
				}
			}

			if (i == 0) return null; // no leading label
			Control sib = siblings[i-1];
			if (sib instanceof Label) {
				return ((Label)sib).getText();
			}
			return null;

		} catch (Throwable t) {
			return null;
		}

	}


	public IChannel getChannel() {
		// The channel is looked up by the wrapped widget in SwtChannelMap.
		return SwtChannelMap.getChannel((Widget)theTestObject);
	}



	/**
	 * Copies the children into a Vector. classMap lives only as long as this enumerator, so
	 * indices restart at 0 on each enumeration; Button, Label, Button get indices 0, 0, 1.
	 */
	protected class ChildEnumerator implements Enumeration {
		private Vector children = null;
		private boolean hasChildren = false;
		private int next = 0;

		private Hashtable classMap = null;

		public ChildEnumerator (Object[] children) {
			int len = children != null ? children.length : 0;
			this.children = new Vector(len);
			for (int i = 0; i < len; i++) {
				this.children.addElement(children[i]);
			}
			// A null array marks the enumerator as having no children.
			hasChildren = children != null;
			classMap = new Hashtable(32);
		}

		public boolean hasMoreElements() {
			return hasChildren && next < children.size();
		}

		public Object nextElement() {
			// When exhausted, returns null instead of throwing NoSuchElementException.
			if (!hasMoreElements()) return null;
			ProxyTestObject result = ProxyClassMap.getProxy(children.elementAt(next));
			next++;
			// try and add the class index property
			try {
				String theClassName = result.getObjectClassName();
				Counter c = (Counter)classMap.get(theClassName);
				if (c == null) {
					c = new Counter();
					c.next = 0;
					classMap.put(theClassName, c);
				}
				// If adding the index fails, the warning is logged and the proxy is still returned
				// without the index.
				result.addRecognitionProperty(CLASSINDEX, new RecognitionIndex(c.next), CLASSINDEXWEIGHT);
				// The counter advances only after a successful add, so a failure does not leave a
				// gap in the indices.
				c.next++;
			} catch (Exception e) {
				FtDebug debug = new FtDebug("proxy");
				debug.warning("Exception adding class index recognition property: " + e);
			}

			return result;
		}
	}

	// for sibling indices
	private static class Counter {
		/**
		 * A mutable holder lets the count be changed in place inside classMap.
		 */
		int next = 0;
	}

	/**
	 * Wraps the array without copying and adds no class index; each child goes through
	 * getChildProxy so its parent gets set.
	 */
	protected class ImmediateChildEnumerator implements Enumeration {
		private Object[] children = null;
		private boolean hasChildren = false;
		private int next = 0;

		public ImmediateChildEnumerator (Object[] children) {
			this.children = children;
			hasChildren = children != null;
		}

		public boolean hasMoreElements() {
			return hasChildren && next < children.length;
		}

		public Object nextElement() {
			if (!hasMoreElements()) return null;
			return getChildProxy(children[next++]);
		}
	}

}
