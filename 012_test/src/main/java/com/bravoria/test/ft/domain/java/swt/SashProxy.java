/*
 * Lets the test tool record and replay moves of an SWT Sash as a slider-like subitem. The sash
 * position is read and written as its location on one axis, chosen from its style bits through
 * getOrientation, getValue and setValue. When recording, processSingleMouseEvent turns drags into
 * drag or nClickDrag method specifications carrying a Position with the current location, and
 * passes other mouse actions to ControlProxy. On playback, setState moves the sash directly, while
 * drag(MouseModifiers, Subitem) turns a Position into a screen point relative to the parent
 * control and sends a screen drag.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.BaseChannelScreen;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.object.interfaces.IGraphicalSubitem;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Position;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Rectangle;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Sash;

/**
 * An implemetation of ISubitem for SWT Sash.  Use this proxy to mimic the behavior of a JFC
 * Slider.
 */
public class SashProxy extends ControlProxy implements ISubitem, IGraphicalSubitem {
	/**
	 * Orientation codes returned by getOrientation, which also returns 3 when the style has
	 * neither the SWT.VERTICAL nor the SWT.HORIZONTAL bit.
	 */
	protected final static int HORIZONTAL = 0;
	protected final static int VERTICAL = 1;
	
	/**
	 * SashProxy consructor
	 * @param theObjectInTheSUT target Sash from the SUT
	 */
	public SashProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}

	public String getTestObjectClassName() {
		return "GuiSubitemTestObject";
	}

	public String getRole() {
		return "SplitPane";
	}
	
	/**
	 * The "orientation" property returns an Integer object representing the
	 * orientation of the Sash.
	 */
	public Object getProperty(String propertyName) {
		// A null propertyName throws NullPointerException here; for "orientation" the Integer is
		// 0, 1 or 3, and any other name is answered by ControlProxy.
		if (propertyName.equals("orientation"))
			return new Integer(getOrientation());
		return super.getProperty(propertyName);
	}
	
	private int getValue() {
		// SWT reports a control's location relative to its parent, so the value is
		// parent-relative; getScreenPoint adds it to the parent's screen rectangle for the same
		// reason.
		Point pt = ((Sash) theTestObject).getLocation();
		// A vertical sash moves left and right, so x is its value; every other orientation,
		// including code 3, uses y.
		if (getOrientation() == VERTICAL)
			return pt.x;
		else
			return pt.y;
	}
	
	private int getOrientation() {
		// The VERTICAL bit is tested first, so a style with both bits set counts as VERTICAL.
		if ((this.getStyle() & SWT.VERTICAL) != 0)
			return VERTICAL;
		if ((this.getStyle() & SWT.HORIZONTAL) != 0)
			return HORIZONTAL;
		return 3;
	}
	
	private void setValue(int value) {
		// The coordinate that is not the value is set to 0, so for a vertical sash setValue(40)
		// places it at (40, 0) within its parent.
		if (getOrientation() == VERTICAL) {
			try {
				((Sash) theTestObject).setLocation(value, 0);
			} catch (ClassCastException e) {
				// When theTestObject cannot be cast to Sash, setLocation(int, int) is called by
				// name, with Integer.TYPE parameter types so the lookup finds the primitive int
				// signature.
				Object[] args = {new Integer(value), new Integer(0)};
				Class[] paramTypes = {Integer.TYPE, Integer.TYPE};
				FtReflection.invokeMethod("setLocation", theTestObject, args, paramTypes);
			}
		} else {
			try {
				((Sash) theTestObject).setLocation(0, value);
			} catch (ClassCastException e) {
				Object[] args = {new Integer(0), new Integer(value)};
				Class[] paramTypes = {Integer.TYPE, Integer.TYPE};
				FtReflection.invokeMethod("setLocation", theTestObject, args, paramTypes);
			}
		}
	}


	//----------------------------------------------------------------
	// Subitem methods
	//----------------------------------------------------------------

	/**
	 * sets the state of the Sash.
	 */
	public void setState(Action action) {		
		// A horizontal sash takes the action's horizontal scroll position and a vertical one the
		// vertical position; style code 3 matches neither and throws UnsupportedActionException.
		if (getOrientation() == HORIZONTAL)
			setValue(action.getHScrollPosition());
		else if (getOrientation() == VERTICAL)
			setValue(action.getVScrollPosition());
		else
			throw new UnsupportedActionException(Message.fmt("sashproxy.setstate.unsupported_action",action));
	}
	
	/** 
	 * @throws UnsupportedMethodException	   Use setState(Action) instead.
	 */
	public void setState(Action action, Subitem item) {
		//There is no occasion to use this call.
		throw new UnsupportedMethodException(this.getClass().getName(), "setState(Action action, Subitem item)");
	}

	/**
	 * @throws UnsupportedMethodException	   Use setState(Action) instead.
	 */
	public void setState(Action action, Subitem start, Subitem end) {
		throw new UnsupportedMethodException(this.getClass().getName(), "setState(Action action, Subitem start, Subitem end)");
	}

	/**
	 * Map an individual IMouseAction and store it as a method specification.
	 * @param action	The IMouseAction to process.
	 */		
	public void processSingleMouseEvent(IMouseActionInfo action) {
	
		// The drag test decides below whether this proxy records the action itself or hands it to
		// ControlProxy.
		boolean isDrag = isDrag(action);
		if (action.getEventCount()==1)
			preDownState = getScriptCommandFlags();
		int clicks = action.getClickCount();
		// A drag with two or more clicks, or any non-drag with three or more, counts as
		// multi-click; for example a double-click drag (clicks 2) becomes nClickDrag with 2 as the
		// first argument.
		boolean multiClickAction = (clicks > 2) || (isDrag && (clicks > 1)); // nClick[Drag]
		
		/*build the specific method specification with the parameters*/
		String method;
		Vector args = new Vector(20);
		if (multiClickAction)
			args.addElement(new Integer(clicks));
			
		/*see if there are any modifiers on the argument list*/
		IMouseEventInfo eventN = action.getEventInfo(action.getEventCount()-1); //get the last
		int modifiers = eventN.getModifiers();		
		if ((modifiers!=0) && (modifiers!=1))
			args.addElement(new MouseModifiers(modifiers));
				
		/*if we are not performing a drag just reroute up the superclass heirarchy*/
		if (!isDrag) {
			// Non-drag actions are recorded by ControlProxy, and the arguments gathered above are
			// discarded.
			super.processSingleMouseEvent(action);
			return;
		}
		
		/*pick the method name*/		
		method = "click";
		// Only drags reach this point, so the method ends up as nClickDrag when multiClickAction
		// is true and drag otherwise.
		if (multiClickAction) {
			if (isDrag)
				method = "nClickDrag";
			else
				method = "nClick";
		}
		else if (clicks==2)
			method = "doubleClick";
		else if (isDrag)
			method = "drag";

		if (isDrag) {
			// The recorded Position is the sash's location at the moment this event is processed,
			// which drag replays through getScreenPoint.
			int pos = getValue();
			args.addElement(new Position(pos));
		}
		
		//now we stuff everything into the object argument list
		int argCount = args.size();
		Object[] argsArr = new Object[argCount];
		for (int index = 0; index < argCount; index++)
			argsArr[index] = args.elementAt(index);

		if(FtDebug.DEBUG){
			debug.debug("ProxyMethod["+method+"]");
			for (int index = 0; index < argsArr.length; index++)
				debug.debug("\targ["+argsArr[index]+"]");
		}
		try {
			// A failure while building the specification is logged and not rethrown, so recording
			// goes on.
			action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method,argsArr,preDownState));
		} catch (Throwable exc){
			debug.error("Exception constructing proxy method spec["+exc+"]");
		}
	}

	
	//----------------------------------------------------------------
	// IGraphicalSubitem methods
	//----------------------------------------------------------------
	
	public Rectangle getScreenRectangle(Subitem subitem) {
		return null;
	}

	public java.awt.Point getScreenPoint(Subitem subitem) {
		// Only Position subitems can be located; any other subitem yields null, which makes
		// drag(MouseModifiers, Subitem) throw.
		if (subitem instanceof Position) {
			// The position is parent-relative, so it is offset from the parent's screen rectangle,
			// and the other axis uses half of this sash's own size, e.g. parent at (100, 50),
			// vertical, Position 30, sash height 200 gives (130, 150).
			Rectangle rect = ((ControlProxy) getParent()).getScreenRectangle();
			if (getOrientation() == VERTICAL) 
				return new java.awt.Point(rect.x + ((Position) subitem).getPosition(), rect.y + getScreenRectangle().height/2);
			else
				return new java.awt.Point(rect.x + getScreenRectangle().width/2, rect.y + ((Position) subitem).getPosition());
		} else
			return null;
	}

	public java.awt.Point getScreenPoint(Subitem subitem, java.awt.Point pt) {
		return null;
	}

	//----------------------------------------------------------------
	// ISubitem methods
	//----------------------------------------------------------------

	public Object getSubitem(Subitem subitem) {
		return null;
	}

	/**
	 * Clicks, double clicks, nClick, mouse moves, hovers and every drag form except the two
	 * single-subitem drags throw UnsupportedMethodException naming this class and the signature.
	 */
	public void click(Subitem subitem) {
		throw new UnsupportedMethodException(this.getClass().getName(), "click(Subitem subitem)");
	}

	public void click(MouseModifiers modifiers, Subitem subitem) {
		throw new UnsupportedMethodException(this.getClass().getName(), "click(MouseModifiers modifiers, Subitem subitem)");
	}
	

	public void click(Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "click(Subitem subitem, Point pt)");
	}

	public void click(MouseModifiers modifiers, Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "click(MouseModifiers modifiers, Subitem subitem, Point pt)");
	}
	

	public void doubleClick(Subitem subitem) {
		throw new UnsupportedMethodException(this.getClass().getName(), "doubleClick(Subitem subitem)");
	}

	public void doubleClick(MouseModifiers modifiers, Subitem subitem) {
		throw new UnsupportedMethodException(this.getClass().getName(), "doubleClick(MouseModifiers modifiers, Subitem subitem)");
	}
	

	public void doubleClick(Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "doubleClick(Subitem subitem, Point pt)");
	}

	public void doubleClick(MouseModifiers modifiers, Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "doubleClick(MouseModifiers modifiers, Subitem subitem, Point pt)");
	}

	public void nClick(int clickCount, MouseModifiers modifiers, Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "nClick(int clickCount, MouseModifiers modifiers, Subitem subitem, Point pt)");
	}
	

	public void drag(Subitem subitem) {
		// Delegates with the LEFT modifier value inherited from the superclass.
		drag(LEFT, subitem);
	}

	public void drag(MouseModifiers modifiers, Subitem subitem) {
		// The top window is activated before any coordinates are computed or the screen drag is
		// sent.
		activateTopWindow();
		java.awt.Point pt1 = null, pt2 = null;
		
		if (subitem instanceof Position) {
			Rectangle rect = getScreenRectangle();
			// The drag starts at the centre of the sash's own screen rectangle and ends at the
			// screen point for the requested Position.
			pt1 = new java.awt.Point(rect.x + rect.width/2, rect.y + rect.height/2);
			pt2 = getScreenPoint(subitem);
		}
		if (pt1 != null && pt2 != null) {
			BaseChannelScreen.drag(modifiers, pt1, pt2);
		} else {
			// Reached when the subitem is not a Position, since getScreenPoint then returns null.
			throw new UnableToPerformActionException(Message.fmt("awt.no_screen_point"));
		}
	}

	public void drag(Subitem subitem1, Subitem subitem2) {
		// Delegates with LEFT to the two-subitem form, which throws UnsupportedMethodException.
		drag(LEFT, subitem1, subitem2);
	}

	public void drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
		throw new UnsupportedMethodException(this.getClass().getName(), "drag(MouseModifiers modifiers, Subitem subitem1, Subitem subitem2)");
	}
	

	public void drag(Subitem subitem1, java.awt.Point pt1, Subitem subitem2, java.awt.Point pt2) {
		throw new UnsupportedMethodException(this.getClass().getName(), "drag(Subitem subitem1, Point pt1, Subitem subitem2, Point pt2)");
	}

	public void drag(MouseModifiers modifiers, Subitem subitem1, java.awt.Point pt1, Subitem subitem2, java.awt.Point pt2) {
		throw new UnsupportedMethodException(this.getClass().getName(), "drag(MouseModifiers modifiers, Subitem subitem1, Point pt1, Subitem subitem2, Point pt2)");
	}
	

	public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2) {
		throw new UnsupportedMethodException(this.getClass().getName(), "nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, Subitem subitem2)");
	}

	public void nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, java.awt.Point pt1, Subitem subitem2, java.awt.Point pt2) {
		throw new UnsupportedMethodException(this.getClass().getName(), "nClickDrag(int clickCount, MouseModifiers modifiers, Subitem subitem1, java.awt.Point pt1, Subitem subitem2, java.awt.Point pt2)");
	}
	
	public void dragToScreenPoint(Subitem subitem, java.awt.Point screenPt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "dragToScreenPoint(Subitem subitem1, Point screenPt)");
	}

	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, java.awt.Point screenPt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "dragToScreenPoint(MouseModifiers modifiers, Subitem subitem1, Point screenPt)");
	}

	public void dragToScreenPoint(Subitem subitem, java.awt.Point subitemPt, java.awt.Point screenPt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "dragToScreenPoint(Subitem subitem1, Point subitemPt, Point screenPt)");
	}

	public void dragToScreenPoint(MouseModifiers modifiers, Subitem subitem, java.awt.Point subitemPt, java.awt.Point screenPt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "dragToScreenPoint(MouseModifiers modifiers, Subitem subitem1, Point subitemPt, Point screenPt)");
	}
	
	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, java.awt.Point screenPt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem1, Point screenPt)");
	}

	public void nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem, java.awt.Point subitemPt, java.awt.Point screenPt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "nClickDragToScreenPoint(int clickCount, MouseModifiers modifiers, Subitem subitem1, Point subitemPt, Point screenPt)");
	}
	
	public void mouseMove(Subitem subitem) {
		throw new UnsupportedMethodException(this.getClass().getName(), "mouseMove(Subitem subitem)");
	}

	public void mouseMove(Subitem subitem, java.awt.Point subitemPt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "mouseMove(Subitem subitem, Point subitemPt)");
	}

	public void mouseMove(MouseModifiers modifiers, Subitem subitem) {
		throw new UnsupportedMethodException(this.getClass().getName(), "mouseMove(MouseModifiers modifiers, Subitem subitem)");
	}

	public void mouseMove(MouseModifiers modifiers, Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "mouseMove(MouseModifiers modifiers, Subitem subitem, Point pt)");
	}
	

	public void hover(double secondDelay, Subitem subitem) {
		throw new UnsupportedMethodException(this.getClass().getName(), "hover(double secondDelay, Subitem subitem)");
	}

	public void hover(double secondDelay, Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "hover(double secondDelay, Subitem subitem, Point pt)");
	}

	public void hover(Subitem subitem) {
		throw new UnsupportedMethodException(this.getClass().getName(), "hover(Subitem subitem)");
	}

	public void hover(Subitem subitem, java.awt.Point pt) {
		throw new UnsupportedMethodException(this.getClass().getName(), "hover(Subitem subitem, Point pt)");
	}
}
