/*
 * Holds object map properties keyed by name, each stored as an ObjectMapProperty. It supports
 * lookup, removal and a value-by-value comparison with another set.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.sys.HashtableEx;

import java.util.Enumeration;

public class ObjectMapPropertySet implements IObjectMapPropertySet
{
	private HashtableEx properties = null; 

	public ObjectMapPropertySet()
	{
		properties = new HashtableEx(24);
	}

	public boolean isEmpty()
	{
		return properties.isEmpty();
	}

	public int size()
	{
		return properties.size();
	}

	/**
	 * Adding a property whose name is already present replaces the old entry, so the set never
	 * holds two properties with the same name.
	 */
	public void addProperty(ObjectMapProperty prop)
	{
		properties.put(prop.getName(), prop); 	
	}

        public void addProperty(String name, Object value)
	{
		properties.put(name, new ObjectMapProperty(name, value)); 	
	}

	public void removeProperty(String name)
	{
		properties.remove(name);	
	}

	public ObjectMapProperty getProperty(String name)
	{
		return (ObjectMapProperty)properties.get(name);
	}

        /**
         * Returns null both when the name is absent and when the property's value is null.
         */
        public Object getPropertyValue(String name)
	{
		Object value = null;
		ObjectMapProperty prop = getProperty(name);
		if (prop != null)
			value = prop.getValue();

		return value;
        }	
         
	public Enumeration getPropertyEnumeration()
	{
		return properties.elements();
        }	

    /**
     * This overloads Object.equals rather than overriding it. Two sets are equal when their sizes
     * match and each value here equals the other set's value under the same name. For {A=1,B=2}
     * against {A=1,C=2} the sizes match, but looking up B in the other set gives null, so the
     * result is false. A null value on either side also gives false.
     */
    public boolean equals(ObjectMapPropertySet inProperties) {
        boolean isEqual = false;
	int mySize = size();

	if (mySize == inProperties.size()) {
	    isEqual = true;
	    Enumeration keys = properties.keys();

	    while (keys.hasMoreElements()) {
		String myName = (String) keys.nextElement();
		
		Object inValue = inProperties.getPropertyValue(myName);
		if (inValue == null) {
		    isEqual = false;
		    break;
		}

		Object myValue = getPropertyValue(myName);
		if (myValue != null && myValue.equals(inValue)) {
		    continue;
		} else {
		    isEqual = false;
		    break;
		}
	    }
	}
        return isEqual;
    }

}
