/*
 * Wraps a GUI component of the system under test and serves two flows. In recording, it turns a
 * mouse action into a MethodSpecification naming one of its own playback methods, with points
 * relative to the component's screen rectangle. In playback, those methods activate the top
 * window, take the visible (clipped) rectangle from getActionRect, turn points back into screen
 * coordinates and hand them to BaseChannelScreen. Hit testing clips each screen rectangle by every
 * IGraphical ancestor's clipped rectangle. invokeMethodOnEDT runs a reflective call on the Swing
 * event thread and waits for its result.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.NotYetAbleToPerformActionException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Proxy object for an AWT Component
 */
public abstract class JavaGuiProxy extends JavaProxy implements IGraphical {
	/**
	 * Default modifiers passed by each overload that takes no MouseModifiers argument.
	 */
	protected static final MouseModifiers LEFT = new MouseModifiers(1);

	/**
	 * Flags read when an action holds exactly one event, then attached to every spec built
	 * afterwards. A later action without a one-event pass reuses the earlier value.
	 */
	protected ScriptCommandFlags preDownState = null;

	protected TopLevelWindow topLevelWindow = null;

	protected static final String TESTDATA_SPECIALFRAMESTATE = "special frame state";

	protected static final String TESTDATA_SPECIALFRAMESTATE_DESCRIPTION = "Children State";

	/**
	 * When set, processMouseEvent hands the whole action to this proxy instead of handling it
	 * here.
	 */
	protected JavaGuiProxy processMouseEventHandler = null;

	protected static final String ROLEINDEX = ".roleIndex";

	protected static final int ROLEINDEXWEIGHT = 75;

	public JavaGuiProxy(Object theObjectInTheSUT) {

		super(theObjectInTheSUT);

	}

	public String getTestObjectClassName() {

		return "GuiTestObject";

	}

	public abstract String getDescriptiveName();

	public boolean shouldBeMapped() {
		return true;
	}

	public abstract ProxyTestObject getParent();

	public abstract Object getParentObject();

	public abstract ProxyTestObject getMappableParent();

	/**
	 * Walks from this object up through getParent and returns the first ITopWindow, which may be
	 * this object. Returns null if the chain ends without one.
	 */
	public ITopWindow getTopWindow() {
		ProxyTestObject top = this;

		do {
			if (top instanceof ITopWindow) {
				return (ITopWindow) top;
			}
			top = top.getParent();
		} while (top != null);

		return null;
	}

	/**
	 * Same walk as getTopWindow, but a top window that should not be mapped is skipped and the
	 * search goes on upward.
	 */
	public ITopWindow getTopMappableWindow() {
		ProxyTestObject top = this;

		do {
			if (top instanceof ITopWindow && top.shouldBeMapped()) {
				return (ITopWindow) top;
			}
			top = top.getParent();
		} while (top != null);

		return null;
	}

	public abstract Enumeration getChildrenEnumeration();

	public abstract Enumeration getImmediateChildren();

	public void setTopLevelWindow(TopLevelWindow tlw) {
		this.topLevelWindow = tlw;
	}

	public TopLevelWindow getRegisteredTopLevelWindow() {
		return topLevelWindow;
	}

	public void setProcessMouseEventHandler(JavaGuiProxy proxy) {
		processMouseEventHandler = proxy;
	}

	public JavaGuiProxy getProcessMouseEventHandler() {
		return processMouseEventHandler;
	}

	/**
	 * Event states 1, 2 and 4 build a click or drag spec, and state 8 builds a hover spec. Any
	 * other state leaves the action without a spec.
	 */
	public void processMouseEvent(IMouseActionInfo action) {
		if (getProcessMouseEventHandler() != null) {
			getProcessMouseEventHandler().processMouseEvent(action);
		} else {
			int eventState = action.getEventState();

			switch (eventState) {
			case 1:
			case 2:
			case 4:
				processSingleMouseEvent(action);
				break;

			case 8:
				processHoverMouseEvent(action);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Uses only the first event, relative to the current screen rectangle. For an event at
	 * (150,220) and a rectangle at (100,200), it records hover(Point(50,20)).
	 */
	protected void processHoverMouseEvent(IMouseActionInfo action) {
		IMouseEventInfo firstEvent = action.getEventInfo(0);
		Rectangle rect = getScreenRectangle();
		Object[] clickArgs = new Object[] { new Point(firstEvent.getX() - rect.x, firstEvent.getY() - rect.y) };
		action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, "hover", clickArgs));
	}

	public void processSingleMouseEvent(IMouseActionInfo action) {
		boolean isDrag = isDrag(action);

		// Later states are skipped unless the pointer moved (or the action is flagged a drag) or
		// the modifiers differ between the first and last events.
		if ((action.getEventState() != IMouseActionInfo.PRE_DOWN) && (!isDrag) && (!modifiersChanged(action))) {
			// we've already processed event during mouse down
			return;
		}
		if (action.getEventCount() == 1) {
			preDownState = getScriptCommandFlags();
		}

		MethodSpecification dropPoint = action.getDropPointMethodSpecification();
		Rectangle rect = getScreenRectangle();
		int lastIndex = action.getEventCount() - 1;
		// The rectangle origin is cached only at the first event, so points from later events are
		// measured against where the object was when the action began.
		if (lastIndex == 0 && rect != null) {
			action.setCachedRectX(rect.x);
			action.setCachedRectY(rect.y);
		}

		Vector args = new Vector(20);
		int clicks = action.getClickCount();
		// Three or more clicks, or two clicks with a drag, need the n-click forms. Two clicks
		// without a drag give doubleClick.
		boolean multiClickAction = ((clicks > 2) || (isDrag && (clicks > 1)));

		if (multiClickAction) {
			// Argument order matches the playback signatures: click count, then modifiers, then
			// start point, then end point or drop spec.
			args.addElement(new Integer(clicks));
		}

		IMouseEventInfo lastEvent = action.getEventInfo(lastIndex);
		int modifiers = lastEvent.getModifiers();
		// Modifiers are added when they are not plain left, or when the n-click signature requires
		// them. A plain single left click records click(Point).
		boolean justLeftButton = (modifiers == 0) || (modifiers == MouseModifiers.MOUSE_LEFT);

		if ((!justLeftButton) || multiClickAction) {
			args.addElement(new MouseModifiers(modifiers));
		}
		IMouseEventInfo firstEvent = action.getEventInfo(0);
		// Start point relative to the cached origin. A first event at (130,45) with an origin of
		// (100,40) gives (30,5).
		args.addElement(new Point(firstEvent.getX() - getCachedRectX(action), firstEvent.getY() - getCachedRectY(action)));
		if (isDrag) {
			// A drop-point spec replaces the relative end point, and the method then becomes one
			// of the ToScreenPoint variants.
			if (dropPoint != null) {
				args.addElement(dropPoint);
			} else {
				args.addElement(new Point(lastEvent.getX() - getCachedRectX(action), lastEvent.getY()
						- getCachedRectY(action)));
			}
		}
		int argCount = args.size();
		Object[] argsArr = new Object[argCount];

		for (int index = 0; index < argCount; index++) {
			argsArr[index] = args.elementAt(index);
		}

		// Example: 3 clicks without a drag give nClick(3, mods, pt). One click with a drag and no
		// drop point gives drag(pt1, pt2), or drag(mods, pt1, pt2) when modifiers were added.
		String method = "click";

		if (multiClickAction) {
			if (!isDrag) {
				method = "nClick";
			} else {
				if (dropPoint != null) {
					method = "nClickDragToScreenPoint";
				} else {
					method = "nClickDrag";
				}
			}
		} else if (clicks == 2) {
			method = "doubleClick";
		} else if (isDrag) {
			if (dropPoint == null) {
				method = "drag";
			} else {
				method = "dragToScreenPoint";
			}
		}
		if (FtDebug.DEBUG) {
			debug.debug("ProxyMethod[" + method + "]");
			for (int index = 0; index < argsArr.length; index++) {
				debug.debug("\targ[" + argsArr[index] + "]");
			}
		}

		// If the spec cannot be built, the failure is only logged and the action is left without a
		// new spec.
		try {
			action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
		} catch (Throwable exc) {
			debug.error("Exception constructing proxy method spec[" + exc + "]");
		}
	}

	/**
	 * Only the first and last events are compared, so a change that is undone before the last
	 * event is not seen.
	 */
	protected boolean modifiersChanged(IMouseActionInfo action) {
		int count = action.getEventCount();
		IMouseEventInfo last = action.getEventInfo(count - 1);
		IMouseEventInfo first = action.getEventInfo(0);
		if (last.getModifiers() != first.getModifiers()) {
			return true;
		}
		return false;
	}

	protected void dumpAction(String header, IMouseActionInfo action) {
		if (FtDebug.DEBUG) {
			debug.debug(header + " " + "Action: " + action.getEventState() + ", clicks=" + action.getClickCount());

			int eventCount = action.getEventCount();
			for (int i = 0; i < eventCount; i++) {
				IMouseEventInfo event = action.getEventInfo(i);
				MouseModifiers mods = MouseModifiers.create(event.getModifiers());
				debug.debug("\tEvent: (" + event.getX() + "," + event.getY() + ") down=" + event.isDown()
						+ " modifiers=" + mods);
			}
		}
	}

	/**
	 * If reading the cached value throws NullPointerException, the cache is filled from the
	 * current rectangle. With no rectangle, it returns the first event's x, which makes the
	 * recorded relative x 0.
	 */
	public int getCachedRectX(IMouseActionInfo action) {
		try {
			return action.getCachedRectX();
		} catch (NullPointerException e) {
			Rectangle rect = getScreenRectangle();
			if (rect != null) {
				action.setCachedRectX(rect.x);
				return rect.x;
			}
			return action.getEventInfo(0).getX();
		}
	}

	/**
	 * Same fallback as getCachedRectX, for y.
	 */
	public int getCachedRectY(IMouseActionInfo action) {
		try {
			return action.getCachedRectY();
		} catch (NullPointerException e) {
			Rectangle rect = getScreenRectangle();
			if (rect != null) {
				action.setCachedRectY(rect.y);
				return rect.y;
			}
			return action.getEventInfo(0).getY();
		}
	}

	/**
	 * Records a screen point as getScreenPoint(relative point), which adds the origin back during
	 * playback. For example, (250,90) with an origin of (200,80) gives (50,10).
	 */
	public MethodSpecification getMethodSpecForPoint(Point pt) {
		Rectangle rect = getScreenRectangle();
		Object[] args = new Object[] { new Point(pt.x - rect.x, pt.y - rect.y) };
		return MethodSpecification.proxyMethod(this, "getScreenPoint", args);
	}

	public abstract boolean isShowing();

	public abstract boolean isEnabled();

	/**
	 * Example: an enabled but hidden object gives 2, and a disabled, hidden one gives 3.
	 */
	public ScriptCommandFlags getScriptCommandFlags() {
		// bit 1: disabled, bit 2: hidden
		ScriptCommandFlags currentSCF = new ScriptCommandFlags(
				(isEnabled() ? 0 : 1)
						| (isShowing() ? 0 : 2));

		return currentSCF;
	}

	/**
	 * With the default of true, getChildAtPoint returns the first child that contains the point.
	 */
	public boolean isOpaque() {
		return true;
	}

	public abstract boolean hasFocus();

	/**
	 * The point is tested against the screen rectangle clipped by all ancestors, so parts scrolled
	 * or cut off by a parent do not count.
	 */
	public boolean isPointInObject(Point pt) {
		if (!isShowing()) {
			return false;
		}

		Rectangle rect = getScreenRectangle();
		rect = getClippedRect(rect);
		return isPointInObject(pt, rect);
	}

	/**
	 * Both edges are inclusive. For x = 10 and width = 20, any x from 10 to 30 matches, including
	 * one pixel past the right edge.
	 */
	protected boolean isPointInObject(Point pt, Rectangle screenRect) {
		if (screenRect == null) {
			return false;
		}
		if ((pt.x >= screenRect.x) && (pt.x <= (screenRect.x + screenRect.width)) && (pt.y >= screenRect.y)
				&& (pt.y <= (screenRect.y + screenRect.height))) {
			return true;
		}
		return false;
	}

	/**
	 * This method should be called with a point in screen coordinates.
	 */
	public Object getChildAtPoint(Point pt) {
		// Children are scanned in order. The first child that contains the point and is opaque, or
		// has an opaque descendant there, wins. Otherwise the last containing child found is
		// returned, or null.
		if (!isShowing()) {
			return null;
		}

		JavaGuiProxy theNonOpaqueAnswer = null;
		ProxyTestObject[] children = getMappableChildren();
		int length = (children != null) ? children.length : 0;

		for (int i = 0; i < length; i++) {
			ProxyTestObject nextChild = children[i];
			// A child that is not a JavaGuiProxy throws ClassCastException here. The exception is
			// logged and that child is skipped.
			try {
				JavaGuiProxy child = (JavaGuiProxy) nextChild;

				if (child.isPointInObject(pt)) {
					theNonOpaqueAnswer = child;
					if (child.isOpaque() || isOpaqueAtPoint(child, pt)) {
						return child;
					}
				}

			} catch (Throwable e) {
				debug.stackTrace("JavaGuiProxy: " + getObjectClassName() + ": child: " + nextChild, e, 1);
				if (nextChild != null) {
					debug.warning("exception caught - not a Javagui: " + nextChild.getClass().getName() + ": "
							+ nextChild.getObjectClassName());
				}
			}

		}

		return theNonOpaqueAnswer;
	}

	/**
	 * Descends through getChildAtPoint until some descendant at the point is opaque. It returns
	 * false when the chain ends in null or in a non-JavaGuiProxy object.
	 */
	private boolean isOpaqueAtPoint(JavaGuiProxy proxy, Point pt) {
		Object child;
		JavaGuiProxy aChild;

		child = proxy.getChildAtPoint(pt);
		if (child instanceof JavaGuiProxy) {
			aChild = (JavaGuiProxy) child;

			if (aChild.isOpaque() || isOpaqueAtPoint(aChild, pt)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * This method should return in screen coordinates.
	 */
	public abstract Rectangle getScreenRectangle();

	public Rectangle getClippedScreenRectangle() {
		Rectangle myRect = getScreenRectangle();
		if (FtDebug.DEBUG) {
			debug.debug("AWT: getClippedScreenRectangle: myRect: " + myRect);
		}
		// Clipping recurses up the chain while parents are IGraphical. For example, an own
		// rectangle (0,0,100,100) under a parent clipped to (50,50,100,100) gives (50,50,50,50).
		if (myRect != null) {
			ProxyTestObject parent = getParent();
			if (parent != null && parent instanceof IGraphical) {
				Rectangle parentRect = ((IGraphical) parent).getClippedScreenRectangle();
				// A parent with nothing visible makes this object invisible as well.
				if (parentRect == null) {
					return null;
				}
				myRect = myRect.intersection(parentRect);
			}
		}

		// An empty intersection has width or height of 0 or less and is reported as null.
		if (myRect == null || myRect.width <= 0 || myRect.height <= 0) {
			return null;
		} else {
			return myRect;
		}
	}

	/**
	 * Clips the given rectangle to this object's clipped screen rectangle.
	 * Returns null if nothing visible remains.
	 */
	public Rectangle getClippedRect(Rectangle childRect) {
		// A null input skips computing this object's own clipped rectangle and returns null.
		if (childRect != null) {
			Rectangle clippedRect = getClippedScreenRectangle();
			if (clippedRect == null) {
				return null;
			}
			childRect = clippedRect.intersection(childRect);
		}
		if (childRect == null) {
			return null;
		}
		if (childRect.width <= 0 || childRect.height <= 0) {
			return null;
		} else {
			return childRect;
		}
	}

	/**
	 * Centre by integer division. For example, (10,20,31,41) gives (25,40).
	 */
	public Point getScreenPoint() {
		Rectangle rect = getScreenRectangle();
		return new Point(rect.x + (rect.width / 2), rect.y + (rect.height / 2));
	}

	/**
	 * Only points past the right or bottom edge are pulled 2 pixels inside it. Negative points and
	 * points exactly on the edge pass unchanged.
	 */
	public Point getScreenPoint(Point pt) {
		Rectangle rect = getScreenRectangle();
		Point point = new Point(rect.x + pt.x, rect.y + pt.y);
		if (point.x > (rect.x + rect.width)) {
			point.x = rect.x + rect.width - 2;
		}

		if (point.y > (rect.y + rect.height)) {
			point.y = rect.y + rect.height - 2;
		}

		return point;
	}

	/**
	 * Playback coordinates are measured from this clipped rectangle's origin and size. If the
	 * clipped rectangle is not visible, it scrolls once, re-reads, and throws if still nothing is
	 * visible.
	 */
	protected Rectangle getActionRect() {
		Rectangle rect = getScreenRectangle();
		if (rect == null) {
			throw new NotYetAbleToPerformActionException(Message.fmt("java.gui.no_screen_rectangle"));
		}

		Rectangle newRect = getClippedRect(rect);
		if (newRect == null) {
			scrollRectToVisible(rect);
			rect = getScreenRectangle();
			newRect = getClippedRect(rect);
		}
		if (newRect == null) {
			throw new NotYetAbleToPerformActionException(Message.fmt("java.gui.no_screen_rectangle.scroll"));
		}
		return newRect;
	}

	/**
	 * Returns true whether or not scrolling succeeded.
	 */
	public boolean ensureObjectIsVisible() {
		debug.debug("ensureObjectIsVisible : calling scrollRectToVisible");
		scrollRectToVisible(getScreenRectangle());
		return true;
	}

	/**
	 * No-op here, so the retry in getActionRect re-reads the same rectangle unless this method is
	 * overridden.
	 */
	public void scrollRectToVisible(Rectangle rect) {
		// do nothing
	}

	/**
	 * Recurses up through parents until one is an ITopWindow. The search stops with a warning at
	 * the first parent that is null or not a JavaGuiProxy.
	 */
	protected void activateTopWindow() {
		ProxyTestObject top = this;

		if (top instanceof ITopWindow) {
			((ITopWindow) top).activate();
		} else {
			top = top.getParent();
			if (top != null && top instanceof JavaGuiProxy) {
				((JavaGuiProxy) top).activateTopWindow();
			} else {
				debug.warning("No top level object to activate!");
			}
		}
	}

	public void click() {
		click(LEFT);
	}

	/**
	 * Clicks the centre of the visible rectangle, not of the full screen rectangle.
	 */
	public void click(MouseModifiers modifiers) {
		Rectangle rect = getActionRect();
		nClick(1, modifiers, new Point(rect.width / 2, rect.height / 2));
	}

	public void click(Point pt) {
		nClick(1, LEFT, pt);
	}

	public void click(MouseModifiers modifiers, Point pt) {
		nClick(1, modifiers, pt);
	}

	public void doubleClick() {
		doubleClick(LEFT);
	}

	public void doubleClick(MouseModifiers modifiers) {
		Rectangle rect = getActionRect();
		nClick(2, modifiers, new Point(rect.width / 2, rect.height / 2));
	}

	public void doubleClick(Point pt) {
		nClick(2, LEFT, pt);
	}

	public void doubleClick(MouseModifiers modifiers, Point pt) {
		nClick(2, modifiers, pt);
	}

	public void nClick(int clickCount, MouseModifiers modifiers, Point pt) {
		activateTopWindow();

		// A copy of the caller's Point is clamped and shifted to screen coordinates. Points beyond
		// the width or height move to 2 pixels inside the edge. Negative values move to 0.
		Point screenPt = new Point(pt);
		Rectangle rect = getActionRect();
		if (pt.x > rect.width) {
			screenPt.x = rect.width - 2;
		}
		if (pt.y > rect.height) {
			screenPt.y = rect.height - 2;
		}

		if (screenPt.x < 0) {
			screenPt.x = 0;
		}
		if (screenPt.y < 0) {
			screenPt.y = 0;
		}

		// Example: a rectangle (100,200,50,30) and a point (80,-5) clamp to (48,0) and become
		// (148,200).
		screenPt.x += rect.x;
		screenPt.y += rect.y;
		BaseChannelScreen.nClick(clickCount, modifiers, screenPt);
	}

	public void drag() {
		drag(LEFT);
	}

	public void drag(MouseModifiers modifiers) {
		Rectangle rect = getActionRect();
		/*
		 * Drag from one pixel above-left of the center to one pixel below-right
		 * of it, so that mouse down and mouse up happen at different points and
		 * the action is recognized as a drag.
		 */
		Point pt1 = new Point(rect.width / 2 - 1, rect.height / 2 - 1);
		Point pt2 = new Point(rect.width / 2 + 1, rect.height / 2 + 1);
		drag(modifiers, pt1, pt2);
	}

	public void drag(Point pt1, Point pt2) {
		drag(LEFT, pt1, pt2);
	}

	/**
	 * Unlike nClick, the rectangle origin is added first and then the point is clamped to the
	 * right and bottom edges, and negatives are not raised. For example, with a rectangle
	 * (100,200,50,30), a point (60,10) becomes (160,210), then x becomes 148.
	 */
	public void drag(MouseModifiers modifiers, Point pt1, Point pt2) {
		activateTopWindow();
		Rectangle rect = getActionRect();

		Point screenPt1 = new Point(pt1.x + rect.x, pt1.y + rect.y);
		if (screenPt1.x > rect.x + rect.width) {
			screenPt1.x = rect.x + rect.width - 2;
		}
		if (screenPt1.y > rect.y + rect.height) {
			screenPt1.y = rect.y + rect.height - 2;
		}

		Point screenPt2 = new Point(pt2.x + rect.x, pt2.y + rect.y);
		if (screenPt2.x > rect.x + rect.width) {
			screenPt2.x = rect.x + rect.width - 2;
		}
		if (screenPt2.y > rect.y + rect.height) {
			screenPt2.y = rect.y + rect.height - 2;
		}

		BaseChannelScreen.drag(modifiers, screenPt1, screenPt2);
	}

	/**
	 * Same conversion and clamping as drag, with the click count passed through to the screen
	 * channel.
	 */
	public void nClickDrag(int clickCount, MouseModifiers modifiers, Point pt1, Point pt2) {
		activateTopWindow();
		Rectangle rect = getActionRect();

		Point screenPt1 = new Point(pt1.x + rect.x, pt1.y + rect.y);
		if (screenPt1.x > rect.x + rect.width) {
			screenPt1.x = rect.x + rect.width - 2;
		}
		if (screenPt1.y > rect.y + rect.height) {
			screenPt1.y = rect.y + rect.height - 2;
		}

		Point screenPt2 = new Point(pt2.x + rect.x, pt2.y + rect.y);
		if (screenPt2.x > rect.x + rect.width) {
			screenPt2.x = rect.x + rect.width - 2;
		}
		if (screenPt2.y > rect.y + rect.height) {
			screenPt2.y = rect.y + rect.height - 2;
		}

		BaseChannelScreen.nClickDrag(clickCount, modifiers, screenPt1, screenPt2);
	}

	/**
	 * Starts at the centre of the visible rectangle with left-button modifiers. The target point
	 * is already in screen coordinates and passes unchanged.
	 */
	public void dragToScreenPoint(Point screenPt) {
		activateTopWindow();
		Rectangle rect = getActionRect();
		Point pt = new Point(rect.width / 2, rect.height / 2);
		pt.x += rect.x;
		pt.y += rect.y;

		BaseChannelScreen.drag(LEFT, pt, screenPt);
	}

	public void dragToScreenPoint(Point objectPt, Point screenPt) {
		dragToScreenPoint(LEFT, objectPt, screenPt);
	}

	public void dragToScreenPoint(MouseModifiers modifiers, Point objectPt, Point screenPt) {
		activateTopWindow();
		Rectangle rect = getActionRect();

		// A copy of objectPt is used, so the caller's Point is unchanged. Only values past the
		// right or bottom edge are clamped, and screenPt is used unchanged.
		Point pt = new Point(objectPt);
		if (objectPt.x > rect.width) {
			pt.x = rect.width - 2;
		}
		if (objectPt.y > rect.height) {
			pt.y = rect.height - 2;
		}

		pt.x += rect.x;
		pt.y += rect.y;

		BaseChannelScreen.drag(modifiers, pt, screenPt);
	}

	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Point objectPt, Point screenPt) {
		activateTopWindow();
		Rectangle rect = getActionRect();

		// pt is a copy of objectPt, so the caller's Point is unchanged; pt holds the clamped
		// screen coordinates passed below.
		Point pt = new Point(objectPt);
		if (objectPt.x > rect.width) {
			pt.x = rect.width - 2;
		}

		if (objectPt.y > rect.height) {
			pt.y = rect.height - 2;
		}

		pt.x += rect.x;
		pt.y += rect.y;

		BaseChannelScreen.nClickDrag(clickCount, modifiers, pt, screenPt);
	}

	/**
	 * A return to the starting position counts as a non-drag unless the action itself is flagged
	 * as a drag.
	 */
	protected boolean isDrag(IMouseActionInfo action) {
		IMouseEventInfo first = action.getEventInfo(0);
		IMouseEventInfo last = action.getEventInfo(action.getEventCount() - 1);
		if (action.isDrag() || first.getX() != last.getX() || first.getY() != last.getY()) {
			return true;
		}
		return false;
	}

	public void mouseMove(Point pt) {
		mouseMove(LEFT, pt);
	}

	/**
	 * Same clamping as nClick, except that negative coordinates are not raised to 0.
	 */
	public void mouseMove(MouseModifiers modifiers, Point pt) {
		activateTopWindow();
		Rectangle rect = getActionRect();
		Point screenPt = new Point(pt);
		if (screenPt.x > rect.width) {
			screenPt.x = rect.width - 2;
		}

		if (screenPt.y > rect.height) {
			screenPt.y = rect.height - 2;
		}

		screenPt.x += rect.x;
		screenPt.y += rect.y;
		BaseChannelScreen.mouseMove(modifiers, screenPt);
	}

	/**
	 * Top-window activation happens here and again in the two-argument overload.
	 */
	public void hover(double secondDelay) {
		activateTopWindow();
		Rectangle rect = getActionRect();
		hover(secondDelay, new Point(rect.width / 2, rect.height / 2));
	}

	public void hover(double secondDelay, Point pt) {
		activateTopWindow();
		Rectangle rect = getActionRect();

		Point screenPt = new Point(pt);
		if (screenPt.x > rect.width) {
			screenPt.x = rect.width - 2;
		}

		if (screenPt.y > rect.height) {
			screenPt.y = rect.height - 2;
		}

		screenPt.x += rect.x;
		screenPt.y += rect.y;
		BaseChannelScreen.hover(secondDelay, screenPt);
	}

	/**
	 * The delay comes from the option manager, so it can change without changing scripts.
	 */
	public void hover() {
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"));
	}

	public void hover(Point pt) {
		hover(OptionManager.getDouble("rt.time.mouse_hover_time"), pt);
	}

	/**
	 * args[0] must be an Object[] holding the method name, then optionally a signature string,
	 * then the call arguments. Any error, including the Error that invokeAndWait throws when
	 * called on the event dispatch thread itself, is logged and gives null.
	 */
	public Object invokeMethodOnEDT(Object[] args) {
		if ((args == null) || (args.length == 0)) {
			if (FtDebug.DEBUG) {
				debug.error("invokeMethodOnEDT called with null or empty array of parameters");
			}
			return null;
		} else {
			// we have some stuff in the args
			Object[] parameters = (Object[]) args[0];
			if (FtDebug.DEBUG) {
				debug.verbose("invokeOnEDT called  number of arguments recieved " + parameters.length);
			}
			String methodName = parameters[0].toString();
			// method signature
			String methodSignature = null;
			Object[] argsToMethod = null;

			// With a signature but no further entries, the argument array is empty rather than
			// null, so the extended invoke path is still used.
			if (parameters.length > 1) {
				// method name and method signature are given
				methodSignature = parameters[1].toString();
				// construct args for the method
				argsToMethod = new Object[parameters.length - 2];

				if (FtDebug.DEBUG) {
					debug.verbose("Method to be invoked on EDT " + methodName);
				}
				for (int i = 0; i < argsToMethod.length; i++) {
					argsToMethod[i] = parameters[i + 2];

				}

			}
			if (FtDebug.DEBUG && argsToMethod != null) {
				debug.verbose("arguments to be passed to the method " + argsToMethod.length);
				for (int i = 0; i < argsToMethod.length; i++) {
					debug.debug("Arg[" + i + "]" + argsToMethod[i]);
				}
			}
			try {
				// create an EDTRunnable which runs the methodname provided
				EDTRunnable edtRunnable = new EDTRunnable(this.theTestObject, methodName, methodSignature, argsToMethod);
				// Blocks until run has finished, so the return value read on the next line is
				// already set.
				SwingUtilities.invokeAndWait(edtRunnable);
				return edtRunnable.getReturnValue();
			} catch (Throwable t) {
				debug.stackTrace("Problem while invoking on EDT", t, 2);
				return null;
			}

		}

	}

	/**
	 * Carries one reflective call to the event dispatch thread and holds its result for the
	 * waiting caller.
	 */
	private class EDTRunnable implements Runnable {
		Object target;
		String methodName;
		String signature;
		Object[] args;
		Object ret;

		public EDTRunnable(Object target, String methodName, String signature, Object[] args) {
			this.target = target;
			this.methodName = methodName;
			this.signature = signature;
			this.args = args;
		}

		public void run() {
			debug.debug("JavaGuiProxy::Going to run " + this.methodName + " on EDT now ");
			// Both values are null only when nothing but a method name was given, which selects
			// the no-argument invoke.
			if (this.signature == null && this.args == null) {
				ret = FtReflection.invokeMethod(methodName, target);
			} else {
				ret = FtReflection.invokeMethodExt(methodName, target, args, signature);
			}

		}

		Object getReturnValue() {
			return this.ret;
		}

	}
}
