/*
 * Lets a test tool treat a Swing split pane, or any object with the same method names, as a
 * subitem-bearing GUI object: it reads divider state, moves the divider, and finds the one touch
 * expand buttons inside the divider. Each accessor first casts the wrapped object to JSplitPane
 * and falls back to reflection when the cast fails. During recording, processMouseEvent turns a
 * press/release sequence into a method name and argument list, using divider state saved at the
 * press. During playback, getScreenPoint and drag turn Location and Position subitems back into
 * screen points. getOneTouchButtons must run before any button proxy getter, since it fills the
 * button fields.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.java.awt.ComponentProxy;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Position;
import com.bravoria.test.ft.sys.FtReflection;

import javax.swing.JButton;
import javax.swing.JSplitPane;
import javax.swing.plaf.basic.BasicSplitPaneDivider;

public class JSplitPaneProxy extends JfcGraphicalSubitemProxy implements ISubitem {

	/**
	 * Compared against the value returned by getOrientation; 0 selects the up/down buttons and the
	 * vertical Position axis, 1 selects the left/right buttons.
	 */
	protected static final int HORIZONTAL = 0;
	protected static final int VERTICAL = 1;
	/**
	 * Filled only by getOneTouchButtons and never reset to null, so a later call that finds no two
	 * buttons leaves the earlier references in place.
	 */
	private JButton leftButton, upButton;
	private JButton rightButton, downButton;
	/**
	 * Divider location captured on the mouse-down event; later events compare it with the current
	 * location to tell a divider drag from a plain click.
	 */
	private int initValue;
	/**
	 * Set on mouse-down when the press lands on a one touch button, naming that button so the
	 * release can be recorded against it.
	 */
	private com.bravoria.test.ft.script.Subitem initSubitem = null;
	private java.awt.Rectangle initRect = null;

	public JSplitPaneProxy(Object obj) {
		super(obj);
	}

	public String getTestObjectClassName() {
		return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject";
	}

	public String getRole() {
		return "SplitPane";// hardcoded.
	}

	/**
	 * Adds orientation to the inherited recognition properties so split panes that differ only in
	 * orientation can be told apart.
	 */
	public java.util.Hashtable getRecognitionProperties() {
		java.util.Hashtable rp = super.getRecognitionProperties();

		Object val = getProperty("orientation");
		if (val != null)
			rp.put("orientation", val);

		return rp;
	}

	public int getRecognitionPropertyWeight(String propName) {
		if (propName != null && propName.equals("orientation")) {
			// Orientation is weighted at 50 in recognition scoring; every other property keeps the
			// inherited weight.
			return 50;
		} else
			return super.getRecognitionPropertyWeight(propName);
	}

	public Object getProperty(String name) {
		if (name.equals("orientation")) {
			// Orientation is served from the live object and boxed, so it reflects the current
			// split direction rather than a cached value.
			return new Integer(getOrientation());
		} else {
			return super.getProperty(name);
		}
	}

	public java.util.Enumeration getChildrenEnumeration() {
		return new ComponentProxy.ChildEnumerator(getChildComponents());
	}

	public java.util.Enumeration getImmediateChildren() {
		return new ComponentProxy.ImmediateChildEnumerator(getChildComponents());
	}

	/**
	 * Returns the left component before the right, omits whichever is null, and returns null
	 * rather than an empty array when both are absent.
	 */
	private java.awt.Component[] getChildComponents() {
		java.awt.Component[] c = null;
		java.awt.Component c0 = getLeftComponent();
		java.awt.Component c1 = getRightComponent();

		if (c0 != null) {
			if (c1 != null) {
				c = new java.awt.Component[] { c0, c1 };
			} else {
				c = new java.awt.Component[] { c0 };
			}
		} else if (c1 != null) {
			c = new java.awt.Component[] { c1 };
		}

		return c;
	}

	/**
	 * Tries a direct JSplitPane cast and, when the object is some other class, calls a method of
	 * the same name through reflection; the other accessors below repeat this pattern.
	 */
	protected java.awt.Component getLeftComponent() {
		try {
			return ((JSplitPane) theTestObject).getLeftComponent();
		} catch (ClassCastException e) {
			return (java.awt.Component) FtReflection.invokeMethod("getLeftComponent", theTestObject);
		}
	}

	protected java.awt.Component getRightComponent() {
		try {
			return ((JSplitPane) theTestObject).getRightComponent();
		} catch (ClassCastException e) {
			return (java.awt.Component) FtReflection.invokeMethod("getRightComponent", theTestObject);
		}
	}

	/**
	 * Scans the split pane's children and returns the first BasicSplitPaneDivider, or null if none
	 * is found; an object that is not a JSplitPane has its children fetched through reflection
	 * instead.
	 */
	protected java.awt.Container getDivider() {

		java.awt.Component[] components = null;
		try {
			components = ((JSplitPane) theTestObject).getComponents();
		} catch (ClassCastException e) {
		} // continue if failed.
		if (components == null)
			components = (java.awt.Component[]) FtReflection.invokeMethod("getComponents", theTestObject);

		if (components != null) {
			for (int i = 0; i < components.length; i++) {
				if (components[i] instanceof BasicSplitPaneDivider) {
					return (java.awt.Container) components[i];
				}
			}
			return null;
		} else
			return null;
	}

	// here we drill the splitpane and suck out the one touch expandable buttons
	protected void getOneTouchButtons() {

		// The divider's children are expected to be exactly the two one touch buttons; any other
		// count leaves the button fields untouched.
		java.awt.Container divider = getDivider();
		if (divider == null)
			return;
		java.awt.Component[] components = divider.getComponents();

		if (components.length == 2) {
			if (getOrientation() == com.bravoria.test.ft.domain.java.jfc.JSplitPaneProxy.VERTICAL) {
				// If component 0 lies at or beyond component 1 on both axes, component 1 is taken
				// as the first (left or up) button. Example: component 0 at (0,0) and component 1
				// at (0,6) fails the y test, so component 0 becomes leftButton.
				if ((components[0].getLocation().x >= components[1].getLocation().x)
						&& components[0].getLocation().y >= components[1].getLocation().y) {
					leftButton = (JButton) components[1];
					rightButton = (JButton) components[0];
				} else {
					leftButton = (JButton) components[0];
					rightButton = (JButton) components[1];
				}
			} else {
				if ((components[0].getLocation().x >= components[1].getLocation().x)
						&& components[0].getLocation().y >= components[1].getLocation().y) {
					upButton = (JButton) components[1];
					downButton = (JButton) components[0];
				} else {
					upButton = (JButton) components[0];
					downButton = (JButton) components[1];
				}
			}
		}
	}

	/**
	 * Looks up the proxy for the stored button through ProxyClassMap and returns null while
	 * getOneTouchButtons has not found one.
	 */
	protected com.bravoria.test.ft.domain.java.jfc.AbstractButtonProxy getLeftButtonProxy() {
		if (leftButton != null)
			return (com.bravoria.test.ft.domain.java.jfc.AbstractButtonProxy) com.bravoria.test.ft.domain.java.ProxyClassMap.getProxy(leftButton);
		else
			return null;
	}

	protected com.bravoria.test.ft.domain.java.jfc.AbstractButtonProxy getRightButtonProxy() {
		if (rightButton != null)
			return (com.bravoria.test.ft.domain.java.jfc.AbstractButtonProxy) com.bravoria.test.ft.domain.java.ProxyClassMap.getProxy(rightButton);
		else
			return null;
	}

	protected com.bravoria.test.ft.domain.java.jfc.AbstractButtonProxy getUpButtonProxy() {
		if (upButton != null)
			return (com.bravoria.test.ft.domain.java.jfc.AbstractButtonProxy) com.bravoria.test.ft.domain.java.ProxyClassMap.getProxy(upButton);
		else
			return null;
	}

	protected com.bravoria.test.ft.domain.java.jfc.AbstractButtonProxy getDownButtonProxy() {
		if (downButton != null)
			return (com.bravoria.test.ft.domain.java.jfc.AbstractButtonProxy) com.bravoria.test.ft.domain.java.ProxyClassMap.getProxy(downButton);
		else
			return null;
	}

	protected int getOrientation() {
		try {
			return ((JSplitPane) theTestObject).getOrientation();
		} catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getOrientation", theTestObject);
		}
	}

	/**
	 * Maximum and minimum divider locations form the range used to clamp positions in setState.
	 */
	protected int getMaximum() {
		try {
			return ((JSplitPane) theTestObject).getMaximumDividerLocation();
		} catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getMaximumDividerLocation", theTestObject);
		}
	}

	protected int getMinimum() {
		try {
			return ((JSplitPane) theTestObject).getMinimumDividerLocation();
		} catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getMinimumDividerLocation", theTestObject);
		}
	}

	/**
	 * The reflective path declares the parameter as Integer.TYPE so the int overload of
	 * setDividerLocation is matched, not the double overload JSplitPane also has.
	 */
	public void setValue(int positionInPixels) {
		try {
			((JSplitPane) theTestObject).setDividerLocation(positionInPixels);
		} catch (ClassCastException e) {
			Object[] actual = new Object[] { new Integer(positionInPixels) };
			Class[] types = new Class[] { Integer.TYPE };
			FtReflection.invokeMethod("setDividerLocation", theTestObject, actual, types);
		}
	}

	protected int getValue() {
		try {
			return ((JSplitPane) theTestObject).getDividerLocation();
		} catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getDividerLocation", theTestObject);
		}
	}

	protected int getLastDividerLocation() {
		try {
			return ((JSplitPane) theTestObject).getLastDividerLocation();
		} catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getLastDividerLocation", theTestObject);
		}
	}

	/**
	 * Refreshes the button fields, then checks the Location flags in the order left, right, up,
	 * down, returning the bounds of the first matching button that has a proxy. Position subitems
	 * and unmatched locations give null.
	 */
	public java.awt.Rectangle getScreenRectangle(com.bravoria.test.ft.script.Subitem subitem) {
		if (subitem instanceof com.bravoria.test.ft.script.Location) {

			getOneTouchButtons();

			if (((Location) subitem).isScrollLeftButton() && getLeftButtonProxy() != null) {
				return getLeftButtonProxy().getScreenRectangle();

			} else if (((Location) subitem).isScrollRightButton() && getRightButtonProxy() != null) {
				return getRightButtonProxy().getScreenRectangle();

			} else if (((Location) subitem).isScrollUpButton() && getUpButtonProxy() != null) {
				return getUpButtonProxy().getScreenRectangle();

			} else if (((Location) subitem).isScrollDownButton() && getDownButtonProxy() != null) {
				return getDownButtonProxy().getScreenRectangle();

			} else {
				return null;
			}
		} else if (subitem instanceof com.bravoria.test.ft.script.Position) {
			// unsupported
			return null;
		} else {
			return null;
		}
	}

	public java.awt.Point getScreenPoint(com.bravoria.test.ft.script.Subitem subitem) {
		if (subitem instanceof com.bravoria.test.ft.script.Location) {

			// A Location maps to the centre of its button rectangle; for bounds (10,20,8,6) that
			// is (14,23). A null rectangle falls through to SubitemNotFoundException.
			java.awt.Rectangle bounds = getScreenRectangle(subitem);
			if (bounds != null) {
				return new java.awt.Point(bounds.x + (bounds.width / 2), bounds.y + (bounds.height / 2));
			}
		} else if (subitem instanceof com.bravoria.test.ft.script.Position) {
			int max = getMaximum();
			int position = ((Position) subitem).getPosition();
			if (position > max)
				position = max;

			java.awt.Rectangle screenBds = getScreenRectangle();
			java.awt.Component div = getDivider();
			java.awt.Rectangle divBds = new java.awt.Rectangle(div.getLocationOnScreen(), div.getSize());

			// With orientation 0 the point is moved along y and centred in x; with orientation 1
			// it is moved along x and centred in y.
			if (getOrientation() == JSplitPaneProxy.HORIZONTAL) {

				// Example: pane bounds (100,50,400,300), divider height 10 and position 120 give
				// (100+200, 120+5+50) = (300,175).
				java.awt.Point screenPoint = new java.awt.Point(screenBds.x + screenBds.width / 2, position
						+ divBds.height
						/ 2 + screenBds.y);
				// check if point superceeds the maximum.
				if (screenPoint.y > (screenBds.y + screenBds.height)) {
					// A point past the pane's bottom edge is pulled back to that edge minus the
					// minimum divider location.
					screenPoint.y = screenBds.y + screenBds.height - getMinimum();
				}
				return screenPoint;

			} else {

				java.awt.Point screenPoint = new java.awt.Point(screenBds.x + divBds.width / 2
						+ position, screenBds.y + screenBds.height / 2);
				// check if point superceeds the maximum.
				if (screenPoint.x > (screenBds.x + screenBds.width)) {
					screenPoint.x = screenBds.x + screenBds.width - getMinimum();
				}
				return screenPoint;

			}
		}
		throw new SubitemNotFoundException(subitem);
	}

	/**
	 * Reads the horizontal or vertical scroll position of the action depending on orientation and
	 * clamps it into the divider range. Example: min 10, max 200 and a requested 250 sets the
	 * divider to 200.
	 */
	public void setState(com.bravoria.test.ft.script.Action action) {
		int pos;
		int max = getMaximum();
		int min = getMinimum();

		if (getOrientation() == HORIZONTAL) {
			pos = action.getHScrollPosition();
		} else if (getOrientation() == VERTICAL) {
			pos = action.getVScrollPosition();
		} else {
			// Orientation values other than 0 and 1 cannot be mapped to a scroll position, so the
			// action is refused.
			throw new UnableToPerformActionException("JSplitPaneProxy.setState");
		}

		// check min/max
		if (pos > max)
			pos = max;
		if (pos < min)
			pos = min;

		// set position
		setValue(pos);
	}

	public void setState(com.bravoria.test.ft.script.Action action, com.bravoria.test.ft.script.Subitem subitem) {
		throw new UnableToPerformActionException("JSplitPaneProxy.setState");
	}

	public void setState(com.bravoria.test.ft.script.Action action, com.bravoria.test.ft.script.Subitem subitem0,
			com.bravoria.test.ft.script.Subitem subitem1) {
		throw new UnableToPerformActionException("JSplitPaneProxy.setState");
	}

	public com.bravoria.test.ft.sys.MethodSpecification getMethodSpecForPoint(java.awt.Point p) {
		if (isPointInObject(p)) {

			java.awt.Rectangle bounds = getScreenRectangle();
			// Records the point relative to the pane's top-left corner, so playback calls
			// getScreenPoint with it; a screen point (150,80) in bounds at (100,50) is stored as
			// (50,30).
			return com.bravoria.test.ft.sys.MethodSpecification.proxyMethod(this, "getScreenPoint",
					new Object[] { new java.awt.Point(p.x - bounds.x, p.y - bounds.y) });
		}
		return super.getMethodSpecForPoint(p);
	}

	/*
	 * Records divider drags and one touch button actions as split pane actions.
	 */
	public void processMouseEvent(com.bravoria.test.ft.domain.IMouseActionInfo info) {

		// The buttons are refreshed on every event because the divider's children may have changed
		// since the last one.
		getOneTouchButtons();// update the one touch buttons

		boolean isdrag = isDrag(info);
		// for a double click, if the mouse is already down, we reclaim the modifiers.
		if (info.getEventCount() == 1) {
			// The script flags are captured on the first event of the sequence, so a later release
			// in a double click keeps the modifiers held at the press.
			preDownState = getScriptCommandFlags();
		}

		int cc = info.getClickCount();
		// Three or more clicks, or a drag after a double press, is recorded as an n-click with the
		// click count as its first argument. Example: click count 3 records nClick with the
		// argument 3.
		boolean isnclick = (cc > 2 || (isdrag && cc > 1)) ? true : false;
		java.util.Vector clickArgs = new java.util.Vector(20);
		java.awt.Rectangle bounds = getScreenRectangle();

		if (isnclick) {
			clickArgs.addElement(new Integer(cc));
		}

		com.bravoria.test.ft.domain.IMouseEventInfo eventInfo = info.getEventInfo(0);
		java.awt.Point pressScreenPoint = new java.awt.Point(eventInfo.getX(), eventInfo.getY());
		eventInfo = info.getEventInfo(info.getEventCount() - 1);
		java.awt.Point releaseScreenPoint = new java.awt.Point(eventInfo.getX(), eventInfo.getY());
		int modifiers = eventInfo.getModifiers();

		// Modifier values 0 and 1 are not recorded here; value 1 is added below only for n-click
		// methods.
		if (modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT) {
			clickArgs.addElement(new MouseModifiers(modifiers));
		}

		// Event state 1 is the mouse-down event, the only point where the initial divider location
		// and the pressed button are captured.
		if (info.getEventState() == com.bravoria.test.ft.domain.IMouseActionInfo.PRE_DOWN) {
			// this is a mouse down event, so set up initial value
			initValue = getValue();
			initSubitem = null;
			initRect = null;

			// are we dragging one touch button?
			if (getOrientation() == com.bravoria.test.ft.domain.java.jfc.JSplitPaneProxy.VERTICAL) {
				if (getLeftButtonProxy() != null && getRightButtonProxy() != null) {
					if (getLeftButtonProxy().isPointInObject(pressScreenPoint)) {
						initSubitem = new Location("SCROLL_LEFTBUTTON");
						initRect = getLeftButtonProxy().getScreenRectangle();
					} else if (getRightButtonProxy().isPointInObject(pressScreenPoint)) {
						initSubitem = new Location("SCROLL_RIGHTBUTTON");
						initRect = getRightButtonProxy().getScreenRectangle();
					}
				}
			} else { // orientation HORIZONTAL
				if (getUpButtonProxy() != null && getDownButtonProxy() != null) {
					if (getUpButtonProxy().isPointInObject(pressScreenPoint)) {
						initSubitem = new Location("SCROLL_UPBUTTON");
						initRect = getUpButtonProxy().getScreenRectangle();
					} else if (getDownButtonProxy().isPointInObject(pressScreenPoint)) {
						initSubitem = new Location("SCROLL_DOWNBUTTON");
						initRect = getDownButtonProxy().getScreenRectangle();
					}
				}
			}
		}

		// The method name starts as click and is refined step by step: doubleClick for two clicks
		// without a drag, nClick or nClickDrag for more, and drag when both press and release fall
		// inside the pane.
		String whichMethod = "click";

		if (cc == 2 && !isdrag) {
			whichMethod = "doubleClick";
		}

		if (isnclick) {
			if (modifiers == MouseModifiers.MOUSE_LEFT)
				clickArgs.addElement(new MouseModifiers(modifiers));
			if (!isdrag)
				whichMethod = "nClick";
			else
				whichMethod = "nClickDrag";
		} else if (isdrag && isPointInObject(pressScreenPoint) && isPointInObject(releaseScreenPoint)) {
			whichMethod = "drag";
		}

		// are we dragging one touch button?
		if (initSubitem != null && initRect != null) {
			// A release inside the pane's bounds (edges included) records the pressed button as
			// the subitem argument; a release outside hands the event to the inherited handling.
			if ((releaseScreenPoint.x >= bounds.x && releaseScreenPoint.x <= bounds.x + bounds.width)
					&& (releaseScreenPoint.y >= bounds.y && releaseScreenPoint.y <= bounds.y + bounds.height)) {
				clickArgs.addElement(initSubitem);
			} else {
				// drag from inside one touch button to outside button's parent split pane
				super.processMouseEvent(info);
			}
		} else if (getOrientation() == com.bravoria.test.ft.domain.java.jfc.JSplitPaneProxy.VERTICAL) {

			// if initValue and finalValue of split pane divider are not equal
			// we must be dragging the divider
			if (initValue != getValue()) {
				// A changed divider location means the divider itself was dragged, so the drag is
				// recorded with a Position equal to the left component's width, the component's
				// size along the split.
				whichMethod = "drag";
				// final position is in left components local coordinates
				int pos = getLeftComponent().getSize().width;
				clickArgs.addElement(new Position(pos));

			} else if (isPointInObject(pressScreenPoint) && !isPointInObject(releaseScreenPoint)) {
				// A press inside and release outside the pane is recorded as a drag to a screen
				// point: the first argument is the button under the press or the press point
				// relative to the pane, the second the drop-point spec.
				whichMethod = "dragToScreenPoint";
				if (getLeftButtonProxy() != null && getRightButtonProxy() != null) {
					if (getLeftButtonProxy().isPointInObject(pressScreenPoint)) {
						clickArgs.addElement(new Location("SCROLL_LEFTBUTTON"));
					} else if (getRightButtonProxy().isPointInObject(pressScreenPoint)) {
						clickArgs.addElement(new Location("SCROLL_RIGHTBUTTON"));
					} else {
						clickArgs.addElement(new java.awt.Point(pressScreenPoint.x - bounds.x, pressScreenPoint.y
								- bounds.y));
					}
				} else {
					clickArgs.addElement(new java.awt.Point(pressScreenPoint.x - bounds.x, pressScreenPoint.y
							- bounds.y));
				}
				clickArgs.addElement(info.getDropPointMethodSpecification());

			} else {
				super.processMouseEvent(info);
			}

		} else { // orientation is HORIZONTAL

			if (initValue != getValue()) {
				whichMethod = "drag";
				// In this orientation the recorded Position is the left component's height.
				int pos = getLeftComponent().getSize().height;
				clickArgs.addElement(new Position(pos));

			} else if (isPointInObject(pressScreenPoint) && !isPointInObject(releaseScreenPoint)) {
				whichMethod = "dragToScreenPoint";
				if (getUpButtonProxy() != null && getDownButtonProxy() != null) {
					if (getUpButtonProxy().isPointInObject(pressScreenPoint)) {
						clickArgs.addElement(new Location("SCROLL_UPBUTTON"));
					} else if (getDownButtonProxy().isPointInObject(pressScreenPoint)) {
						clickArgs.addElement(new Location("SCROLL_DOWNBUTTON"));
					} else {
						clickArgs.addElement(new java.awt.Point(pressScreenPoint.x - bounds.x, pressScreenPoint.y
								- bounds.y));
					}
				} else {
					clickArgs.addElement(new java.awt.Point(pressScreenPoint.x - bounds.x, pressScreenPoint.y
							- bounds.y));
				}
				clickArgs.addElement(info.getDropPointMethodSpecification());

			} else {
				super.processMouseEvent(info);
			}
		}

		// fill arg array.
		int len = clickArgs.size();
		// The collected arguments are copied into an array in insertion order, so count, modifiers
		// and subitem keep the order they were added above.
		Object[] args = new Object[len];
		for (int i = 0; i < len; i++) {
			args[i] = clickArgs.elementAt(i);
		}

		try {
			info.setActionMethodSpecification(com.bravoria.test.ft.sys.MethodSpecification.proxyMethod(this,
					whichMethod, args, preDownState));
		} catch (Throwable e) {
			com.bravoria.test.ft.domain.java.JavaProxy.debug.error("Exception constructing proxy method spec[" + e
					+ "]");
		}
	}

	public void drag(com.bravoria.test.ft.script.MouseModifiers mouseModifiers,
			com.bravoria.test.ft.script.Subitem subitem) {
		// The top-level window is activated first so the synthetic mouse drag reaches this pane.
		activateTopWindow();

		java.awt.Point pressScreenPoint = null;
		java.awt.Point releaseScreenPoint = null;

		// drag from one touch button to point on screen
		if (subitem instanceof com.bravoria.test.ft.script.Location) {

			java.awt.Point initPoint = getScreenPoint(subitem);
			// For a one touch button the press and release points sit one pixel either side of the
			// button centre, giving a short diagonal drag across it.
			pressScreenPoint = new java.awt.Point(initPoint.x - 1, initPoint.y - 1);
			releaseScreenPoint = new java.awt.Point(initPoint.x + 1, initPoint.y + 1);

		} else if (subitem instanceof com.bravoria.test.ft.script.Position) {

			// get the splitpane divider
			java.awt.Component div = getDivider();
			java.awt.Rectangle divBds = new java.awt.Rectangle(div.getLocationOnScreen(), div.getSize());

			// For a Position the drag starts at the divider's centre and ends at the point
			// getScreenPoint computes for that position.
			pressScreenPoint = new java.awt.Point(divBds.x + divBds.width / 2, divBds.y + divBds.height / 2);
			releaseScreenPoint = getScreenPoint(subitem);
		}

		// Both points are set on the Location path as well, so that path is dragged here too; any
		// other subitem leaves them null and raises SubitemNotFoundException.
		if (pressScreenPoint != null && releaseScreenPoint != null) {
			// drag to given point
			com.bravoria.test.ft.sys.graphical.Screen sd = new com.bravoria.test.ft.sys.graphical.Screen();
			sd.drag(mouseModifiers, pressScreenPoint, releaseScreenPoint);

		} else {
			throw new SubitemNotFoundException(subitem);
		}
	}
}
