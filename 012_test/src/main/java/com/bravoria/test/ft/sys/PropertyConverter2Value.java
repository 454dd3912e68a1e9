/*
 * Converts a PropertyConverter2 to and from persisted items. persistOut writes two items,
 * "Property" then "Converter". The positional persistIn relies on that order, reading the property
 * at index 0 and the class name at index 1. The named persistIn looks both up by those item names
 * instead. Either reader builds a new PropertyConverter2 from the two strings.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

/**
 * Value manager that persists a PropertyConverter2 as its property and converter class name.
 */
public class PropertyConverter2Value implements IManageValueClass {
	private final static String CLASSNAME = "com.bravoria.test.ft.sys.PropertyConverter2";
	private final static String CANONICALNAME = ".PropertyConverter";

	private final static String PROPERTY  = "Property";
	private final static String CONVERTER = "Converter";
	
public PropertyConverter2Value() {
}

/**
 * The object must be a PropertyConverter2; any other type fails the cast with a
 * ClassCastException.
 */
public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
	PropertyConverter2 converter = (PropertyConverter2) theObject;
	persist.write(PROPERTY,  converter.getProperty());
	persist.write(CONVERTER, converter.getClassname());
}

public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
	// Indices 0 and 1 mirror the write order in persistOut, so reordering those writes would swap
	// the two fields when positional data is read back.
	String property  = (String)persist.read(0);
	String classname = (String)persist.read(1);
	
	return new PropertyConverter2(property, classname);
}

public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
	String property  = (String)persist.read(PROPERTY);
	String classname = (String)persist.read(CONVERTER);
	
	return new PropertyConverter2(property, classname);
}

public int compare(Object obj1, Object obj2, ICompareValueClass compareNested) { return 0; }
public Object createValue(Object data) { return null; }
public String getCanonicalName() { return CANONICALNAME; }
public String getClassName() { return CLASSNAME; }
}
