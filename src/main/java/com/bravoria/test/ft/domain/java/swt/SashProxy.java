/*
 * Test proxy for an SWT Sash that treats the sash position along its movable axis as one number,
 * and records and replays drags of it. getOrientation maps the widget's SWT style bits to this
 * class's own HORIZONTAL/VERTICAL codes, and getValue, setValue, setState and getScreenPoint all
 * branch on that code. While recording, processSingleMouseEvent passes non-drag gestures to
 * ControlProxy and turns a drag into a "drag" or "nClickDrag" call whose target is a Position
 * holding the sash's new location. On playback, drag(MouseModifiers, Subitem) presses at the sash
 * centre and releases at the screen point getScreenPoint derives from that Position. Most other
 * subitem gestures throw UnsupportedMethodException.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Position;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Sash;

public class SashProxy extends ControlProxy implements com.bravoria.test.ft.object.interfaces.ISubitem, com.bravoria.test.ft.object.interfaces.IGraphicalSubitem  {
	
	/**
	 * Internal orientation codes returned by getOrientation; they are not SWT style bits, so
	 * compare them only with getOrientation's result and never with getStyle().
	 */
	protected static final int HORIZONTAL = 0;
	protected static final int VERTICAL = 1;
	
	private int initValue = 0;
	
	public SashProxy(Object object) {
		super(object);
	}

	public String getTestObjectClassName() {
		return "GuiSubitemTestObject";
	}

	public String getRole() {
		return "SplitPane";
	}
	
	/**
	 * Adds the orientation code from getProperty to the inherited recognition properties, so a
	 * horizontal sash and a vertical sash that otherwise look alike can be told apart.
	 */
	public Hashtable getRecognitionProperties() 
	{
		Hashtable props = super.getRecognitionProperties();
	
		Object propVal = getProperty("orientation");
		if (propVal != null) {
			props.put("orientation", propVal);
		}
		
		return props;
	}
	
	/**
	 * Gives "orientation" a fixed weight of 50 and leaves every other name to ControlProxy; a null
	 * name also goes to the superclass.
	 */
	public int getRecognitionPropertyWeight(String propName) 
	{
		if (propName != null && propName.equals("orientation")) {
			return 50;
		} else {
			return super.getRecognitionPropertyWeight(propName);
		}	
	}
	
	/**
	 * Unlike getRecognitionPropertyWeight, this calls equals on propName directly, so callers must
	 * pass a non-null name.
	 */
	public Object getProperty(String propName) 
	{
		if (propName.equals("orientation")) {
			return new Integer( getOrientation() );
		} else {
			return super.getProperty(propName);
		}
	
	}
	
	
	/**
	 * Reads the sash location relative to its parent and keeps only the coordinate that moves: x
	 * for a vertical sash, y otherwise. A sash whose style has neither bit (code 3) also reports
	 * y.
	 */
	private int getValue() {
		int value = 0;
		Point location = ((Sash) theTestObject).getLocation();
		if ( getOrientation() == VERTICAL ) {
			value = location.x;
		} else {
			value = location.y;
		}
		
		return value;
	}
	
	/**
	 * SWT.VERTICAL is tested first, so a style carrying both bits counts as VERTICAL; with neither
	 * bit the result is 3, which matches neither constant and so drives callers into their
	 * fallback branches.
	 */
	private int getOrientation() 
	{
		int result = 3; // neither vertical nor horizontal style set
		if ((getStyle() & SWT.VERTICAL) != 0) {
			result = VERTICAL;
		} else if ( (getStyle() & SWT.HORIZONTAL) != 0) {
			result = HORIZONTAL;
		}
		return result;
	}
	
	/**
	 * Moves the sash by setting the moving coordinate and writing 0 for the other one, so any
	 * existing offset on the fixed axis is replaced. If the cast to Sash fails, the same
	 * setLocation(int, int) is invoked by name through FtReflection with the same two arguments.
	 */
	private void setValue(int value) {
		if ( getOrientation() == VERTICAL ) {
			try {
				((Sash) theTestObject).setLocation(value, 0);  //Note that this ignores the currently specified 0 position
			}
			catch (ClassCastException ce) {
				Object[] params = new Object[] { new Integer(value), new Integer(0) };
				Class[] types = new Class[] { int.class, int.class };
				FtReflection.invokeMethod("setLocation", theTestObject, params, types);
			}
		} else {
			try {
				((Sash) theTestObject).setLocation(0, value);  //Note that this ignores the currently specified 0 position
			}
			catch (ClassCastException ce) {
				Object[] params = new Object[] { new Integer(0), new Integer(value) };
				Class[] types = new Class[] { int.class, int.class };
				FtReflection.invokeMethod("setLocation", theTestObject, params, types);
			}
		}			
	}
	
	/**
	 * Uses the horizontal scroll position for a horizontal sash and the vertical one for a
	 * vertical sash, passing it to setValue as a parent-relative coordinate; a sash with no
	 * orientation bit throws UnsupportedActionException.
	 */
	public void setState(com.bravoria.test.ft.script.Action action) {
		if ( getOrientation() == HORIZONTAL ) {
			setValue(action.getHScrollPosition());
		} else if ( getOrientation() == VERTICAL ) {
			setValue(action.getVScrollPosition());
		} else {
			throw new UnsupportedActionException(Message.fmt("sashproxy.setstate.unsupported_action", action));
		}
	}

	public void setState(com.bravoria.test.ft.script.Action action, com.bravoria.test.ft.script.Subitem subitem) {
		throw new com.bravoria.test.ft.UnsupportedMethodException( getClass().getName(), "setState(Action action, Subitem item)" ); 
	}

	public void setState(com.bravoria.test.ft.script.Action action, com.bravoria.test.ft.script.Subitem subitem, com.bravoria.test.ft.script.Subitem subitem1) {
		throw new com.bravoria.test.ft.UnsupportedMethodException( getClass().getName(), "setState(Action action, Subitem start, Subitem end)" ); 
	}

	
	/**
	 * Builds the recorded script call for one mouse gesture on the sash; only drags are handled
	 * here, and everything else is recorded by ControlProxy.
	 */
	public void processSingleMouseEvent(IMouseActionInfo iMouseActionInfo)
	{
		boolean isDrag = isDrag(iMouseActionInfo);
		if (iMouseActionInfo.getEventCount() == 1) {
			// The command flags are captured on the first event of the gesture and attached to the
			// method specification built below.
			preDownState = getScriptCommandFlags();
		}
		int clickCount = iMouseActionInfo.getClickCount();
		// A drag with two or more clicks counts as multi-click, so every drag ends up either as
		// "drag" (one click) or "nClickDrag" (more than one). For example, clickCount 2 with a
		// drag gives "nClickDrag" with 2 as its first argument.
		boolean isMultiClick = clickCount > 2 || (isDrag && clickCount>1);

		String methodName;
		Vector argv = new Vector(20);
		Rectangle r = getScreenRectangle();
		// The click count must be the first argument of nClickDrag, so it is added before the
		// modifiers and the Position.
		if (isMultiClick) { // do before the mouse modifiers..
			argv.addElement(new Integer(clickCount));
		}
		IMouseEventInfo eventInfo = iMouseActionInfo.getEventInfo(0);
		java.awt.Point firstPoint = new java.awt.Point(eventInfo.getX(), eventInfo.getY());
		eventInfo = iMouseActionInfo.getEventInfo(iMouseActionInfo.getEventCount()-1);
		java.awt.Point lastPoint = new java.awt.Point(eventInfo.getX(), eventInfo.getY());
		// The modifiers come from the last event of the gesture, that is, the state at release.
		int state = eventInfo.getModifiers();
		// don't write out button one, or if there are no modifiers..
		if (state != 0 && state != 1) {
			argv.addElement(new MouseModifiers(state));
		}
		if (iMouseActionInfo.getEventState()==IMouseActionInfo.PRE_DOWN)
			initValue = getValue();
		
		// Clicks without movement are recorded in the inherited way, so none of the naming below
		// applies to them.
		if (!isDrag)  {
			super.processSingleMouseEvent(iMouseActionInfo);
			return;
		} else {
			methodName = "click"; // single click
			if (isMultiClick) {
				if (!isDrag) {
					methodName = "nClick";
				} else {
					methodName = "nClickDrag";
				}
			} else {
				if (clickCount==2)
					methodName = "doubleClick";
				else
					if (isDrag) {
						methodName = "drag";
					}

			}
		}
		
		// The target is the sash's location after the drag, read by getValue. For example, a
		// vertical sash dropped at x = 240 in its parent records drag(Position(240)), optionally
		// preceded by modifiers.
		if (isDrag)  {
			int value = getValue();
			Position slideTo = new Position(value);
			argv.addElement( slideTo );
		}
		
		// MethodSpecification.proxyMethod takes an Object array, so the collected arguments are
		// copied out in order.
		int n = argv.size();
		Object[] args = new Object[n];
		for (int i=0; i<n; i++) {
			args[i] = argv.elementAt(i);
		}
		
		if (FtDebug.DEBUG) {
			debug.debug("ProxyMethod["+methodName+"]");
			for (int i=0; i<args.length; i++) { 
				debug.debug("\targ["+args[i]+"]");
			}
		}
		
		// A failure while building the specification is only logged, which leaves the gesture
		// without an action specification rather than aborting the recording.
		try {
			iMouseActionInfo.setActionMethodSpecification( MethodSpecification.proxyMethod(this, methodName, args, preDownState) );
		} catch (Throwable ex) { 
			debug.error("Exception constructing proxy method spec["+ex+"]");
		}
	
	}
	
	/**
	 * No subitem maps to a rectangle on a sash, so this always returns null.
	 */
	public Rectangle getScreenRectangle(Subitem subitem) 
	{
		return null;
	}

	/**
	 * Converts a Position, measured from the parent's top-left corner in the same units as
	 * setLocation, into a screen point. The moving coordinate is parent origin plus the position,
	 * and the other coordinate is the parent origin plus half the sash's own extent. For example,
	 * for a vertical sash with the parent at (100, 200), Position 40 and a sash height of 300, the
	 * result is (140, 350). Any other subitem type gives null.
	 */
	public java.awt.Point getScreenPoint(Subitem subitem) 
	{
		if (subitem instanceof Position) 
		{
			java.awt.Rectangle bounds = ((ControlProxy) getParent()).getScreenRectangle();

			if ( getOrientation() == VERTICAL ) {
				return new java.awt.Point( bounds.x + ((Position) subitem).getPosition(),
								   bounds.y + getScreenRectangle().height/2 );
			} else {
				return new java.awt.Point(bounds.x+getScreenRectangle().width/2, bounds.y+((Position) subitem).getPosition());
			}
		} else {
			return null;
		}
	}

	public java.awt.Point getScreenPoint(Subitem subitem, java.awt.Point pt)
	{
		return null;
	}

	public Object getSubitem(com.bravoria.test.ft.script.Subitem subitem) {
		return null;
	}

	/**
	 * Clicking, hovering or moving to a subitem of a sash is not supported; the only subitem
	 * action that works is a drag to a Position.
	 */
	public void click(com.bravoria.test.ft.script.Subitem subitem) {
		throw new UnsupportedMethodException( getClass().getName(), "click(Subitem subitem)" ); 
	}

	public void click(MouseModifiers mouseModifiers, Subitem subitem) {
		throw new UnsupportedMethodException( getClass().getName(), "click(MouseModifiers modifiers, Subitem subitem)" ); 
	}

	public void click(Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException( getClass().getName(), "click(Subitem subitem, Point pt)" ); 
	}

	public void click(MouseModifiers mouseModifiers, Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException( getClass().getName(), "click(MouseModifiers modifiers, Subitem subitem, Point pt)" ); 
	}

	public void doubleClick(Subitem subitem) {
		throw new UnsupportedMethodException( getClass().getName(), "doubleClick(Subitem subitem)" ); 
	}

	public void doubleClick(MouseModifiers mouseModifiers, Subitem subitem) {
		throw new UnsupportedMethodException( getClass().getName(), "doubleClick(MouseModifiers modifiers, Subitem subitem)" ); 
	}

	public void doubleClick(Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException( getClass().getName(), "doubleClick(Subitem subitem, Point pt)" ); 
	}

	public void doubleClick(MouseModifiers mouseModifiers, Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException( getClass().getName(), "doubleClick(MouseModifiers modifiers, Subitem subitem, Point pt)" ); 
	}

	public void nClick(int clickCount, MouseModifiers mouseModifiers, Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException( getClass().getName(), "nClick(int clickCount, MouseModifiers modifiers, Subitem subitem, Point pt)" ); 
	}

	/**
	 * Uses the LEFT modifiers from the superclass hierarchy and delegates to the two-argument
	 * drag.
	 */
	public void drag(com.bravoria.test.ft.script.Subitem subitem) {
		drag(LEFT, subitem);
	}

	/**
	 * The top window is activated first so the synthetic drag reaches the sash. The press is at
	 * the centre of the sash's screen rectangle and the release is at getScreenPoint(subitem). Any
	 * subitem other than Position leaves the points null and throws
	 * UnableToPerformActionException.
	 */
	public void drag(MouseModifiers mouseModifiers, com.bravoria.test.ft.script.Subitem subitem) {
		activateTopWindow();
		java.awt.Point start = null;
		java.awt.Point end = null;

		if (subitem instanceof Position) 
		{
			java.awt.Rectangle bounds = getScreenRectangle();
			start = new java.awt.Point(bounds.x+bounds.width/2, bounds.y+bounds.height/2);
			end = getScreenPoint(subitem);
		}

		if (start != null && end != null) 
		{
			BaseChannelScreen.drag(mouseModifiers, start, end);
		} 
		else 
		{
			throw new UnableToPerformActionException( Message.fmt("awt.no_screen_point"));
		}
	}

	/**
	 * Delegates to the three-argument overload below, which throws, so this form also ends in
	 * UnsupportedMethodException.
	 */
	public void drag(com.bravoria.test.ft.script.Subitem subitem1, com.bravoria.test.ft.script.Subitem subitem2) {
		drag(LEFT, subitem1, subitem2);
	}

	public void drag(MouseModifiers mouseModifiers, com.bravoria.test.ft.script.Subitem subitem1, com.bravoria.test.ft.script.Subitem subitem2) {
		throw new UnsupportedMethodException( getClass().getName(), "drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2)" ); 
	}

	public void drag(com.bravoria.test.ft.script.Subitem subitem1, java.awt.Point pt1, com.bravoria.test.ft.script.Subitem subitem2, java.awt.Point pt2) {
		throw new UnsupportedMethodException( getClass().getName(), "drag(Subitem subitem1, Point pt1, Subitem subitem2, Point pt2)" ); 
	}

	public void drag(MouseModifiers mouseModifiers, com.bravoria.test.ft.script.Subitem subitem1, java.awt.Point pt1, com.bravoria.test.ft.script.Subitem subitem2, java.awt.Point pt2) {
		throw new UnsupportedMethodException( getClass().getName(), "drag(MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2)" ); 
	}

	public void nClickDrag(int clickCount, MouseModifiers mouseModifiers, com.bravoria.test.ft.script.Subitem subitem1, com.bravoria.test.ft.script.Subitem subitem2) {
		throw new UnsupportedMethodException( getClass().getName(), "nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2)" ); 
	}

	public void nClickDrag(int clickCount, MouseModifiers mouseModifiers, com.bravoria.test.ft.script.Subitem subitem1, java.awt.Point pt1, com.bravoria.test.ft.script.Subitem subitem2, java.awt.Point pt2) {
		throw new UnsupportedMethodException( getClass().getName(), "nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, java.awt.Point pt1, Subitem subitem2, java.awt.Point pt2)" ); 
	}

	/**
	 * Dragging to an arbitrary screen point is not offered; a Position is the only accepted drag
	 * target.
	 */
	public void dragToScreenPoint(com.bravoria.test.ft.script.Subitem subitem1, java.awt.Point screenPt) {
		throw new UnsupportedMethodException( getClass().getName(), "dragToScreenPoint(Subitem subitem1, Point screenPt)" ); 
	}

	public void dragToScreenPoint(MouseModifiers mouseModifiers, com.bravoria.test.ft.script.Subitem subitem1, java.awt.Point screenPt) {
		throw new UnsupportedMethodException( getClass().getName(), "dragToScreenPoint(MouseModifiers modifiers, Subitem subitem1, Point screenPt)" ); 
	}

	public void dragToScreenPoint(com.bravoria.test.ft.script.Subitem subitem1, java.awt.Point subitemPt, java.awt.Point screenPt) {
		throw new UnsupportedMethodException( getClass().getName(), "dragToScreenPoint(Subitem subitem1, Point subitemPt, Point screenPt)" ); 
	}

	public void dragToScreenPoint(MouseModifiers mouseModifiers, com.bravoria.test.ft.script.Subitem subitem1, java.awt.Point subitemPt, java.awt.Point screenPt) {
		throw new UnsupportedMethodException( getClass().getName(), "dragToScreenPoint(MouseModifiers modifiers, Subitem subitem1, Point subitemPt, Point screenPt)" ); 
	}

	public void nClickDragToScreenPoint(int clickCount, MouseModifiers mouseModifiers, com.bravoria.test.ft.script.Subitem subitem1, java.awt.Point screenPt) {
		throw new UnsupportedMethodException( getClass().getName(), "nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem1, Point screenPt)" ); 
	}

	public void nClickDragToScreenPoint(int clickCount, MouseModifiers mouseModifiers, com.bravoria.test.ft.script.Subitem subitem1, java.awt.Point subitemPt, java.awt.Point screenPt) {
		throw new UnsupportedMethodException( getClass().getName(), "nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem1, Point subitemPt, Point screenPt)" ); 
	}

	/**
	 * Mouse moves and hovers over subitems are not supported on a sash.
	 */
	public void mouseMove(com.bravoria.test.ft.script.Subitem subitem) {
		throw new UnsupportedMethodException( getClass().getName(), "mouseMove(Subitem subitem)" ); 
	}

	public void mouseMove(com.bravoria.test.ft.script.Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException( getClass().getName(), "mouseMove(Subitem subitem, Point subitemPt)" ); 
	}

	public void mouseMove(MouseModifiers mouseModifiers, com.bravoria.test.ft.script.Subitem subitem) {
		throw new UnsupportedMethodException( getClass().getName(), "mouseMove(MouseModifiers modifiers, Subitem subitem)" ); 
	}

	public void mouseMove(MouseModifiers mouseModifiers, com.bravoria.test.ft.script.Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException( getClass().getName(), "mouseMove(MouseModifiers modifiers, Subitem subitem, Point pt)" ); 
	}

	public void hover(double secondDelay, com.bravoria.test.ft.script.Subitem subitem) {
		throw new UnsupportedMethodException( getClass().getName(), "hover(double secondDelay, Subitem subitem)" ); 
	}

	public void hover(double secondDelay, com.bravoria.test.ft.script.Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException( getClass().getName(), "hover(double secondDelay, Subitem subitem, Point pt)" ); 
	}

	public void hover(com.bravoria.test.ft.script.Subitem subitem) {
		throw new UnsupportedMethodException( getClass().getName(), "hover(Subitem subitem)" ); 
	}

	public void hover(com.bravoria.test.ft.script.Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException( getClass().getName(), "hover(Subitem subitem, Point pt)" ); 
	}
	
}
