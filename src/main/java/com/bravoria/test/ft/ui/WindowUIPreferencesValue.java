/*
 * Persists a WindowUIPreferences as a single item named "Prefs" holding its table, and rebuilds an
 * object from that table. The window name is not written, so a restored object has no name until
 * getWindowUIPreferences sets it.
 */
package com.bravoria.test.ft.ui;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class WindowUIPreferencesValue implements IManageValueClass {
	private static final String CLASSNAME = "com.bravoria.test.ft.ui.WindowUIPreferences";
	private static final String VALUECLASSNAME = ".WindowUIPrefs";
	private static final String PREFERENCES = "Prefs";
	
	public void persistOut(Object value, IPersistOut po, IAuxiliaryDataManager adm) {
		WindowUIPreferences wup = (WindowUIPreferences)value;
		if (wup == null) return;
		po.write(PREFERENCES, wup.getPreferences());
	}

	public Object persistIn(IPersistIn pi, IAuxiliaryDataManager adm) {
		// Reads the first item whatever its name. If the table is null, the constructor replaces
		// it with an empty one.
		HashtableEx prefs = (HashtableEx) pi.read(0);			
		return new WindowUIPreferences(prefs);
	}

	public Object persistIn(IPersistInNamed pi, IAuxiliaryDataManager adm) {
		// As in the positional read, the item's name is not checked.
		HashtableEx prefs = (HashtableEx)(pi.read(0));
		return new WindowUIPreferences(prefs);
	}

	public int compare(Object value1, Object value2, ICompareValueClass cva) {
		return 0;
	}

	public Object createValue(Object value) {
		return null;
	}

	public String getCanonicalName() {
		return VALUECLASSNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}
}
