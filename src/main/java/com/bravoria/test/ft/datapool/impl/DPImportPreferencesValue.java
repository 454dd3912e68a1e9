/*
 * Reads and writes DPImportPreferences for the value-manager persistence framework. persistOut
 * writes each stored file name as an "importFile" item in list order, newest first. Both persistIn
 * variants read the items back from last to first and feed them to DPImportPreferences.add, which
 * inserts at the front, so the rebuilt list ends up in the same order. Comparison and value
 * creation do no work.
 */
package com.bravoria.test.ft.datapool.impl;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

public class DPImportPreferencesValue implements IManageValueClass {

	protected static final FtDebug debug = new FtDebug( "ui");

	private static final String CLASSNAME = "com.bravoria.test.ft.datapool.impl.DPImportPreferences";
	private static final String CANONICALNAME = ".DpImportPrefs";
	private static final String ELEMENT = "importFile";

public DPImportPreferencesValue() {
}

/**
 * @return int
 * @param obj1 java.lang.Object
 * @param obj2 java.lang.Object
 * @param compareValue com.bravoria.test.ft.value.managers.ICompareValueClass
 */
public int compare(Object obj1, Object obj2, ICompareValueClass compareValue) {
	// Always returns 0, so any two values are treated as equal.
	return 0;
}

/**
 * @return java.lang.Object
 * @param object java.lang.Object
 */
public Object createValue(Object object) {
	return null;
}

/**
 * @return java.lang.String
 */
public String getCanonicalName() {
	return CANONICALNAME;
}

/**
 * @return java.lang.String
 */
public String getClassName() {
	return CLASSNAME;
}

/**
 * @return java.lang.Object
 * @param persist com.bravoria.test.ft.value.managers.IPersistIn
 * @param auxData com.bravoria.test.ft.value.managers.IAuxiliaryDataManager
 */
public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
	// A fresh instance is built here, separate from the one registered in UsersPreferences.
	DPImportPreferences dpip = new DPImportPreferences();
	// For example, items [a, b, c] are added as c, then b, then a; each add goes to the front,
	// giving [a, b, c]. Because add keeps at most SET_SIZE names, only the first SET_SIZE items
	// written survive when there are more.
	for ( int i = persist.getItemCount() -1 ; i>=0 ; i-- ) {		
		dpip.add((String)persist.read(i));	
	}
	return dpip;
}

/**
 * @return java.lang.Object
 * @param persist com.bravoria.test.ft.value.managers.IPersistInNamed
 * @param auxData com.bravoria.test.ft.value.managers.IAuxiliaryDataManager
 */
public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
	DPImportPreferences dpip = new DPImportPreferences();
	// Same reverse-order rebuild as the positional reader, so both paths produce the same order.
	for ( int i = persist.getItemCount() -1 ; i>=0 ; i-- ) {		
		dpip.add((String)persist.read(i));	
	}
	return dpip;
}

/**
 * @param obj java.lang.Object
 * @param persist com.bravoria.test.ft.value.managers.IPersistOut
 * @param auxData com.bravoria.test.ft.value.managers.IAuxiliaryDataManager
 */
public void persistOut(Object obj, IPersistOut persist, IAuxiliaryDataManager auxData) {
	DPImportPreferences dpip = (DPImportPreferences)obj;
	int max = 0;
	// A null preferences object writes no items.
	if ( dpip != null ) {
		max = dpip.getCount();
	}
	for ( int i=0 ; i<max ; i++ ) {
		persist.write(ELEMENT, dpip.getFileName(i));
		}
	}

}
