/*
 * Persists DatastorePreferences by writing its preference table under the single name
 * DatastorePrefs. On reading, the table is taken by position 0 or by that name and wrapped in a
 * new DatastorePreferences.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class DatastorePreferencesValue implements IManageValueClass
{
   private static final String CLASSNAME = "com.bravoria.test.ft.script.impl.DatastorePreferences";
   private static final String CANONICALNAME = ".DatastorePrefs";


   private static final String DATASTORE_PREFERENCES = "DatastorePrefs";

   public DatastorePreferencesValue() {}


   public Object createValue(Object arg) { return null; }
   /**
    * compare treats every pair as equal and createValue returns null, so this manager only handles
    * persistence.
    */
   public int compare(Object value1, Object value2,
                      ICompareValueClass prim)   { return 0;   }

   public void persistOut(Object object, IPersistOut storer, IAuxiliaryDataManager auxman)
   {
      DatastorePreferences prefs = (DatastorePreferences)object;

      // A null object writes no entry at all.
      if (prefs != null)
         storer.write(DATASTORE_PREFERENCES, prefs.getPreferences());
   }

   public Object persistIn(IPersistIn getter, IAuxiliaryDataManager auxman)
   {
      // The value read must be a HashtableEx, or the cast throws ClassCastException.
      HashtableEx storage = (HashtableEx)getter.read(0);
      return new DatastorePreferences(storage);
   }

   public Object persistIn(IPersistInNamed getter, IAuxiliaryDataManager auxman)
   {
      HashtableEx storage = (HashtableEx)getter.read(DATASTORE_PREFERENCES);
      return new DatastorePreferences(storage);
   }

   public String getClassName()
   {
      return CLASSNAME;
   }

   public String getCanonicalName()
   {
      return CANONICALNAME;
   }
}
