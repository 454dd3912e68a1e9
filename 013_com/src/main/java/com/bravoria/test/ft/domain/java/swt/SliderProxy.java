/*
 * Proxies an SWT Slider as a subitem test object whose state is its selection value. Reads and
 * writes of maximum, minimum and selection try a direct Slider cast and fall back to reflection
 * when the cast fails. setState checks the style for horizontal or vertical orientation, and
 * checks the requested position against the range, before writing it. processMouseEvent compares
 * the value at the press with the current value and, if it changed, records a click followed by
 * setState with a scroll action; otherwise recording is left to the superclass.
 */
package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnableToPerformActionException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.java.JavaProxy;
import com.bravoria.test.ft.object.interfaces.ISubitem;
import com.bravoria.test.ft.script.Action;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Slider;

public class SliderProxy extends ControlProxy implements ISubitem {
	/**
	 * Holds the selection captured at event state 1, which later events compare against to detect
	 * a change.
	 */
	private int initValue;
	public SliderProxy(Object obj) {
		super(obj);
	}
	public String getTestObjectClassName() {
		return "com.bravoria.test.ft.object.interfaces.GuiSubitemTestObject";
	}
	
	public String getRole() {
		return "Slider";
	}
	protected int getMaximum() {
		try {
			return ((Slider) theTestObject).getMaximum();
		} catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getMaximum", theTestObject);
		}
	}
	protected int getMinimum() {
		try {
			return ((Slider) theTestObject).getMinimum();
		} catch (ClassCastException e) {
			return FtReflection.invokeIntMethod("getMinimum", theTestObject);
		}
	}
	protected int getValue() {
		try {
			return ((Slider) theTestObject).getSelection();
		} catch (ClassCastException e) {
			// The slider's value is its selection; the reflection path reads the same
			// getSelection.
			return FtReflection.invokeIntMethod("getSelection", theTestObject);
		}
  	}
	protected void setValue(int value) {
		try {
			((Slider) theTestObject).setSelection(value);
			return;
		} catch (ClassCastException e) {
			// The argument type is given as Integer.TYPE so that the primitive-int setSelection is
			// matched.
			Object[] args = { new Integer(value)};
			Class[] argTypes = {Integer.TYPE};
			FtReflection.invokeMethod("setSelection", theTestObject, args, argTypes);
		}
	}
    
	/**
	 * Selects a specific value in the slider control.  The method has the following signature: <BR><BR>
	 * 	<code>public void setState(Action action)</code>
	     @ft.keyword Action
	 */
	public void setState(Action action) {
		// Horizontal style is checked first. The range is inclusive: with minimum 0 and maximum
		// 100, a position of 100 is accepted and 101 throws.
		if ((getStyle() & SWT.H_SCROLL) != 0) {
			if (action.getHScrollPosition() > getMaximum() || action.getHScrollPosition() < getMinimum())
				throw new UnableToPerformActionException("SliderProxy.setState");
			setValue(action.getHScrollPosition());
		} else if ((getStyle() & SWT.V_SCROLL) != 0) {
			if (action.getVScrollPosition() > getMaximum() || action.getVScrollPosition() < getMinimum())
				throw new UnableToPerformActionException("SliderProxy.setState");
			setValue(action.getVScrollPosition());
		} else {
			// should never
			throw new UnableToPerformActionException("SliderProxy.setState");
		}
	}
	/**
	* The sub-item overload method for <code>setState</code> is not supported so it should not be used.
	* If used anyway, an exception will be thrown.
	 * @param action The required <CODE>SELECT</CODE> action constant defined in the Action class.
	 * @param sub1 The single subitem which is to be set in the given state.
	 * @ft.keyword Action
	 */
	public void setState(Action action, Subitem sub1) {
		throw new UnableToPerformActionException("SliderProxy.setState");
	}
	/**
	 * The sub-sub-item overload method for <code>setState</code> is not supported so it should not be used.
	 * If used anyway, an exception will be thrown.
	 * @param action The required <CODE>SELECT</CODE> action constant defined in the Action class.
	 * @param sub1 The single subitem which is to be set in the given state.
	 * @param sub2 The single subsubitem which is to be set in the given state.
	 * @ft.keyword Action
	 */
	public void setState(Action action, Subitem sub1, Subitem sub2) {
		throw new UnableToPerformActionException("SliderProxy.setState");
	}
	// points inside the slider are recorded relative to its screen rectangle
	public MethodSpecification getMethodSpecForPoint(Point clickPoint) {
		Point p = clickPoint;
		// Example: a slider at screen (300, 200) clicked at (350, 210) records getScreenPoint with
		// (50, 10). Points outside the slider go to the superclass.
		if (isPointInObject(p)) {
			Rectangle rule = getScreenRectangle();
			return MethodSpecification.proxyMethod(this, "getScreenPoint", new Object[]{new Point(p.x-rule.x, p.y-rule.y)});
		}
		return super.getMethodSpecForPoint(p);
	}
	public void processMouseEvent (IMouseActionInfo actionInfo) {
		boolean isDrag = isDrag(actionInfo);
		if (actionInfo.getEventState() == 1)
			initValue = getValue();
		if (actionInfo.getEventCount() == 1)
			preDownState = getScriptCommandFlags();
		Vector parameters = new Vector(20);
		String actionMethodName = null;
		// A changed value records setState, using hScroll for a horizontal slider and vScroll
		// otherwise.
		if (getValue() != initValue) {
			actionMethodName = "setState";
			if ((getStyle() & SWT.H_SCROLL) != 0) 
				parameters.addElement(Action.hScroll(getValue()));
			else
				parameters.addElement(Action.vScroll(getValue()));
		} else
			super.processMouseEvent(actionInfo);
		Object[] aParams = new Object[parameters.size()];
		for (int i=0; i<aParams.length; i++) {
			aParams[i] = parameters.elementAt(i);
		}
		Object[] aClickParams = new Object[1];
		aClickParams[0] = new Point(0,0);
		try {
			// A specification is set here only when the value changed: a sequence of a click at
			// (0,0), then setState, both with preDownState from the first event.
			if (actionMethodName != null)
				actionInfo.setActionMethodSpecification(MethodSpecification.sequence(new MethodSpecification[]{
					MethodSpecification.proxyMethod(this, "click", aClickParams, preDownState),
					MethodSpecification.proxyMethod(this, actionMethodName, aParams, preDownState)}));
		} catch (Throwable ex) {
			JavaProxy.debug.error("Exception constructing proxy method spec[" + ex + "]");
		}
	}
}
