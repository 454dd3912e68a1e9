/*
 * Lets a test tool read and drive a Swing split pane. It reads the divider location, its limits,
 * the orientation, the child components and the one-touch buttons from the target object, either
 * directly or through the Swing-thread helper, and falls back to reflection when the object cannot
 * be cast. processSingleMouseEvent turns a recorded mouse action into a proxy method spec (click,
 * doubleClick, drag or dragToScreenPoint) with its arguments, and drag replays such a call by
 * turning a Location or Position subitem into screen points. The button fields are filled by
 * getOneTouchButtons, which must run before the button proxy getters can return anything.
 * initValue, initSubitem and initRect are set on the button-down event and read by the later
 * events of the same action.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.java.ProxyClassMap;
import com.bravoria.test.ft.domain.java.awt.SwingThreadUtilities;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Position;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.Screen;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Vector;

public class JSplitPaneProxy extends JfcGraphicalSubitemProxy implements ISubitem
{
	/**
	 * Named after the direction the divider bar lies in: 0 is what JSplitPane reports for a
	 * vertical split, with children stacked and the divider moving along y; 1 is a horizontal
	 * split, with children side by side and the divider moving along x.
	 */
	protected static final int HORIZONTAL = 0;
	protected static final int VERTICAL = 1;

	/**
	 * These four buttons are assigned only in getOneTouchButtons and never cleared, so a value
	 * found by an earlier call stays in place when a later call finds no buttons.
	 */
	private javax.swing.JButton leftButton;
	private javax.swing.JButton upButton;
	private javax.swing.JButton rightButton;
	private javax.swing.JButton downButton;
	/**
	 * Divider location captured on the button-down event; a later event compares it with
	 * getValue() to tell whether the divider moved.
	 */
	private int initValue;
	
	public JSplitPaneProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}


	public String getTestObjectClassName()
	{
		return "GuiSubitemTestObject";
	}
	
	public String getRole() {
		return "SplitPane";
	}
	
	/**
	 * Only "orientation" is answered here, as a boxed 0 or 1; every other name is passed to the
	 * superclass.
	 */
	public Object getProperty(String propertyName) {
		Object obj = null;
		if (propertyName.equals("orientation")) {
			obj = new Integer(getOrientation());
		} else
			obj = super.getProperty(propertyName);
		return obj;
	}
	
	/**
	 * Returns all the contained components.
	 */
	 protected Component[] getComponentChildren()
	 {
		 // Returns null, not an empty array, when the pane has neither child; otherwise the array
		 // holds one or two entries in left, right order.
		 Component[] children = null;
		 Component left = getLeftComponent();
		 Component right = getRightComponent();
	 
		 if(left != null)
		 {
			if(right != null)
			{
				children = new Component[]{left, right};
			}
			else
			{
				children = new Component[]{left};
			}
		 }
		 else if(right != null)
		 {
			// create an array with the one component
			children = new Component[]{right};
		 }
		 
		return children;
	 }
	 
	protected Component getLeftComponent()
	{
		try
		{
			// Each accessor in this class follows the same pattern: when thread affinity is on,
			// the call runs on the Swing thread; otherwise it uses a direct cast. A
			// ClassCastException from either path, including the cast of the returned value, falls
			// back to calling the method by reflection.
			if(SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return (Component)SwingThreadUtilities.invokeInSwingThread(theTestObject, "getLeftComponent");
			}
			return ((javax.swing.JSplitPane)theTestObject).getLeftComponent();
		}
		catch(ClassCastException e)
		{
			return (Component)FtReflection.invokeMethod("getLeftComponent", theTestObject);
		}
	}

	protected Component getRightComponent()
	{
		try
		{
			if(SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return (Component)SwingThreadUtilities.invokeInSwingThread(theTestObject, "getRightComponent");
			}
			return ((javax.swing.JSplitPane)theTestObject).getRightComponent();
		}
		catch(ClassCastException e)
		{
			return (Component)FtReflection.invokeMethod("getRightComponent", theTestObject);
		}
	}

	/**
	 * The divider is found by type rather than by index: the first child that is a
	 * BasicSplitPaneDivider is returned, and null is returned when there is none.
	 */
	protected java.awt.Container getDivider()
	{
		java.awt.Component[] comp = null;
		try
		{
			if(SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				comp = (java.awt.Component[])SwingThreadUtilities.invokeInSwingThread(theTestObject, "getComponents");
			}
			else
			{
				comp = ((javax.swing.JSplitPane)theTestObject).getComponents();
			}
		}
		catch(ClassCastException e)
		{
		}
		// Reached with comp still null both after a failed cast and when the Swing-thread call
		// returned null; either way the child list is fetched again by reflection.
		if(comp == null)
		{
			comp = (java.awt.Component[])FtReflection.invokeMethod("getComponents", theTestObject);
		}
		if(comp != null)
		{
			for (int i = 0; i < comp.length; i++)
			{
				if (comp[i] instanceof javax.swing.plaf.basic.BasicSplitPaneDivider)
				{
					return (java.awt.Container)comp[i];
				}
			}
		}
		return null;
	}

	/**
	 * Precondition: getDivider() must be non-null, since it is dereferenced at once. Nothing is
	 * assigned unless the divider has exactly two children, and those children are cast to
	 * JButton.
	 */
	protected void getOneTouchButtons()
	{
		java.awt.Component[] comp = getDivider().getComponents();
		if (comp.length==2)
		{
			if (getOrientation() == VERTICAL)
			{
				// The child lying at or beyond the other on both axes is the right/down button.
				// For example, comp[0] at (10,0) and comp[1] at (0,0) gives left=comp[1] and
				// right=comp[0].
				if (comp[0].getLocation().x >= comp[1].getLocation().x && 
					comp[0].getLocation().y >= comp[1].getLocation().y)
				{
					leftButton = (javax.swing.JButton)comp[1];
					rightButton = (javax.swing.JButton)comp[0];
				}
				else
				{
					leftButton = (javax.swing.JButton)comp[0];
					rightButton = (javax.swing.JButton)comp[1];
				}
			}
			else
			{
				if (comp[0].getLocation().x >= comp[1].getLocation().x && 
					comp[0].getLocation().y >= comp[1].getLocation().y)
				{
					upButton = (javax.swing.JButton)comp[1];
					downButton = (javax.swing.JButton)comp[0];
				}
				else
				{
					upButton = (javax.swing.JButton)comp[0];
					downButton = (javax.swing.JButton)comp[1];
				}			
			}
		}
	}

	/**
	 * Each button getter returns null until getOneTouchButtons has found that button, and it looks
	 * up a new proxy through ProxyClassMap on every call.
	 */
	protected AbstractButtonProxy getLeftButtonProxy()
	{
		if(leftButton != null)
		{
			return (AbstractButtonProxy)ProxyClassMap.getProxy(leftButton);
		}
		return null;
	}
	
	protected AbstractButtonProxy getRightButtonProxy()
	{
		if(rightButton != null)
		{
			return (AbstractButtonProxy)ProxyClassMap.getProxy(rightButton);
		}
		return null;
	}

	protected AbstractButtonProxy getUpButtonProxy()
	{
		if(upButton != null)
		{
			return (AbstractButtonProxy)ProxyClassMap.getProxy(upButton);
		}
		return null;
	}
	
	protected AbstractButtonProxy getDownButtonProxy()
	{
		if(downButton != null)
		{
			return (AbstractButtonProxy)ProxyClassMap.getProxy(downButton);
		}
		return null;
	}

	protected int getOrientation()
	{
		try
		{
			if(SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return SwingThreadUtilities.intRetValInvoke(theTestObject, "getOrientation", 0);
			}
			return ((javax.swing.JSplitPane)theTestObject).getOrientation();
		}
		catch(ClassCastException e)
		{
			return FtReflection.invokeIntMethod("getOrientation", theTestObject);
		}
	}

	/**
	 * Upper bound used to clamp requested divider positions in setState and getScreenPoint.
	 */
	protected int getMaximum()
	{
		try
		{
			if(SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return SwingThreadUtilities.intRetValInvoke(theTestObject, "getMaximumDividerLocation", 0);
			}
			return ((javax.swing.JSplitPane)theTestObject).getMaximumDividerLocation();
		}
		catch(ClassCastException e)
		{
			return FtReflection.invokeIntMethod("getMaximumDividerLocation", theTestObject);
		}
	}

	protected int getMinimum()
	{
		try
		{
			if(SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return SwingThreadUtilities.intRetValInvoke(theTestObject, "getMinimumDividerLocation", 0);
			}
			return ((javax.swing.JSplitPane)theTestObject).getMinimumDividerLocation();
		}
		catch(ClassCastException e)
		{
			return FtReflection.invokeIntMethod("getMinimumDividerLocation", theTestObject);
		}
	}


	/**
	 * The value is boxed, but its parameter type is declared as the primitive int so that
	 * reflection selects the setDividerLocation(int) overload rather than the double one.
	 */
	public void setValue(int value)
	{
		try
		{
			if(SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				Object[] args = { new Integer(value) };
				Class[] clss = { Integer.TYPE };
				SwingThreadUtilities.invokeInSwingThread(theTestObject, "setDividerLocation", args, clss);
				return;
			}
			((javax.swing.JSplitPane)theTestObject).setDividerLocation(value);
		}
		catch(ClassCastException e)
		{
			Object[] args = { new Integer(value) };
			Class[] clss = { Integer.TYPE };
			FtReflection.invokeMethod("setDividerLocation", theTestObject, args, clss);
		}
	}

	/**
	 * Current divider location in pixels, compared with initValue to detect a divider move.
	 */
	protected int getValue()
	{
		try
		{
			if(SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return SwingThreadUtilities.intRetValInvoke(theTestObject, "getDividerLocation", 0);
			}
			return ((javax.swing.JSplitPane)theTestObject).getDividerLocation();
		}
		catch(ClassCastException e)
		{
			return FtReflection.invokeIntMethod("getDividerLocation", theTestObject);
		}
	}

	protected int getLastDividerLocation()
	{
		try
		{
			if(SwingThreadUtilities.JAVA_AWT_THREAD_AFFINITY_ENABLED)
			{
				return SwingThreadUtilities.intRetValInvoke(theTestObject, "getLastDividerLocation", 0);
			}
			return ((javax.swing.JSplitPane)theTestObject).getLastDividerLocation();
		}
		catch(ClassCastException e)
		{
			return FtReflection.invokeIntMethod("getLastDividerLocation", theTestObject);
		}
	}

	/**
	 * Refreshes the button fields first. The left/right test and the up/down test are separate
	 * chains, so each of the four locations is tried in turn. A Position, or a Location with no
	 * matching button, yields null.
	 */
	public Rectangle getScreenRectangle(Subitem subitem) {

		if (subitem instanceof Location)
		{  
			getOneTouchButtons();
				
			if (((Location) subitem).isScrollLeftButton() && getLeftButtonProxy()!= null)
					return getLeftButtonProxy().getScreenRectangle();
			else if (((Location) subitem).isScrollRightButton() && getRightButtonProxy()!= null)
					return getRightButtonProxy().getScreenRectangle();	
			if (((Location) subitem).isScrollUpButton() && getUpButtonProxy()!= null)
					return getUpButtonProxy().getScreenRectangle();
			else if (((Location) subitem).isScrollDownButton() && getDownButtonProxy()!= null)
					return getDownButtonProxy().getScreenRectangle();	
		}
		else if (subitem instanceof Position)
		{
			return null;
		}	
		return null;
	}
			


	/**
	 * A Location resolves to the centre of its button's rectangle. A Location whose button is
	 * absent falls through to the exception at the end, as does any other subitem type.
	 */
	public java.awt.Point getScreenPoint(Subitem subitem) {

		if (subitem instanceof Location) 
		{   
			Rectangle rect = getScreenRectangle(subitem);
			if(rect != null)
			{
				return new java.awt.Point(rect.x+rect.width/2, rect.y+rect.height/2);
			}
		}  
		else if (subitem instanceof Position) 
		{   			
			// Only the upper bound is clamped here; a negative position is used as given.
			int position = ((Position) subitem).getPosition();
			if (position > getMaximum())
				position = getMaximum();
			
			// rt is the rectangle from the inherited no-argument getScreenRectangle, and rect
			// holds the divider's on-screen bounds, used only for half its thickness.
			Rectangle rt = getScreenRectangle();
			java.awt.Component component  = getDivider();
			Rectangle rect =  new Rectangle(component.getLocationOnScreen(), component.getSize());
			java.awt.Point pos;
			
			// Example for orientation 0: rt.y=100, rt.height=300, divider height 10, position 50
			// gives y = 50+5+100 = 155, with x at the pane's centre. A y past 400 is pulled back
			// to 400 minus getMinimum().
			if (getOrientation() == HORIZONTAL)
			{
				pos = new java.awt.Point(rt.x+rt.width/2, 
					position+rect.height/2+rt.y);
				if (pos.y > (rt.y+rt.height))
					pos.y = (rt.y+rt.height) - getMinimum();
			}
			else
			{
				pos = new java.awt.Point(rt.x+rect.width/2+position, 
										 rt.y+rt.height/2);
				if (pos.x > (rt.x+rt.width))
					pos.x = (rt.x+rt.width) - getMinimum();
			}
			return pos;
		} 
		throw new SubitemNotFoundException(subitem);
	}



	/**
	 * The scroll value is taken from the action's horizontal or vertical field according to
	 * orientation. Any orientation other than 0 or 1 throws.
	 */
	public void setState(Action action) {
		int max = getMaximum();
		int min = getMinimum();
		int position = min;;
		if (getOrientation() == HORIZONTAL)
			position = action.getHScrollPosition();
		else if (getOrientation() == VERTICAL)
			position = action.getVScrollPosition();
		else
			throw new UnableToPerformActionException(Message.fmt("unable_to_perform_nonescrollaction"));
		
		// Clamps into [min, max]; for example, min 20, max 400 and a request of 500 sets 400.
		if (position > max)		
			position = max;
		if (position < min)
			position = min;
			
		setValue(position);
	}

	/**
	 * Both subitem forms of setState always throw UnsupportedMethodException.
	 */
	public void setState(Action action,  Subitem item) 
	{
		throw new UnsupportedMethodException(this.getClass().getName(), "setState(Action action, Subitem item)");
	}

		
	public void setState(Action action, Subitem start, Subitem end) 
	{
		throw new UnsupportedMethodException(this.getClass().getName(), "setState(Action action, Subitem item)");
	}


	/**
	 * Classifies one recorded mouse action and stores the resulting proxy method spec on it, or
	 * hands the action to the superclass when the split pane is not the right target.
	 */
	public void processSingleMouseEvent(IMouseActionInfo action)
	{
		getOneTouchButtons();

		boolean isDrag = isDrag(action);
		// preDownState is captured only on the first event, so the spec records the flags in force
		// before the button went down.
		if (action.getEventCount() == 1) 
			preDownState = getScriptCommandFlags();

		int clicks = action.getClickCount();
		// Example: clicks=3 gives true, as does a drag with clicks=2. Such actions are passed to
		// the superclass once the button-down bookkeeping is done.
		boolean multiClickAction = (clicks > 2 || (isDrag && clicks > 1));
		
		//
		// Get the method args to use for all methods.
		//
		Vector args = new Vector(20);
		// Screen bounds of the pane, used to make relative start points and to test whether the
		// end point lies inside.
		Rectangle rect = getScreenRectangle();
		
		if (multiClickAction) 
			args.addElement(new Integer(clicks));

		IMouseEventInfo event0 = action.getEventInfo(0);
		java.awt.Point firstPoint = new java.awt.Point(event0.getX(),event0.getY());
		IMouseEventInfo eventN = action.getEventInfo(action.getEventCount()-1);
		java.awt.Point nthPoint = new java.awt.Point(eventN.getX(),eventN.getY());
		// Modifiers are read from the last event of the action.
		int modifiers = eventN.getModifiers();
		// no modifiers or only the left button: nothing to record
		if (! (modifiers == 0 || modifiers == 1))
			args.addElement(new MouseModifiers(modifiers));
		
		// event state 1 is the button-down event
		if (action.getEventState() == 1) 
		{
			// save state for later in case it is a drag or click
			// on window move we have to find the window again
			// so there is no initWindow
		
			initValue = getValue();
			// Reset on every button-down, so a button hit from an earlier action cannot carry
			// over.
			initSubitem = null;
			initRect = null;
			// Orientation 1 (side by side) uses the left/right buttons; otherwise the up/down
			// buttons are used. Both buttons of the pair must exist before either is hit-tested.
			if (getOrientation() == VERTICAL)
			{
				if (getLeftButtonProxy()!= null && getRightButtonProxy()!= null)
				{
					if (getLeftButtonProxy().isPointInObject(firstPoint))
					{
						initSubitem = new Location("SCROLL_LEFTBUTTON");
						initRect= getLeftButtonProxy().getScreenRectangle();
					}
					else if (getRightButtonProxy().isPointInObject(firstPoint))
					{
						initSubitem = new Location("SCROLL_RIGHTBUTTON");
						initRect= getRightButtonProxy().getScreenRectangle();
					}
				}
			}
			else
			{
				if (getUpButtonProxy()!= null && getDownButtonProxy()!= null)
				{
					if (getUpButtonProxy().isPointInObject(firstPoint))
					{
						initSubitem = new Location("SCROLL_UPBUTTON");
						initRect= getUpButtonProxy().getScreenRectangle();
					}
					else if (getDownButtonProxy().isPointInObject(firstPoint))
					{
						initSubitem = new Location("SCROLL_DOWNBUTTON");
						initRect= getDownButtonProxy().getScreenRectangle();
					}	
				}
			}
		}

		//
		// Now check the click count and drag
		//
		String method = "click";
		if(clicks == 2 && !isDrag)
		{
			method = "doubleClick";
		}

		if(multiClickAction)
		{
			super.processSingleMouseEvent(action);
			return;
		}
		
		// Now if the drag ends on the object then it may be a drag
		// Otherwise the drag should go to the next level and possibly be a move
		// of the object.
		//
		if(isDrag)
		{
				// A drag that starts and ends inside the pane stays a drag here; otherwise it is
				// recorded as a click so the next level can treat it as a drag or move.
				if(isPointInObject(firstPoint) && isPointInObject(nthPoint))
				{
					method = "drag";
				}
				else
				{
					// Let the next level up make it a drag or move
					method = "click";
				}
		}
	
		// No one-touch button was hit at the press. A divider move overrides the method chosen so
		// far; a drag that leaves the pane becomes dragToScreenPoint; anything else goes to the
		// superclass.
		if (initSubitem == null || initRect == null)
		{
			if (getOrientation() == VERTICAL)
			{	
				if (initValue != getValue())
				{
					method = "drag";
					int pos = getValue();// define initial position
					// The replayed drag moves the divider to where it ended up, taken from the
					// live divider location.
					args.addElement(new Position(pos));
				}
				else if (isPointInObject(firstPoint) && !isPointInObject(nthPoint))
				{
					// The start is a button Location when a button contains the press point;
					// otherwise it is a point relative to the pane. For example, a press at
					// (250,130) in a pane at (200,100) gives (50,30).
					method ="dragToScreenPoint";
					if (getLeftButtonProxy()!= null && getRightButtonProxy()!= null)
					{
						if (getLeftButtonProxy().isPointInObject(firstPoint))
							args.addElement(new Location("SCROLL_LEFTBUTTON"));
						else if (getRightButtonProxy().isPointInObject(firstPoint))
							args.addElement(new Location("SCROLL_RIGHTBUTTON"));
						else
							args.addElement(new java.awt.Point(firstPoint.x - rect.x, firstPoint.y - rect.y));
					}
					else
						args.addElement(new java.awt.Point(firstPoint.x - rect.x, firstPoint.y - rect.y));
					
					// The drop point is carried as a nested method spec supplied by the action.
					args.addElement(action.getDropPointMethodSpecification());
				}
				else
				{
					super.processSingleMouseEvent(action);
					return;
				}
			}
			else
			{
				if (initValue != getValue())
				{
					method = "drag";
					int pos = getValue();// define initial position
					args.addElement(new Position(pos));
				}
				else if (isPointInObject(firstPoint) && !isPointInObject(nthPoint))
				{
					method ="dragToScreenPoint";
					if (getUpButtonProxy()!= null && getDownButtonProxy()!= null)
					{
						if (getUpButtonProxy().isPointInObject(firstPoint))
							args.addElement(new Location("SCROLL_UPBUTTON"));
						else if (getDownButtonProxy().isPointInObject(firstPoint))
							args.addElement(new Location("SCROLL_DOWNBUTTON"));
						else
							args.addElement(new java.awt.Point(firstPoint.x - rect.x, firstPoint.y - rect.y));
					}
					else
						args.addElement(new java.awt.Point(firstPoint.x - rect.x, firstPoint.y - rect.y));

					args.addElement(action.getDropPointMethodSpecification());
				}
				else
				{
					super.processSingleMouseEvent(action);
					return;
				}
			}
		}
		else
		{	
			// The press was on a one-touch button. If the release lands outside the pane (edges
			// count as inside), the superclass handles it; otherwise the button Location becomes
			// the argument.
			if (nthPoint.x < rect.x || nthPoint.x > rect.x + rect.width ||
				nthPoint.y < rect.y || nthPoint.y > rect.y + rect.height)
			{
				super.processSingleMouseEvent(action);
				return;
			}
			else
				args.addElement(initSubitem);
		}
							
		//
		// Now build args and create the method proxy
		//
		int argCount = args.size();
		// Copies the Vector into the plain array the method spec expects, keeping argument order.
		Object[] argsArr = new Object[argCount];
		for (int index = 0; index < argCount; index += 1)
		{
				argsArr[index] = args.elementAt(index);
		}

		if(FtDebug.DEBUG)
		{
				debug.debug("ProxyMethod[" + method + "]");
				for(int i = 0; i < argsArr.length; i += 1)
				{
					debug.debug("\targ[" + argsArr[i] + "]");
				}
		}
		try
		{
				// Any failure while building the spec is only logged, so the action then carries
				// no spec from this call.
				action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr, preDownState));
		}
		catch (Throwable exc)
		{
				debug.error("Exception constructing proxy method spec["  + exc + "]");
		}
	}
	
	/**
	 * Drags on a one-touch button location, or drags the divider to a position.
	 *
	 * @param allModifiers - The modifiers(ESC,CTRL,etc.) to be pressed during the action
	 * @param subitem - The location or position to drag on or to
	 */
	public void drag (com.bravoria.test.ft.script.MouseModifiers allModifiers, Subitem subitem)
	{
		// Example for a Location: a button centre of (50,60) becomes a drag from (49,59) to
		// (51,61). For a Position, the drag runs from the divider's centre to the point that
		// getScreenPoint computes.
		activateTopWindow();
		java.awt.Point pt1 = null, pt2 = null;
		if(subitem instanceof Location)
		{
			java.awt.Point pt = getScreenPoint(subitem);
			pt1 = new java.awt.Point(pt.x - 1, pt.y - 1);
			pt2 = new java.awt.Point(pt.x + 1, pt.y + 1);		
		} 
		else if (subitem instanceof Position)
		{

			java.awt.Component component  = getDivider();
			Rectangle rect =  new Rectangle(component.getLocationOnScreen(), component.getSize());

			pt1 = new java.awt.Point(rect.x+rect.width/2, rect.y+rect.height/2);
			pt2 = getScreenPoint(subitem);
		}
		
		if(pt1 != null && pt2 != null)
		{
			new Screen().drag(allModifiers, pt1, pt2);
		}
		else
		{
			// Reached when the subitem is neither a Location nor a Position.
			throw new SubitemNotFoundException(subitem);
		}
	}
	
	/**
	 * Set on button-down and read by the later events of the same action; both are non-null only
	 * when the press landed on a one-touch button.
	 */
	private Subitem initSubitem = null;
	private Rectangle initRect = null;

}
