/*
 * Represents an HTML OBJECT element whose properties are read by handle through the superclass.
 * Reading the "object" property hands back an ActiveXProxy set up with this proxy's domain and
 * channel. Both getters fall back to added recognition properties when the direct read returns
 * null.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;

public class ObjectProxy extends ElementProxy
{
	protected static FtDebug debug = new FtDebug("HtmlDomain");

	static final public String OBJECTPROPERTY = "object";

/**
 * ObjectProxy constructor comment.
 * @param master com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation
 * @param channel the channel to the domain
 * @param handle the handle of this proxy
 */
public ObjectProxy(HtmlTestDomainImplementation master, IChannel channel, long handle) {
	super(master, channel, handle);
}
/**
 * getProperty method comment.
 */
public Object getProperty(String property) {
	Object result = null;
	result = super.getProperty( getHandle(), property );
	// A non-null result is initialized before it is returned.
	if(result != null && property.equals(OBJECTPROPERTY)) {
		//need to initialize
		((ActiveXProxy)result).initialize(domain, channel);
	}
	if(result == null) {
		//see if this is an added recognition property.
		result = getAddedRecognitionPropertyValue(property);
		if(result == null) {
			//check to see if this property should exist.
			//if not throw a PropertyNotFoundException
			Hashtable props = getProperties();
			// Only a property absent from getProperties raises PropertyNotFoundException; a listed
			// property with no value returns null.
			if(!props.containsKey(property)) {
				throw new PropertyNotFoundException(Message.fmt("html.property_not_found", property));
			}
		}
	}
	return result;
}
/**
 * getPropertyInternal method comment.
 */
public Object getPropertyInternal(String property) {
	// Same lookup as getProperty, but it never throws for unknown names and returns null instead.
	Object result = null;
	result = super.getProperty( getHandle(), property );
	if(result != null && property.equals(OBJECTPROPERTY)) {
		//need to initialize
		((ActiveXProxy)result).initialize(domain, channel);
	}
	if(result == null) {
		//see if this is an added recognition property.
		result = getAddedRecognitionPropertyValue(property);
	}
	return result;
}
/**
 * getRecognitionProperties method comment.
 */
public Hashtable getRecognitionProperties() {
	// Add default properties if none are in mapping.
	Hashtable ht = super.getRecognitionProperties();
	if( ht == null )
		ht = new HashtableEx(20);
	getHtmlTag();
	// .text is never offered for recognizing these elements.
	ht.remove(".text");
	return ht;
}
/**
 * getRole method comment.
 */
public String getRole() {
	return "Object";
}
}
