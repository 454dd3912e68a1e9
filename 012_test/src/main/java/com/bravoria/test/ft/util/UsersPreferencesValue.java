/*
 * Converts UsersPreferences to and from a persisted form: persistOut writes the object's
 * getPreferences() result as one value named "UserPrefs", and each persistIn overload reads that
 * value back, by position or by name, and wraps it in a new UsersPreferences.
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
	private static final String CANONICALNAME = ".UsersPrefs";
	private static final String USER_PREFERENCES = "UserPrefs";

	public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
		UsersPreferences uPreferences = (UsersPreferences)theObject;
		// A null object writes nothing, so the stored form then holds no UserPrefs value.
		if (uPreferences != null) {
			persist.write(USER_PREFERENCES, uPreferences.getPreferences());
		}
	}
 
	public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
		// Index 0 relies on persistOut writing exactly one value; a value that is not a
		// HashtableEx fails with ClassCastException.
		HashtableEx uPref = (HashtableEx)persist.read(0);
		return new UsersPreferences(uPref);
	}
	
	public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
		HashtableEx uPref = (HashtableEx)persist.read(USER_PREFERENCES);
		return new UsersPreferences(uPref);
	}

	/** @return always returns 0 */
	public int compare(Object left, Object right, ICompareValueClass nested) {
		return 0;
	}

	/** returns null */
	public Object createValue(Object sourceToCopy) {
		return null;
	}

	/** @return returns CANONICALNAME */
	public String getCanonicalName() {
		return CANONICALNAME;
	}

	/** @return returns CLASSNAME */
	public String getClassName() {
		return CLASSNAME;
	}

}
