package com.bravoria.test.ft.object.map;

/**
 * One property of an object map: a name with its value.
 */
public class ObjectMapProperty
{
	private String name;
	private Object value;

	public ObjectMapProperty(String name, Object value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public Object getValue()
	{
		return value;
	}
}
