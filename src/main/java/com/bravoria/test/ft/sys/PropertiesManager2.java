package com.bravoria.test.ft.sys;

import java.util.Vector;

public class PropertiesManager2 
{
	private Vector properties = null;
	
	public PropertiesManager2()
	{
	}

	/**
	 * obj is a PropertyDetails, or a property string as PropertiesManager2Value writes it; only the
	 * property string is kept. The vector is created on first use.
	 */
	public void addProperty(Object obj)
	{
		if(properties == null)
			properties = new Vector();
		
		String propertyName = obj instanceof String ? (String)obj : ((PropertyDetails)obj).getProperty();
		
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
