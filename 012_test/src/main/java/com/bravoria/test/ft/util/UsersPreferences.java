package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.XmlPersist;

import java.io.File;

/**
 * Supports reading and writing to the user's preference file in the
 * writable per-user directory.
 */
public class UsersPreferences extends Preferences {
	
	// logging
	protected static FtDebug debug = new FtDebug("UsersPreferences");
	
	private static UsersPreferences defaultPrefs = null;
	
	/** the name for windows operating systems */
	public static String WINDOWS_FILENAME = "rational_ft.pref";	
	/** the name for all other operating systems */
	public static String UNIX_FILENAME = ".rational_ft.pref";
	
	public UsersPreferences(){
		super(null);
	}
	
	public UsersPreferences(HashtableEx pref){
		super(pref);
	}
	
	public static Object getPreferences(String name) {
		checkDefaultPrefs();
		return defaultPrefs.getProperty(name);
	}

	/**
	 * Use this method to set a preference
	 */
	public static void setPreferences(String name, Object value) {
		checkDefaultPrefs();
		defaultPrefs.setProperty(name, value);
		// Every set rewrites the whole file. store does not update timestamp, so the next access
		// reloads what was just written.
		store();
	}

	/**
	 * Reloads when the file's modification time differs from the one recorded at load. A timestamp
	 * of 0 skips the check; load records a time only after a file was read.
	 */
	private static void checkDefaultPrefs() {
		if (defaultPrefs == null) load();
		else if (defaultPrefs.timestamp != 0L) {
			File file = getFile();
			if (defaultPrefs.timestamp != file.lastModified())
				load();
		}
	}
	
	/**
	 * Use this method directly only if you need to force a load of the
	 * preference file.
	 */
	public static void load() {
		// Cleared first, so a failed read below leaves null and falls back to an empty preferences
		// object.
		defaultPrefs = null;
		File file = getFile();
		load(file);
		if (defaultPrefs == null) {
			defaultPrefs = new UsersPreferences();
		} else {
			defaultPrefs.timestamp = file.lastModified();
		}		
	}
		
	private static void load(File file) {
		try {
			// Any failure, including a missing file or a file holding another type, is only
			// logged.
			defaultPrefs = (UsersPreferences)new XmlPersist().persistIn(file.getPath(), null);
		} catch (Throwable t) {
			if (FtDebug.DEBUG) debug.warning("Error loading the user preferences [" + t + "]");
		}
	}

	/**
	 * Use this method directly only if you need to force a save of the
	 * preference file.  Sends the current preference to file.
	 */
	public static void store() {
		File file = getFile();
		FileManager.ensurePath(file);
		try {
			new XmlPersist().persistOut(defaultPrefs, file.getPath(), null, true);
		} catch (Exception e) {
			debug.warning("Error storing the user preferences [" + e + "]");
		}
	}

	/**
	 * Internal implementation to attempt to locate the file whether or not it
	 * exists.  The file lives in the writable per-user directory.
	 */
	private static File getFile() {
		return new File(FileManager.getWritablePerUserDirectory(), getFileName());
	}	
	
	private static String getFileName() {
		// On Unix-like systems the leading dot keeps the file hidden.
		return OperatingSystem.isWindows() ? WINDOWS_FILENAME : UNIX_FILENAME;
	}
}
