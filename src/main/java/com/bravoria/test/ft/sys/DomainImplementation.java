/*
 * Pairs a name with a Vector of objects. addObject creates the vector on first use, so after the
 * no-argument constructor getObjects stays null until something is added.
 */
package com.bravoria.test.ft.sys;

import java.util.Vector;

public class DomainImplementation
{
	private String name = null;
	private Vector objects = null;
	
	public DomainImplementation()
	{
	}
	
	public DomainImplementation(String name, Vector objects)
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
