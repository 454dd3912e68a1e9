/*
 * Persists DomainImplementation instances. persistOut emits a Name item followed by an Obj item
 * for each object. persistIn rebuilds an instance either from item positions or from item names.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class DomainImplementationValue implements IManageValueClass
{
	private static final String CLASSNAME = "com.bravoria.test.ft.sys.DomainImplementation";
	private static final String VALUECLASSNAME = ".DomainImplementation";
	
	private static final String NAME          = "Name";
	private static final String OBJECT        = "Obj";
	
	public void persistOut(Object illegalLoadable, IPersistOut po, IAuxiliaryDataManager auxiliaryDataManager) 
	{
		// When the input is null, nothing is written.
		DomainImplementation cm = (DomainImplementation)illegalLoadable;
		if (cm != null)
		{
			po.write(NAME, cm.getName());
			Vector objects = cm.getObjects();
			// an implementation without objects has no vector yet
			if (objects != null)
			{
				// Writing in vector order lets the positional reader restore the objects in the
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
		DomainImplementation cm = new DomainImplementation();
		Object obj = null;
		int iNItems= pi.getItemCount();
		// Positional reading takes item 0 as the name and every later item as an object; for
		// example, 4 items give a name and three objects.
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
		DomainImplementation cm = new DomainImplementation();
		Object obj = null;
		String name;
		int iNItems= pi.getItemCount();
		// Items are matched by name, so they may arrive in any order; names other than Name and
		// Obj are ignored, and a repeated Name overwrites the earlier one.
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
	public String getValueName() { return VALUECLASSNAME; }
	public String getClassName() { return CLASSNAME; }

}
