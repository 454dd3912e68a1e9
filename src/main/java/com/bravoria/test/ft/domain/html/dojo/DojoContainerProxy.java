/*
 * Proxies a Dojo container element, treating it as a split container only when its "type" property
 * contains "SplitContainer" after the first character; that flag decides mapping, the test object
 * class and whether mouse recording and sizer playback do anything. While recording, a press on a
 * sizer child sets isResizeEvent and sizerIndex, and setDrag then reads both to record
 * setSizerPosition with the container's "sizerPosition" property. On playback setSizerPosition
 * offsets the container's screen corner by the position along its orientation and drags the sizer
 * with the given 1-based index there.
 */
package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class DojoContainerProxy extends DojoHtmlGuiProxy {

	private boolean isSplitContainer;
	private boolean isResizeEvent;
	private int sizerIndex;
	private static final String DOJOSPLITCONTAINERTESTOBJECT_CLASSNAME = "DojoSplitContainerTestObject";

	public DojoContainerProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);

		// Is the proxy for the split-container?
		if (isSplitContainer()) {
			// Computed once here, so shouldBeMapped and getTestObjectClassName read only this
			// field and never query "type" again.
			isSplitContainer = true;
		} else {
			isSplitContainer = false;
		}
	}

	public boolean shouldBeMapped() {
		return isSplitContainer;
	}

	// javadoc inherited.
	public String getTestObjectClassName() {
		if (isSplitContainer) {
			return DOJOSPLITCONTAINERTESTOBJECT_CLASSNAME;
		}
		return "GuiTestObject";
	}

	private boolean isSplitContainer() {
		String dojoType = (String) getPropertyInternal("type");
		if (dojoType != null) {
			// A result of 0 (type starts with "SplitContainer") or -1 (absent) both fail, so only
			// a prefixed name such as "x.SplitContainer" (5) matches.
			if (dojoType.indexOf("SplitContainer") > 0) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Use the getChildrenEnumeration method to return an enumeration of child proxies.
	 * @return an array of child proxies that should have test objects.
	 */
	public ProxyTestObject[] getMappableChildren() {
		Vector v = new Vector();
		Enumeration children = getChildrenEnumeration();
		addChildrenToVector(children, v);
		// The enumeration is released only after its children are copied into the vector.
		if (children != null) {
			((HtmlProxy.HtmlElementEnumeration) children).release();
			children = null;
		}
		//Check if children should be mapped
		int n = v.size();

		// Unmapped children are flattened in place. For v=[A,B,C], n=3, with B unmapped and
		// returning [X,Y]: at i=1 B is removed, X and Y go to 1 and 2, i becomes 3 and n becomes
		// 5, then i-- and n-- give 2 and 4. The loop resumes at i=3 with C, giving [A,X,Y,C].
		// Inserted grandchildren are not checked again.
		for (int i = 0; i < n; i++) {
			ProxyTestObject child = (ProxyTestObject) v.elementAt(i);
			if (!child.shouldBeMapped()) {
				v.removeElementAt(i);
				ProxyTestObject[] grandchildren = child.getMappableChildren();
				if (grandchildren != null) {
					for (int g = 0; g < grandchildren.length; g++) {
						v.insertElementAt(grandchildren[g], i++);
					}
					n = n + grandchildren.length;
				}
				i--;
				n--;
			}
		}

		int numberFound = v.size();
		ProxyTestObject[] proxies = new ProxyTestObject[numberFound];

		for (int i = 0; i < numberFound; i++) {
			proxies[i] = (ProxyTestObject) v.elementAt(i);
		}

		return proxies;
	}

	public boolean isDisplayed() {
		boolean displayed = true;
		try {
			// Only a "none" value hides the element; a null value or any exception leaves it
			// displayed.
			String isDisplayed = (String) getPropertyInternal("style.display");
			if (isDisplayed != null && isDisplayed.equalsIgnoreCase("none"))
				displayed = false;
		} catch (Exception e) {
			// return true as default
		}
		return displayed;
	}

	protected void processPreDownMouseEvent(IMouseActionInfo action) {

		// For a container that is not a split container nothing runs here, not even the superclass
		// handling.
		if (isSplitContainer) {

			//Get index from Mouse Event.
			IMouseEventInfo event0 = action.getEventInfo(0);
			Point firstPoint = new Point(event0.getX(), event0.getY());

			// A nonzero handle at the press point whose proxy is a sizer means a sizer was hit. The
			// drag is then recorded as setSizerPosition instead of a generic drag.
			long elementHandle = getChildAtPoint(getHandle(), firstPoint.x, firstPoint.y);

			DojoSplitContainerSizerProxy sizer = null;

			if (elementHandle != 0) {
				try {
					// A failed cast leaves sizer null, so the press is handled as a generic press.
					sizer = (DojoSplitContainerSizerProxy) domain.getDojoProxy(elementHandle, channel);
				} catch (ClassCastException cce) {
					// cached version doesn't match element, ignore.
				}
			}

			if (sizer != null) {
				// These fields carry the press result to setDrag; they stay set until the next
				// press on this container.
				isResizeEvent = true;
				sizerIndex = sizer.getIndex();
			} else {
				isResizeEvent = false;
				super.processPreDownMouseEvent(action);
			}
		}

	}

	protected Vector setDrag(IMouseActionInfo action, int modifiers, Point firstPoint, Point nthPoint) {

		Vector args = null;

		if (isResizeEvent) {
			currentMethod = "setSizerPosition";

			Integer position = null;
			Object positionProp = getPropertyInternal("sizerPosition");

			// With no "sizerPosition" property, args stays null.
			if (positionProp != null) {
				try {
					position = new Integer(positionProp.toString());
				} catch (Exception e) {
					// if sizerPostition undefined or invalid, return 0 as default.
					position = new Integer(0);
				}

				if (position != null) {
					args = new Vector(10);
					// Index 1 is left out, so the recorded call matches
					// setSizerPosition(position), which plays back with index 1. Index 2 with
					// position 150 gives [2, 150], while index 1 gives [150].
					if (sizerIndex > 1) {
						args.add(new Integer(sizerIndex));
					}
					args.add(position);
				}
			}

		} else {
			args = super.setDrag(action, modifiers, firstPoint, nthPoint);
		}

		return args;
	}

	/**
	 * Counts only sizer children, 1-based, and keeps scanning to the end so the whole enumeration
	 * is walked before release. It returns null when no sizer has that index or there is no
	 * enumeration.
	 */
	private DojoSplitContainerSizerProxy getSizer(int index) {

		DojoSplitContainerSizerProxy sizer = null;

		ProxyTestObject child = null;

		Enumeration children = getChildrenEnumeration();

		int curIndex = 0;

		if (children != null) {
			while (children.hasMoreElements()) {
				child = (ProxyTestObject) children.nextElement();

				if (child instanceof DojoSplitContainerSizerProxy) {
					curIndex++;
					if (curIndex == index) {
						sizer = (DojoSplitContainerSizerProxy) child;
					}
				}
			}

			((HtmlProxy.HtmlElementEnumeration) children).release();
			return sizer;
		} else {
			return sizer;
		}
	}

	public void setSizerPosition(int sizerPosition) {
		setSizerPosition(1, sizerPosition);
	}

	public void setSizerPosition(int sizerIndex, int sizerPosition) {

		if (!isSplitContainer) {
			return;
		}

		// Counting in getSizer starts at 1, so a non-positive index could never match and returns
		// silently.
		if (sizerIndex <= 0) {
			return;
		}

		// Ensure nothing overlaps top-level window.
		restoreTopLevelWindow();
		activateTopWindow();

		if (!isInView()) {
			scrollIntoView();
		}

		// The target is the container's top-left screen corner plus sizerPosition along one axis.
		// A rectangle at (100,200) that is horizontal, with position 150, drags to (250,200).
		Rectangle rect = getScreenRectangle();
		Point screenPoint = new Point(rect.x, rect.y);

		String orientation = (String) getPropertyInternal("orientation");
		// A null orientation leaves the target at the corner, while an unrecognized orientation
		// returns without dragging.
		if (orientation != null) {
			if (orientation.equalsIgnoreCase("horizontal")) {
				screenPoint.x += sizerPosition;
			} else if (orientation.equalsIgnoreCase("vertical")) {
				screenPoint.y += sizerPosition;
			} else {
				return;
			}
		}

		DojoSplitContainerSizerProxy sizer = getSizer(sizerIndex);
		if (sizer != null) {
			sizer.dragToScreenPoint(screenPoint);
		} else {
			// Thrown when no sizer child has the requested index.
			throw new UnableToPerformActionException();
		}

	}

}
