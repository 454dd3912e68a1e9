package com.bravoria.test.ft.domain.java.swt;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IToggleGUI;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Button;

/**
 * Proxy for SWT buttons. Buttons whose role is RadioButton, CheckBox or ToggleButton get
 * ToggleGUITestObject and state support; others are plain buttons.
 */
public class ButtonProxy extends ControlProxy implements IToggleGUI {

	/*
	 * Test data type string constants
	 */
	private static final String TESTDATA_TEXT = "text";
	private static final String TESTDATA_STATE = "state";

public ButtonProxy(Object theObjectInTheSUT) {
	super(theObjectInTheSUT);
}
public String getTestObjectClassName()
{
    int s = 0;
    try{
        // getStyle can throw SWTException here. The read is then repeated inside
        // getChannel().send, and a null result leaves the style at 0, which means a plain button.
        s = getStyle();
    }catch(SWTException e){
        Integer r = (Integer)getChannel().send(new ChannelRunnable()
        {
            public Object send()
            {
                int s2 = getStyle();
                Integer r2 = new Integer(s2);
                return r2;
            }
        });
        if(r != null)
            s = r.intValue();
    }
    // These are the same three style bits that pick the roles in getRole; keep both checks in
    // step.
    if((s & 0x10) != 0 || (s & 0x20) != 0 || (s & 2) != 0)
        return "ToggleGUITestObject";
    else
        return super.getTestObjectClassName();
}
public String getUniqueId()
{
    // The style value is prefixed to the inherited id, so style 8 and id "x" give "8x".
    return (new StringBuilder(String.valueOf(Integer.toString(getStyle())))).append(super.getUniqueId()).toString();
}
public String getRole(){
    int s = 0;
    try{
        s = getStyle();
    }catch(SWTException e){
        Integer r = (Integer)getChannel().send(new ChannelRunnable()
        {
            public Object send()
            {
                int s2 = getStyle();
                Integer r2 = new Integer(s2);
                return r2;
            }

        });
        if(r != null)
            s = r.intValue();
    }
    // Order matters only when several bits are set: the radio role wins over check box, which wins
    // over toggle.
    if((s & 0x10) != 0)
        return "RadioButton";
    if((s & 0x20) != 0)
        return "CheckBox";
    if((s & 2) != 0)
        return "ToggleButton";
    else
        return "Button";
}
public Object getProperty(String s)
{
    // Only "text" and "isToggle" are answered here; every other name goes to the superclass.
    if(s.equals("text"))
        return getLabel();
    if(s.equals("isToggle"))
        return new Boolean(isToggle());
    else
        return super.getProperty(s);
}
public String getDescriptiveName()
{
    String s = getLabel();
    if(s != null && !s.equals(""))
        return ProxyUtilities.getIdentifier(s, 64);
    else
        return super.getDescriptiveName();
}
public String getLabel(){
	try {
		return ((Button)theTestObject).getText(); 
	}
	catch (ClassCastException cce) {
		// Used when theTestObject can't be cast to Button; the text is then read by reflection.
		return FtReflection.invokeStringMethod(
			"getText",
			theTestObject);
	}
}
/**
 * Sends a mouse action info object to this component.
 *
 * @param action
 *            The action info that describes a mouse action. The action
 *            info parses the lower level data associated with the mouse
 *            action so that the method invocation information can be
 *            extracted easily.
 */
public void processSingleMouseEvent(IMouseActionInfo action) {
	dumpAction("SWT:button", action);

	// if this button is an arrow button, then just call into superclass
	// and do everything normally.
	if ((getStyle() & SWT.ARROW) != 0) {
		// Arrow buttons record like any other control, with no click or state handling from this
		// class.
		super.processSingleMouseEvent(action);
		return;
	}
	// check for generic flow conditions, ignore the event if they don't pass;
	// proceed if any modifiers are down
	boolean isDrag = isDrag(action);
	int actionEventState = action.getEventState();
	// An event passes only with event state 1 or 4, a change in modifiers, or a drag. Anything
	// else is dropped without recording.
	if (((actionEventState == 1)
		|| (actionEventState == 4))
		|| (modifiersChanged(action))
		|| isDrag) {
		// OK
		} else {
			if (FtDebug.DEBUG) debug.verbose("Button::ignore processSingleMouseEvent");
			return;
		}
	if (action.getEventCount() == 1) {
		// The script flags are captured on the first event only and reused for the whole action.
		preDownState = getScriptCommandFlags();
	}
	int nClicks = action.getClickCount();
	// Handles single clicks, double clicks without a drag, and drags of at most one click, all
	// without a drop point. Everything else goes to the superclass.
	if (nClicks <= 2 && (nClicks <= 1 || !isDrag)
			&& action.getDropPointMethodSpecification() == null) {
		Rectangle r1 = getScreenRectangle();
		IMouseEventInfo buttonEventDown = action.getEventInfo(0);
		Point downPt = new Point(buttonEventDown.getX(), buttonEventDown.getY());
		IMouseEventInfo buttonEvent = action.getEventInfo(action.getEventCount() - 1);
		// if there were modifiers down, include that parm
		Vector methodParms = new Vector(20);
		int state = buttonEvent.getModifiers();
		// Modifier states 0 and 1 are left out, so the recorded call uses the overload without
		// modifiers.
		boolean includeMods = (state != 0 && state != 1);
		// State is recorded only for toggle or check buttons on a single click ending in event
		// state 4. Radio buttons never record it, because isToggle is false for them.
		boolean includeState = isToggle()
							&& actionEventState == 4
							&& nClicks == 1;
		// Parameters are added as modifiers first, then state, matching the argument order of the
		// clickToState and dragToState overloads.
		if (includeMods) {
			MouseModifiers m = new MouseModifiers(state);
			methodParms.addElement(m);
			}
		if (includeState) {
			methodParms.addElement(getState());
			}
		// don't include click if drag (determined by drop location)
		String methodName = "click";
		if (isDrag) {
			if (action.getDropPointMethodSpecification() == null) {
				// default method - need to calculate drop point
				if (includeState)
					methodName = "dragToState";
				else
					methodName = "drag";
				} else {
				// programmer supplied method
				methodName = "dragToScreenPoint";
				if (includeMods) {
					Point relPt = new Point(downPt.x - r1.x, downPt.y - r1.y);
						methodParms.addElement(relPt);
					}
				methodParms.addElement(action.getDropPointMethodSpecification());
				} // default or programmer supplied action
			} else if (
			includeState)
			methodName = "clickToState";
			else if (nClicks == 2)
			methodName = "doubleClick";
		// fill the parms.
		Object parms[] = new Object[methodParms.size()];
		for (int i = 0; i < parms.length; i++)
			parms[i] = methodParms.elementAt(i);
		if( FtDebug.DEBUG ) debug.verbose( "Button::set spec in processSingleMouseEvent" );
		action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, methodName, parms, preDownState));
	} else {
		// let the superclass handle the event
		if( FtDebug.DEBUG ) debug.verbose( "button delegates to super" );
		super.processSingleMouseEvent(action);
		}

}
/**
 * Returns a method specification that returns a screen point for the
 * given point on the button.
 * @param pt the point (relative to the button) to find.
 * @return a MethodSpecification containing a proxy call to the
 * getScreenPoint method for the button.
 */
public com.bravoria.test.ft.sys.MethodSpecification getMethodSpecForPoint(Point pt) {
  // Points outside the button defer to the superclass. Points inside record getScreenPoint with no
  // arguments.
  if (!isPointInObject(pt))
    return super.getMethodSpecForPoint(pt);

  return MethodSpecification.proxyMethod(this, "getScreenPoint", null);
}
private boolean isToggle() {
	// True for toggle and check styles only. Radio buttons are not toggles here and are tested
	// separately by isRadio.
	if (((getStyle() & SWT.TOGGLE) == 0
		&& (getStyle() & SWT.CHECK) == 0))
		return false;
	else
		return true;
}

private boolean isRadio() {
	if ((getStyle() & SWT.RADIO) != 0)
		return true;
	else
		return false;
}
/**
 * Clicks the button so that it ends in the given state.
 */

public void clickToState(State state) {
	clickToState(MouseModifiers.left(), state);
}
public void clickToState(MouseModifiers modifiers, State state) {
	// A radio button can only be driven to selected, and no button can be driven to indeterminate.
	if ((!isToggle()) && (!isRadio()))
		throw new UnsupportedActionException(
			Message.fmt("swt.button.state.invalid", state));
	if (isRadio() && state.isNotSelected())
		throw new UnsupportedActionException(
			Message.fmt("swt.button.state.invalid", state));
	if (state.isIndeterminate())
		throw new UnsupportedActionException(
			Message.fmt("swt.button.state.invalid", state));
	// If the button is already in the target state, it is flipped first so the following click
	// lands back on the target. Otherwise a single click is expected to reach it.
	boolean same = getState().equals(state);
	if (same) {
		if (state.isSelected())
			setState(State.notSelected());
		if (state.isNotSelected())
			setState(State.selected());
		}
	click(modifiers);
}
/**
 * Drags the button so that it ends in the given state.
 * Throws UnsupportedActionException if the button
 * doesn't support that state.
 * @param state the state to reach.
 */
public void dragToState(State state) {
	dragToState(MouseModifiers.left(), state);
}
public void dragToState(MouseModifiers modifiers, State state) {
	// Same rules and flip-then-act sequence as clickToState, ending in a drag instead of a click.
	if ((!isToggle()) && (!isRadio()))
		throw new UnsupportedActionException(
			Message.fmt("swt.button.state.invalid", state));
	if (isRadio() && state.isNotSelected())
		throw new UnsupportedActionException(
			Message.fmt("swt.button.state.invalid", state));
	if (state.isIndeterminate())
		throw new UnsupportedActionException(
			Message.fmt("swt.button.state.invalid", state));
	boolean same = getState().equals(state);
	if (same) {
		if (state.isSelected())
			setState(State.notSelected());
		if (state.isNotSelected())
			setState(State.selected());
		}
	drag(modifiers);
}
/**
 * Sets the GUI State.
 */
public void setState(State newState) {
	try {
		// Indeterminate is rejected on both the direct and the reflective path, so indeterminate()
		// always throws.
		if ((newState.isNotSelected()) || (newState.isSelected())) {
			((Button) theTestObject).setSelection(newState.isSelected());
		} else { //.isIndeterminate()
			throw new UnsupportedActionException(
				Message.fmt("swt.button.indeterminate"));
		}
	}
	catch (ClassCastException cce) {
		Class[] cl;
		Object[] objs;
		if (newState.isNotSelected()){
			cl = new Class[] { boolean.class };
			objs = new Object[] { Boolean.FALSE};
		} else if (newState.isSelected()){
			cl = new Class[] { boolean.class };
			objs = new Object[] { Boolean.TRUE};
		} else {
			throw new UnsupportedActionException(
				Message.fmt("swt.button.indeterminate"));
		}
		
		// Used when theTestObject can't be cast to Button.
		FtReflection.invokeMethod(
			"setSelection",
			theTestObject,
			objs,
			cl);
	}
}
/**
 * Reads and returns the GUI State.
 */
public State getState() {
	boolean isSelected = false;
	try {
		isSelected = ((Button) theTestObject).getSelection();
	}
	catch (ClassCastException cce) {
		isSelected =
			FtReflection.invokeBooleanMethod("getSelection", theTestObject);
	}

	if (isSelected)
		return State.selected();
	else
		return State.notSelected();
}
/**
 * Simulates selecting the button.
 */
public void select(){
	setState(State.selected());
} 
/**
 * Simulates deselecting the button.
 */
public void deselect(){
	setState(State.notSelected());
} 
/**
 * Not supported (because a minimum of three states are required to
 * have an indeterminate state).
 */
public void indeterminate(){
	setState(State.indeterminate());
} 
public Hashtable getTestDataTypes(){
	Hashtable result = super.getTestDataTypes();
	result.put(TESTDATA_TEXT, "swt.button.testdata.text");
	// The state test data type is offered only for toggle, check and radio buttons.
	if (isToggle() || isRadio()) {
		result.put(TESTDATA_STATE, "swt.button.testdata.state");
	}

	return result;
}
public ITestData getTestData(String testDataType){
	if (FtDebug.DEBUG) debug.debug("ButtonProxy.getTestData: " + testDataType);
	if (testDataType.equals(TESTDATA_TEXT)) {
		return new TestDataText((String) getProperty("text"));
	} else if (testDataType.equals(TESTDATA_STATE)) {
		TestData result = new TestData();
		result.setData(getState());
		return result;
	} else {
		return super.getTestData(testDataType);
	}
}
public ITestData updateTestData(String testDataType, ITestData testData) {
	// A type name paired with the wrong ITestData class falls through to the superclass.
	if (testDataType.equals(TESTDATA_TEXT) && testData instanceof TestDataText) {
		TestDataText result = (TestDataText) testData;
		result.setText((String) getProperty("text"));
		return result;
	} else if (testDataType.equals(TESTDATA_STATE) && testData instanceof TestData) {
		TestData result = (TestData) testData;
		result.setData(getState());
		return result;
	} else {
		return super.updateTestData(testDataType, testData);
	}
}
}
