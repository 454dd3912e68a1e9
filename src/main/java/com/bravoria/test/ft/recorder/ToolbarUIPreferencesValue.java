/*
 * Serializes ToolbarUIPreferences by writing only its preference table under one name, and
 * rebuilds it by wrapping the table read back in a new ToolbarUIPreferences.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * This class implements the persistAdmin entry points for the toolbars preferences.
 */
public class ToolbarUIPreferencesValue implements IManageValueClass {
	private static final String CLASSNAME = "com.bravoria.test.ft.recorder.ToolbarUIPreferences";
	private static final String VALUECLASSNAME = ".ToolbarUIPrefs";
	private static final String TOOLBAR_PREFERENCES = "ToolbarPrefs";



	/** The serialization - deserialization methods */

	public void persistOut(Object value, IPersistOut out, IAuxiliaryDataManager manager) {
		ToolbarUIPreferences toolbarPref = (ToolbarUIPreferences)value;

		// persist out the preferences into the persistAdmin
		if (toolbarPref != null) {
			// A null value writes nothing.
			out.write(this.TOOLBAR_PREFERENCES, toolbarPref.getPreferences());
		}

	}

	public Object persistIn(IPersistIn in, IAuxiliaryDataManager manager) {

		// Both persistIn variants read the first stored item by index, the named variant included,
		// and cast it to HashtableEx.
		HashtableEx prefs = (HashtableEx)in.read(0);
		return new ToolbarUIPreferences(prefs);
	}

	public Object persistIn(IPersistInNamed in, IAuxiliaryDataManager manager) {

		HashtableEx prefs = (HashtableEx)in.read(0);
		return new ToolbarUIPreferences(prefs);
	}

	/** Miscellaneous support methods */

	public int compare(Object object1, Object object2, ICompareValueClass manager) {
		// Every pair compares as equal, and createValue never builds a value.
		return 0;
	}

	public Object createValue(Object object) {
		return null;
	}

	public String getCanonicalName() {
		return VALUECLASSNAME;
	}

	/**
	 * Names ToolbarUIPreferences, the class whose instances this manager handles.
	 */
	public String getClassName() {
		return CLASSNAME;
	}

}
