/*
 * Drives an SWT Slider as a generic subitem test object, reading and writing its value through the
 * selection. When the object can't be cast to Slider, it calls the same-named methods by
 * reflection. setState applies the horizontal or vertical scroll position of an Action, chosen by
 * the style bit. During recording, the value seen at PRE_DOWN is compared on each later event, and
 * a change is recorded as a click followed by setState; without a change, the superclass handles
 * the event.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Slider;

/**
 * Proxy for the SWT Slider control.
 */
public class SliderProxy extends ControlProxy implements ISubitem
{
	/**
	 * Selection at the PRE_DOWN event of the current mouse action; later events compare against it
	 * to decide whether the slider moved.
	 */
	private int initValue;
	
	public SliderProxy(Object theRealSlider)
	{
		super(theRealSlider);
	}

	public String getTestObjectClassName()
	{
		return "GuiSubitemTestObject"; // no need for specific SliderTestObject
	}

	public String getRole() {return "Slider";}

	protected int getMaximum()
	{
	    try {
	        return ((Slider)theTestObject).getMaximum();
	    } catch (ClassCastException e) {
	        return FtReflection.invokeIntMethod("getMaximum", theTestObject);
	    }
	}

	protected int getMinimum()
	{
	    try {
	        return ((Slider)theTestObject).getMinimum();
	    } catch (ClassCastException e) {
	        return FtReflection.invokeIntMethod("getMinimum", theTestObject);
	    }
	}

	protected int getValue()
	{
	    try {
	        return ((Slider)theTestObject).getSelection();
	    } catch (ClassCastException e) {
	        return FtReflection.invokeIntMethod("getSelection", theTestObject);
	    }
	}

	protected void setValue(int value)
	{
	    try {
	        ((Slider)theTestObject).setSelection(value);
	    } catch (ClassCastException e) {
	        // The parameter type is passed as int.class so the reflective lookup matches a
	        // setSelection(int) signature rather than one taking Integer.
	        Object[] args = new Object[1];
			args[0] = new Integer(value);
			Class clss[] = new Class[1];
			clss[0] = int.class;
	        FtReflection.invokeMethod("setSelection", theTestObject, args, clss);
	    }
	}

	public void setState(Action action)
	{
		// The horizontal bit is tested first; the range check is inclusive, so with minimum 0 and
		// maximum 100 a position of 100 is set and 101 throws. A style with neither bit always
		// fails.
		if ((this.getStyle() & SWT.HORIZONTAL) != 0)
		{
			if (( action.getHScrollPosition() > getMaximum() )
			|| (action.getHScrollPosition() < getMinimum() ))
			{
				throw new UnableToPerformActionException(Message.fmt("cantdoaction", action));
			}
			setValue(action.getHScrollPosition());
		}
		else if ((this.getStyle() & SWT.VERTICAL) != 0)
		{
			if (( action.getVScrollPosition() > getMaximum() )
			|| (action.getVScrollPosition() < getMinimum() ))
			{
				throw new UnableToPerformActionException(Message.fmt("cantdoaction", action));
			}
			setValue(action.getVScrollPosition());
		}
		else
		{
			throw new UnableToPerformActionException(Message.fmt("cantdoaction", action));
		}
	}

	/**
	 * Sliders have no subitems, so both subitem forms of setState are rejected.
	 */
	public void setState(Action action, Subitem thisItem)
	{
 		throw new UnsupportedMethodException(getClass().getName(), "setState(Action action, Subitem item)");
	}

	 public void setState(Action action, Subitem anchorItem, Subitem termItem)
	 {
 		throw new UnsupportedMethodException(getClass().getName(), "setState(Action action, Subitem start, Subitem end)");
	 }

	/**
	 * Returns a method spec for a point on the slider, relative to its screen rectangle.
	 * @param point a Point in screen coordinates
	 */
	public MethodSpecification getMethodSpecForPoint(Point point)
	{
		// Points inside the slider become offsets from its screen origin; for example, origin
		// (50,40) and point (60,45) give (10,5). Points outside go to the superclass.
		if (isPointInObject(point))
		{
			Rectangle outerRect = getScreenRectangle();
			Object[] args = new Object[1];
			args[0] = new Point(point.x - outerRect.x, point.y - outerRect.y);
			return MethodSpecification.proxyMethod(this, "getScreenPoint", args);
		}
		else
		{
			return super.getMethodSpecForPoint(point);
		}
	}
	
    public void processSingleMouseEvent(IMouseActionInfo action)
    {
	    if (action.getEventState() == IMouseActionInfo.PRE_DOWN)
	        initValue = getValue();
	    
	    // preDownState is refreshed on the first event so that both recorded specs below carry the
	    // flags from before the press.
	    if (action.getEventCount() == 1)
	            preDownState = getScriptCommandFlags();

        String method=null;
        int i;
        Object[] argsArr;
        
        Vector args = new Vector(20);

        // A value differing from initValue means the slider moved, and this event records setState
        // with hScroll or vScroll based on the style; otherwise the superclass records the event.
        if (getValue() != initValue) {
	       	    method = "setState";
	       	    if ((this.getStyle() & SWT.HORIZONTAL) != 0)
		    	    args.addElement(Action.hScroll(getValue()));
	       		else
		    	    args.addElement(Action.vScroll(getValue()));
	       	
	        int argCount = args.size();
	        argsArr = new Object[argCount];
	        for (i = 0 ; i < argCount ; i++) {
	            argsArr[i] = args.elementAt(i);
	        }
	        
	        if (FtDebug.DEBUG)
	        {
	            debug.debug("ProxyMethod[" + method + "]");
	            for (i = 0 ; i < argsArr.length ; i++) {
	                debug.debug("\targ[" + argsArr[i] +
	                        "]");
	            }
	        }
		    
		    // A click at the relative point (0,0) is sequenced before setState, and both steps use
		    // the same preDownState flags.
		    Object[] addArr = new Object[1];
		    addArr[0] = new Point(0,0);
		    
		    try {
		    	if(method != null) {
		    		MethodSpecification methodSpec[] = new MethodSpecification[2];
		    		methodSpec[0] = MethodSpecification.proxyMethod(this, "click", addArr, preDownState);
		    		methodSpec[1] = MethodSpecification.proxyMethod(this, method, argsArr, preDownState);
				    action.setActionMethodSpecification(MethodSpecification.sequence(methodSpec));
		    	}
			} catch (Throwable exc)
			{
				debug.error("Exception constructing proxy method spec[" + exc + "]");
			}
	    } else {
			super.processSingleMouseEvent(action);
	   }    
    }
   
}
