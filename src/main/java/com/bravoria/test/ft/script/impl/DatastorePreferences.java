/*
 * Holds per-user preferences for the current datastore in one shared file, where each user name
 * maps to its own HashtableEx of keys and values. getPreference and setPreference first call
 * checkUserPrefs, which loads the file lazily. It reloads the file whenever its modification time
 * differs from the one recorded at the last load or store. setPreference writes the whole file at
 * once. All state is static, and the datastore path is looked up again each time the file location
 * is built.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.XmlPersist;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.Preferences;

import java.io.File;

public class DatastorePreferences extends Preferences
{
   protected static FtDebug debug = new FtDebug("DatastorePreferences");

   private static DatastorePreferences allUsersPrefs = null;
   private static HashtableEx userPrefs = null;
   /**
    * Read once from the user.name system property and used as the key for this user's table.
    */
   private static String username = null;

   public static String WINDOWS_FILENAME = "ft_local.pref";
   public static String UNIX_FILENAME = ".ft_local.pref";


   static {
	  username = System.getProperty("user.name");
   }


   public DatastorePreferences()
   {
      super(null);
   }

   public DatastorePreferences(HashtableEx propertiesData)
   {
      super(propertiesData);
   }

   //********************************************************************************
   //** Public Static Methods
   //********************************************************************************

   public static Object getPreference(String key)
   {
      checkUserPrefs();
      return userPrefs.get(key);
   }

   public static void setPreference(String key, Object object)
   {
      checkUserPrefs();
      userPrefs.put(key, object);
      store();
   }


   //********************************************************************************
   //** Private Static Methods
   //********************************************************************************

   private static void checkUserPrefs()
   {
      if (allUsersPrefs == null)
         load();
      else {
         // A zero timestamp skips the disk check; load and store set it from the file's
         // modification time.
         if (allUsersPrefs.timestamp != 0) {
            File prefsFile = getFile();
            if (allUsersPrefs.timestamp != prefsFile.lastModified())
               load();
         }
      }
   }

   /**
    * Reloads the datastore preferences file from the datastore directory.
    */

   public static void load()
   {
      // Cleared first so that any load failure, which is only logged, leads to a fresh instance
      // with an empty table for this user.
      allUsersPrefs = null;

      File prefsFile = getFile();

      try {
         allUsersPrefs = (DatastorePreferences)(new XmlPersist()).persistIn(prefsFile.getPath(), null);
      }
      catch (Throwable e) {
         if (FtDebug.DEBUG) debug.warning("Error loading the project preferences ["+e+"]");
      }

      if (allUsersPrefs == null) {
         allUsersPrefs = new DatastorePreferences();
         allUsersPrefs.addUser();
      }
      else {
         allUsersPrefs.timestamp = prefsFile.lastModified();
         userPrefs = (HashtableEx)allUsersPrefs.getProperty(username);

         // A file without this user's entry gets a new empty table in memory, which reaches disk
         // on the next store.
         if (userPrefs == null)
            allUsersPrefs.addUser();
      }
   }

   /**
    * Stores the datastore preferences file in the datastore directory.
    */

   public static void store()
   {
      File prefsFile = getFile();

      FileManager.ensurePath(prefsFile);

      try {
         (new XmlPersist()).persistOut(allUsersPrefs, prefsFile.getPath(), null, true);

         // Recording the new modification time keeps checkUserPrefs from reloading the file that
         // was just written.
         if (prefsFile.exists())
            allUsersPrefs.timestamp = prefsFile.lastModified();
      }
      catch (Exception e) {
         debug.warning("Error storing the datastore preferences ["+e+"]");
      }
   }

   private static File getFile()
   {
      String datastore = rational_ft_impl.getDatastore();

      // With no datastore there is no file location, so every read or write of a preference
      // throws.
      if (datastore == null)
         throw new RationalTestException(Message.fmt("datastorepreferences.datastore_not_defined"));

      File prefsDir = new File(datastore, FileManager.getFileDataStoreLocation(FileManager.DATASTORE_DEFINITION));

      return new File(prefsDir, getFilename());
   }

   private static String getFilename()
   {
      return OperatingSystem.isWindows () ? WINDOWS_FILENAME : UNIX_FILENAME;
   }

   /**
    * Sets the static userPrefs as well as registering it under the user name, so getPreference and
    * setPreference use it at once.
    */
   private void addUser()
   {
      userPrefs = new HashtableEx(10);
      setProperty(username, userPrefs);
   }
}
