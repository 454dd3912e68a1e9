/*
 * Represents a Swing scroll bar to the test framework and turns its recorded mouse events into
 * replayable actions. processSingleMouseEvent compares the bar's current value with the value
 * saved when a gesture starts. A step of exactly one unit is recorded as a click on an
 * arrow-button Location, and any other change as a setState with an absolute scroll position.
 * setState replays a position by clamping it into the bar's range, while getSubitem and
 * getScreenRectangle resolve the four SCROLL_*BUTTON locations to the bar's BasicArrowButton
 * children. Recorded specs target getAssociateProxy, which hands over to an enclosing
 * JScrollPaneProxy when there is one.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JScrollBar;
import javax.swing.SwingConstants;

/**
 * Proxy for javax.swing.JScrollBar.
 * 
 */
public class JScrollBarProxy extends JfcGraphicalSubitemProxy implements ISubitem
{
    /**
     * These match the values getOrientation returns for a horizontal or vertical bar, and every
     * orientation test in this class compares against them.
     */
    protected static final int HORIZONTAL = 0;
    protected static final int VERTICAL = 1;

    public JScrollBarProxy(Object theObjectInTheSUT)
    {
		super(theObjectInTheSUT);
    }
    public String getRole()
    {
        return("ScrollBar");
    }
    public Object getProperty(String propertyName)
    {
        if(propertyName.equals("orientation"))
        {
            return(new Integer(getOrientation()));
        }
        else
        {
            return(super.getProperty(propertyName));
        }
    }
    public Enumeration getChildrenEnumeration() 
    { 
    	// A scroll bar reports no children, so its arrow buttons are reached only as Location
    	// subitems through getSubitem and getScreenRectangle.
    	return null; 
    }
    public ProxyTestObject[] getChildren() 
    { 
    	return null; 
    }
	/**
	 * Reads the orientation directly when the object casts to JScrollBar, and otherwise calls
	 * getOrientation by name through FtReflection; getMaximum, getMinimum and getValue use the
	 * same fallback.
	 */
	protected int getOrientation()
	{
		try {
			return((((JScrollBar)theTestObject).getOrientation()));
		}
		catch (ClassCastException e) {
			return (FtReflection.invokeIntMethod("getOrientation", theTestObject));
		}
	}
   
	public Object getSubitem(Subitem subitem)
	{
		if (!(subitem instanceof Location))
		{
			throw new UnsupportedSubitemException(subitem);
		}

		// A location that is none of the four names leaves direction at 0, which is none of the
		// four SwingConstants compass values, so the search below finds no arrow button and
		// SubitemNotFoundException is thrown.
		int direction = 0;

		if ( ((Location)subitem).getLocation().equals("SCROLL_LEFTBUTTON") )
			direction = SwingConstants.WEST;
		if ( ((Location)subitem).getLocation().equals("SCROLL_RIGHTBUTTON") )
			direction = SwingConstants.EAST;
		if ( ((Location)subitem).getLocation().equals("SCROLL_UPBUTTON") )
			direction = SwingConstants.NORTH;
		if ( ((Location)subitem).getLocation().equals("SCROLL_DOWNBUTTON") )
			direction = SwingConstants.SOUTH;

		// Only BasicArrowButton children are considered, and the first one whose direction matches
		// is returned.
		Component[] componentArray = ((java.awt.Container)theTestObject).getComponents();
		if (componentArray != null)
		{
			for (int i = 0; i < componentArray.length; ++i)
			{
				if (componentArray[i] instanceof javax.swing.plaf.basic.BasicArrowButton)
				{
					int dir = ((javax.swing.plaf.basic.BasicArrowButton)componentArray[i]).getDirection();
					if ( dir == direction )
						return componentArray[i];
				}
			}
		}
		throw new SubitemNotFoundException(subitem);
	}

    /**
     * JScrollPaneProxy finds a pane's vertical and horizontal bars by asking each child
     * ComponentProxy isVScroll and isHScroll.
     */
    public boolean isVScroll()
    {
		if ( getOrientation() == VERTICAL )
			return true;
		return false;
    }

    public boolean isHScroll()
    {
		if ( getOrientation() == HORIZONTAL )
			return true;
		return false;
    }

	protected int getMaximum()
	{
		try {
			return((((JScrollBar)theTestObject).getMaximum()));
		}
		catch (ClassCastException e) {
			return (FtReflection.invokeIntMethod("getMaximum", theTestObject));
		}
	}
	protected int getMinimum()
	{
		try {
			return((((JScrollBar)theTestObject).getMinimum()));
		}
		catch (ClassCastException e) {
			return (FtReflection.invokeIntMethod("getMinimum", theTestObject));
		}
	}

    private int initValue;

	protected int getValue()
	{
		try {
			return((((JScrollBar)theTestObject).getValue()));
		}
		catch (ClassCastException e) {
			return (FtReflection.invokeIntMethod("getValue", theTestObject));
		}
	}

	public void setValue(int value)
	{
		try {
			((JScrollBar)theTestObject).setValue(value);
		}
		catch (ClassCastException e) {
		}
		Object[] args = new Object[1];
		args[0] = new Integer(value);
		Class [] paramTypes = {int.class} ;
		FtReflection.invokeMethod("setValue", theTestObject,args,paramTypes);
	}

	/**
	 * The direction is boxed and passed with int.class as its parameter type, so the reflective
	 * call is matched to getUnitIncrement(int).
	 */
	protected int getUnitIncrement(int direction)
	{
		try {
			return((((JScrollBar)theTestObject).getUnitIncrement(direction)));
		}
		catch (ClassCastException e) {
			Object[] args = new Object[1];
			args[0] = new Integer(direction);
			Class [] paramTypes = {int.class} ;
			return (FtReflection.invokeIntMethod("getUnitIncrement", theTestObject, args, paramTypes));
		}
	}

    /**
     * Clamps the scripted position into [getMinimum, getMaximum] before setting it; with minimum 0
     * and maximum 100, a position of 150 sets 100, -5 sets 0 and 40 sets 40.
     */
    public void setState(Action action)
    {
		if ( getOrientation() == HORIZONTAL )
		{
			if ( action.getHScrollPosition() <= getMaximum() &&
					action.getHScrollPosition() >= getMinimum() )
			{
				setValue(action.getHScrollPosition());
			}
			else if ( action.getHScrollPosition() > getMaximum() )
				setValue(getMaximum());
			else if ( action.getHScrollPosition() < getMinimum() )
				setValue(getMinimum());
			else
				throw new UnsupportedActionException(action);
		}
		else if ( getOrientation() == VERTICAL )
		{
			if ( action.getVScrollPosition() <= getMaximum() &&
					action.getVScrollPosition() >= getMinimum() )
			{
				setValue(action.getVScrollPosition());
			}
			else if ( action.getVScrollPosition() > getMaximum() )
				setValue(getMaximum());
			else if ( action.getVScrollPosition() < getMinimum() )
				setValue(getMinimum());
			else
				throw new UnsupportedActionException(action);
		}
		else
		{
			throw new UnsupportedActionException(action);
		}
    }

	public void setState(Action action, Subitem item)
	{
		throw new UnsupportedMethodException(this.getClass().getName(), "setState(Action action, Subitem item)");
	}

	public void setState(Action action, Subitem start, Subitem end)
	{
		throw new UnsupportedMethodException(this.getClass().getName(),"setState(Action action, Subitem start, Subitem end )");
	}

	public Rectangle getScreenRectangle(Subitem subitem)
	{
		if (!(subitem instanceof Location))
		{
			throw new UnsupportedSubitemException(subitem);
		}
		// Resolves the location to a direction and then to an arrow button in the same way as
		// getSubitem.
		int direction = 0;
		if ( ((Location)subitem).getLocation().equals("SCROLL_LEFTBUTTON") )
			direction = SwingConstants.WEST;
		if ( ((Location)subitem).getLocation().equals("SCROLL_RIGHTBUTTON") )
			direction = SwingConstants.EAST;
		if ( ((Location)subitem).getLocation().equals("SCROLL_UPBUTTON") )
			direction = SwingConstants.NORTH;
		if ( ((Location)subitem).getLocation().equals("SCROLL_DOWNBUTTON") )
			direction = SwingConstants.SOUTH;
		Component[] componentArray = ((java.awt.Container)theTestObject).getComponents();
		if (componentArray != null)
		{
			for (int i = 0; i < componentArray.length; ++i)
			{
				if (componentArray[i] instanceof javax.swing.plaf.basic.BasicArrowButton)
				{
					int dir = ((javax.swing.plaf.basic.BasicArrowButton)componentArray[i]).getDirection();
					if ( dir == direction )
					{
					    // Button bounds are relative to the scroll bar, so they are offset by the
					    // bar's screen origin: bar at (100,200) and button bounds (0,150,16,16)
					    // give (100,350,16,16).
					    Rectangle rectCell = ((javax.swing.AbstractButton)componentArray[i]).getBounds();
						Rectangle rectScreen = this.getScreenRectangle();
						Rectangle rect = new Rectangle(rectScreen.x + rectCell.x,rectScreen.y + rectCell.y, rectCell.width, rectCell.height) ;
						return rect;
					}
				}
			}
		}
		throw new SubitemNotFoundException(subitem);
	}

    /**
     * Build a proxyMethod spec for a click at the given point.
     * @param pt -- the point in the object where the click happened
     */
    public MethodSpecification getMethodSpecForPoint(Point pt)
    {
        if (isPointInObject(pt))
        {
			Rectangle rect = this.getScreenRectangle();
			Object[] args = new Object[1];
			// The point is made relative to this bar's screen rectangle: a click at (120,230) on a
			// bar whose origin is (100,200) records (20,30) for getScreenPoint on the associate
			// proxy.
			args[0] = new Point(pt.x - rect.x, pt.y - rect.y);
			return(MethodSpecification.proxyMethod(getAssociateProxy(), "getScreenPoint", args));
        }
        else
        {
            return(super.getMethodSpecForPoint(pt));
        }
    }
	/**
	 * When the bar sits in a JScrollPaneProxy, the pane decides which proxy recorded actions
	 * target; otherwise they target this bar.
	 */
	public ProxyTestObject getAssociateProxy()
	{
		ProxyTestObject parent = super.getParent2();
		if ( parent instanceof JScrollPaneProxy )
		{
			return ((JScrollPaneProxy)parent).getAssociateProxy();
		}
		else
			return this;
	}
	/**
	 * Handle a mouse event. This routine sets the action's method specification.
	 */
    public void processSingleMouseEvent(IMouseActionInfo action)
    {
    	boolean isDrag = action.isDrag();

    	// The value at the first event of a gesture is kept in initValue as the baseline that the
    	// later comparison measures the change against.
    	if (action.getEventState() == 1 && action.getEventCount() == 1)
    		initValue = getValue();

    	// preDownState is captured at the first event and passed into the method specification
    	// built at the end.
    	if (action.getEventCount() == 1)
    		preDownState = getScriptCommandFlags();

    	String method = "click";
    	Vector args = new Vector(20);

    	// A drag is always recorded as an absolute position for the bar's orientation, whatever
    	// the size of the change.
    	if ( isDrag )
    	{
    		method = "setState";

    		if(getOrientation() == VERTICAL)
    				args.addElement(Action.vScroll(getValue()));
    		else
    				args.addElement(Action.hScroll(getValue()));
    	}
    	else
    	{
    		int currentValue = getValue();

    		if( getOrientation() == VERTICAL )
    		{
    			// With initValue 40 and a unit increment of 10, a current value of 30 records an
    			// up-button click, 50 a down-button click, and 70 a setState with vScroll(70).
    			if ( currentValue == initValue - getUnitIncrement(-1))
    			{
   					args.addElement(new Location("SCROLL_UPBUTTON"));
    			}
    			else if ( currentValue == initValue + getUnitIncrement(1))
    			{
   					args.addElement(new Location("SCROLL_DOWNBUTTON"));
   					getScreenRectangle(new Location("SCROLL_DOWNBUTTON"));
    			}
    			else
    			{
    				method = "setState";

    				args.addElement(Action.vScroll(getValue()));
    			}
    		}
    		// This check is separate from the vertical one, so a bar reporting neither orientation
    		// leaves args empty and records a bare click.
    		if ( getOrientation() == HORIZONTAL )
    		{
    			if ( currentValue == initValue - getUnitIncrement(-1))
    			{
   					args.addElement(new Location("SCROLL_LEFTBUTTON"));
    			}
    			else if ( currentValue == initValue + getUnitIncrement(1))
    			{
   					args.addElement(new Location("SCROLL_RIGHTBUTTON"));
    			}
    			else
    			{
    				method = "setState";

    				args.addElement(Action.hScroll(getValue()));
    			}
    		}
    	}

		// The Vector is copied into a plain Object array because that is the form
		// MethodSpecification.proxyMethod receives here.
		int argCount = args.size();
		Object[] argsArr = new Object[argCount];
		for (int index = 0; index < argCount; index++) {
			argsArr[index] = args.elementAt(index);
		}

		if(FtDebug.DEBUG)
		{
			debug.debug(new StringBuffer("ProxyMethod[").append(method).append("]").toString());
			for(int index= 0; index<argsArr.length; index++)
    		  debug.debug(new StringBuffer("\targ[").append(argsArr[index]).append("]").toString());
		}

    	// If building the specification fails, the error is logged and this call sets no
    	// specification on the action.
    	try {
			action.setActionMethodSpecification(MethodSpecification.proxyMethod(this.getAssociateProxy(), method, argsArr, preDownState));
		}
		catch (Throwable exc)
		{
			debug.error(new StringBuffer("Exception constructing proxy method spec[").append(exc).append("]").toString());
		}
    }
}
