/*
 * Persists a PropertyConverterManager2 as a flat sequence of "ComponentModel" items, one per
 * model, and rebuilds it on reading. Both readers create a fresh manager and re-add each
 * PropertyConverter2 under its model's name. A model whose list is null or empty therefore leaves
 * no entry in the rebuilt manager. The named reader also rejects any item with a different name.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Value manager that persists a PropertyConverterManager2 as a list of "ComponentModel" items.
 */
public class PropertyConverterManager2Value implements IManageValueClass {
	private final static String CLASSNAME = "com.bravoria.test.ft.sys.PropertyConverterManager2";
	private final static String CANONICALNAME = ".PropertyConverterManager";

	private final static String COMPONENT_MODEL = "ComponentModel";
	
public PropertyConverterManager2Value() {
}

public void persistOut(Object domainRegistry, IPersistOut persist, IAuxiliaryDataManager auxData) {
	PropertyConverterManager2 propertyConverterManager = (PropertyConverterManager2) domainRegistry;
	// A null manager writes no items, so it reads back as an empty manager rather than null.
	if (propertyConverterManager != null) {
		Enumeration e = propertyConverterManager.getComponentModels();
		while (e.hasMoreElements()) {
			// Each enumerated element is a ComponentModel holding a model name and its converter
			// list.
			persist.write(COMPONENT_MODEL, e.nextElement());
		}
	}
}

public Object persistIn(IPersistIn persist, IAuxiliaryDataManager auxData) {
	PropertyConverterManager2 propertyConverterManager = new PropertyConverterManager2();
	
	int count = persist.getItemCount();
	for (int i = 0; i < count; i++) {
		ComponentModel componentModel = (ComponentModel) persist.read(i);
		Vector propertyConverters = componentModel.getObjects();
		// A null list is treated as empty, so the loop adds nothing for that model.
		int length = (propertyConverters == null) ? 0 : propertyConverters.size();
		for (int j = 0; j < length; j++) {
			propertyConverterManager.add(componentModel.getName(), (PropertyConverter2) propertyConverters.elementAt(j));
		}
	}

	return propertyConverterManager;
}

public Object persistIn(IPersistInNamed persist, IAuxiliaryDataManager auxData) {
	PropertyConverterManager2 propertyConverterManager = new PropertyConverterManager2();
	
	int     count = persist.getItemCount();
	String name;
	for (int i = 0; i < count; i++) {
		name = persist.getName(i);
		// Any item not named ComponentModel aborts reading with a ConverterException whose message
		// gives the expected and the found name; no partial manager is returned.
		if (!name.equals(COMPONENT_MODEL)) {
			String msg = Message.fmt("propertyconvertermanager2value.element_error", COMPONENT_MODEL, name);
			throw new ConverterException(msg);
		}

		ComponentModel componentModel = (ComponentModel) persist.read(i);
		Vector propertyConverters = componentModel.getObjects();
		int length = (propertyConverters == null) ? 0 : propertyConverters.size();
		for (int j = 0; j < length; j++) {
			// Each element must be a PropertyConverter2, or the cast throws.
			propertyConverterManager.add(componentModel.getName(), (PropertyConverter2) propertyConverters.elementAt(j));
		}
	}

	return propertyConverterManager;
}

public int compare(Object obj1, Object obj2, ICompareValueClass compareNested) { return 0; }
public Object createValue(Object data) { return null; }
public String getCanonicalName() { return CANONICALNAME; }
public String getClassName() { return CLASSNAME; }
}
