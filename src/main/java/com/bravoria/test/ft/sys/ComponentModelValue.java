/*
 * Persists ComponentModel instances. persistOut writes one Name item followed by one Obj item per
 * object. The two persistIn forms rebuild a model, one by item position and the other by item
 * name.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class ComponentModelValue implements IManageValueClass
{
	private static final String CLASSNAME = "com.bravoria.test.ft.sys.ComponentModel";
	private static final String VALUECLASSNAME = ".ComponentModel";
	
	private static final String NAME          = "Name";
	private static final String OBJECT        = "Obj";
	
	public void persistOut(Object illegalLoadable, IPersistOut po, IAuxiliaryDataManager auxiliaryDataManager) 
	{
		// A null input writes nothing at all.
		ComponentModel cm = (ComponentModel)illegalLoadable;
		if (cm != null)
		{
			po.write(NAME, cm.getName());
			Vector objects = cm.getObjects();
			// a model without objects has no vector yet
			if (objects != null)
			{
				// Objects are written in vector order, so positional reading gets them back in the
				// same order.
				for (int i = 0, sz = objects.size(); i < sz; ++i)
				{
					Object obj = objects.elementAt(i);
					po.write(OBJECT, obj);
				}
			}
		}
		else
			return; 
	}

	public Object persistIn(IPersistIn pi, IAuxiliaryDataManager auxiliaryDataManager) 
	{
		ComponentModel cm = new ComponentModel();
		Object obj = null;
		int iNItems= pi.getItemCount();
		// In the positional form, item 0 is the name and items 1 onward are objects; for example,
		// 3 items give a name and two objects.
		cm.setName((String)pi.read(0));
		for(int i = 1; i < iNItems; i++)
		{
			obj = pi.read(i);
			cm.addObject(obj);
		}
		return cm;
	}

	public Object persistIn(IPersistInNamed pi, IAuxiliaryDataManager auxiliaryDataManager) 
	{
		ComponentModel cm = new ComponentModel();
		Object obj = null;
		String name;
		int iNItems= pi.getItemCount();
		// The named form matches items by name, so their order does not matter and unknown names
		// are skipped; a repeated Name keeps the last one read.
		for(int i = 0; i < iNItems; i++)
		{
			name = pi.getName(i);
			if(name.equals(NAME))
				cm.setName((String)pi.read(i));
			else if(name.equals(OBJECT))
			{
				obj = pi.read(i);
				cm.addObject(obj);
			}
		}
		return cm;
	}

	/**
	 * compare reports 0 for every pair of values, and createValue returns null.
	 */
	public int compare(Object value1, Object value2, ICompareValueClass comparer) { return 0; }
	public Object createValue(Object someIllegalLoadable) { return null; }
	public String getCanonicalName() { return VALUECLASSNAME; }
	public String getClassName() { return CLASSNAME; }

}
