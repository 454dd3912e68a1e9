/*
 * Proxy for a toggling HTML input that serves both checkboxes and radio buttons, told apart by the
 * type property. State is read and written through the checked property: getState maps it to
 * selected or notSelected, while setState, select and deselect write it directly. clickToState
 * compares the target with getState and clicks only when they differ. Indeterminate targets are
 * rejected, and radio buttons cannot be driven to notSelected. Verification data offers a state
 * type and, when a value property exists, a submit type built from name, value and checked state;
 * text is removed from both recognition and data types.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.object.interfaces.IToggleGUI;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.State;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This implements a basic TestObject for an Checkbox proxy control.
 * The text property is not used to recognize a checkbox.
 */
public class CheckboxProxy extends InputProxy implements IToggleGUI
{
// properties
final static String CHECKEDPROPERTY         = ".checked";
final static String DEFAULTSTATEPROPERTY    = ".defaultState";
final static String INDETERMINATEPROPERTY   = ".indeterminate";
final static String SELECTPROPERTY          = ".select";
	
//test data type constants
private static final String TESTDATA_STATE = "state";

/**
 * Checkbox Proxy constructor comment.
 */
public CheckboxProxy(HtmlTestDomainImplementation clientImplementation, IChannel channel, long oid) 
	{
	super(clientImplementation, channel, oid);
	}
/**
 * Return the recognition properties
 */
public Hashtable getRecognitionProperties()
	{
	// A null table from the superclass is replaced with an empty one, so this method never returns
	// null.
	Hashtable props = super.getRecognitionProperties();
	if(props == null)
		props = new HashtableEx(20);
	return props;
	}
/**
 * Return a value indicating if a given property is a valid
 * recognition property for this object.
 * The base controls do not support getting the text property.
 */
protected boolean isValidRecognitionProperty(String propertyName)
	{
	// Returning false for text keeps ElementProxy's recognition step from adding it; propertyName
	// must not be null, since equals is called on it.
	return(!propertyName.equals(".text"));
	}

/**
 * Get the role of this HTML element
 */
public String getRole()
	{
	String type = (String)getPropertyInternal(".type");
	// The comparison ignores case, so "RADIO" and "Radio" both give RadioButton; every other type
	// gives CheckBox.
	if(type.equalsIgnoreCase("radio"))
		return "RadioButton";
	else
		return "CheckBox";
	}

/**
 * Return the name of TestObject subclass.
 * @return java.lang.String
 */
public String getTestObjectClassName ()
	{
	return("com.bravoria.test.ft.object.interfaces.ToggleGUITestObject");
	}

/**
 * @param newState com.bravoria.test.ft.script.State
 */
public void clickToState (State newState)
	{
	// LEFT is the default mouse modifier.
	clickToState (LEFT, newState);
	}

/**
 * @param mouseModifier com.bravoria.test.ft.script.MouseModifiers
 * @param newState com.bravoria.test.ft.script.State
 */
public void clickToState (MouseModifiers mouseModifier, State newState)
	{
	String type = (String)getPropertyInternal(".type");
	// A notSelected target is refused for radio types, and an indeterminate target is refused for
	// every type; both raise UnsupportedActionException with the requested state in the message.
	if(newState.isIndeterminate() || (type.equalsIgnoreCase("radio") && newState.isNotSelected()))
		throw(new UnsupportedActionException(Message.fmt("html.gui.checkbox.clicktostate", newState)));
	//only click if the states differ
	if(!getState().equals(newState))
		click(mouseModifier);
	}

/**
 * @param newState com.bravoria.test.ft.script.State
 */
public void dragToState (State newState)
	{
	// dragToState is unsupported in both of its forms.
	throw( new UnsupportedMethodException("Html.Checkbox.dragToState"));
	}

/**
 * @param mouseModifier com.bravoria.test.ft.script.MouseModifiers
 * @param newState com.bravoria.test.ft.script.State
 */
public void dragToState (MouseModifiers mouseModifier, State newState)
	{
	throw( new UnsupportedMethodException("Html.Checkbox.dragToState"));
	}

/**
 * @param newState com.bravoria.test.ft.script.State
 */
public void setState (State newState)
	{
	//can deal with checked and unchecked only!
	String type = (String)getPropertyInternal(".type");
	// The same rejection rules apply as in clickToState, but the state is written straight to the
	// checked property and no mouse action is made.
	if(newState.isIndeterminate() || (type.equalsIgnoreCase("radio") && newState.isNotSelected()))
		throw(new UnsupportedActionException(Message.fmt("html.gui.checkbox.setstate", newState)));
	setProperty(CHECKEDPROPERTY, new Boolean(newState.isSelected()));
}

/**
 * @return com.bravoria.test.ft.script.State
 */
public State getState ()
	{
	// The checked property must be a non-null Boolean; true maps to selected and false to
	// notSelected.
	return((((Boolean)getPropertyInternal(CHECKEDPROPERTY)).booleanValue()) ? 
		State.selected() : State.notSelected());
	}

/**
 * @param p java.awt.Point
 * @return java.util.Vector
 */
protected java.util.Vector getActionArgs(Point p)
	{
	return null;
	}

/**
 * Set the value of select property.
 */
public void select()
	{
	// select and deselect skip the radio and indeterminate checks that setState applies.
	setProperty(CHECKEDPROPERTY, new Boolean(true));
	}

/**
 * Set the value of de-select property.
 */
public void deselect()
	{
	setProperty(CHECKEDPROPERTY, new Boolean(false));
	}

/**
 * Set the value of indeterminate property.
 */
public void indeterminate()
	{
	// This writes the indeterminate property, not the checked property that getState reads.
	setProperty(INDETERMINATEPROPERTY, new Boolean(true));
	}

/**
 * Returns the submit data as a single-element array, or null if there is none.
 */
public String []getSubmitData()
	{
	String data = getSubmitDataString();
	// An empty string, as produced for an unchecked box, is treated like null, so the result is
	// null rather than an empty array.
	if(data != null && data.length() > 0)	
		{
		String v[] = new String[1];
		v[0] = data;
		return(v);
		}

	return null;
	}

/**
 * Returns the data string which will be sent when the FORM is submitted.  
 * The string is also used to update test data/verification points.
 * Submit data is in the form of a name-value pair separated by '='.
 */
private String getSubmitDataString()
	{
	//name-value pair
	String data  = "";
	String name  = (String)getPropertyInternal(".name");
	String value = (String)getPropertyInternal(".value");
	Boolean result = (Boolean)getPropertyInternal(CHECKEDPROPERTY);

	// A missing name or value gives null, which callers treat as having no submit data; with both
	// present but the box unchecked, the result is the empty string.
	if(name == null || value == null)
		return null;
	
	// Example: name "agree", value "yes" and checked true give "agree = yes", with a space on each
	// side of the equals sign.
	if(result.booleanValue())
		data = name + " = " + value;

	return data;
	}
/**
 * Get a Hashtable of Key-Value pairs used to store the data stored by this 
 * test object (and typically used by a VP)
 * 
 * Checkbox data types include: 
 *   'submit'   data which is sent when the form is submitted
 *   'state'    gives the current state of the checkbox/radio button 
 *          
 */
public Hashtable getTestDataTypes()
	{
	Hashtable types = super.getTestDataTypes();
	// Text is dropped as a data type for this control, while state is always offered.
	types.remove("text");
	types.put(TESTDATA_STATE,Message.fmt("html.checkboxproxy.datavp_state"));
	//only add submit data if possible
	if(getPropertyInternal(".value") != null)
		types.put(ElementProxy.TESTDATA_SUBMIT, Message.fmt("html.elementproxy.datavp_submitvalue"));
	// Submit is offered only when value is non-null; name is not checked here, so getTestData may
	// find no submit string and fall back to the superclass.
	return types;
	}
/**
 * Return a test data item
 */
public ITestData getTestData(String type)
	{
	ITestData data = null;

	// type must be non-null, since equals is called on it.
	if(type.equals(ElementProxy.TESTDATA_SUBMIT))
		{
		String sd = getSubmitDataString();
		// A null string, caused by a missing name or value, defers to the superclass; the empty
		// string of an unchecked box still becomes an empty TestDataText.
		if(sd != null)
			data = new TestDataText(sd);
		else
			data = super.getTestData(type);
		}
	else if(type.equals(TESTDATA_STATE))
		{
		// State data wraps the State object returned by getState.
		TestData td = new TestData();
		td.setData(getState());
		data = td;
		}	
	else
		data = super.getTestData(type);

	return data;
	}
/**
 * Update the data in an ITestData object and return the updated item.
 */
public ITestData updateTestData(String type, ITestData data)
	{
	//update the given data instance
	if(type.equals(ElementProxy.TESTDATA_SUBMIT) && (data instanceof TestDataText))
		{
		// This branch runs only for a TestDataText; other data objects for submit, like a null
		// submit string, go to the superclass.
		String sd = getSubmitDataString();
		if(sd != null)
			{
			TestDataText td = (TestDataText)data;
			td.setText(sd);
			data = td;
			}
		else
			data = super.updateTestData(type, data);
		}
	else if(type.equals(TESTDATA_STATE))
		{
		// The given object is updated in place with the current state, so data must be non-null
		// here.
		data.setData(getState());
		}		
	else
		data = super.updateTestData(type, data);

	return data;
	}
}
