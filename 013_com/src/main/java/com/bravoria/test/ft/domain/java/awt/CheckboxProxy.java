/*
 * Wraps an AWT Checkbox so it can be identified, recorded, played back and checked as a two-state
 * toggle. It reports the CheckBox or RadioButton role depending on whether the checkbox belongs to
 * a CheckboxGroup. Label, state and group are read with a direct cast first and by reflective
 * calls when the cast fails. Recorded mouse gestures become click, doubleClick, drag, clickToState
 * or dragToState specifications, and those playback methods check the requested State before
 * acting. The label and the selected state are also offered as test data for verification.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.IToggleGUI;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.util.Hashtable;

/**
 * Proxy for Checkbox objects in Java applications, including objects that play
 * the role of both CheckBoxes and RadioButtons.
 */
public class CheckboxProxy extends ComponentProxy implements IToggleGUI {
	/*
	 * Constructors
	 */
	public CheckboxProxy(Object testObject) {
		super(testObject);
	}
	public String getTestObjectClassName() {
		return "com.bravoria.test.ft.object.interfaces.ToggleGUITestObject";
	}
	/*
	 * Identification and recognition info.
	 */
	public String getLabel() {
		try {
			return ((Checkbox)theTestObject).getLabel();
		} catch (ClassCastException e) {
			return FtReflection.invokeStringMethod(
				"getLabel", theTestObject);
		}
	}
	public String getDescriptiveName() {
		String label = getLabel();
		// A non-empty label is turned into an identifier with 32 as the length argument. A null or
		// empty label falls back to the superclass name.
		if ((label != null) && !label.equals("")) return ProxyUtilities.getIdentifier(label, 32);
		return super.getDescriptiveName();
	}
	public String getRole() {
		// RadioButton when the checkbox belongs to a CheckboxGroup.
		return isRadioButton() ? "RadioButton" : "CheckBox";
	}
	public Hashtable getRecognitionProperties() {
		Hashtable h = super.getRecognitionProperties();
		h.put("label", getLabel());
		return h;
	}
	public int getRecognitionPropertyWeight(String propertyName) {
		// Only "label" gets weight 75 here; every other property keeps the superclass weight.
		if (propertyName.equals("label")) return 75;
		return super.getRecognitionPropertyWeight(propertyName);
	}
	public Object getProperty(String propertyName) {
		if (propertyName.equals("label")) return getLabel();
		else return super.getProperty(propertyName);
	}
	/*
	 * Mouse action recording.
	 */
	public void processMouseEvent(IMouseActionInfo mai) {
		dumpAction("Checkbox:", mai);
		boolean bDragAction = isDrag(mai);
		int initialState = mai.getEventState();
		// if not mouse down, mouse up, drag, or modifiers change, leave.
		if ((initialState == 1) || 
			(initialState == 4) || 
			modifiersChanged(mai) || bDragAction) {
			// Only single and double clicks are recorded here, and only when no drop point was set
			// and the gesture is not a double-click drag. For example, a triple click (count 3)
			// skips this block and reaches the superclass call below.
			int nClickCount = mai.getClickCount();
			// don't attempt to set state for triple click or unsupported drag action.
			if ((nClickCount <= 2) && !((nClickCount > 1) && bDragAction) &&
				(mai.getDropPointMethodSpecification() == null)) {
				// The state is saved only on the press of a single click, so it reflects the value
				// before the click toggled it.
				if ((initialState == 1) && (nClickCount == 1)) {
					preActionState = getState();
				}
				Object[] args = null;
				// The modifiers come from the last event of the gesture, and the values 0 and 1
				// both count as no modifiers.
				int modifiers =
					mai.getEventInfo(mai.getEventCount()-1).getModifiers();
				boolean hasModifiers = (modifiers != 0) && (modifiers != 1);
				// Only the release of a single click on a checkbox outside any group records a
				// target state. Radio buttons never do, because clicking them cannot deselect.
				boolean stateSettingClick = (initialState == 4) &&
					(nClickCount == 1) && !isRadioButton();
				if (hasModifiers && stateSettingClick)
					args = new Object[] {
						new MouseModifiers(modifiers), getState()};
				else if (hasModifiers)
					args = new Object[] {new MouseModifiers(modifiers)};
				else if (stateSettingClick)
					args = new Object[] {getState()};
				// select method based on other relevant factors.
				String methodName = "click";
				// Trace: a plain single click released on a free checkbox gives args {current
				// state} and the method clickToState. The same click with modifiers gives args
				// {MouseModifiers, state}, and a double click gives doubleClick with null or
				// modifier-only args.
				if (bDragAction) {
					if (stateSettingClick) methodName = "dragToState";
					else methodName = "drag";
				} else if (stateSettingClick) {
					methodName = "clickToState";
				} else if (nClickCount == 2) {
					methodName = "doubleClick";
				}
				mai.setActionMethodSpecification(
					MethodSpecification.proxyMethod(
						this, methodName, args));
				// Returning here keeps the superclass from recording the same gesture again; the
				// superclass call is reached only by the filtered cases.
				return;
			} // end if not triple-click and not drag-with-manually-specified-drop-point
		} else {
			return;
		}
		// otherwise, use the super.
		super.processMouseEvent(mai);
	}
	public void clickToState(State setToState) {
		clickToState(MouseModifiers.left(), setToState);
	}
	/**
	 * The state is compared before the first click. If the checkbox already has the requested
	 * state, one click would flip it away, so a second click flips it back.
	 */
	public void clickToState(MouseModifiers modifierSet, State setToState) {
		// fail gracefully if an inappropriate state was specified.
		if (setToState.isIndeterminate()) {
			throw new UnsupportedActionException(
				Message.fmt("awt.checkbox.state.invalid", setToState));
		}
		if (isRadioButton() && setToState.isNotSelected()) {
			throw new UnsupportedActionException(
				Message.fmt("awt.checkbox.state.invalid", setToState));
		}
		// remember whether this will be a same-to-same click.
		boolean sameState = getState().equals(setToState);
		// base action is just a single click.
		click(modifierSet);
		// will always need second click for same-state-as-now click.
		if (sameState) {
			// The short hover separates the two clicks so they are not sent back to back.
			hover(0.05);
			click(modifierSet);
		}
	}
	public void dragToState(State setToState) {
		dragToState(MouseModifiers.left(), setToState);
	}
	/**
	 * Same validation and two-step logic as clickToState, using drags instead of clicks.
	 */
	public void dragToState(MouseModifiers modifierSet, State setToState) {
		// fail gracefully if an inappropriate state was specified.
		if (setToState.isIndeterminate()) {
			throw new UnsupportedActionException(
				Message.fmt("awt.checkbox.state.invalid", setToState));
		}
		if (isRadioButton() && setToState.isNotSelected()) {
			throw new UnsupportedActionException(
				Message.fmt("awt.checkbox.state.invalid", setToState));
		}
		// remember whether this will be a same-to-same drag.
		boolean sameState = getState().equals(setToState);
		// base action is just a single drag.
		drag(modifierSet);
		// will always need second drag for same-state-as-now drag.
		if (sameState) {
			hover(0.05);
			drag(modifierSet);
		}
	}
	public void setState(State state) {
		// The deselect check runs before the indeterminate check. Because of that order, a radio
		// button asked for not-selected reports the deselect message.
		if (isRadioButton() && state.isNotSelected()) {
			throw new UnsupportedActionException(Message.fmt("awt.checkbox.deselect"));
		}
		if (state.isIndeterminate()) throw new UnsupportedActionException(Message.fmt("awt.checkbox.indeterminate"));
		try {
			((Checkbox)theTestObject).setState(state.isSelected());
		} catch (ClassCastException e) {
			// The reflective fallback passes the value as a boxed Boolean, with a primitive
			// boolean signature so a setState(boolean) method is found.
			Object[] args = null;
			if (state.isNotSelected()) args = new Object[] { Boolean.FALSE };
			else args= new Object[] { Boolean.TRUE };
			Class[] sig = new Class[] {Boolean.TYPE};
			FtReflection.invokeMethod("setState", theTestObject,
				args, sig);
		}
	}
	/**
	 * Only selected or notSelected is returned; an AWT Checkbox has no indeterminate value.
	 */
	public State getState() {
		boolean bSelected = false;
		try {
			bSelected = ((Checkbox)theTestObject).getState();
		} catch (ClassCastException e) {
			bSelected = FtReflection.invokeBooleanMethod(
				"getState", theTestObject);
		}
		return bSelected ?
			State.selected() : State.notSelected();
	}
	public void select() {
		setState(State.selected());
	}
	public void deselect() {
		setState(State.notSelected());
	}
	public void indeterminate() {
		setState(State.indeterminate());
	}
	/**
	 * Membership in any CheckboxGroup makes the object a radio button. This decides the role, the
	 * recorded method and which states are accepted.
	 */
	private boolean isRadioButton() {
		CheckboxGroup group = null;
		try {
			group = ((Checkbox)theTestObject).getCheckboxGroup();
		} catch (ClassCastException e) {
			group = (CheckboxGroup)FtReflection.invokeMethod(
				"getCheckboxGroup", theTestObject);
		}
		return group != null;
	}
	/*
	 * Test data methods.
	 */
	// test data type names.
	private final static String TESTDATA_TEXT = "text";
	private final static String TESTDATA_STATE = "state";

	// State captured at mouse down.
	private State preActionState = null;

	public Hashtable getTestDataTypes() {
		Hashtable h = super.getTestDataTypes();
		h.put(TESTDATA_TEXT, Message.fmt("awt.checkbox.testdata.text"));
		h.put(TESTDATA_STATE, Message.fmt("awt.checkbox.testdata.state"));
		return h;
	}
	/**
	 * "special frame state" yields null when hasSpecialFrameState is false. Unknown types are
	 * passed to the superclass.
	 */
	public ITestData getTestData(String testDataType) {
		ITestData td = null;
		if (testDataType.equals(TESTDATA_TEXT)) {
			td = new TestDataText(getLabel());
		} else if (testDataType.equals(TESTDATA_STATE)) {
			td = new TestData();
			((TestData)td).setData(getState());
		} else if (testDataType.equals("special frame state")) {
			// if frame state implied by button state not supported, return null.
			if (!hasSpecialFrameState()) return null;
			td = new TestData();
			((TestData)td).setData(getState());
		} else {
			return super.getTestData(testDataType);
		}
		return td;
	}
	/**
	 * The given object is refilled in place only when both the type name and its class match. Any
	 * mismatch is handed to the superclass.
	 */
	public ITestData updateTestData(String testDataType, ITestData testData) {
		if (testDataType.equals(TESTDATA_TEXT) && (testData instanceof TestDataText)) {
			((TestDataText)testData).setText(getLabel());
		} else if (testDataType.equals(TESTDATA_STATE) && (testData instanceof TestData)) {
			((TestData)testData).setData(getState());
		} else if (testDataType.equals("special frame state") && (testData instanceof TestData)) {
			((TestData)testData).setData(getState());
		} else {
			return super.updateTestData(testDataType, testData);
		}
		return testData;
	}
}
