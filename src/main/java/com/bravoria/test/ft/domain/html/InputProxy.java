/*
 * Represents an HTML input element, using its .value and .type properties for naming, recognition,
 * form submission data and a text verification point. The value property is read again on every
 * call, so each method reflects the element's current state.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.util.Hashtable;

public class InputProxy extends ControlProxy
{
static final String VALUEPROPERTY = ".value";
static final String TYPEPROPERTY = ".type";
/**
 * InputProxy constructor comment.
 */
public InputProxy(HtmlTestDomainImplementation master, IChannel channel, long handle)
{
	super(master, channel, handle);
}
/**
 *	Gets the name of this proxy based on the id.
 *  @return the name.
 */
public String getDescriptiveName() {
	String ourName = "";
	// The name and the value are joined with no separator between them.
	String name = (String)getPropertyInternal(".name");
	String value = (String)getPropertyInternal(VALUEPROPERTY);
	if (name != null)
		ourName = ourName + name;
	if (value != null)
		ourName = ourName + value;
	if (ourName != null && ourName.length() > 0)
		ourName = ProxyUtilities.getIdentifier(ourName, 64);
	return ourName;
}
/**
 * getRecognitionProperties method comment.
 */
public Hashtable getRecognitionProperties() {
	// Add default properties if none are in mapping.
	Hashtable ht = super.getRecognitionProperties();
	if( ht == null )
		ht = new HashtableEx(20);

	// First check to see if value is set:
	Object valueString = getPropertyInternal(VALUEPROPERTY);
	// A value becomes a recognition property only when it is a non-empty string, while .type is
	// added on every call.
	if( valueString != null && ((String)valueString).length() >0 )
		ht.put(VALUEPROPERTY,valueString);
	 
	ht.put(TYPEPROPERTY, getPropertyInternal(TYPEPROPERTY));
	return ht;
}
/**
 * getRecognitionPropertyWeight method comment.
 */
public int getRecognitionPropertyWeight( String property ) {
	// Value (100) weighs more than type (95); a null property name gets 0.
	int weight = 0;
	if( property != null ) {
		if( property.equals( VALUEPROPERTY ) ) {
			weight = 100;
		}
		else if( property.equals( TYPEPROPERTY ) ) {
			weight = 95;
		}
		else 
		{
			weight = super.getRecognitionPropertyWeight(property);
		}
	}
	return weight;
}
/**
 *	Gets the data that would get submitted when using this form.
 *  @return the submitted data.
 */
public String[] getSubmitData() {
	// Produces a single "name = value" entry, so name q and value abc give "q = abc"; an empty
	// value gives "q =", and a missing name makes the whole result null.
	String[] data = new String[1];
	data[0] = new String();
	String nameString = (String)getPropertyInternal(".name");
	String valueString = (String)getPropertyInternal(VALUEPROPERTY);
	if(nameString != null)
	{
		if( valueString != null && valueString.length() > 0 )
			data[0] = nameString +" = "+valueString;
		else
			data[0] = nameString +" =";
		
	}	
	else
	{
		data = null;
	}
	return data;
}
/**
 * getTestDataTypes method comment.
 */
public Hashtable getTestDataTypes() {
	Hashtable ht = super.getTestDataTypes();
	// The superclass's text entry is dropped and added back only when the element has a value,
	// with a localized description.
	ht.remove("text");
	Object valueString = getPropertyInternal(VALUEPROPERTY);
	if (valueString != null)
		ht.put("text", Message.fmt("html.datavp_visibletext"));
	return ht;
}
/**
 *	Gets the requested test data of this item .
 *  @param dataType Unique identifier for the data information.
 *  @return the requested text for the object.
 *  @exception UnsupportedOperationException if the type is not supported or cannot be retrieved.
 */
public ITestData getTestData(String dataType) {
	// Text data comes from the value property rather than element text; without a value the
	// superclass handles the request.
	if (dataType.equals("text") ) {
		Object valueString = getPropertyInternal(VALUEPROPERTY);
		if (valueString != null) {
			return new TestDataText((String)valueString);
		}
	}
	return super.getTestData(dataType);
}
/**
 *	Updates the data type based on the input.
 *  @param dataType Unique identifier for the data information to update.
 *  @exception UnsupportedOperationException if image cannot be changed or if data cannot be updated.
 */
public ITestData updateTestData(String dataType, ITestData data) {
	// Update existing text
	if (dataType.equals("text") && data instanceof TestDataText) {
		// The caller's TestDataText is overwritten in place with the current value and returned as
		// the same object.
		Object valueString = getPropertyInternal(VALUEPROPERTY);
		if (valueString != null) {
			TestDataText text = (TestDataText)data;
			text.setText((String)valueString);
			return text;
		}
	}
	return super.updateTestData(dataType, data);
}
}
