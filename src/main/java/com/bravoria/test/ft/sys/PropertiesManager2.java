package com.bravoria.test.ft.sys;

import java.util.Vector;

public class PropertiesManager2 
{
	private Vector properties = null;
	
	public PropertiesManager2()
	{
	}

	/**
	 * obj must be a PropertyDetails, and only its property name is kept. The vector is created on
	 * first use.
	 */
	public void addProperty(Object obj)
	{
		if(properties == null)
			properties = new Vector();
		
		PropertyDetails property = (PropertyDetails)obj;
		String propertyName = property.getProperty();
		
		properties.addElement(propertyName);
	}
	
	/**
	 * Returns null until addProperty has been called at least once.
	 */
	public Vector getProperties()
	{
		return properties;
	}
	
}
