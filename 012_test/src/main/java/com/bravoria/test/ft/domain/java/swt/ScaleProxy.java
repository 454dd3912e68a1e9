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
import org.eclipse.swt.widgets.Scale;

/**
 * Provides an implemetation of ISubitem for a SWT Scale. Use this proxy to mimic 
 * the behavior of a JFC JSlider.
 */
public class ScaleProxy extends ControlProxy implements ISubitem {
	private int initValue;

	/**
	 * ScaleProxy consructor
	 * @param theObjectInTheSUT target Scale from SUT
	 */
	public ScaleProxy(Object theObjectInTheSUT) {
		super(theObjectInTheSUT);
	}

	public String getRole() {
		return "Slider";
	}

	public String getTestObjectClassName() {
		return "GuiSubitemTestObject";
	}

	protected int getMaximum() {
		try {
			return ((Scale) theTestObject).getMaximum();
		} catch (ClassCastException e) {
			//	we may have a stubbed test object...
		}
		// This is reached only when the cast fails, such as for a stubbed test object. Reflection
		// then calls the same getter by name.
		return FtReflection.invokeIntMethod("getMaximum", theTestObject);
	}
	
	protected int getMinimum() {
		try {
			return ((Scale) theTestObject).getMinimum();
		} catch (ClassCastException e) {
			//	we may have a stubbed test object...
		}
		return FtReflection.invokeIntMethod("getMinimum", theTestObject);
	}
	
	protected int getValue() {
		try {
			return ((Scale) theTestObject).getSelection();
		} catch (ClassCastException e) {
			//	we may have a stubbed test object...
		}
		return FtReflection.invokeIntMethod("getSelection", theTestObject);
	}
	
	//----------------------------------------------------------------
	// methods used to get/set the value of the slider.
	//
	protected void setValue(int value) {
		// When theTestObject cannot be cast to Scale, setSelection(int) is invoked by reflection
		// instead.
		try {
			((Scale) theTestObject).setSelection(value);
		} catch (ClassCastException e) {
			Object[] args = {new Integer(value)};
			Class[] paramTypes = {Integer.TYPE};
			FtReflection.invokeMethod("setSelection",theTestObject,args,paramTypes);
		}
	}

	//----------------------------------------------------------------
	// Subitem methods
	//----------------------------------------------------------------

	/**
	 * sets the state of the Scale.
	 */
	public void setState(Action action) {
			if((getStyle()&SWT.HORIZONTAL)!=0){
					// Values outside getMinimum..getMaximum throw instead of reaching
					// setSelection. Both ends are allowed. HORIZONTAL is tested first.
					if(action.getHScrollPosition()>getMaximum() || action.getHScrollPosition()<getMinimum())
								throw new UnableToPerformActionException(Message.fmt("cantdoaction",action));

					setValue(action.getHScrollPosition());
			}
			else if((getStyle()&SWT.VERTICAL)!=0){
					if(action.getVScrollPosition()>getMaximum() || action.getVScrollPosition()<getMinimum())
								throw new UnableToPerformActionException(Message.fmt("cantdoaction",action));

					setValue(action.getVScrollPosition());
			}
			else{
				// A Scale with neither style bit set cannot be set.
				throw new UnableToPerformActionException(Message.fmt("cantdoaction",action));
			}
	}
	
	/**
	 * @throws UnsupportedMethodException	   Use setState(Action) instead.
	 */
	public void setState(Action action, Subitem item) {
		throw new UnsupportedMethodException(this.getClass().getName(), "setState(Action action, Subitem item)");
	}

	/**
	 * @throws UnsupportedMethodException	   Use setState(Action) instead.
	 */
	public void setState(Action action, Subitem start, Subitem end) {
		throw new UnsupportedMethodException(this.getClass().getName(), "setState(Action action, Subitem start, Subitem end)");
	}

	/**
	 * Maps a point inside the scale to a getScreenPoint call with the point
	 * relative to the scale.
	 */			
	public MethodSpecification getMethodSpecForPoint(java.awt.Point pt) {
		if (this.isPointInObject(pt)) {
			Rectangle rect = this.getScreenRectangle();
			// Example: a scale at screen (200, 50) clicked at (230, 60) records getScreenPoint
			// with (30, 10).
			Object args[] = { new java.awt.Point(pt.x-rect.x, pt.y-rect.y) };
			return MethodSpecification.proxyMethod(this, "getScreenPoint", args);
		} else
			return super.getMethodSpecForPoint(pt);
	}

	/**
	 * Map an individual IMouseAction and store it as a method specification.
	 * @param action	The IMouseAction to process.
	 */		
	public void processSingleMouseEvent(IMouseActionInfo action) {
		// initValue is captured only when the event state is 1. Otherwise it keeps the previous
		// action's value, starting at 0.
		if (action.getEventState()==1) 
			initValue = getValue();
		if (action.getEventCount()==1)
			preDownState = getScriptCommandFlags();
		
		Vector args = new Vector(20);
		//we have some change in value
		String method = null;
		// A changed value is recorded as a click at (0, 0) followed by setState, both with the
		// same flags. The return keeps the superclass from recording it again.
		if (getValue() != initValue)	{		
			method = "setState";
			
			// Anything not horizontal is recorded as vScroll, whereas setState throws when neither
			// bit is set.
			if ((this.getStyle()&SWT.HORIZONTAL) != 0)
				args.addElement(Action.hScroll(getValue()));
			else
				args.addElement(Action.vScroll(getValue()));
				
			//now we stuff everything into the object argument list
			int argCount = args.size();
			Object[] argsArr = new Object[argCount];
			for (int index = 0;index<argCount;index++)
				argsArr[index] = args.elementAt(index);

			if(FtDebug.DEBUG){
				debug.debug("ProxyMethod["+method+"]");
				for (int index = 0; index < argsArr.length; index++)
					debug.debug("\targ["+argsArr[index]+"]");
			}

			Object addArr[] = new Object[1];
			addArr[0] = new Point(0,0);

			try {
				if (method!=null)	{
					MethodSpecification[] methodSpec = new MethodSpecification[2];
					methodSpec[0] = MethodSpecification.proxyMethod(this, "click", addArr, preDownState);
					methodSpec[1] = MethodSpecification.proxyMethod(this, method, argsArr, preDownState);
					action.setActionMethodSpecification(MethodSpecification.sequence(methodSpec));
				}
			} catch (Throwable exc){
				debug.error("Exception constructing proxy method spec["+exc+"]");
			}
			return;
		}				
		/*otherwise just reroute to up the class heirarchy*/
		super.processSingleMouseEvent(action);
	}
	

}
