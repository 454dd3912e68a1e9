/*
 * Proxy for AWT checkboxes that treats any checkbox belonging to a CheckboxGroup as a radio
 * button. State is exposed only as selected or not selected, and is read or written by direct
 * cast, with reflection as the fallback when the cast fails. Mouse recording maps simple gestures
 * to click, doubleClick, drag, clickToState or dragToState. The state-taking commands click or
 * drag a second time when the checkbox already shows the target state. Grouped checkboxes defer
 * data-driven commands to their mappable parent, and verification covers label text and state.
 */
package com.bravoria.test.ft.domain.java.awt;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.IRadioButtonProxy;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.java.DatapoolUtilities;
import com.bravoria.test.ft.object.interfaces.IToggleGUI;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Property;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.util.Hashtable;

public class CheckboxProxy extends ComponentProxy implements IToggleGUI,IRadioButtonProxy
{
  private static final String TESTDATA_TEXT                     = "text";
  private static final String TESTDATA_STATE                    = "state";

  public CheckboxProxy(Object theObjectInTheSUT)
  {
    super(theObjectInTheSUT);
  }

  /**
   * Test scripts see this proxy as a toggle test object.
   */
  public String getTestObjectClassName()
  {
    return("ToggleGUITestObject");
  }

  public String getLabel() {
      try {
          return(((Checkbox)theTestObject).getLabel());
      } catch (ClassCastException e) {
          return(FtReflection.invokeStringMethod("getLabel", theTestObject));
      }
  }

  public String getDescriptiveName() {
      String label = getLabel();
      if (label != null && !label.equals("")) {
          return(ProxyUtilities.getIdentifier(label, 64));
      }
      return(super.getDescriptiveName());
  }

  public String getRole() {
      if (isRadioButton()) {
          return("RadioButton");
      } else {
        return("CheckBox");
      }
  }

  public Object getProperty(String propertyName)
  {
    if (propertyName.equals("label")) {
      return getLabel();
      }
    return super.getProperty(propertyName);
  }

  /**
   * Always uses reflection, unlike isRadioButton, which tries a direct cast first; null means the
   * checkbox has no group.
   */
  private Object getCheckboxGroup() {
      return(FtReflection.invokeMethod("getCheckboxGroup", theTestObject));
  }

  // Grouped checkboxes use the data driven command of their mappable parent.
  public MethodSpecification[] getDataDrivableCommands(int recordNotify){
    // Yields a one-element array or null; a grouped checkbox uses its mappable parent's command,
    // which stands for the whole group.
    MethodSpecification ms = (getCheckboxGroup() != null) ? getMappableParent().getDataDrivableCommand() : getDataDrivableCommand();
    return((ms!=null) ? (new MethodSpecification[] { ms }) : null);
  }

  // Only an ungrouped checkbox records a data driven clickToState command.
  public MethodSpecification getDataDrivableCommand() {

      if (getCheckboxGroup() == null) {
          State state = getState();

          // Records clickToState with a datapool reference seeded from the current state.
          return(MethodSpecification.proxyMethod(this, "clickToState",
                                                 new Object[] {MethodSpecification.datapoolRef(state)}));
      }

      return(null);
  }

  /**
   * Records click, double click, drag or a state change; other cases are handed to the super class.
   */
  public void processSingleMouseEvent(IMouseActionInfo action)
  {
    dumpAction("Checkbox:",action);

    boolean isDrag = isDrag(action);

    int eventState = action.getEventState();

    // Only pre-down and post-up events, a modifier change or a drag are processed; any other event
    // records nothing.
    if (eventState != IMouseActionInfo.PRE_DOWN && eventState != IMouseActionInfo.POST_UP && !modifiersChanged(action) && !isDrag) {

        if (FtDebug.DEBUG) debug.verbose("Button::ignore processSingleMouseEvent");

    } else {

        int clicks = action.getClickCount();

        // Any drop point goes to the superclass whatever the modifiers are, as do three or more
        // clicks and a two-click drag.
        if (clicks > 2 || (clicks > 1 && isDrag) || action.getDropPointMethodSpecification() != null) {
            if (FtDebug.DEBUG) debug.verbose("Checkbox delegates to super");
            super.processSingleMouseEvent(action);
        } else {
            Object[] argsArr = (Object[]) null;

            IMouseEventInfo eventN = action.getEventInfo(action.getEventCount()-1);

            int modifiers = eventN.getModifiers();

            // Modifiers other than none and MOUSE_LEFT are recorded as an explicit argument.
            boolean needModifiers = (modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT);
            // single click on a checkbox (not a radio button) records the target state
            boolean needState     = (eventState == IMouseActionInfo.POST_UP && clicks == 1 && !isRadioButton());

            // When both are needed, modifiers come first. For example, a post-up single left click
            // on an ungrouped checkbox records clickToState with the state read now, after the
            // click, and a plain double click records doubleClick with no arguments.
            if (needModifiers && needState) {
                argsArr = new Object[] {new MouseModifiers(modifiers), getState()};
            } else if (needModifiers) {
                argsArr = new Object[] {new MouseModifiers(modifiers)};
            } else if (needState) {
                argsArr = new Object[] {getState()};
            }
            String method = "click";
            // Drags that reach this line have at most one click, because a two-click drag was sent
            // to the superclass.
            if (isDrag) {
                if (needState)
                    method = "dragToState";
                else
                    method = "drag";
            } else {
                if (needState)
                    method = "clickToState";
                else if (clicks == 2)
                    method = "doubleClick";
            }
            if (FtDebug.DEBUG) debug.verbose("Button::set spec in processSingleMouseEvent");

            // Unlike in ButtonProxy, a failure here reaches the caller.
            action.setActionMethodSpecification(MethodSpecification.proxyMethod(this, method, argsArr));
        }
    }
  }

  public void clickToState(State state) {
      // Defaults to left-button modifiers.
      clickToState(MouseModifiers.left(), state);
  }

  public void clickToState(MouseModifiers modifiers, State state) {

      // Before any click is made, an indeterminate target is rejected for every checkbox, and a
      // not-selected target is rejected for radio buttons.
      if (state.isIndeterminate()) {
          throw new UnsupportedActionException(Message.fmt("awt.checkbox.state.invalid", state));
      }

      if (isRadioButton() && state.isNotSelected()) {
          throw new UnsupportedActionException(Message.fmt("awt.checkbox.state.invalid", state));
      }

      // look for same state
      boolean needTwo = this.getState().equals(state);

      // The first click always happens. If the state already matched the target, a second click
      // follows after hover(.05), so an ungrouped checkbox toggles away and then back to the
      // target.
      this.click(modifiers);

      if (needTwo) {
          this.hover(.05);
          this.click(modifiers);
      }
  }

  public void dragToState(State state) {
      dragToState(MouseModifiers.left(), state);
  }

  public void dragToState(MouseModifiers modifiers, State state) {

      if (state.isIndeterminate()) {
          throw new UnsupportedActionException(Message.fmt("awt.checkbox.state.invalid", state));
      }

      if (isRadioButton() && state.isNotSelected()) {
          throw new UnsupportedActionException(Message.fmt("awt.checkbox.state.invalid", state));
      }

      // look for same state
      boolean needTwo = this.getState().equals(state);

      // Same two-step logic as clickToState, with drag in place of click.
      this.drag(modifiers);

      if (needTwo) {
          this.hover(.05);
          this.drag(modifiers);
      }
  }

  public void setState(State state)
  {
    if (isRadioButton() && state.isNotSelected()) {
        throw new UnsupportedActionException(Message.fmt("awt.checkbox.deselect"));
    }
    if (state.isIndeterminate()) {
      throw new UnsupportedActionException(Message.fmt("awt.checkbox.indeterminate"));
    }

    // A direct cast sets the boolean; otherwise setState is invoked by reflection with an explicit
    // boolean.class signature.
    try {
        ((Checkbox)theTestObject).setState(state.isSelected());
    } catch (ClassCastException e) {

        Object[] objs;

        // Indeterminate was rejected above, so any state that is not "not selected" is treated as
        // selected here.
        if (state.isNotSelected()) {
            objs = new Object[] {Boolean.FALSE};
        } else {
            objs = new Object[] {Boolean.TRUE};
        }
        Class[] clss = {boolean.class};

        FtReflection.invokeMethod("setState", theTestObject, objs, clss);
    }
  }

  public State getState()
  {
      boolean state;
      try {
          state = ((Checkbox)theTestObject).getState();
      } catch (ClassCastException e) {
          state = FtReflection.invokeBooleanMethod("getState", theTestObject);
      }
      // Maps the boolean only to selected or notSelected, so this proxy never reports an
      // indeterminate state.
      return state ? State.selected() : State.notSelected();
  }

  public void select()
  {
    setState(State.selected());
  }

  public void deselect()
  {
    setState(State.notSelected());
  }

  public void indeterminate()
  {
    // Passes State.indeterminate() to setState, which throws when that state reports
    // isIndeterminate().
    setState(State.indeterminate());
  }

  private boolean isRadioButton() {

      CheckboxGroup group = null;

      try {
          group = ((Checkbox)theTestObject).getCheckboxGroup();
      } catch (ClassCastException e) {
          group = (CheckboxGroup) FtReflection.invokeMethod("getCheckboxGroup", theTestObject);
      }
      // A null group, whether read by cast or by reflection, means a plain checkbox.
      if (group != null)
        return true;
      else
        return false;
  }

//
// Test data methods
//
  public Hashtable getTestDataTypes() {
      Hashtable result = super.getTestDataTypes();
      result.put(TESTDATA_TEXT, Message.fmt("awt.checkbox.testdata.text"));
      result.put(TESTDATA_STATE, Message.fmt("awt.checkbox.testdata.state"));
      return(result);
  }

  public ITestData getTestData(String testDataType) {
      if (FtDebug.DEBUG) debug.debug("CheckboxProxy.getTestData: " + testDataType);
      if (testDataType.equals(TESTDATA_TEXT)) {
          // Label text is read through getLabel directly, not through getProperty.
          return(new TestDataText(getLabel()));
      } else if (testDataType.equals(TESTDATA_STATE)) {
          TestData data = new TestData();
          data.setData(getState());
          return(data);
      }else if (testDataType.equals("special frame state")) {
    	// "special frame state" is not listed by getTestDataTypes here. It yields null unless the
    	// inherited hasSpecialFrameState() is true, and otherwise carries the same state as
    	// "state".
    	if (!hasSpecialFrameState()) {
    		return null;
    	}
	    TestData data = new TestData();
        data.setData(getState());
        return(data);
  	} else {
          return(super.getTestData(testDataType));
      }
  }

  public ITestData updateTestData(String testDataType, ITestData testData) {
      // Each known type updates the passed object in place and returns it; a type paired with the
      // wrong data class goes to the superclass.
      if (testDataType.equals(TESTDATA_TEXT) && testData instanceof TestDataText) {
          TestDataText text = (TestDataText) testData;
          text.setText(getLabel());
          return(text);
      } else if (testDataType.equals(TESTDATA_STATE) && testData instanceof TestData) {
          TestData oldData = (TestData) testData;
          oldData.setData(getState());
          return oldData;
      } else  if (testDataType.equals("special frame state") && testData instanceof TestData) {
	    TestData oldData = (TestData) testData;
	    oldData.setData(getState());
	    return oldData;
  	  } else {
          return(super.updateTestData(testDataType,testData));
      }
  }

// -- IRadioButtonProxy implementation --
  public Object getRadioButtonGroup() {

    // The checkbox group also serves as the radio group, and is null for an ungrouped checkbox.
    return getCheckboxGroup();
  }

  public Property[] getDataDrivenRecognitionProperties(Hashtable radiobuttonGroups) {
      // The label property is used as the data-driven recognition property.
      return DatapoolUtilities.getDataDrivenRecognitionProperties(radiobuttonGroups, this, "label");
  }

  public String getVariableDataDrivenRecognitionProperty(Property[] properties) {
      // Expects a non-empty array and returns the first property's name; an empty array throws
      // ArrayIndexOutOfBoundsException.
      return properties[0].getPropertyName();
  }

  public boolean isRadioSelected() {
      // True only when the read state is selected.
      return getState().isSelected();
  }
}
