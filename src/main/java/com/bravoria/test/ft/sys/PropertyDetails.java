package com.bravoria.test.ft.sys;

/**
 * One control property, a name with its value, kept as "name:value" by PropertiesManager2.
 */
public class PropertyDetails
{
	private String name = null;
	private String value = null;

	public PropertyDetails()
	{
	}

	public PropertyDetails(String name, String value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public String getValue()
	{
		return value;
	}

	/**
	 * Takes a property written as "name:value"; text with no colon is a name alone.
	 */
	public void addProperty(String property)
	{
		int colon = property.indexOf(':');
		name = colon < 0 ? property : property.substring(0, colon);
		value = colon < 0 ? null : property.substring(colon + 1);
	}

	/**
	 * Returns the property as "name:value".
	 */
	public String getProperty()
	{
		return value == null ? name : name + ":" + value;
	}
}
