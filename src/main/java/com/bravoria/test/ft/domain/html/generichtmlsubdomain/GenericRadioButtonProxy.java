/*
 * Proxy for an HTML radio button whose text is the element's innerText property. Recognition uses
 * .text and .sourceIndex, each added to the inherited property table only when non-null and
 * weighted 90 and 80, while other names fall back to the superclass. For test data, the inherited
 * text type is swapped for a state type.
 */
package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Hashtable;

public class GenericRadioButtonProxy extends GenericHtmlGuiProxy {

	public static final String TESTDATA_STATE  = "state";


	public GenericRadioButtonProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {
		super(domain, channel, handle);
	}

	public String getDescriptiveName() {
		return getRadioText();
	}

	private String getRadioText() {
		return (String) super.getPropertyInternal("innerText");
	}

	public String getRole() {
		return "RadioButton";
	}

	/**
	 * A radio button has no children.
	 */
	public ProxyTestObject[] getMappableChildren() {

		return null;
	}

	/**
	 * Returns null rather than an empty array, so callers must check for null.
	 */
	public ProxyTestObject[] getChildren() {

		return null;

	}

	public Hashtable getRecognitionProperties() {
		// The cast requires the superclass table to be a HashtableEx; any other type would throw
		// ClassCastException.
		HashtableEx propsTbl =
			(HashtableEx) super.getRecognitionProperties();

		Object value = getProperty(".text");
		if(value != null){
			propsTbl.put(".text", value);
		}else if (FtDebug.DEBUG_HTML) debug.verbose("######## MISSING Default recognition property - .text is NULL!");
		value = getPropertyInternal("sourceIndex");
		if(value != null){
			propsTbl.put(".sourceIndex", value);
		}else if (FtDebug.DEBUG_HTML) debug.verbose("######## MISSING Default recognition property - sourceIndex is NULL!");

		return propsTbl;
	}

	public int getRecognitionPropertyWeight(String propName) {
		// A null name gets weight 0 without reaching the superclass.
		int weight = 0;
		if (propName != null) {
			if (propName.equals(".text"))
				weight = 90;
			else if (propName.equals(".sourceIndex"))
				weight = 80;
			else
				weight = super.getRecognitionPropertyWeight(propName);
		}
		return weight;
	}

	public Object getProperty(String propertyName) {
		if (propertyName.equals(".text")) {
			return getRadioText();
		} else if (propertyName.equals(".sourceIndex")) {
			return getPropertyInternal("sourceIndex");
		} else {
			return super.getPropertyInternal(propertyName);
		}
	}

	public Hashtable getTestDataTypes() {
		Hashtable retVal = super.getTestDataTypes();
		// The inherited text verification point is dropped and replaced by the state one.
		retVal.remove("text");
		retVal.put(TESTDATA_STATE, Message.fmt("html.checkboxproxy.datavp_state"));
		return retVal;
	}
}
