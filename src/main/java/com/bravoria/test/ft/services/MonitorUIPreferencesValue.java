/*
 * Pluggable persistence manager for MonitorUIPreferences. On write it stores the object's whole
 * preferences table as one named item. On read it takes the first item back and wraps it in a new
 * MonitorUIPreferences. getClassName ties the manager to that class, and getValueName gives the
 * name under which the value is known.
 */
package com.bravoria.test.ft.services;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Pluggable persistence class of the application preferences
 * file contents.
 */
public class MonitorUIPreferencesValue implements IManageValueClass
{
	private static final String CLASSNAME = "com.bravoria.test.ft.services.MonitorUIPreferences";
	private static final String VALUECLASSNAME = ".MonitorUIPrefs";	
	private static final String MONITOR_PREFERENCES = "MonitorPrefs";
	
	/**
	 * MonitorUIPreferences persistence routines.
	 */
	public MonitorUIPreferencesValue()
	{
		super();
	}
	
	public void persistOut(Object value, IPersistOut target, IAuxiliaryDataManager auxiliaryData)
	{
		MonitorUIPreferences prefs = (MonitorUIPreferences)value;
		// A null value writes nothing, so the target gets no MonitorPrefs entry.
		if(prefs != null)
		{
			// Only the table is persisted; the object itself is rebuilt around it by persistIn.
			target.write(MONITOR_PREFERENCES, prefs.getPreferences());
		}
	}
	
	public Object persistIn(IPersistIn source, IAuxiliaryDataManager auxiliaryData)
	{
		// Reads the item at index 0 and casts it to HashtableEx, relying on persistOut having
		// written the table as the single item.
		HashtableEx prefs = (HashtableEx)source.read(0);
		return new MonitorUIPreferences(prefs);
	}
	
	public Object persistIn(IPersistInNamed source, IAuxiliaryDataManager auxiliaryData)
	{
		// Same as the positional reader: the named source is read by index 0 as well, not by name.
		HashtableEx prefs = (HashtableEx)source.read(0);
		return new MonitorUIPreferences(prefs);
	}
	
	/**
	 * The following two methods are just stubbed out.
	 */	
	public Object createValue(Object value)
	{
		return null;
	}
	
	public int compare(Object expected, Object actual, ICompareValueClass compareClass)
	{
		// Returning 0 for every pair means any two values compare the same.
		return 0;
	}
	
	/**
	 * The name of the value class.
	 */	
	public String getCanonicalName()
	{
		return VALUECLASSNAME;
	}
	
	/**
	 * The name of the preference value class.
	 */	
	public String getClassName()
	{
		return CLASSNAME;
	}
}
