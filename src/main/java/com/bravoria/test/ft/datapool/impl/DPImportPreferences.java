/*
 * Keeps a most-recently-used list of up to SET_SIZE import file names, registered in
 * UsersPreferences under the "DpImport" key. getDPImportPreferences returns the shared registered
 * instance, creating and registering one on first use. add keeps the list newest first, and
 * getFileName, getCount and getFileNameArray read it back in that order.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.ui.WindowUIPreferences;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.UsersPreferences;

import java.util.Vector;

public class DPImportPreferences extends WindowUIPreferences {

protected static final FtDebug debug = new FtDebug( "ui");
private static final String DPIMPORT = "DpImport";
protected static final int SET_SIZE = 10;

private Vector set		= null;

/**
 * Returns the registered datapool import preferences, creating and registering them if needed.
 */
public static DPImportPreferences getDPImportPreferences() {
	DPImportPreferences dpip;
	dpip = (DPImportPreferences)UsersPreferences.getPreferences(DPIMPORT);
	// On first use no instance is registered yet, so one is created and stored, and later calls
	// get that same object.
	if ( dpip == null ) {
		dpip = new DPImportPreferences();
		UsersPreferences.setPreferences(DPIMPORT, dpip);
		}
	dpip.save();
	return dpip;
}

public DPImportPreferences() {
	super(DPIMPORT);
	if (set == null) {
		set = new Vector();
	}
}

/**
 * @return java.util.Vector
 */
public Vector getImportSet() {
	return  this.set;
}

/**
 * @param set java.util.Vector
 */
public void setImportSet(Vector set) {
	this.set = set;
}

/**
 * Adds a file name at the front of the most-recently-used list.
 */
public void add(String s) {
	// make room for it
	if ( ( set.size() ) >= SET_SIZE && !set.contains(s) ) {
		// When the list already holds SET_SIZE names and s is not among them, the oldest one at the
		// end is dropped, so the list never grows past SET_SIZE.
		set.remove(SET_SIZE-1);
	}	
	// check for dups, if found then adjust index and return
	for ( int i=0 ; i<set.size() ; i++ ) {
		// A duplicate is moved to the front instead of being added twice; for example, with [a, b,
		// c], add("b") gives [b, a, c].
		if ( s.equals((String)set.get(i)) ) {
			set.remove(i);
			set.add(0, s);
			return;
		}
	}		
	// add new filename to index 0
	set.add(0,s);
}

/**
 * @param fileIndex int
 * @return java.lang.String
 */
public String getFileName(int fileIndex) {
	// Indices at or past the end yield null rather than an exception.
	if (set != null && fileIndex < set.size()) 
		return (String)set.get(fileIndex);
	else
		return null;
}

/**
 * @return int
 */
public int getCount() {
	return set.size();
}

/**
 * @return java.lang.String[]
 */
public String[] getFileNameArray() {
	String[] filenames = new String[set.size()];
	for(int i=0 ; i<set.size() ; i++){
		filenames[i] = (String)set.get(i);
	}
	return filenames;
}

}
