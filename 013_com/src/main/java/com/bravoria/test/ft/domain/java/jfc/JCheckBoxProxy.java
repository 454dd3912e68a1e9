/*
 * Specializes the button proxy for check boxes: it is always a toggle test object with role
 * CheckBox, and it reads or sets selection through a JCheckBox cast or by reflection. Recorded
 * mouse actions become click, doubleClick, drag, clickToState or dragToState calls. The
 * state-taking calls carry the state read when the action is processed. Here the special frame
 * state depends on the box being selected, not on the widget type.
 */
package com.bravoria.test.ft.domain.java.jfc;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.object.interfaces.IToggleGUI;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

/**
 * Implementation for a JCheckBox proxy.
 */

public class JCheckBoxProxy extends AbstractButtonProxy
       implements IToggleGUI
{
	private State preActionState = null;

	private static final String TESTDATA_TEXT       = "text"; 
	private static final String TESTDATA_STATE     = "state";

	public JCheckBoxProxy (Object obj)
	{
		super(obj);
	}

	public String getTestObjectClassName ()
	{
		return "com.bravoria.test.ft.object.interfaces.ToggleGUITestObject";
	}

	public String getRole ()
	{
		return "CheckBox";
	}

	/*
         Allow them to send in SELECTED or NOT_SELECTED (no indeterminate)
	 */
	public void setState(State ss)
    {
        try
        {
		    ((javax.swing.JCheckBox)theTestObject).
		    						setSelected( ss.isSelected() );
	  	}
	  	catch (ClassCastException cce)
	  	{
				// In the reflection path, indeterminate is rejected with
				// UnsupportedActionException before setSelected is invoked with a primitive
				// boolean parameter type.
				Object[] args;
				if (ss.isNotSelected())
					args = new Object[] {Boolean.FALSE};
				else
					if(ss.isSelected())
							args = new Object[] {Boolean.TRUE};
					else
						throw new UnsupportedActionException("JCheckboxProxy: setState to INDETERMINATE not supported");
				Class[] parClass = {java.lang.Boolean.TYPE};

				FtReflection.invokeMethod("setSelected",theTestObject,	args,	parClass);
	  	}
	}
	/**
	 * Two-valued: selected or notSelected.
	 */
	public State getState()
	{
	  boolean b =false;
	  try
	  {
	 		b = (((javax.swing.JCheckBox)theTestObject).isSelected() ); 
	 	}
	 	catch (ClassCastException cce)
	 	{
				b =FtReflection.invokeBooleanMethod("isSelected" ,  theTestObject);
	 	}	 
	  return ( (b ? State.selected():State.notSelected() ));
	  
	}
	/**
	 * Unlike the base class, actions with event state other than 1 or 4 and without a drag or
	 * modifier change are dropped without delegating. More than two clicks, a multi-click drag, or
	 * an action with a drop-point specification go to the base class.
	 */
	public void processMouseEvent(IMouseActionInfo action)
	{
		dumpAction("JCheckbox:", action);

		boolean isDrag = isDrag(action);
		int actionState = action.getEventState();
		if (actionState != 1 &&
			actionState != 4 &&
			!modifiersChanged(action) &&
			!isDrag)
			return;

		if (action.getEventCount() == 1)
			preDownState = getScriptCommandFlags();
		int clickCount = action.getClickCount();
		if ((clickCount > 2) ||
			(clickCount > 1 && isDrag) ||
			(action.getDropPointMethodSpecification() != null))
		{
			super.processMouseEvent(action);
			return;
		}

		if ((actionState == 1) &&
			(clickCount == 1))
		{
			preActionState = getState();
		}		
		Object[] args = null;

		IMouseEventInfo last = action.getEventInfo(action.getEventCount() - 1);
		int mods = last.getModifiers();
		boolean bModifiers = ((mods != 0) && (mods != 1));
		// Event state 4 with one click records the resulting state. Example: state 4, one click,
		// modifiers 0, no drag gives clickToState with the current state as its only argument.
		boolean bClickToState = ((actionState == 4) && (clickCount == 1));
		if (bModifiers && bClickToState)
			args = new Object[] {new MouseModifiers(mods), getState()};
		else if (bModifiers)
			args = new Object[] {new MouseModifiers(mods)};
		else if (bClickToState)
			args = new Object[] {getState()};

		// A drag becomes dragToState or drag; otherwise the method is clickToState, doubleClick
		// for two clicks, or click. args stays null when there are neither modifiers nor a state.
		String methodName = "click";
		if (isDrag)
		{
			if (bClickToState)
				methodName = "dragToState";
			else
				methodName = "drag";
		}
		else
		{
			if (bClickToState)
				methodName = "clickToState";
			else
				if (clickCount == 2)
					methodName = "doubleClick";
		}

		MethodSpecification spec = MethodSpecification.proxyMethod(this, methodName, args, preDownState);
		action.setActionMethodSpecification(spec);
	}

	/**
	 * Unlike the base class, both text and state are always offered.
	 */
	public Hashtable getTestDataTypes()
	{
		Hashtable types = super.getTestDataTypes();
		types.put(TESTDATA_TEXT, Message.fmt("jfc.checkbox.testdata.text"));
		types.put(TESTDATA_STATE, Message.fmt("jfc.checkbox.testdata.state"));
		return types;
	}

	public ITestData getTestData(String type)
	{
		if (type.equals(TESTDATA_TEXT))
		{
			return new TestDataText((String) getProperty("text"));
		}
		else if (type.equals(TESTDATA_STATE))
		{
			TestData data = new TestData();
			data.setData(getState());
			return data;
		}
		else if (type.equals("special frame state"))
		{
						// Returns null unless the box is currently selected.
						if (! hasSpecialFrameState())
							return null;
			TestData data = new TestData();
			data.setData(getState());
			return data;
		}
		else
			return super.getTestData(type);
	}

	public ITestData updateTestData(String type, ITestData data)
	{
		if (type.equals(TESTDATA_TEXT) && data instanceof TestDataText)
		{
			TestDataText dataText = (TestDataText) data;
			dataText.setText((String) getProperty("text"));
			return dataText;
		}
		else if (type.equals(TESTDATA_STATE) && (data instanceof TestData))
		{
			TestData dataState = (TestData) data;
			dataState.setData(getState());
			return dataState;
		}
		else if (type.equals("special frame state") && (data instanceof TestData))
		{
			TestData dataState = (TestData) data;
			dataState.setData(getState());
			return dataState;
		}
		else
			return super.updateTestData(type, data);
	}
	/**
	 * True only while the box is selected.
	 */
	public boolean hasSpecialFrameState()
	{
		if((getState()).equals(State.selected()))
			return true; 
		return false;
	}
}
