/*
 * Persists a Property as its key under "Prop" and its value under "Val". It rebuilds the property
 * either by position, key at 0 and value at 1, or by those names, and compares two properties by
 * equality of both key and value.
 */
package com.bravoria.test.ft.value.managers;

import com.bravoria.test.ft.vp.impl.Property;

public class PropertyValue
	implements IManageValueClass
{
	private static final String CLASSNAME =	"com.bravoria.test.ft.vp.impl.Property";
	private static final String CANONICALNAME = ".Prop";
	private static final String NAME = "Prop";
	private static final String VALUE = "Val";



	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData)
	{
		Property prop	=	(Property)theObject;

		persist.write(NAME, prop.getProperty(), true);
		persist.write(VALUE, prop.getValue(), true);
	}



	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData)
	{
		Object prop		=	persist.read(0);
		Object value	=	persist.read(1);

		return new Property(prop, value);
	}



	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData)
	{
		Object prop		=	persist.read(NAME);
		Object value	=	persist.read(VALUE);

		return new Property(prop, value);
	}



	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		// Two nulls match; exactly one null scores 0.
		if (left == null || right == null)
			return (left == right)? COMPARE_MATCH: 0;

		if ( !(right instanceof Property))
			return 0;
		
		Property l		=	(Property)left;
		Property r		=	(Property)right;

		// Key and value are compared with their own equals, not through the nested comparer, so
		// the result is only COMPARE_MATCH or 0.
		return (l.getProperty().equals(r.getProperty()) && l.getValue().equals(r.getValue()) )? COMPARE_MATCH: 0;
	}


	
	public Object createValue(Object sourceToCopy)
	{
		return null;
	}


	public String getCanonicalName() {return CANONICALNAME;}
	
	public String getClassName() {return CLASSNAME;}
}
