package com.bravoria.test.ft.datapool.impl;

/**
 * Base of the datapool parts that carry a name, an id and a description: the datapool, its
 * variables and its equivalence classes.
 */
public class NamedElement
{
	private String name = null;
	private String id = null;
	private String description = null;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getDescription()
	{
		return description;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}
}
