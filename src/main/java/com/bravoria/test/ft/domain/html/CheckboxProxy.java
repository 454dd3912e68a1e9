package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IRadioButtonProxy;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.object.interfaces.IToggleGUI;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.Property;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p>
 * Proxy for a checkbox HTML component. Proxies can never be directly
 * instantiated by script code.
 */
public class CheckboxProxy
   extends InputProxy
   implements IToggleGUI,IRadioButtonProxy
{
   /**
    * Property keys are read and written through getPropertyInternal and setProperty.
    * CHECKEDPROPERTY drives state, selection and submit data.
    */
   static final String CHECKEDPROPERTY             = ".checked";
   static final String DEFAULTSTATEPROPERTY        = ".defaultState";
   static final String INDETERMINATEPROPERTY       = ".indeterminate";
   static final String SELECTPROPERTY              = ".select";
   private static final String TESTDATA_STATE            = "state";


/**
 * <p>
 * Constructor invoked with the instantiation of this class by
 * the HtmlTestDomainImplementation. Scripts never directly construct
 * proxy objects.
 */
   public CheckboxProxy (HtmlTestDomainImplementation d, IChannel c, long handle)
   {
      super (d, c, handle);
   }

/**
 * <p>
 * Returns the descriptive role associated with the HTML
 * checkbox proxy.
 */
   public String getRole()
   {
      // Checkbox and radio inputs share this proxy. A .type of "radio", in any case, decides the
      // role.
      String type = (String) getPropertyInternal(".type");
      if (type.equalsIgnoreCase("radio"))
         return("RadioButton");
      else
         return("CheckBox");
   }

   /**
    * Scripts see both checkbox and radio inputs as ToggleGUITestObject.
    */
   public java.lang.String getTestObjectClassName()
   {
      return "ToggleGUITestObject";
   }


/**
 * <p>
 * Directs the checkbox component to click with the designated
 * mouse action until it obtains the specified state.
 */
   public void clickToState (State state)
   {
      clickToState (LEFT, state);
   }

/**
 * <p>
 * Directs the checkbox component to click with the designated
 * mouse action until it obtains the specified state.
 *
 * @see com.bravoria.test.ft.script.MouseModifiers
 */
   public void clickToState (MouseModifiers modifiers, State state)
   {
      // Verify that the requested state is supported.
      String type = (String) getPropertyInternal(".type");
      // Clicking cannot reach the indeterminate state or clear a radio button, so both are
      // rejected before any click is sent.
      if (state.isIndeterminate() || 
          (type.equalsIgnoreCase("radio") && state.isNotSelected()))
         throw new com.bravoria.test.ft.UnsupportedActionException (Message.fmt("html.gui.checkbox.clicktostate", state));

      // At most one click is sent. If the state already matches, nothing happens.
      State currentState = getState();
      if (!currentState.equals(state))
         click(modifiers);
   }


/**
 * <p>
 * Directs the checkbox to drag from its current position to the
 * position represented by the specified state.
 */
   public void dragToState (State state)
   {
      // Dragging is not supported for HTML checkboxes in either overload.
      throw new com.bravoria.test.ft.UnsupportedMethodException("Html.Checkbox.dragToState");
   }

/**
 * <p>
 * Directs the checkbox to drag from its current position to the
 * position represented by the specified state with the designated
 * mouse action.
 *
 * @see com.bravoria.test.ft.script.MouseModifiers
 */
   public void dragToState (MouseModifiers modifiers, State state)
   {
      throw new com.bravoria.test.ft.UnsupportedMethodException("Html.Checkbox.dragToState");
   }


/**
 * <p>
 * Sets the state of the checkbox immediately to the value specified.
 */
   public void setState (State state)
   {
      // Verify that the requested state is supported.
      String type = (String) getPropertyInternal(".type");
      // Same check as clickToState. After it, .checked is written directly rather than clicked,
      // unlike select and deselect.
      if (state.isIndeterminate() || 
          (type.equalsIgnoreCase("radio") && state.isNotSelected()))
        throw new com.bravoria.test.ft.UnsupportedActionException (Message.fmt("html.gui.checkbox.setstate", state));

      // Set the value of the checkbox.
      setProperty (CHECKEDPROPERTY, new Boolean(state.isSelected()));
   }


/**
 * <p>
 * Returns the current checked state of the object.
 */
   public State getState()
   {
      // .checked must be a Boolean. Only selected or notSelected is returned, never indeterminate.
      Boolean isChecked = (Boolean) getPropertyInternal(CHECKEDPROPERTY);
      return (isChecked.booleanValue()) ? State.selected() : State.notSelected();
   }


/**
 * <p>
 * Directs the checkbox to become selected.
 */
   public void select()
   {
      // Get the current checked state and if the control is
      // not checked, "click" it. This will cause the action
      // to be "fed" and the necessary events to be sent.
      // This will do the right thing when additional listeners
      // are present for the user interface event.
      Boolean isChecked = (Boolean) getPropertyInternal(CHECKEDPROPERTY);
      if (!isChecked.booleanValue())
         click();
   }

/**
 * <p>
 * Directs the checkbox to become deselected. Actions will behave
 * just as if the user had performed a mouse "click" on the checkbox
 * at this point.
 */
   public void deselect()
   {
      // Get the current checked state and if the control is
      // checked, "click" it. This will cause the action
      // to be "fed" and the necessary events to be sent.
      // This will do the right thing when additional listeners
      // are present for the user interface event.
      Boolean isChecked = (Boolean) getPropertyInternal(CHECKEDPROPERTY);
      if (isChecked.booleanValue())
         click();
   }

   public void indeterminate()
   {
      // Writes the property without clicking. Neither clickToState nor setState accepts this
      // state.
      setProperty (INDETERMINATEPROPERTY, new Boolean(true));
   }

   /**
    * Recorded clicks on this element carry no arguments.
    */
   protected  Vector getActionArgs(Point p)
   {
      // No action arguments.
      return null;
   }

   public String[] getSubmitData()
   {
      String data = getSubmitDataString();
      // Both an unchecked box (empty string) and a missing name or value (null) return null, never
      // an empty array.
      if (data != null && data.length() > 0)
      {
        String[] retVal = new String[1];
        retVal[0] = data;
        return retVal;
      }
      else
         return null;
   }

   private String getSubmitDataString ()
   {
      // Gives "name = value" only when checked. A box named "opt" with value "on" that is checked
      // gives "opt = on". Unchecked gives "". A null name or value gives null.
      String data = "";
      String name = (String) getPropertyInternal(".name");
      String value = (String) getPropertyInternal(".value");
      Boolean isChecked = (Boolean) getPropertyInternal(CHECKEDPROPERTY);
      if (name != null && value != null)
      {
         if (isChecked.booleanValue())
            data = name + " = " + value;
      }
      else
         data = null;
      return data;
   }

   public java.util.Hashtable getTestDataTypes()
   {
      Hashtable ht = super.getTestDataTypes();

      // The text VP is replaced by a state VP.
      ht.remove("text");
      ht.put(CheckboxProxy.TESTDATA_STATE, Message.fmt("html.checkboxproxy.datavp_state"));

      // If this checkbox element has a VALUE, add a VP to enable
      // a comparison against the submit data.
      Object value = getPropertyInternal(".value");
      // The submit VP is offered only when .value is present.
      if (value != null)
         ht.put(CheckboxProxy.TESTDATA_SUBMIT, Message.fmt("html.elementproxy.datavp_submitvalue"));

      return ht;
   }

   public com.bravoria.test.ft.vp.ITestData getTestData(String dataID)
   {
      // When getSubmitDataString returns null, the superclass handles the ID.
      if (dataID.equals(ElementProxy.TESTDATA_SUBMIT))
      {
         String data = getSubmitDataString();

         if (data != null)
            return new com.bravoria.test.ft.vp.impl.TestDataText(data);
      }
      else if (dataID.equals(CheckboxProxy.TESTDATA_STATE))
      {
        com.bravoria.test.ft.vp.impl.TestData td = new com.bravoria.test.ft.vp.impl.TestData();
        td.setData(getState());
        return td;
      }
      return super.getTestData(dataID);
   }

   public com.bravoria.test.ft.vp.ITestData updateTestData(String dataID, com.bravoria.test.ft.vp.ITestData data)
   {
      // Only TestDataText is updated for submit. Other types, or null submit data, fall through to
      // the superclass.
      if (dataID.equals(ElementProxy.TESTDATA_SUBMIT) && data instanceof com.bravoria.test.ft.vp.impl.TestDataText)
      {
         String value = getSubmitDataString();

         if (value != null)
         {
            com.bravoria.test.ft.vp.impl.TestDataText td = (com.bravoria.test.ft.vp.impl.TestDataText)data;

            td.setText(value);

            return td;
         }
      }
      else if (dataID.equals(CheckboxProxy.TESTDATA_STATE))
      {
        data.setData(getState());
        return data;
      }
      return super.updateTestData(dataID,data);
   }

   public MethodSpecification[] getDataDrivableCommands(int genInHTML)
   {
      // Skip LABEL elements when looking for the mappable parent.
      ProxyTestObject parent = getMappableParent();
      while ((parent != null) &&
             ((String)parent.getProperty(".tag")).equalsIgnoreCase("LABEL"))
          parent = parent.getMappableParent();

      MethodSpecification mspec = null;
      // A checkbox supplies its own command. A radio button defers to its nearest mappable
      // non-LABEL parent.
      if ("RadioButton" != getRole())
         mspec = getDataDrivableCommand();
      else
         mspec = parent.getDataDrivableCommand();

      if (mspec != null)
      {
         MethodSpecification[] specs = new MethodSpecification[1];
         specs[0] = mspec;
         return specs;
      }

      return null;
   }

   public MethodSpecification getDataDrivableCommand()
   {
      // A radio button returns null. A checkbox records clickToState with its current state as the
      // datapool value.
      if ("RadioButton" != getRole())
      {
         State s = getState();
         return MethodSpecification.proxyMethod(this, "clickToState", new Object[]{MethodSpecification.datapoolRef(s)});
      }
      return null;

   }


   /**
    * Radio buttons with the same .name form one group.
    */
   public Object getRadioButtonGroup()
   {
      return getProperty(".name");
   }

   public Property[] getDataDrivenRecognitionProperties(Hashtable radiobuttonGroups)
   {
      //The type should never be the recognition property as it will allways be radio
      return new Property[]{new Property(".value",getProperty(".value")),
                            new Property(".name",getProperty(".name"))};
   }

   /**
    * .value is the property that differs between the buttons of one group.
    */
   public String getVariableDataDrivenRecognitionProperty(Property[] recognitionProperties)
   {
      return ".value";
   }

   public boolean isRadioSelected()
   {
      return getState().isSelected();
   }
}
