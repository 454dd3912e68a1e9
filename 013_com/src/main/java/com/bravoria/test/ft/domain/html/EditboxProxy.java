/*
 * Proxy for a text input field with the role Text. It strips both text and value from the
 * recognition properties it inherits, so the remaining inherited properties identify it.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Hashtable;

/**
 * This implements a basic TestObject for an EditboxProxy control.
 */
public class EditboxProxy extends InputProxy
{
/**
 * Editbox Proxy constructor comment.
 */
public EditboxProxy(HtmlTestDomainImplementation clientImplementation, IChannel channel, long oid) 
	{
	super(clientImplementation, channel, oid);
	}
/**
 * Return the descriptive name for this proxy object
 */
public String getDescriptiveName()
	{
	String name = (String)getPropertyInternal(".name");
	//if there is a name then turn it into an identifier, otherwise return it as is
	if(name != null && name.length() > 0)
		name = ProxyUtilities.getIdentifier(name, MAX_TEXT_LENGTH);
	return name;
	}
/**
 * Get the role of this HTML element
 */
public String getRole()
	{
	return "Text";
	}
/**
 * Returns an Hashtable containing the recognition properties to be used
 * when mapping this object.  Subclasses should call the parent class first 
 * to get any properties it may add.
 * EDIT CONTROL OVERRIDE: value and text are removed from recog. properties.
 */
public Hashtable getRecognitionProperties()
	{
	Hashtable props = super.getRecognitionProperties();
	// A null table from the superclass becomes an empty one; otherwise text and value are removed,
	// and removing an absent key leaves the table unchanged.
	if(props == null)
		props = new HashtableEx(20);
	else
		{
		props.remove(".text");
		props.remove(".value");
		}
	return props;
	}
}
