/*
 * Lets the value-class persistence framework save and restore SelectObjectPreferences by writing
 * and reading only its preferences table. getClassName names the handled class and getValueName
 * the stored value, so the framework can pair objects with this manager; both persistIn forms read
 * the single table back and wrap it in a new preferences object. Comparison treats any two values
 * as equal, and no value is created from option data.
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
 * Value class that persists SelectObjectPreferences.
 */
public class SelectObjectPreferencesValue implements IManageValueClass 
{
	private static final String CLASSNAME = "com.bravoria.test.ft.recorder.SelectObjectPreferences"; 
    private static final String VALUECLASSNAME = ".SelectObjectPrefs";
    private static final String SELECTOBJECT_PREFERENCES = "SelectObjectPrefs";

	/**
	 * Construct
	 */
	public SelectObjectPreferencesValue() {}
    
    /**
     * Handle the persistance of the SelectObjectPreferences.
     * @param value The value.
     * @param persistOut The stream to write the value.
     * @param persistManager The persistManager.
     */
    public void persistOut(Object value, IPersistOut persistOut, IAuxiliaryDataManager persistManager) {
      SelectObjectPreferences prefs = (SelectObjectPreferences)value;
      // A null value writes nothing.
      if(prefs != null) {
      	// The table is written as the only field, which is why both persistIn methods read it back
      	// at position 0.
      	persistOut.write(SELECTOBJECT_PREFERENCES, prefs.getPreferences());
      }
    }

    /**
     * Handle the persistIn for the SelectObjectPreferences.
     * @param persistIn The stream to read the SelectObjectPreferences.
     * @param persistManager The persistManager.
     * @return Object The instance.
     */
	public Object persistIn(IPersistIn persistIn, IAuxiliaryDataManager persistManager)
	{ 
	   /* The preferences table is at position 0. */
      HashtableEx prefs = (HashtableEx)persistIn.read(0);
      // The table is handed to the public HashtableEx constructor, so this object is built without
      // going through getSelectObjectPreferences and is not registered in UsersPreferences by this
      // code.
      return new SelectObjectPreferences(prefs);
	}

    /**
     * Handle the persistIn for the SelectObjectPreferences.
     * @param persistInNamed The stream to read the SelectObjectPreferenes.
     * @param persistManager The persistManager.
     * @return Object The instance.
     */
	public Object persistIn(IPersistInNamed persistInNamed, IAuxiliaryDataManager persistManager)
	{
      /* The preferences table is at position 0. */
      HashtableEx prefs = (HashtableEx)persistInNamed.read(0);
      // The named stream is also read by position; the name used when writing plays no part here.
      return new SelectObjectPreferences(prefs);
	}

     /**
     * Compare two objects.  Always returns 0.
     * @param expected
     * @param actual
     * @param compareManager Any auxiliary data the compare may need.
     */
	public int compare(Object expected, Object actual, ICompareValueClass compareManager)
	{
      // Returning 0 makes any two values compare as equal, whatever their content.
      return 0;
	}

    /**
     * There is no expected data to create from so null is returned.
     * @param optionValue The data used to create the object.
     * @return null
     */
     public Object createValue(Object optionValue) 
     {
		return null;
     }
    
	/**
	 * Get the name of what this value class handles.
	 * @return String
	 */
	public String getCanonicalName() {
		// Together with getClassName this maps the persisted value name to
		// SelectObjectPreferences.
		return VALUECLASSNAME;
	}

	/**
	 * Provide the name of the class that we handle.
	 * @return String
	 */
	public String getClassName() {
		return CLASSNAME;
	}    
}
