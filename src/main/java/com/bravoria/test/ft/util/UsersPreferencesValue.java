/*
 * Value manager that persists a UsersPreferences by writing only its inner table as one item named
 * "UserPrefs". Reading by position or by name wraps that table in a new instance. compare treats
 * every pair as equal.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class UsersPreferencesValue implements IManageValueClass {

	private static final String CLASSNAME = "com.bravoria.test.ft.util.UsersPreferences";
	private static final String VALUECLASSNAME = ".UsersPrefs";
	private static final String USER_PREFERENCES = "UserPrefs";

	public void persistOut(Object value, IPersistOut dataout, IAuxiliaryDataManager auxdata) {
		UsersPreferences up = (UsersPreferences) value;
		if (up != null) {
			// Only the table is written, not the timestamp, so a restored instance starts at 0
			// until load records the file time.
			dataout.write(USER_PREFERENCES, up.getPreferences());
		}
	}

	public Object persistIn(IPersistIn datain, IAuxiliaryDataManager auxdata) {
		// Positional reading takes the first item; a null item gives an empty table through the
		// constructor.
		HashtableEx hash = (HashtableEx) datain.read(0);
		return new UsersPreferences(hash);
	}

	public Object persistIn(IPersistInNamed datain, IAuxiliaryDataManager auxdata) {
		// Named reading finds the table by the same name persistOut used.
		HashtableEx hash = (HashtableEx) datain.read(USER_PREFERENCES);
		return new UsersPreferences(hash);
	}

	/**
	 * Returning 0 means any two preference sets compare as equal.
	 */
	public int compare(Object value1, Object value2, ICompareValueClass compare) {
		// preferences are always treated as equal
		return 0;
	}

	public Object createValue(Object value) {
		return null; // not used - required by interface
	}

	public String getCanonicalName() {
		return VALUECLASSNAME;
	}

	public String getClassName() {
		return CLASSNAME;
	}

}
