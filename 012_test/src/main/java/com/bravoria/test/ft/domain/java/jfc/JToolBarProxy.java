/*
 * Records and plays back user actions on a Swing tool bar. Children are reported as one flat list:
 * the enumerator replaces each child that should not be mapped with that child's own components,
 * drops separators, and tags each child it returns with a per-class index. Separators are handled
 * separately. getSeparatorsArray collects their proxies, and both mouse recording and screen-point
 * lookup test them first, so a click on a separator is scripted against its Separator subitem
 * rather than a point. processSingleMouseEvent stores the tool bar rectangle and the pre-down
 * flags from the first event of a series in originalRect and preDownState, later events measure
 * points against that rectangle, and the drag playback methods pause one second after acting.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.script.List;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Separator;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JSeparator;
import javax.swing.JToolBar;

/**
 *
 * Proxy for a Swing JToolBar.
 *
 */
public class JToolBarProxy extends JfcGraphicalSubitemProxy {
/**
 * JToolBarProxy constructor.
 * @param theObjectInTheSUT java.lang.Object
 */
public JToolBarProxy(Object theObjectInTheSUT) {
	super(theObjectInTheSUT);
}
/**
 * Returns the role of the ToolBar.
 * @return java.lang.String role
 */
public String getRole() {
	return "ToolBar";
}
public void childConstructed(ProxyTestObject child) {
	// Toolbars are represented to clients as flattened hierarchies,
	// so no relations are established for children as they are created.
}
/**
 * Builds a new enumerator over the current components on each call; if the wrapped object is not a
 * Container, the enumerator is given null and yields nothing.
 */
public java.util.Enumeration getChildrenEnumeration() {
	try {
		return new ChildEnumerator(((java.awt.Container) theTestObject).getComponents());
	}
	catch (ClassCastException cce) {
		return new ChildEnumerator(null);
	}
}

/**
 * Mutable per-class-name counter stored in the enumerator's classMap; next is the index that the
 * following child of that class will receive.
 */
private static class Counter {
	int next = 0;
}

/**
 * Walks the children lazily: separators are dropped up front, and unmapped containers are expanded
 * in place as they are reached, so the vector can grow while it is being walked.
 */
private class ChildEnumerator implements java.util.Enumeration {
		private java.util.Vector children = null;
		private boolean hasChildren = false;
		private int next = 0;
		private java.util.Hashtable classMap = null;

		public ChildEnumerator(java.awt.Component[] children) {
			int length = children != null ? children.length : 0;
			this.children = new java.util.Vector(length);
			for (int i = 0; i < length; i++)
				if (!(children[i] instanceof JSeparator))
					this.children.addElement(children[i]);
			// Distinguishes a null component array from an empty one; in both cases
			// hasMoreElements is false from the start.
			hasChildren = (children != null);
			// Counters live in this enumerator, so class indexes restart at 0 for each new
			// enumeration.
			classMap = new java.util.Hashtable(32);
		}
		public boolean hasMoreElements() {
			if (hasChildren && (next < children.size()))
				return true;
			return false;
		}
		/**
		 * Returns null instead of throwing once the children are exhausted.
		 */
		public Object nextElement(){
			if (!hasMoreElements())
				return null;
			// Handle flattened hierarchy for JToolBar's
			ProxyTestObject child = ProxyClassMap.getProxy(children.elementAt(next));
			// Expands unmapped children until a mappable one sits at next. Example: [A, P, B] with
			// P unmapped and holding [x, y] becomes [A, x, y, B], and x is examined next. An
			// unmapped leaf is skipped unless it is the last element; then the loop stops and that
			// unmapped child is returned.
			while (!child.shouldBeMapped()) {
				java.awt.Component[] grandChildren = (java.awt.Component[]) null;
				try {
					// Any failure, including an object that is not a Container, leaves
					// grandChildren null, so the child is treated as a leaf.
					grandChildren = ((java.awt.Container) child.getObject()).getComponents();
				} catch (Throwable t) {
				}
				if ((grandChildren == null) || (grandChildren.length == 0)) {
					// toolbar has a child component that it can't discover the children of, but
					// it's not the last component in the toolbar, so skip it
					if (next + 1 < children.size()) {
						next++;
						child = ProxyClassMap.getProxy(children.elementAt(next));
					}
					else
						break; // the current component is the last one
				}
				else {
					// Splices the grandchildren into the parent's slot, so they are enumerated in
					// order before the parent's later siblings.
					children.removeElementAt(next);
					int length = grandChildren.length;
					for (int i = 0; i < length; i++)
						children.insertElementAt(grandChildren[i], next + i);
					child = ProxyClassMap.getProxy(children.elementAt(next));
				}
			}
			// Advanced only after the loop has settled on the child at next, so expansion never
			// skips an element.
			next++;
			try {
				// Add a secondary recognition property giving the child's index,
				// counted per class name.
				String className = child.getObject().getClass().getName();
				// Example: children JButton, JButton, JToggleButton receive .classIndex 0, 1 and 0
				// respectively.
				Counter counter = (Counter) classMap.get(className);
				if (counter == null) {
					counter = new Counter();
					classMap.put(className, counter);
				}
				child.addRecognitionProperty(".classIndex", new Integer(counter.next), 50);
				counter.next++;
			} catch (Exception e) {
				// A failure here only logs a warning; the child is still returned, just without
				// the index property.
				new com.bravoria.test.ft.util.FtDebug("proxy").warning("Exception adding class index recognition property: " + e);
			}
			return child;
		}
}


/**
 * Collects the tool bar's direct JSeparator children in component order and wraps each one through
 * ProxyClassMap. Separators nested inside sub-containers are not included. The result is an empty
 * array, not null, when there are none. theTestObject must be a JToolBar, or the cast throws
 * ClassCastException.
 */
protected ProxyTestObject[] getSeparatorsArray() {
	JToolBar toolBar = (JToolBar) theTestObject;

	int length = toolBar.getComponentCount ();
	java.util.Vector children = new java.util.Vector (length);

	for(int i = 0; i < length; i++){

		if (toolBar.getComponentAtIndex(i) instanceof javax.swing.JSeparator) {
		children.addElement (toolBar.getComponentAtIndex(i));
		}
	}

	length = children.size ();
	ProxyTestObject[] proxies = new JavaProxy [length];
	for(int i = 0; i < length; i++)
		proxies[i] = ProxyClassMap.getProxy (children.elementAt (i));
	return proxies;
}
/**
 * Returns the sub-Separator determined by the subitem.
 *
 * @return the sub-separator determined by the subitem
 * @param subitem the user-level description of the Separator we are hoping to find
 */
public JSeparatorProxy getSeparatorProxy(Subitem subitem) {

	// Linear scan that returns the first separator proxy whose subitem equals the requested
	// Separator, or null when none matches or the subitem is not a Separator.
	ProxyTestObject[] children = getSeparatorsArray();
	if (children != null) {
	
		for (int i=0; i<children.length; i++) {
			if (children[i] instanceof JSeparatorProxy) {
				Subitem menuSubitem = ((JSeparatorProxy)children[i]).getSubitem();		
				if ((subitem instanceof Separator) && (menuSubitem instanceof Separator)) {
					if (((Separator)subitem).equals((Separator)menuSubitem)) {
						return ((JSeparatorProxy) children[i]);
					}
				}
			}
		}
		return null;
	}
	else {
		return null;
	}
}
/**
 * Override base proc method to deal with separators;
 */
public void processSingleMouseEvent(IMouseActionInfo theMouseEvent) {
	// Event state 4 is handled on its own. If the tool bar has moved since originalRect was
	// captured, the series is recorded as a drag between the first and last points, both relative
	// to originalRect; otherwise nothing is recorded. Example: originalRect at (100,50), first
	// point (110,60) and last point (300,60) give the arguments (10,10) and (200,10).
	if (theMouseEvent.getEventState() == 4) {
		if (!originalRect.equals(getScreenRectangle())) {
			String method = "drag";
			Vector args = new Vector(20);
			IMouseEventInfo info;
			info = theMouseEvent.getEventInfo(0);
			Point firstPoint = new Point(info.getX(),info.getY());
			info = theMouseEvent.getEventInfo(theMouseEvent.getEventCount() - 1);
			Point nthPoint = new Point(info.getX(), info.getY());
			args.addElement(new Point(firstPoint.x - originalRect.x, firstPoint.y - originalRect.y));
			args.addElement(new Point(nthPoint.x - originalRect.x, nthPoint.y - originalRect.y));
			int argCount = args.size();
			Object[] argsArr = new Object[argCount];
			for (int index = 0; index < argCount; index++)
				argsArr[index] = args.elementAt(index);
			if (FtDebug.DEBUG) {
				debug.debug("ProxyMethod[" + method + "]");
				debug.debug(Integer.toString(theMouseEvent.getEventState()));
				for (int index = 0; index < argsArr.length; index++)
					debug.debug("\targ[" + argsArr[index] + "]");
			}
			if (argsArr.length > 0) {
				try {
					theMouseEvent.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
				} catch (Throwable t) {
					debug.error("Exception constructing proxy method spec[" + t + "]");
				}
			}
		}
		return;
	}

	ProxyTestObject[] separators = getSeparatorsArray();
	boolean isDrag = theMouseEvent.isDrag();
	// Records only for event state 1, for drags, or when the modifiers changed; any other event
	// records nothing.
	if ((theMouseEvent.getEventState() == 1)
		|| isDrag
		|| modifiersChanged(theMouseEvent)) {

		if (theMouseEvent.getEventCount() == 1) {
			// Captured once per series and passed to every proxyMethod spec built from that
			// series.
			preDownState = getScriptCommandFlags();
			// Only remember original rect at start of a series of move events
			// If this changes at end of drag, we need to use Screen.drag
			originalRect = getScreenRectangle();
		}
		
		Vector args = new Vector(20);
		int clicks = theMouseEvent.getClickCount();
		// Example: a triple click gives clicks 3 and nClick, with the count as the first argument;
		// a double click counts as multi-click only while dragging.
		boolean multiClickAction = clicks > 2 || (isDrag && clicks > 1);
		if (multiClickAction)
			// Add the number of clicks as the first argument
			args.addElement(new Integer(clicks));
			
		IMouseEventInfo info;
		info = theMouseEvent.getEventInfo(0);
		Point firstPoint = new Point(info.getX(),info.getY());
		info = theMouseEvent.getEventInfo(theMouseEvent.getEventCount() - 1);
		int modifiers = info.getModifiers();
		// Don't add the modifiers if they are left button only--no arguments at all is equivalent
		boolean justLeftButton = modifiers == 0 || modifiers == 1;
		// Multi-click actions always carry modifiers, which matches the argument order of
		// nClickDrag(int, MouseModifiers, Point, Point).
		if (!justLeftButton || multiClickAction)
			args.addElement(new MouseModifiers(modifiers));
		Point nthPoint = new Point(info.getX(), info.getY());
		
		Subitem[] firstPath = (Subitem[]) null;
		Subitem[] nthPath = (Subitem[]) null;
		Subitem firstItem = null;
		Subitem nthItem = null;
		
		// Finds the separator under the first point and under the last point; a later separator
		// that contains a point overwrites an earlier match. Entries that are not JSeparatorProxy
		// are skipped through the caught cast, and each item is the head of its path.
		if (separators != null) {
			for (int i = 0; i < separators.length; i++) {
				try {
					if (((JSeparatorProxy)separators[i]).isPointInObject(firstPoint)) {
						firstPath = ((JSeparatorProxy)separators[i]).getPath();
						if (firstPath != null)
							firstItem = firstPath[0];
					}
					if (((JSeparatorProxy)separators[i]).isPointInObject(nthPoint)) {
						nthPath = ((JSeparatorProxy)separators[i]).getPath();
						if (nthPath != null)
							nthItem = nthPath[0];
					}
				} catch (ClassCastException cce) {
				}
			}
		}
		// The start is scripted as the separator subitem when one was hit, and otherwise as a
		// point relative to originalRect.
		if (firstItem != null) {
			args.addElement(firstItem);
		} else
			args.addElement(new Point(firstPoint.x - originalRect.x, firstPoint.y - originalRect.y));

		
		String method = "click";
		if (clicks == 2 && !isDrag)
			method = "doubleClick";
		// For nClick on a separator, the offset of the click inside that separator is appended
		// after the subitem.
		if (multiClickAction) {
			if (!isDrag) {
				method = "nClick";
				if (firstItem != null)
					args.addElement(new Point(firstPoint.x - getScreenRectangle(firstItem).x, firstPoint.y - getScreenRectangle(firstItem).y));
			} else
				method = "nClickDrag";
		}

		if (isDrag) {
			// Example: a drag from one separator to another records drag(first subitem, last
			// subitem); a single-click drag that starts and ends on the same separator adds no end
			// argument.
			if(isPointInObject(firstPoint) && isPointInObject(nthPoint)) {
				// we have dragged within the toolbar
				if (!method.equals("nClickDrag"))
					method = "drag"; // plain vanilla drag
				if (firstItem == null)
					args.addElement(new Point(nthPoint.x - originalRect.x, nthPoint.y - originalRect.y));
				else if (nthItem != null) {
					if (!nthItem.equals(firstItem) || clicks != 1)
						args.addElement(nthItem);
				} else
					args.addElement(new Point(nthPoint.x - originalRect.x, nthPoint.y - originalRect.y));
			} else if (isPointInObject(firstPoint)) {
				// The drag started inside the tool bar but was released outside, so the end is the
				// event's drop-point spec.
				method = "dragToScreenPoint";
				args.addElement(theMouseEvent.getDropPointMethodSpecification());
			} else {
				super.processSingleMouseEvent(theMouseEvent); // don't know what to do, play base class function
				return;
			}
		}

		int argCount = args.size();
		Object[] argsArr = new Object[argCount];
		for (int index = 0; index < argCount; index++)
			argsArr[index] = args.elementAt(index);
		if (FtDebug.DEBUG) {
			debug.debug("ProxyMethod[" + method + "]");
			debug.debug(Integer.toString(theMouseEvent.getEventState()));
			for (int index = 0; index < argsArr.length; index++)
				debug.debug("\targ[" + argsArr[index] + "]");
		}
		if (argsArr.length > 0) {
			try {
				// A failure building the spec is only logged, and this method sets no spec on the
				// event.
				theMouseEvent.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
			} catch (Throwable t) {
				debug.error("Exception constructing proxy method spec[" + t + "]");
			}
		}
	}
}
/**
 * Get the action MethodSpecification for the TestObject.
 * @return MethodSpecification containing the method, args and value of this TestObject
 */
public MethodSpecification getMethodSpecForPoint(Point p) {
	// Only a point on a separator gets its own spec: getScreenPoint with the separator path
	// wrapped in a List. Any other point, or a failure building that spec, falls back to the base
	// class.
	if (isPointInObject(p)) {
		Vector args = new Vector(20);
		ProxyTestObject[] separators = getSeparatorsArray();
		Subitem[] path = (Subitem[]) null;
		
		if (separators != null) {
			for (int i = 0; i < separators.length; i++) {
				try {
					if (((JSeparatorProxy)separators[i]).isPointInObject(p)) {
						path = ((JSeparatorProxy)separators[i]).getPath();
						break;
					}
				} catch (ClassCastException cce) {
				}
			}
		}
		
		if (path != null) {
			args.addElement(new List(path));
			int argCount = args.size();
			Object[] argsArr = new Object[argCount];
			for (int index = 0; index < argCount; index++)
				argsArr[index] = args.elementAt(index);
			try {
				return MethodSpecification.proxyMethod(this, "getScreenPoint", argsArr);
			} catch (Throwable t) {
				debug.error("Exception constructing proxy method spec[" + t + "]");
			}
		}
		return super.getMethodSpecForPoint(p);
	} else {
		return super.getMethodSpecForPoint(p);
	}
}
/**
 * Returns the screen rectangle for the specified subitem.
 *
 * @param subitem the specified Subitem
 *
 * @return the graphics rectangle of the specified Subitem
 *
 * @exception SubitemNotFoundException Cannot find the specified subitem
 * @exception UnsupportedSubitemException Identifiers for this subitem not supported
 *
 */
public Rectangle getScreenRectangle(Subitem subitem) {
	// Only Separator subitems are supported. A Separator with no matching proxy or no screen
	// rectangle raises SubitemNotFoundException.
	if (subitem instanceof Separator) {
		JSeparatorProxy separator = getSeparatorProxy(subitem);
		if (separator == null)
			throw new SubitemNotFoundException(subitem);
		Rectangle rect = separator.getScreenRectangle();
		if (rect != null)
			return rect;
		else throw new SubitemNotFoundException(subitem);
	} else
		throw new UnsupportedSubitemException(subitem);		
}
/**
 * Tool bar screen rectangle at the start of the current mouse series. Recorded points are made
 * relative to it, and a change in it by event state 4 turns the series into a drag.
 */
private Rectangle originalRect = null;

private void frameDelay() {
        // Wait one second before the next mouse action
        com.bravoria.test.ft.sys.Transaction.sleep(1000L);
}

/**
 * Scrolls the center of the action rectangle into view, then reads the rectangle again because
 * scrolling can move it, and converts the recorded relative points back to screen coordinates.
 * Example: bounds at (200,40) and currentLocation (10,10) give the screen point (210,50).
 */
public void drag(MouseModifiers mods, Point currentLocation, Point newLocation) {
	activateTopWindow();
	Rectangle bounds = getActionRect();
	scrollRectToVisible(new Rectangle(new Point(bounds.x + bounds.width/2, bounds.y + bounds.height/2), new Dimension(1, 1)));
	bounds = getActionRect();
	Point newCurrent = new Point(currentLocation.x + bounds.x, currentLocation.y + bounds.y);
	Point newNew = new Point(newLocation.x + bounds.x, newLocation.y + bounds.y);
	new com.bravoria.test.ft.sys.graphical.Screen().drag(mods, newCurrent, newNew);
	frameDelay();
}
/**
 * Same steps as drag, with the click count passed through to the screen.
 */
public void nClickDrag(int clickCount, MouseModifiers mods, Point currentLocation, Point newLocation) {
	activateTopWindow();
	Rectangle bounds = getActionRect();
	scrollRectToVisible(new Rectangle(new Point(bounds.x + bounds.width/2, bounds.y + bounds.height/2), new Dimension(1, 1)));
	bounds = getActionRect();
	Point newCurrent = new Point(currentLocation.x + bounds.x, currentLocation.y + bounds.y);
	Point newNew = new Point(newLocation.x + bounds.x, newLocation.y + bounds.y);
	new com.bravoria.test.ft.sys.graphical.Screen().nClickDrag(clickCount, mods, newCurrent, newNew);
	frameDelay();
}
public void dragToScreenPoint(java.awt.Point point) {
	super.dragToScreenPoint(point); // pick up parent override
	frameDelay();
}
public void dragToScreenPoint(java.awt.Point currentLocation, java.awt.Point newLocation) {
	// Uses the LEFT modifiers by default.
	dragToScreenPoint(LEFT, currentLocation, newLocation);
}
public void dragToScreenPoint(MouseModifiers mods, java.awt.Point currentLocation, java.awt.Point newLocation) {
	super.dragToScreenPoint(mods, currentLocation, newLocation); // pick up parent override
	frameDelay();
}
public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, java.awt.Point currentLocation, java.awt.Point newLocation) {
	super.nClickDragToScreenPoint(clickCount, modifiers, currentLocation, newLocation); // pick up parent override
	frameDelay();
}
}
