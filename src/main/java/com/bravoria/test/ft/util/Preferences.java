/*
 * Base for preference holders that keep named property objects in one HashtableEx, with get, set
 * and remove passing straight through to the table.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.HashtableEx;

public abstract class Preferences
{
	protected HashtableEx  preferences = null;
	protected long timestamp = 0;

	protected Preferences(HashtableEx preferences)
	{
		// A supplied table is used as is and shared with the caller; without one, an empty table
		// with initial capacity 20 is created.
		if (preferences != null)
			this.preferences = preferences;
		else
			this.preferences = new HashtableEx(20);
	}

	/**
	* return the property object as it is stored
	* @param property property name
	* @return Object
	*/
	public Object getProperty(String property)
	{
		return preferences.get(property);
	}

	/**
	* store the property object
	* @param property property name
	* @param value property value
	*/
	public void setProperty(String property, Object value)
	{
		preferences.put(property, value);
	}

	/**
	* remove the property
	* @param property property name
	*/
	public void removeProperty(String property)
	{
		preferences.remove(property);
	}

	public HashtableEx getPreferences()
	{
		// Returns the live table, so changes made through it show up in this object's properties.
		return preferences;
	}
}
