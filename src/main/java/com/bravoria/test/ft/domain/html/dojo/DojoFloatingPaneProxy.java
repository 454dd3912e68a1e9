package com.bravoria.test.ft.domain.html.dojo;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The implementation proxy for the Dojo floating pane.
 */

public class DojoFloatingPaneProxy extends DojoHtmlGuiProxy {

	/**
	 * Maps as a top-level object and records title-bar button clicks as close, maximize, minimize
	 * or restore.
	 */
	public DojoFloatingPaneProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	/**
	 * This method will return the test object class name for DojoFloatingPane
	 */
	public String getTestObjectClassName() {
		return "TopLevelTestObject";
	}

	/** 
	 * Determines whether the test object should be mapped in the object map.
	 * @return always <code>true</code>
	 */
	public boolean shouldBeMapped() {
		return true;
	}

	/**
	 * Use the getChildrenEnumeration method to return an enumeration of child proxies.
	 * @return an array of child proxies that should have test objects.
	 */
	public ProxyTestObject[] getMappableChildren() {
		Vector v = new Vector();
		Enumeration children = getChildrenEnumeration();
		addChildrenToVector(children, v);
		if (children != null) {
			((HtmlProxy.HtmlElementEnumeration) children).release();
			children = null;
		}
		//Check if children should be mapped
		int n = v.size();
		// Same in-place promotion as DojoContainerProxy: an unmapped child's mappable children
		// take its slot, and the loop resumes at the next original element.
		for (int i = 0; i < n; i++) {
			ProxyTestObject child = (ProxyTestObject) v.elementAt(i);
			if (!child.shouldBeMapped()) {
				v.removeElementAt(i);
				ProxyTestObject[] grandchildren = child.getMappableChildren();
				if (grandchildren != null) {
					for (int g = 0; g < grandchildren.length; g++) {
						v.insertElementAt(grandchildren[g], i++);
					}
					// Careful! Bump up the maximum offset to account for the grandchildren AND the
					// fact the loop is testing against the maximum.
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

	/**
	 * This method processes pre down mouse event.
	 */
	protected void processPreDownMouseEvent(IMouseActionInfo action) {
		if (FtDebug.DEBUG_HTML) {
			debug.verbose(getClass().getName() + ".processPreDownMouseEvent() for mouse PRE_DOWN");
		}

		IMouseEventInfo event0 = action.getEventInfo(0);
		int eventCount = action.getEventCount();
		// Modifiers come from the last event of the action, and the position from the first.
		IMouseEventInfo eventN = action.getEventInfo(eventCount - 1);
		int modifiers = eventN.getModifiers();

		// Get the handle for the item that was clicked on.
		String methodName = "click";
		Point firstPoint = new Point(event0.getX(), event0.getY());
		Vector clickArgs = null;

		long itemHandle = getChildAtPoint(getHandle(), firstPoint.x, firstPoint.y);
		// Hit codes 1 to 4 select a pane action that is recorded with null arguments, without
		// modifiers or point. Any other hit records a click with modifiers and point.
		if (itemHandle == 1) {
			methodName = "close";
		} else if (itemHandle == 2) {
			methodName = "maximize";
		} else if (itemHandle == 3) {
			methodName = "minimize";
		} else if (itemHandle == 4) {
			methodName = "restore";
		} else {
			clickArgs = getDefaultActionArgs(firstPoint);
			//For Dojo controls, it is sufficient to record the click event on the control.
			Vector args = setClickArgs(modifiers, clickArgs);
			setMethodSpecification(action, methodName, args);
			return;
		}
		setMethodSpecification(action, methodName, clickArgs);
	}

	/**
	 * This method process mouse event.
	 */
	public void processMouseEvent(IMouseActionInfo action) {
		if (FtDebug.DEBUG_HTML)
			debug.verbose(
				getClass().getName()
					+ ".processMouseEvent() for mouse "
					+ (action.getEventInfo(action.getEventCount() - 1).isDown() ? "down" : "up"));

		// Cleared on every event so a method chosen for an earlier action does not carry over.
		currentMethod = null;

		// Number of times a mouse button was clicked.
		int clicks = action.getClickCount();
		int eventState = action.getEventState();
		// State 1 handles single clicks before playback. State 2 handles multi-clicks and drags
		// after playback. A single non-drag click in state 2 is ignored because it was already
		// recorded in state 1.
		if (eventState == IMouseActionInfo.PRE_DOWN) {
			// Act on a single click before we play it.

			if (clicks == 1)
				processPreDownMouseEvent(action);
		} else if (eventState == IMouseActionInfo.PRE_UP) {
			// Act on the mouse click after we playback the mouse click.

			boolean isDrag = action.isDrag();
			if (clicks != 1 || isDrag) {
				// Multiple clicks or drag events
				processPreUpMouseEvent(action, action.getClickCount(), isDrag);
			}
		}
	}

	/**
	 * This method minimizes the Dojo Floating Pane.
	 */
	public void minimize() {
		// Ensure nothing overlaps top-level window.
		restoreTopLevelWindow();
		activateTopWindow();

		if (!isInView()) {
			scrollIntoView();
		}

		// Throws UnsupportedActionException when the pane gives no rectangle or no click point can
		// be found. The same rule applies to close and restore.
		Rectangle minNodeRectangle = (Rectangle) getPropertyInternal("minNodeRectangle");
		Point clickPoint = null;
		if (minNodeRectangle != null) {
			clickPoint = getPointToClick(minNodeRectangle);
		}
		if (clickPoint != null) {
			clickAtScreenPoint(MouseModifiers.left(), clickPoint);
		} else {
			throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
		}
	}

	/**
	 * This method closes the Dojo Floating Pane.
	 */
	public void close() {
		// Ensure nothing overlaps top-level window.
		restoreTopLevelWindow();
		activateTopWindow();

		if (!isInView()) {
			scrollIntoView();
		}

		Rectangle closeNodeRectangle = (Rectangle) getPropertyInternal("closeNodeRectangle");
		Point clickPoint = null;
		if (closeNodeRectangle != null) {
			clickPoint = getPointToClick(closeNodeRectangle);
		}
		if (clickPoint != null) {
			clickAtScreenPoint(MouseModifiers.left(), clickPoint);
		} else {
			throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
		}
	}

	/**
	 * This method restores the Dojo Floating Pane.
	 */
	public void restore() {
		// Ensure nothing overlaps top-level window.
		restoreTopLevelWindow();
		activateTopWindow();

		if (!isInView()) {
			scrollIntoView();
		}

		Rectangle restoreNodeRectangle = (Rectangle) getPropertyInternal("restoreNodeRectangle");
		Point clickPoint = null;
		if (restoreNodeRectangle != null) {
			clickPoint = getPointToClick(restoreNodeRectangle);
		}
		if (clickPoint != null) {
			clickAtScreenPoint(MouseModifiers.left(), clickPoint);
		} else {
			throw new UnsupportedActionException(Message.fmt("html.gui.no_screen_point"));
		}
	}
}
