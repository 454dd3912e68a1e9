package com.ibm.rational.test.ft.visualscript;

import com.ibm.rational.test.ft.visualscript.util.ModelObject;

import java.util.HashMap;
import java.util.Map;

/**
 * An element of a simplified script: a step, a group of steps or a part of a step. Its element
 * type names its kind as the script editor shows it. Temporary attributes are kept for the time
 * of one generation and are not saved.
 */
public class TestElement extends ModelObject {

	private Map<String, Object> tempAttributes = null;

	public String getName() {
		return getString("name");
	}

	public void setName(String value) {
		set("name", value);
	}

	public String getElementType() {
		return getString("elementType");
	}

	public void setElementType(String value) {
		set("elementType", value);
	}

	public void setTempAttribute(String key, Object value) {
		if (tempAttributes == null) {
			tempAttributes = new HashMap<String, Object>();
		}
		tempAttributes.put(key, value);
	}

	public Object getTempAttribute(String key) {
		return tempAttributes == null ? null : tempAttributes.get(key);
	}
}
