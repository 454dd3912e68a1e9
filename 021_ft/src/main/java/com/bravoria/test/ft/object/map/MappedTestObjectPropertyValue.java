/*
 * Converts MappedTestObjectProperty instances to and from persisted form. persistOut writes the
 * key, value and weight under fixed names, and both persistIn overloads rebuild a new property
 * from those three items, by position or by name. compare treats every pair as equal, and
 * createValue returns null.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Manage persisting the info for the MappedTestObjectProperty object class
 */
public class MappedTestObjectPropertyValue implements IManageValueClass {
	private static final String CLASSNAME       = "com.bravoria.test.ft.object.map.MappedTestObjectProperty";
	private static final String CANONICALNAME = ".MtoProp";
	/**
	 * These three names are the stored field names that the named persistIn reads back, so
	 * renaming any of them would leave previously saved properties unreadable.
	 */
	private static final String KEY = "Key";   // PERSISTENCE KEY - DO NOT change
	private static final String VALUE = "Val";   // PERSISTENCE KEY - DO NOT change
	private static final String WT = "Wt";   // PERSISTENCE KEY - DO NOT change

	public void persistOut(Object theObject,
			IPersistOut persist, IAuxiliaryDataManager auxData) 
	{
		// The cast means this manager must only be given MappedTestObjectProperty objects;
		// anything else throws ClassCastException.
		MappedTestObjectProperty prop = (MappedTestObjectProperty)theObject;
		persist.write(KEY, prop.getKey(), true);
		persist.write(VALUE, prop.getValue(), true);
		persist.write(WT, prop.getWeight());
	}
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) 
	{
		// Positions 0, 1 and 2 must follow the write order in persistOut: key, then value, then
		// weight.
		String key = (String)persist.read(0);
		Object value = persist.read(1);
		int weight   = persist.readInt(2);
		
		MappedTestObjectProperty prop = new MappedTestObjectProperty(key, value, weight);
		return prop;
	}
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) 
	{
		String key = (String)persist.read(KEY);
		Object value = persist.read(VALUE);
		int weight = persist.readInt(WT);
		MappedTestObjectProperty prop = new MappedTestObjectProperty(key, value, weight);
		return prop;
	}
	
	/**
	 * Returning 0 for every pair means any ordering or equality check made through this manager
	 * cannot tell two properties apart.
	 */
	public int compare(Object lv, Object rv, ICompareValueClass lookup)
	{
		// all values compare as equal
		return 0;
	}
	public Object createValue(Object arg0) {
		// not supported for this value class
		return null;
	}
	public String getCanonicalName() {
		return CANONICALNAME;
	}
	public String getClassName() {
		return CLASSNAME;
	}

}
