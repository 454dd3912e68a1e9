package com.bravoria.test.ft.util;

/**
 * One section of a configuration file: its name and the value stored under it.
 */
public class ConfigFileSection
{
	private String name;
	private Object value;

	public ConfigFileSection(String name, Object value)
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
