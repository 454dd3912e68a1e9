/*
 * Groups PropertyConverter2 objects into one list per component model name, kept in a HashtableEx
 * that is created on the first add. getComponentModels returns an enumerator that pairs each model
 * name with its list as a ComponentModel. PropertyConverterManager and
 * PropertyConverterManager2Value consume those pairs.
 */
package com.bravoria.test.ft.sys;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Groups PropertyConverter2 objects by component model name so that they can be persisted.
 */

public class PropertyConverterManager2 {

public PropertyConverterManager2() {}

private HashtableEx componentModels = null;

public void add(String componentModel, PropertyConverter2 converter) {
	if (componentModels == null) componentModels = new HashtableEx();

	Vector compModelConverters = (Vector) componentModels.get(componentModel);
	
	if (compModelConverters == null) {
		compModelConverters = addComponentModel(componentModel);
	}

	// Converters are appended as given; duplicates and nulls are not filtered.
	compModelConverters.addElement(converter);
}

public Enumeration getComponentModels() {
	return new PropertyConverterManager2Enumerator(this);
}

private Vector addComponentModel(String componentModel) {
	if (componentModels == null) componentModels = new HashtableEx();

	Vector compModelConverters = new Vector();
	componentModels.put(componentModel, compModelConverters);
	return compModelConverters;
}

class PropertyConverterManager2Enumerator implements Enumeration {
	HashtableEx componentModels    = null;
	Enumeration componentModelNames = null;
	
	PropertyConverterManager2Enumerator(PropertyConverterManager2 propertyConverterManager) {
		// Model names are read from the map's keys once, here. With no models added the enumerator
		// is empty and nextElement returns null.
		componentModels = propertyConverterManager.componentModels;
		if (componentModels != null) {
			componentModelNames = componentModels.keys();
		}
	}
	
	public boolean hasMoreElements() {
		return (componentModelNames == null) ? false : componentModelNames.hasMoreElements();
	}
	
	public Object nextElement() {
		if (componentModelNames == null) return null;
		
		String name = (String) componentModelNames.nextElement();
		Vector propertyConverters = (Vector) componentModels.get(name);
		// The ComponentModel is given the list stored in the map, not a copy made here.
		return new ComponentModel(name,propertyConverters);
	}
}
}
