/*
 * Holds a name and a Vector of arbitrary objects. After the no-argument constructor, getObjects
 * returns null until the first addObject creates the vector.
 */
package com.bravoria.test.ft.sys;

import java.util.Vector;

public class ComponentModel
{
	private String name = null;
	private Vector objects = null;
	
	public ComponentModel()
	{
	}
	
	public ComponentModel(String name, Vector objects)
	{
		this.name = name;
		this.objects = objects;
	}
	
	public void setName(String name) { this.name = name; }
	public void addObject (Object o) 
	{
		if (objects == null)
			objects = new Vector();
		objects.addElement(o); 
	}
	
	public String getName() { return name; }
	public Vector getObjects() { return objects; }
}
