package com.bravoria.test.ft.value.managers;

import java.util.List;

/**
 * Extends the <code>IManageValueClass</code> interface with methods
 * that provide value data for JSON verification points.
 */

public interface IJsonVpValueClass extends IManageValueClass
{
	/**
	 * Returns value data in JSON format. <br>
	 * If no value data then null is returned.
	 * @param obj
	 *            the value for which JSON data is generated.
	 * @return String the JSON data.
	 */
	public String getJsonStringForVP(Object obj);

	/**
	 * Returns a List of attributes built from the actual and expected values,
	 * or null if there are none.
	 * @param act the actual value.
	 * @param exp the expected value.
	 * @return List the list of attributes.
	 */
	public List generateListOfAttributes(Object act, Object exp);
}
