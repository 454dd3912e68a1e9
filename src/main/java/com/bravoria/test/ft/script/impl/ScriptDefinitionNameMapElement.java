package com.bravoria.test.ft.script.impl;

/**
 * What a script knows of one of its test object names: the id of the object in the map, its
 * role, and whether it has been deleted from the map. Two elements are equal when their map ids
 * are, so an element holding only an id finds the name of that object in an inverted name set.
 */
public class ScriptDefinitionNameMapElement
{
	private String name;
	private String id;
	private String role;
	private boolean deleted;

	public ScriptDefinitionNameMapElement(String name, String id, String role, boolean deleted)
	{
		this.name = name;
		this.id = id;
		this.role = role;
		this.deleted = deleted;
	}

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

	public String getRole()
	{
		return role;
	}

	public boolean isDeleted()
	{
		return deleted;
	}

	public void setDeleted(boolean deleted)
	{
		this.deleted = deleted;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof ScriptDefinitionNameMapElement))
			return false;
		String other = ((ScriptDefinitionNameMapElement) o).id;
		return id == null ? other == null : id.equals(other);
	}

	public int hashCode()
	{
		return id == null ? 0 : id.hashCode();
	}

	public String toString()
	{
		return name + "[" + id + (role != null ? "," + role : "") + (deleted ? ",deleted" : "") + "]";
	}
}
