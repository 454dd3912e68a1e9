/*
 * Base class for interactive HTML elements, which are always entered in the object map. It adds
 * text to the inherited recognition properties when the subclass allows it, weights text at 60,
 * and leaves other weights to HtmlGuiProxy. Subclasses opt out of text through
 * isValidRecognitionProperty and cap generated names with MAX_TEXT_LENGTH.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Hashtable;

/**
 * This implements the base class for all elements that can be interacted with
 * by mouse actions (buttons etc..). This is a
 * base class for all test objects of interest.
 */
public class ElementProxy extends HtmlGuiProxy
{
	// max length of any generated name
	final static int MAX_TEXT_LENGTH = 64;
	
	// test data types
	protected static final String TESTDATA_SUBMIT = "submit";
/**
 * Base contructor comment.
 */
public ElementProxy(HtmlTestDomainImplementation clientImplementation, IChannel channel, long oid) 
	{
	super(clientImplementation, channel, oid);
	}
/**
 * Return a value indicating if this object should be 
 * entered into the object map
 */
public boolean shouldBeMapped()
	{
	return(true);
	}
/**
 * Returns an Hashtable containing the recognition properties to be used
 * when mapping this object.  Subclasses should call the parent class first 
 * to get any properties it may add.
 */
public Hashtable getRecognitionProperties()
	{
	Hashtable props =  super.getRecognitionProperties();
	if(props == null)
		props = new HashtableEx(20);
	//add the text property if it is valid for this object
	try 
		{
		// Subclasses such as CheckboxProxy override this check to keep text out of recognition.
		if(isValidRecognitionProperty(".text"))
			{
			// getProperty can raise PropertyNotFoundException; the catch below then leaves the
			// table without a text entry.
			Object value = getProperty(".text");
			props.put(".text",value);
			}
		} 
	catch (PropertyNotFoundException ee) 
		{
		// property not found is tolerated
		}
	return props;
	}
/**
 * Return the weight of recognition property
 */
public int getRecognitionPropertyWeight(String propName)
	{
	int weight = 0;
	if(propName != null)
		{
		// Example: text weighs 60, while class is weighted by the superclass.
		if (propName.equals(".text"))
			weight = 60;
		else
			weight = super.getRecognitionPropertyWeight(propName);
		}
	return weight;
	}
}
