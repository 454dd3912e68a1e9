/*
 * Converts property entries (key, value, weight) to and from persisted form. persistOut writes the
 * three fields under the Key, Val and Wt tags. The two persistIn overloads rebuild a new property,
 * either by position or by those same tag names. Comparison treats any two values as equal.
 */
package com.bravoria.test.ft.object.map;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
	Converter to allow persist in/out of MappedTestObjectProperty values.
**/
public class MappedTestObjectPropertyValue implements IManageValueClass 
{
	private static final String CLASSNAME = "com.bravoria.test.ft.object.map.MappedTestObjectProperty";
	private static final String CANONICALNAME = ".MtoProp";

	// Persistence tag names.
	private static final String KEY   = "Key";
	private static final String VALUE = "Val";
	private static final String WT    = "Wt";

	public void persistOut(Object obj, IPersistOut out, IAuxiliaryDataManager aux)
	{
		MappedTestObjectProperty theProp = (MappedTestObjectProperty)obj;
		out.write(KEY, theProp.getKey(), true);
		out.write(VALUE, theProp.getValue(), true);
		// The weight goes through a separate write overload without the trailing true flag used
		// for key and value.
		out.write(WT, theProp.getWeight());
	}

	/**
		Return the property that was persisted in.
	**/
	public Object persistIn(IPersistIn p, IAuxiliaryDataManager aux)
	{
			// Indices 0, 1 and 2 follow the order in which persistOut writes key, value and
			// weight.
			String key = (String)p.read(0);
			Object value = p.read(1);
			int wt = (int)p.readInt(2);
			MappedTestObjectProperty prop = new MappedTestObjectProperty(key, value, wt);
			return prop;
	}

	public Object persistIn(IPersistInNamed p, IAuxiliaryDataManager aux)
	{
			// Renaming a tag constant stops values persisted under the old name from being read
			// back.
			String key = (String)p.read(KEY);
			Object value = p.read(VALUE);
			int wt = (int)p.readInt(WT);
			MappedTestObjectProperty prop = new MappedTestObjectProperty(key, value, wt);
			return prop;
	}

	/**
	 * Returns null for any input.
	 */
	public Object createValue(Object o)
	{
		/* not supported */
		return null;
	}

	public String getClassName()
	{
		return CLASSNAME;
	}

	public String getCanonicalName()
	{
		return CANONICALNAME;
	}

	/**
		No comparison is done; values are always reported equal.
	**/
	public int compare(Object left, Object right, ICompareValueClass nested)
	{
		return 0;
	}
}
