/*
 * Keeps one user's preferences as a key-value table that is saved to and read from an XML file in
 * the user's home directory. A lazily loaded static instance backs getPreferences and
 * setPreferences. Each access reloads that instance if the file's modification time differs from
 * the one recorded at the last load. Every set writes the whole table back out. Instances created
 * directly use getProperty and setProperty, which touch only the in-memory table.
 */
package com.bravoria.test.ft.util;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.XmlPersist;

import java.io.File;

/**
 * This class provides static methods to store and retrieve preferences of the
 * current user.
 */
public class UsersPreferences {

	protected static FtDebug debug = new FtDebug("UsersPreferences");

	private static UsersPreferences defaultPrefs = null;

	/**
	 * Public and non-final; getFileName reads these at each call, so a change takes effect on the
	 * next load or store.
	 */
	public static String WINDOWS_FILENAME = "rational_ft.pref";
	public static String UNIX_FILENAME = ".rational_ft.pref";

	private HashtableEx preferences = null;
	/**
	 * Modification time of the file when this instance was loaded; it stays 0 for instances built
	 * in memory, which turns off the reload check in checkDefaultPrefs.
	 */
	private long timestamp = 0;

	/**
	 * Constructs a new default object
	 */
	public UsersPreferences() {
		this.preferences = new HashtableEx(20);
	}

	public UsersPreferences(HashtableEx prefs) {
		// A null table is replaced with an empty one, so getProperty and setProperty always have a
		// map to use.
		if (prefs != null) {
			this.preferences = prefs;
		} else {
			this.preferences = new HashtableEx(20);
		}
	}

	/**
	 * Read a property value using the property name as the key
	 * 
	 * @param prop
	 *            Name of the property to read
	 * @return property value or null
	 */

	public Object getProperty(String prop) {
		return (preferences.get(prop));
	}

	/**
	 * Set a property value using the property name as the key
	 * 
	 * @param prop
	 *            Name of the property to set
	 * @param value
	 *            value of the property
	 */

	public void setProperty(String prop, Object value) {
		preferences.put(prop, value);
	}

	/**
	 * Read a property value using the specified name as the key.
	 * 
	 * @param prop
	 *            Name of the property to read.
	 * @return property value or null
	 */
	public static Object getPreferences(String prop) {
		checkDefaultPrefs();
		return (defaultPrefs.getProperty(prop));
	}

	/**
	 * Set a named property of the current user with a specified value.
	 * 
	 * @param prop
	 *            Name of the property to set
	 * @param value
	 *            Value of the property
	 */
	public static void setPreferences(String prop, Object value) {

		checkDefaultPrefs();
		defaultPrefs.setProperty(prop, value);
		// The whole table is rewritten on every set, so each change is persisted immediately.
		store();

	}

	private static void checkDefaultPrefs() {
		if (defaultPrefs == null) {

			load();

			if (defaultPrefs == null) {
				defaultPrefs = new UsersPreferences();
			}
		} else if (defaultPrefs.timestamp != 0) {
			File fn = getFileName();
			if (defaultPrefs.timestamp != fn.lastModified()) {
				load();
			}
		}
	}

	/**
	 * Return the preferences map (of the current user).
	 * 
	 * @return Preferences map.
	 * 
	 */
	public HashtableEx getPreferences() {
		return preferences;
	}

	/**
	 * Load the preferences map (of the current user) from a file.
	 * 
	 * Falls back to an empty map if the file cannot be read, unless an existing file
	 * fails to read and a previous instance is kept. There is one file per
	 * user account on the machine.
	 */
	public static void load() {

		// Cleared first; a failed read of an existing file keeps the previous instance, if any.
		UsersPreferences previous = defaultPrefs;
		defaultPrefs = null;
		File fn = getFileName();
		boolean failed = false;

		// use an exception handler for if the file is missing, not
		// compatible or corrupted.

		try {
			// Any failure, whether a missing file, bad content or an object of another class, is
			// caught here; see below for what replaces the table.
			Object o = new XmlPersist().persistIn(fn.getPath(), null); // no aux manager
			defaultPrefs = (UsersPreferences)o;
		} catch (Throwable t) {
			failed = fn.exists();
			if (failed) {
				debug.warning("Error loading the user preferences [" + t + "]");
			}
		}

		if (defaultPrefs == null) {
			defaultPrefs = (failed && previous != null) ? previous : new UsersPreferences();
			// -1 marks a table standing in for an existing file that failed to read: it is read
			// again on the next access, and store leaves the file alone.
			if (failed) {
				defaultPrefs.timestamp = -1;
			}
		} else {
			// Only a successfully read instance records the timestamp; the empty fallback for a
			// missing file keeps 0 and so never triggers a reload.
			defaultPrefs.timestamp = fn.lastModified();
		}
	}

	/**
	 * Write the preferences map (of the current user) to a file, serialized.
	 * 
	 * Each user account has one properties file per machine.
	 */
	public static void store() {

		File fn = getFileName();
		if (defaultPrefs != null && defaultPrefs.timestamp == -1) {
			return;
		}

		try {
			// A failure is only logged as a warning, and the caller is not told.
			new XmlPersist().persistOut(defaultPrefs, fn.getPath(), null, true); // no aux manager
		} catch (Exception e) {
			debug.warning("Error storing the user preferences [" + e + "]");
		}
	}

	private static File getFileName() {
		// Windows uses the name without a leading dot; other systems use the dot-prefixed name in
		// the same home directory.
		return (new File(System.getProperty("user.home"), ((OperatingSystem.isWindows()) ? WINDOWS_FILENAME : UNIX_FILENAME)));
	}
}
