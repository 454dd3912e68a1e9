/*
 * Adapts JVMList to the value-manager interface so a list can be written out and read back.
 * persistOut writes each JVM as an item named "JVM" and leaves the JVM's own fields to whatever
 * manager handles JVM objects. Both persistIn methods rebuild the list through JVMList.addJVM, so
 * entries that duplicate a name or path, or that fail validation, are lost on reading. createValue
 * returns null and compare always reports 0.
 */
package com.bravoria.test.ft.enabler;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

public class JVMListValue implements IManageValueClass
{
	private static final String CLASSNAME = "com.bravoria.test.ft.util.JVMList"; //$NON-NLS-1$
	private static final String VALUECLASSNAME = ".JVMList"; //$NON-NLS-1$
	private static final String JVM = "JVM"; //$NON-NLS-1$

	
	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Creates a value using the object.

	public Object createValue(Object obj)
	{
		return null;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Writes a value using the object.

	public void persistOut(Object obj, IPersistOut po, IAuxiliaryDataManager adm)
	{
		// The cast lets null through, and a null list writes nothing.
		JVMList jvmList = (JVMList)obj;
		if (jvmList != null)
		{
			Vector jvms = jvmList.getJVMs();
			int limit = jvms.size();
			for (int i = 0; i < limit; i++)
			po.write(JVM, jvms.elementAt(i));
		}
		else
			return;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Reads the value using a non-named list and creates an object.

	public Object persistIn(IPersistIn pi, IAuxiliaryDataManager adm)
	{
		JVMList result = new JVMList();

		// Every unnamed item is cast to JVM, so an item of any other type throws
		// ClassCastException.
		int limit = pi.getItemCount();
		for (int k = 0; k < limit; k++)
		{
			result.addJVM((JVM)pi.read(k));
		}

		return result;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Reads the value using a named list and creates an object.

	public Object persistIn(IPersistInNamed pi, IAuxiliaryDataManager adm)
	{
		JVMList result = new JVMList();

		int limit = pi.getItemCount();

		for (int k = 0; k < limit; k++)
		{
			// Items with any other name are skipped, and the name check is case-sensitive.
			if (pi.getName(k).equals(JVM))
				result.addJVM((JVM)pi.read(k));
		}

		return result;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Compares two value objects.

	public int compare(Object obj, Object obj1, ICompareValueClass comp)
	{
		return 0;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Returns the Class name.

	public String getClassName()
	{
		return CLASSNAME;
	}

	/////////////////////////////////////////////////////////////////////////////////////////
	//
	//	Returns the Value name..

	public String getCanonicalName()
	{
		return VALUECLASSNAME;
	}
}
