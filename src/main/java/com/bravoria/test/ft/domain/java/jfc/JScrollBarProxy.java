/*
 * Wraps a Swing scroll bar for recognition and playback: it reports its orientation as a weighted
 * recognition property and reads minimum, maximum, value and unit increment directly from a
 * JScrollBar, or by reflection when the wrapped object is not one. Arrow-button Location subitems
 * are resolved by mapping their names to SwingConstants directions and searching the bar's child
 * buttons; getSubitem and getScreenRectangle(Subitem) share that search. setState clamps a
 * requested position into the bar's range before setting it. processMouseEvent stores the value at
 * the first press in initValue and later compares the current value with it, to record either a
 * one-unit arrow click or a setState to the final value. Every recorded call is aimed at
 * getAssociateProxy, which is the enclosing scroll pane's associate when the parent is a
 * JScrollPaneProxy.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.SubitemNotFoundException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedSubitemException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Location;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JScrollBar;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class JScrollBarProxy extends JfcGraphicalSubitemProxy implements ISubitem {
    
    /**
     * These equal the values getOrientation returns, and isVScroll, isHScroll, setState and
     * processMouseEvent compare against them; they match the 0 and 1 JScrollBar uses for
     * horizontal and vertical.
     */
    protected static final int HORIZONTAL = 0, VERTICAL = 1;
    /**
     * Slider value taken when the event state is 1 on the first event of a gesture; later calls to
     * processMouseEvent for the same gesture compare against it, so it must be set before the
     * final event is handled.
     */
    private int initValue;
    
    public JScrollBarProxy(Object realTestObject) {
        super(realTestObject);
    }
    
    public String getRole() {
        return "ScrollBar";
    }

    /**
     * Provide properties of the object to use for recognition.
     * @return a Hashtable containing java.lang.String objects as keys
     * and any Object as values.
     */
    public Hashtable getRecognitionProperties() {
        // Starts from the superclass table and adds orientation only when getProperty returns a
        // non-null value.
        Hashtable res = super.getRecognitionProperties();
        Object val;
        
        val = getProperty("orientation");
        if (val != null)
            res.put("orientation", val);
        
        return res;
    }
    
    /**
     * Returns recognition weight for propName.
     */
    public int getRecognitionPropertyWeight(String propName) {
        // A null name skips the orientation check and goes to the superclass, so orientation alone
        // gets weight 50 here.
        if(propName != null && propName.equals("orientation"))
            return 50;
        else
            return super.getRecognitionPropertyWeight(propName);
    }
    
    /**
     * Answer the value of the specified property.
     * @param propName the name of the desired property.
     * The following are supported:
     * <li><code>orientation</code>
     * @return the value of the given property, which could be a String or Object.
     */
    public Object getProperty(String propName) {
        // Orientation is returned boxed, 0 for horizontal and 1 for vertical.
        if(propName.equals("orientation"))
            return new Integer(getOrientation());
        else
            return super.getProperty(propName);
    }


    /**
     * Gets the children of this object. Subclasses should override this method.
     * @return an Enumeration of ProxyTestobjects and associated subclasses
     */
    public Enumeration getChildrenEnumeration() { return null; }
    
    /**
     * Like getChildrenEnumeration, this answers null rather than an empty array, so callers must
     * check for null; the arrow buttons are reached only as Location subitems.
     */
    public ProxyTestObject[] getChildren() {
        return null;
    }
    
    
    /**
     * Provide the orientation of the scroll bar.
     * @return int 0 for HORIZONTAL, 1 for VERTICAL
     */
    protected int getOrientation() {
        try {
            // The direct cast serves real JScrollBars; any other object falls to the reflective
            // call, which looks up a getOrientation method by name. The getters below follow the
            // same pattern.
            return ((JScrollBar)theTestObject).getOrientation();
        } catch(ClassCastException ignore) {
            return FtReflection.invokeIntMethod("getOrientation", theTestObject);
        }
    }
    
    /**
     * Answer the subitem, if it's valid.
     */
    public Object getSubitem(Subitem theSubitem)  {
        // Only Location subitems name an arrow button; any other kind is rejected before any child
        // is searched.
        if( !(theSubitem instanceof Location) )
            throw new UnsupportedSubitemException(theSubitem);

        // Stays 0 when the location matches none of the four names below, and 0 equals none of the
        // NORTH, EAST, SOUTH or WEST constants.
        int eCode = 0;
        
        // Left maps to WEST, right to EAST, up to NORTH and down to SOUTH; the names are distinct,
        // so at most one assignment runs.
        if (((Location)theSubitem).getLocation().equals("SCROLL_LEFTBUTTON")) {
            eCode = SwingConstants.WEST;
        }
        if (((Location)theSubitem).getLocation().equals("SCROLL_RIGHTBUTTON")) {
            eCode = SwingConstants.EAST;
        }
        if (((Location)theSubitem).getLocation().equals("SCROLL_UPBUTTON")) {
            eCode = SwingConstants.NORTH;
        }
        if (((Location)theSubitem).getLocation().equals("SCROLL_DOWNBUTTON")) {
            eCode = SwingConstants.SOUTH;
        }
        
        // okay, we've got the code, now get the sub-element
        Component [] kids = ((Container)theTestObject).getComponents();
        // Children are searched in order and the first BasicArrowButton whose arrow direction
        // equals eCode wins.
        if (kids != null) {
            for (int i = 0; i < kids.length; i++) {
                if (kids[i] instanceof BasicArrowButton) {
                    if (((BasicArrowButton) kids[i]).getDirection() == eCode) {
                        return (kids[i]);
                    }
                }
            }
        }
        // Reached when no child button points the requested way, including when the bar has no
        // child components.
        throw new SubitemNotFoundException(theSubitem);
    }

    /**
     * True only for orientation 1; a value that is neither 0 nor 1 makes both this and isHScroll
     * false.
     */
    public boolean isVScroll() {
        if(getOrientation() == VERTICAL) return true;
        return false;
    }
    
    public boolean isHScroll() {
        if(getOrientation() == HORIZONTAL) return true;
        return false;
    }
    
    /**
     * Get the maximum position of the slider.
     */
    protected int getMaximum() {
        try {
            return ((JScrollBar)theTestObject).getMaximum();
        } catch(ClassCastException ignore) {
            return FtReflection.invokeIntMethod("getMaximum", theTestObject);
        }
    }

    /**
     * Get the minimum position of the slider.
     */
    protected int getMinimum() {
        try {
            return ((JScrollBar)theTestObject).getMinimum();
        } catch(ClassCastException ignore) {
            return FtReflection.invokeIntMethod("getMinimum", theTestObject);
        }
    }

    /**
     * Get the position of the slider.
     */
    protected int getValue() {
        try {
            return ((JScrollBar)theTestObject).getValue();
        } catch(ClassCastException ignore) {
            return FtReflection.invokeIntMethod("getValue", theTestObject);
        }
    }

    /**
     * Set the value of the scroll bar.
     * @param theValue the scroll bar value
     */
    public void setValue(int theValue) {
        // On a JScrollBar the direct call runs and the reflective call below then sets the same
        // value again; on any other object only the reflective call has effect.
        try {
            ((JScrollBar)theTestObject).setValue(theValue);
        } catch(ClassCastException ignore) {
        }
        Object[] args = new Object[] { new Integer(theValue) };
        // The parameter type is given as int.class so reflection finds setValue(int) and not a
        // method taking Integer.
        Class [] cType = new Class[] {int.class};
        FtReflection.invokeMethod("setValue", theTestObject, args, cType);
    }

    /**
     * Gets the unit increment if negative specified will reverse direction
     */
    protected int getUnitIncrement(int direction) {
        // A negative direction asks for the decrement step (up or left) and a positive one for the
        // increment step, as JScrollBar.getUnitIncrement defines it.
        try {
            return ((JScrollBar)theTestObject).getUnitIncrement(direction);
        } catch(ClassCastException ignore) {
            Object[] a = {new Integer(direction)};
            Class[] cType = {int.class};
            return FtReflection.invokeIntMethod("getUnitIncrement", theTestObject, a, cType);
        }
    }

    /**
     * Cause the object being played back to enter the state described by the given value.
     * This method is useful for single-state objects (e.g. scroll bars) or for objects which
    * are stateful in two ways (e.g. a check box). The action's meaning varies with the type of
    * object. For example, when the object is a scroll bar, the
    * action is a relative position; for a check box, the action is a toggle check (no value).
     * @param action the appropriate state.
     */
    public void setState(Action action) {
        // Determine which scroll bar
        if(getOrientation() == HORIZONTAL) {
            // Clamps the horizontal position into [minimum, maximum]: with range 0..100, a
            // position of 40 is set as is, 150 becomes 100 and -5 becomes 0.
            if(action.getHScrollPosition() <= getMaximum() && action.getHScrollPosition() >= getMinimum()) {
                setValue(action.getHScrollPosition());
            } else if(action.getHScrollPosition() > getMaximum()) {
                setValue(getMaximum());
            } else if(action.getHScrollPosition() < getMinimum()) {
                setValue(getMinimum());
            } else
                throw new UnsupportedActionException(action);
                    
        } else if(getOrientation() == VERTICAL) {
            // Same clamping for a vertical bar, using the action's vertical position instead of
            // the horizontal one.
            if(action.getVScrollPosition() <= getMaximum() && action.getVScrollPosition() >= getMinimum()) {
                setValue(action.getVScrollPosition());
            } else if(action.getVScrollPosition() > getMaximum()) {
                setValue(getMaximum());
            } else if(action.getVScrollPosition() < getMinimum()) {
                setValue(getMinimum());
            } else
                throw new UnsupportedActionException(action);

        } else
            throw new UnsupportedActionException(action);
    }
    
    /**
     * Notify the object to perform the action with the specified subitem
     */
    public void setState(Action action, Subitem subItem) {
        // Subitem forms of setState are not supported on a scroll bar and always throw.
        throw new UnsupportedActionException(action);
    }
    
    public void setState(Action action,
                         Subitem subItem1, Subitem subItem2) {
        throw new UnsupportedActionException(action);
    }
    
    /**
     * Returns the bounding rectangle in absolute screen coordinates defined
     * by the subitem.
     */
    public Rectangle getScreenRectangle(Subitem sb) {
        // Same name-to-direction mapping and child search as getSubitem, but the result is the
        // button's screen rectangle.
        if( !(sb instanceof Location) )
            throw new UnsupportedSubitemException(sb);

        int eCode = 0;
        
        if (((Location)sb).getLocation().equals("SCROLL_LEFTBUTTON")) {
            eCode = SwingConstants.WEST;
        }
        if (((Location)sb).getLocation().equals("SCROLL_RIGHTBUTTON")) {
            eCode = SwingConstants.EAST;
        }
        if (((Location)sb).getLocation().equals("SCROLL_UPBUTTON")) {
            eCode = SwingConstants.NORTH;
        }
        if (((Location)sb).getLocation().equals("SCROLL_DOWNBUTTON")) {
            eCode = SwingConstants.SOUTH;
        }
        
        // okay, we've got the code, now get the sub-element
        Component [] kids = ((Container)theTestObject).getComponents();
        if (kids != null) {
            for (int i = 0; i < kids.length; i++) {
                if (kids[i] instanceof BasicArrowButton) {
                    if (((BasicArrowButton)kids[i]).getDirection() == eCode) {
                        // Button bounds are relative to the scroll bar, so the bar's screen origin
                        // is added: a bar at screen (200,50) with a button at (0,85,15,15) gives
                        // (200,135,15,15).
                        Rectangle re = ((AbstractButton)kids[i]).getBounds();
                        Rectangle rp = getScreenRectangle();
                        return new Rectangle(rp.x + re.x, rp.y + re.y, re.width, re.height);
                    }
                }
            }
        }
        throw new SubitemNotFoundException(sb);
        
    }

    /**
     * Answer a MethodSpecification used to select the specified point in the object
     * @param p the point to select
     */
    public MethodSpecification getMethodSpecForPoint(Point p)
    {
        MethodSpecification result;
        // A point inside the bar is recorded as an offset from the bar's screen origin, passed to
        // getScreenPoint on the associate proxy: p (210,60) with the bar at (200,50) gives
        // Point(10,10). Points outside go to the superclass.
        if(isPointInObject(p)) {
            Rectangle bounds = getScreenRectangle();
            Object[] args = {new Point(p.x - bounds.x, p.y - bounds.y)};
            result = MethodSpecification.proxyMethod(getAssociateProxy(), "getScreenPoint", args);
            return result;
        }
        return super.getMethodSpecForPoint(p);
    }
    
    /**
    * Answer the "natural" test object associated with this proxy.
     * Specifically, check if the parent is a JScrollPaneProxy, and if so,
    * ask it what should be mapped here.
     * @return the parent scroll pane's associate proxy if the parent is a JScrollPaneProxy;
    * otherwise returns this.
     */
    public ProxyTestObject getAssociateProxy() {
        // When the parent is a scroll pane, actions on this bar are attributed to whatever the
        // pane answers as its associate, so the bar itself is not what scripts address.
        ProxyTestObject kling = super.getParent2();
        if((kling instanceof JScrollPaneProxy) == true) {
            return ((JScrollPaneProxy) kling). getAssociateProxy();
        }
        return this;
    }
    
    public void processMouseEvent(IMouseActionInfo info) {
        boolean isDrag = info.isDrag();
        // Only the first event of a gesture, with event state 1, captures initValue; later events
        // leave it untouched.
        if(info.getEventState() == IMouseActionInfo.PRE_DOWN && 
           info.getEventCount() == 1) {
            // first press, get current value
            initValue = getValue();
        }
        if ( info.getEventCount() == 1 ) {
            // Flags from the first event are kept in preDownState and passed with the recorded
            // call below.
            preDownState = getScriptCommandFlags();
        }        
        
        Rectangle ro = getScreenRectangle();
        
        Vector subValues = new Vector(20);
        String methodName = "click";
        // A drag is always recorded as setState to the bar's current value, whether or not it
        // started on an arrow button.
        if(isDrag == true) {
            methodName = "setState";
            if(getOrientation() == VERTICAL) {
                subValues.addElement(Action.vScroll(getValue()));
            } else {
                subValues.addElement(Action.hScroll(getValue()));
            } 
        } else {
            // A press without a drag is read from how far the value moved. With initValue 40 and a
            // unit increment of 10, a value of 30 records a click on the up (or left) button, 50 a
            // click on the down (or right) button, and anything else, such as 90 after a track
            // click, records setState(vScroll(90)).
            int currentValue = getValue();
            if(getOrientation() == VERTICAL) {
                if(currentValue == initValue - getUnitIncrement(-1)) {
                    subValues.addElement(new Location("SCROLL_UPBUTTON"));
                } else if( currentValue == (initValue + getUnitIncrement(1))) {
                    subValues.addElement(new Location("SCROLL_DOWNBUTTON"));
                    Rectangle rs = getScreenRectangle(new Location("SCROLL_DOWNBUTTON"));
                } else {
                    methodName = "setState";
                    subValues.addElement(Action.vScroll(getValue()));
                }
                
            } 
            // This is a separate check from the vertical one; if the orientation is neither 0 nor
            // 1, no argument is added and a bare click is recorded.
            if(getOrientation() == HORIZONTAL) {
                if(currentValue == initValue - getUnitIncrement(-1)) {
                    subValues.addElement(new Location("SCROLL_LEFTBUTTON"));
                } else if( currentValue == (initValue + getUnitIncrement(1))) {
                    subValues.addElement( new Location("SCROLL_RIGHTBUTTON"));
                } else {
                    methodName = "setState";
                    subValues.addElement(Action.hScroll(getValue()));
                }
            } 
        }

        // The collected arguments are copied in order into the array that proxyMethod takes.
        int size = subValues.size();
        Object[] args = new Object[size];
        for(int i = 0; i < size; i++)
            args[i] = subValues.elementAt(i);
                
        // A failure while building the method specification is only logged, so the action is left
        // without a specification rather than the exception propagating.
        try {
            info.setActionMethodSpecification(
                MethodSpecification.proxyMethod(
                    getAssociateProxy(),
                    methodName,
                    args,
                    preDownState));
        } catch(Throwable e) {
            JavaProxy.debug.error("Exception constructing proxy method spec[" +
                e + "]");
        }
    }
    
}
