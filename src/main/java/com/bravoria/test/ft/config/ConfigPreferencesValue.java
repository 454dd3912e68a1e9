/*
 * Acts as the value manager that writes a ConfigPreferences as its bare HashtableEx and rebuilds
 * it by wrapping the table it reads back. Both persistIn variants read the first item, index 0,
 * which is the single table persistOut wrote under the name "ConfigPrefs". The rebuilt object goes
 * through the public constructor, so a null table becomes an empty one.
 */
package com.bravoria.test.ft.config;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * ConfigPreferencesValue is responsible for the storage and retrieval of
 * ConfigPreferences.
 *
 */
public class ConfigPreferencesValue implements IManageValueClass
{

  /**
   * Must equal the fully qualified name of ConfigPreferences, since getClassName reports it as the
   * managed type.
   */
  private static final String CLASSNAME = "com.bravoria.test.ft.config.ConfigPreferences";
  private static final String VALUECLASSNAME  = ".ConfigPrefs";
  private static final String CONFIG_PREFERENCES = "ConfigPrefs";

  /**
   * The empty constructor is called just prior to invoking persistIn to read
   * the stored object.
   */
  public ConfigPreferencesValue()
  {
  }
  
  // persist the object out
  public void persistOut(Object object, IPersistOut iwriter, IAuxiliaryDataManager idm)
  {
    ConfigPreferences prefObj = (ConfigPreferences)object;
    
    // A null object writes nothing at all.
    if (prefObj != null)
      iwriter.write(CONFIG_PREFERENCES, prefObj.preferences);
  }

  /**
   * Restore the ConfigPreferences object once persisted.
   */
  public Object persistIn(IPersistIn ireader, IAuxiliaryDataManager idm)
  {
    HashtableEx prefs = (HashtableEx)ireader.read(0);
    
    return new ConfigPreferences(prefs);
  }
  
  /**
   * The 2nd version of the call is for persisting in an instance of the object
   * from a named reader.
   * 
   * @param ireader IPersistInNamed
   * @param idm IAuxiliaryDataManager
   * @return Object
   */ 
  public Object persistIn(IPersistInNamed ireader, IAuxiliaryDataManager idm)
  {
    HashtableEx prefs = (HashtableEx)ireader.read(0);
    
    return new ConfigPreferences(prefs);
  }  
    
  /**
   * Compares two values; always reports them as equal.
   */
  public int compare(Object arg0, Object arg1, ICompareValueClass arg2)
  {
    // Always 0, so any two preference objects compare as equal whatever they hold.
    return 0;
  }

  /**
   * Creating a value on the fly is not supported; always returns null.
   */
  public Object createValue(Object data)
  {
    return null;
  }

  /**
   * Returns the name of the value class.
   */
  public String getCanonicalName()
  {
    // The leading dot is part of the stored name, which differs from the "ConfigPrefs" label that
    // persistOut uses for the table.
    return VALUECLASSNAME;
  }

  /**
   * Retrieve the actual object type being managed.
   */
  public String getClassName()
  {
    return CLASSNAME;
  }
}
