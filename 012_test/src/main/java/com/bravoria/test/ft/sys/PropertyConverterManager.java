/*
 * Collects property converters for each component model in a shared SpyMap and hands the "Java"
 * model's entries to RegisteredConverters. add(PropertyConverterManager2) walks each component
 * model of a loaded manager. It stores every property and class-name pair as a two-slot SpyVector
 * in that model's list, and a later pair for the same property replaces an earlier one. register
 * then passes each stored Java pair to RegisteredConverters.addPropertyConverter. init must run
 * before the map is used, and the public methods that touch the map call it first.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;
import java.util.Vector;

public class PropertyConverterManager {
	static private FtDebug debug = new FtDebug("propertyConverterManager");

	private static final int    PROPERTY_INDEX   = 0;
	private static final int    CLASSNAME_INDEX  = 1;

	private static final String PROPERTYCONVERTERS_KEY = "PropertyConverters";
	
	/**
	 * Filled by init from the object SpyMemory holds under PROPERTYCONVERTERS_KEY and null until
	 * then, so callers of getPropertyConvertersForComponentModel(String) must make sure init has
	 * run.
	 */
	private static SpyMap componentModels = null;
	
private PropertyConverterManager() {}

public static boolean isLoaded() {
	// Only checks whether SpyMemory has an object under the key; it neither calls init nor fills
	// componentModels.
	if (SpyMemory.locate(PROPERTYCONVERTERS_KEY) != null) {
		return true;
	}
	else {
		return false;
	}
}

private static void add(SpyVector propertyConvertersVector, String property, String classname) {
	// Pairs with a null or empty property or class name are dropped silently, as are those failing
	// the target-class check.
	if ( (property  == null) || (property.length()  == 0) ||
	     (classname == null) || (classname.length() == 0) ||
	      !isPropertyConverterTargetClassValid(classname) ) {
		return;
	}
	
	if (FtDebug.DEBUG) debug.verbose("   convert: "+property+"  to  "+classname);

	// A property that a value manager already specifies gets no converter; the pair is skipped
	// with only a debug message.
	if (ValueManagerManager.isValueManagerWhichSpecifiesTheProperty(property)) {
		if (FtDebug.DEBUG) {
			String msg = Message.fmt("propertyconvertermanager.property_converter_ignored", property, classname);
			debug.debug(msg);
		}
		return;
	}

	// Removing the old entry first keeps one entry per property, so the last pair wins: adding
	// Font to A and then Font to B leaves a single Font entry for B, now at the end of the list.
	removePropertyConverter(propertyConvertersVector, property);

	SpyVector data = new SpyVector(0);
	setProperty(data, property);
	setClassname(data, classname);

	propertyConvertersVector.addElement(data);
}

public static void add(PropertyConverterManager2 propCvtrMgr2) {
	if (propCvtrMgr2 == null) {
		// A null manager raises an Error only when debugging is on; otherwise the call does
		// nothing.
		if (FtDebug.DEBUG) throw new Error("add(null PropertyConvertermanager2)");
		else               return;
	}
	init();
	
	String            componentModelName;
	SpyVector         propertyConvertersVector;	
	PropertyConverter2   propertyConverter;	
	
	Enumeration e = propCvtrMgr2.getComponentModels();
	while (e.hasMoreElements()) {
		ComponentModel componentModel = (ComponentModel) e.nextElement();
		componentModelName     = componentModel.getName();
		if (FtDebug.DEBUG) debug.verbose("component model: "+componentModelName);
		// A model name not yet in the map gets an empty list, so every enumerated model gets an
		// entry even if none of its pairs pass the checks.
		propertyConvertersVector = getPropertyConvertersForComponentModel(componentModelName);

		Vector propertyConverters = componentModel.getObjects();
		int length = propertyConverters.size();
		for (int i = 0; i < length; i++) {
			// Each object in a model's list must be a PropertyConverter2, or the cast throws.
			propertyConverter = (PropertyConverter2) propertyConverters.elementAt(i);
			add(propertyConvertersVector, propertyConverter.getProperty(), propertyConverter.getClassname());
		}
	}
}

static SpyVector getPropertyConvertersForComponentModel(String componentModel) {
	SpyVector propertyConverters = null;

	propertyConverters = (SpyVector)componentModels.get(componentModel);
	if (propertyConverters == null) {
		propertyConverters = new SpyVector(0);
		componentModels.put(componentModel, propertyConverters);
	}
	return propertyConverters;
}

private static SpyVector propertyConvertersForJava = null;

/**
 * Caches the "Java" model's list after the first lookup; later calls return that same SpyVector
 * without consulting the map.
 */
private static SpyVector getPropertyConvertersForComponentModel() {
	if (propertyConvertersForJava == null) {
		propertyConvertersForJava = getPropertyConvertersForComponentModel("Java");
	}
	return propertyConvertersForJava;
}

public static void removeConvertersSpecifyingSameClass(SpyVector propertyConvertersVector,
                                                          String valueClass, String otherClass,
                                                          String valueManager) {
	int i;
	SpyVector data;
	String    property;
	String    existingClassname;
	// Walks from the end so that remove(i) only shifts entries already visited: with three entries
	// where 2 and 1 match, removing 2 and then 1 leaves entry 0 in place and skips none.
	for (i = propertyConvertersVector.size()-1; i >= 0; i--) {
		data = (SpyVector) propertyConvertersVector.get(i);
		property = getProperty(data);
		// Every entry whose property equals either class name is freed and removed, not just the
		// first.
		if (property.equals(valueClass) ||
		    property.equals(otherClass)) {
			existingClassname = getClassname(data);
			data.free();
			propertyConvertersVector.remove(i);
			if (FtDebug.DEBUG) {
				String msg = Message.fmt("propertyconvertermanager.propertyconverter_superceded", existingClassname, valueManager);
				debug.debug(msg);
			}
		}
	}
}

public static void register() {
	init();
	
	String    property;
	String    classname;
	
	SpyVector propertyConvertersVector = getPropertyConvertersForComponentModel();
	int length = propertyConvertersVector.size();
	for (int i = 0; i < length; i++) {
		SpyVector data = (SpyVector) propertyConvertersVector.get(i);
		property  = getProperty(data);
		classname = getClassname(data);
		
		// Pairs are registered in list order, which is insertion order with replaced properties
		// moved to the end.
		RegisteredConverters.addPropertyConverter(property, classname);
	}
}

private static void init() {
	if (componentModels == null) {
		Object obj = SpyMemory.locate(PROPERTYCONVERTERS_KEY);
		if (obj == null) {
			componentModels = new SpyMap(PROPERTYCONVERTERS_KEY, 0);
		}
		else {
			componentModels = (SpyMap)obj;
		}
	}
}

private static void removePropertyConverter(SpyVector propertyConvertersVector, String property) {
	int length = propertyConvertersVector.size();
	for (int i = 0; i < length; i++) {
		SpyVector data = (SpyVector) propertyConvertersVector.get(i);
		if (property.equals(getProperty(data))) {
			// Stops at the first match, because add never stores two entries for the same
			// property.
			data.free();
			propertyConvertersVector.remove(i);
			return;
		}
	}
}

private static boolean isPropertyConverterTargetClassValid(String converter) {
	// Every converter class is accepted.
	return true;
}

private static void    setProperty(SpyVector data, String property) {
	data.setElementAt(property, PROPERTY_INDEX);
}

private static void    setClassname(SpyVector data, String classname) {
	data.setElementAt(classname, CLASSNAME_INDEX);
}

private static String getProperty(SpyVector data) {
	return (String) data.get(PROPERTY_INDEX);
}

private static String getClassname(SpyVector data) {
	return (String) data.get(CLASSNAME_INDEX);
}

public static void logPropertyConverters() {
	if (FtDebug.DEBUG) {
		int       i;
	
		init();
		SpyVector converters = getPropertyConvertersForComponentModel();
		
		if (converters == null) {
			debug.verbose("No property converters");
		}
		else {
			debug.verbose("Property converters -");
			int size = converters.size();
			for (i = 0; i < size; i++) {
				debug.verbose("\t"+ converters.get(i));
			}
			debug.verbose("");
		}
	}
}
}
