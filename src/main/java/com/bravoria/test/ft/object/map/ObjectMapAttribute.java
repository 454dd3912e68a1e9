package com.bravoria.test.ft.object.map;

/**
 * One named attribute of an object map as it is stored: the map's ids, its test objects, its
 * properties and any other attribute set on it.
 */
public class ObjectMapAttribute
{
	public String name;
	public Object value;

	public ObjectMapAttribute(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}
}
