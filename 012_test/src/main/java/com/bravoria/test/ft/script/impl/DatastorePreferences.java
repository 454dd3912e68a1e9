/*
 * Keeps one preferences table per user name in an XML file under the current datastore, and lets
 * callers read and write entries in the table of the user running this JVM. Every get or set first
 * calls checkUserPrefs. That call loads the file on first use, and reloads it when the file's
 * modification time differs from the one recorded at the last load or store. setPreference writes
 * the whole file back at once. All state is static: allUsersPrefs holds every user's table keyed
 * by user name, and userPrefs is the current user's table inside it.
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

/**
 * Datastore properties for this workstation, kept per user name.
 */
public class DatastorePreferences extends Preferences
{
	protected static FtDebug debug = new FtDebug("DatastorePreferences");

	private static DatastorePreferences allUsersPrefs  = null;
	/**
	 * The same object that allUsersPrefs holds under username, so a put here is saved by the next
	 * store.
	 */
	private static HashtableEx         userPrefs  = null;

	private static String username = null;

	public static String WINDOWS_FILENAME  = "ft_local.pref";
	public static String UNIX_FILENAME     = ".ft_local.pref";

	public DatastorePreferences(){super(null);}
	public DatastorePreferences(HashtableEx pref) {super(pref);}

	static
	{
		// Read once when the class loads; every later lookup uses this name as the key into
		// allUsersPrefs.
		username = System.getProperty("user.name");
	}

	public static Object getPreference(String name)
	{
		checkUserPrefs();
		return userPrefs.get(name);
	}

	public static void setPreference(String name,Object value)
	{
		checkUserPrefs();
		userPrefs.put(name,value);
		// Each set rewrites the whole file, other users' tables included.
		store();
	}

    private static void checkUserPrefs()
    {
		if(allUsersPrefs == null)
		{
			load();
		}
		else if(allUsersPrefs.timestamp != 0)
		{
			// Runs only once a timestamp has been recorded; if the file was rewritten since the
			// last load or store, its lastModified differs and every table is reread.
			File file = getFile();
			if(allUsersPrefs.timestamp != file.lastModified())
			{
				load();
			}
		}
	}

	public static void load()
	{
		// Cleared first, so a failed read leaves null and falls into the empty-table branch below.
		allUsersPrefs = null;
		File file = getFile();
		try
		{
			// Any Throwable from reading is only logged, including a ClassCastException when the
			// file's root is another type.
			allUsersPrefs  = (DatastorePreferences)new XmlPersist().persistIn(file.getPath(),null);
		}
		catch(Throwable t)
		{
			if (FtDebug.DEBUG)
				debug.warning("Error loading the project preferences ["+t+"]");
		}
		if(allUsersPrefs == null)
		{
			// With no readable file, an empty table holding only this user is made; nothing is
			// written until the next store.
			allUsersPrefs = new DatastorePreferences();
			allUsersPrefs.addUser();
		}
		else
		{
			// Recorded so checkUserPrefs can tell when the file changes on disk.
			allUsersPrefs.timestamp = file.lastModified();
			// Null when the file holds only other users' tables; addUser then adds an empty one
			// for this user.
			userPrefs = (HashtableEx)allUsersPrefs.getProperty(username);
			if(userPrefs == null)
			{
				allUsersPrefs.addUser();
			}
		}
	}

	public static void store()
	{
		File file = getFile();
		FileManager.ensurePath(file);

		try
		{
			new XmlPersist().persistOut(allUsersPrefs,file.getPath(),null,true);
			// Refreshing the timestamp stops the next checkUserPrefs from rereading a file this
			// process just wrote.
			if(file.exists()) allUsersPrefs.timestamp = file.lastModified();

		} catch(Exception e) {
			// Write errors are only logged, but the exception from getFile is thrown before this
			// try and escapes.
			debug.warning("Error storing the datastore preferences ["+e+"]")	;
		}
	}

	private static File getFile()
	{
		String datastore = rational_ft_impl.getDatastore();
		if(datastore == null)
		{
			// Get, set, load and store all reach this, so each of them throws when no datastore is
			// set.
			throw new RationalTestException(Message.fmt("datastorepreferences.datastore_not_defined"));
		}
		File d = new File(datastore,FileManager.getFileDataStoreLocation(9));
		return (new File(d,getFilename()));
	}

	private static String getFilename()
	{
		return OperatingSystem.isWindows()?WINDOWS_FILENAME:UNIX_FILENAME;
	}

	private void addUser()
	{
		// Replaces userPrefs with an empty table and stores it under the current user name.
		userPrefs = new HashtableEx(10);
		setProperty(username,userPrefs);
	}
}
