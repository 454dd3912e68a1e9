/*
 * Persists a PropertiesManager2 as one "Property" item per entry of its property list. It rebuilds
 * the manager by adding each item back in order. The positional reader adds every item, while the
 * named reader adds only items named Property and skips the rest.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Vector;

/**
 * Value manager that persists a PropertiesManager2 as a list of "Property" items.
 */
public class PropertiesManager2Value implements IManageValueClass {
	private final static String CLASSNAME = "com.bravoria.test.ft.sys.PropertiesManager2";
	private final static String CANONICALNAME = ".PropertiesManager";

	private final static String PROPERTIES_DETAILS = "PropertiesDetails";
	private final static String PROPERTY           = "Property";
	
public PropertiesManager2Value() {
}

public void persistOut(Object theObject, IPersistOut persist, IAuxiliaryDataManager auxData) {
	PropertiesManager2 propertiesManager = (PropertiesManager2) theObject;
	// A null manager writes nothing and reads back as an empty manager.
	if (propertiesManager != null) {
		Vector properties = propertiesManager.getProperties();
		// The property list of a non-null manager is used without a null check, so it must be
		// present.
		int length = properties.size();
		for (int i = 0; i < length; i++) {
			persist.write(PROPERTY, properties.elementAt(i));
		}
	}
}

public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
	PropertiesManager2 propertiesManager = new PropertiesManager2();
	
	int count = persist.getItemCount();
	for (int i = 0; i < count; i++) {
		// Items are passed on exactly as read, without a cast, so handling their type is left to
		// addProperty.
		propertiesManager.addProperty(persist.read(i));
	}

	return propertiesManager;
}

public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
	PropertiesManager2 propertiesManager = new PropertiesManager2();
	
	int count    = persist.getItemCount();
	String name;
	for (int i = 0; i < count; i++) {
		name = persist.getName(i);
		if (name.equals(PROPERTY)) {
			propertiesManager.addProperty(persist.read(i));
		}
	}

	return propertiesManager;
}

public int compare(Object obj1, Object obj2, ICompareValueClass compareNested) { return 0; }
public Object createValue(Object data) { return null; }
public String getCanonicalName() { return CANONICALNAME; }
public String getClassName() { return CLASSNAME; }
}
