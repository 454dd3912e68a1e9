/*
 * Holds the user's script preferences in a HashtableEx kept in UsersPreferences under ScriptPrefs.
 * getScriptPreferences wraps the stored table, or a new one if none is stored. setProperty writes
 * to the table and saves at once. Helper superclass names are kept per package in a nested table
 * under HelperSuperclass, and package names are normalized so that differently written paths share
 * one entry.
 */
package com.bravoria.test.ft.script.impl;

import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.FileManager;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.UsersPreferences;

public class ScriptPreferences {

	private final static FtDebug debug = new FtDebug("def");
	
	private final static String PREF_NAME = "ScriptPrefs";
	
	private final static String PREF_SUPERCLASS = "HelperSuperclass";
	
	
	public static ScriptPreferences getScriptPreferences() {
		HashtableEx prefs = (HashtableEx)UsersPreferences.getPreferences(PREF_NAME);
		ScriptPreferences ret = new ScriptPreferences(prefs);
		
		// A new table is registered only when nothing was stored; an existing table is wrapped
		// without being set again.
		if (prefs == null)
			UsersPreferences.setPreferences(PREF_NAME, ret.preferences);
			
		return ret;
	}
	
	
	public ScriptPreferences() {
		preferences = new HashtableEx(20);
	}

	public ScriptPreferences(HashtableEx prefs) {
		preferences = prefs;
		
		// A null table is allowed and replaced by an empty one, so preferences is never null after
		// construction.
		if (preferences == null)
			preferences = new HashtableEx(20);
	}
	
	
	public void save() {
		// Read the stored preferences before replacing them with this table
		UsersPreferences.getPreferences(PREF_NAME);
		UsersPreferences.setPreferences(PREF_NAME, preferences);
		UsersPreferences.store();	
	}
	
	
	public Object getProperty(String name) {
		return preferences.get(name);
	}
	
	/**
	 * Every call saves and stores the whole table, so a series of sets triggers one store per set.
	 */
	public void setProperty(String name, Object value) {
		preferences.put(name, value);
		save();
	}
	
	
	public String getHelperSuperclass(String packageName) {
		// A null package always gives null, with no lookup.
		if (packageName == null)
			return null;
		
		packageName = normalize(packageName);
		
		if (FtDebug.DEBUG)
			debug.debug("getHelperSuperclass: " + packageName);
		
		HashtableEx superInfo = (HashtableEx)getProperty(PREF_SUPERCLASS);
		if (superInfo != null)
			return (String)superInfo.get(packageName);
		else
			return null;
	}
	
	public void setHelperSuperclass(String packageName, String superClassName) {
		if (packageName == null)
			return;
		
		packageName = normalize(packageName);
		if (FtDebug.DEBUG)
			debug.debug("setHelperSuperclass: " + packageName + ": " + superClassName);
		
		// If no nested table exists yet, a new one is created; setProperty then puts it in
		// preferences and saves, so the first package entry is also persisted.
		HashtableEx superInfo = (HashtableEx)preferences.get(PREF_SUPERCLASS);
		if (superInfo == null)
			superInfo = new HashtableEx(20);
		
		superInfo.put(packageName, superClassName);
		setProperty(PREF_SUPERCLASS, superInfo);
	}
	
	/**
	 * Converts to Unix form, strips all trailing slashes, then lowercases; for example "Com/Pkg//"
	 * becomes "com/pkg".
	 */
	private String normalize(String packageName) {
		packageName = FileManager.toUnixFileName(packageName);
		
		while (packageName.endsWith("/"))
			packageName = packageName.substring(0, packageName.length() - 1);
		
		return packageName.toLowerCase();
	}
	
	/**
	 * Returns the live table used by this instance, so changes made through it skip save().
	 */
	protected HashtableEx getPreferences() {
		return preferences;
	}
	
	// instance vars
	protected HashtableEx preferences = null;
	
}
// End ScriptPreferences
