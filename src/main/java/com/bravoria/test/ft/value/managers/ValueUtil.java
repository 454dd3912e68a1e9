/*
 * Builds three-element lists holding a tag name, an actual value and an expected value, boxing int
 * values as Integer.
 */
package com.bravoria.test.ft.value.managers;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class to create expected and actual list for the compare(...) method.
 *
 */
public class ValueUtil {
	/**
	 * The element order is fixed: index 0 holds the tag name, 1 the actual value, 2 the expected
	 * value.
	 */
	public static List createAttribute(String tagname, int actualObjectAttribute, int expectedObjectAttribute) {
		List attribute = new ArrayList();
		attribute.add(tagname);
		attribute.add(new Integer(actualObjectAttribute));
		attribute.add(new Integer(expectedObjectAttribute));
		return attribute;		
	}
	
	/**
	 * ArrayList accepts null, so the list always has three elements, even when a value is null.
	 */
	public static List createAttribute(String tagname, String actualObjectAttribute, String expectedObjectAttribute) {
		List attribute = new ArrayList();
		attribute.add(tagname);
		attribute.add(actualObjectAttribute);
		attribute.add(expectedObjectAttribute);
		return attribute;		
	}
}
