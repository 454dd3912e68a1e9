/*
 * Mirrors the value converters of ValueConverterManager2 into shared SpyMemory, as a map from
 * component model name to a list of entries, each holding an other class name and a converter
 * class name read through ValueConverter. add(ValueConverterManager2) merges every model's
 * converters, replacing any entry with the same other class. register then passes the "Java" list
 * to RegisteredConverters.addValueConverter. All state is static, so the constructor does no more
 * than run init.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This class will contain vector of vectors
 *   with each element holding the other class name and converter classname
 */
public class ValueConverterManager {

	private final static String VALUECONVERTERS_KEY = "ValueConverters";

	private static FtDebug debug = new FtDebug("valueConverterManager");

	private static SpyVector myConverters = null;

	//this represents a spymap of 
	//componentmodel name -> converters (as a vector)
	private static SpyMap componentModels = null;

	public ValueConverterManager() {
		init();
	}

	public static boolean isLoaded() {
		if(SpyMemory.locate(VALUECONVERTERS_KEY) != null)
			return true;
		else
			return false;
	}

	//converter 'array' is otherclass/converter classname
	public static void add(
		SpyVector valueConvertersVector,
		String otherClass,
		String classname) {
		// This overload runs init as well, so the shared map exists afterwards even when the entry
		// is dropped.
		init();
		// A null or empty other class or converter name drops the entry without notice.
		if (otherClass == null || otherClass.length() == 0)
			;
		else if (classname == null || classname.length() == 0)
			;
		else {
			//lets remove the one if it exists and add this to the end of the list...
			removeValueConverter(valueConvertersVector, otherClass);
			// Only the entry's SpyVector data is stored; register and removeValueConverter wrap it
			// back into a ValueConverter to read it.
			ValueConverter converter = new ValueConverter(otherClass, classname);
			valueConvertersVector.addElement(converter.getData());
		}
	}

	public static void add(ValueConverterManager2 valCvtrMgr2) {
		init();
		// init runs even for a null argument, so the shared map is set up before returning.
		if (valCvtrMgr2 == null)
			return;

		Enumeration e = valCvtrMgr2.getComponentModels();
		while (e.hasMoreElements()) {
			ComponentModel componentModel = (ComponentModel) e.nextElement();
			String componentModelName = componentModel.getName();
			SpyVector valueConvertersVector = 
				getValueConvertersForComponentModel(componentModelName);

			Vector valueConverters = componentModel.getObjects();
			//get all the converters in this component model...
			int num = valueConverters.size();
			for (int iConverter = 0; iConverter < num; iConverter++) {
				ValueConverter2 valueConverter = (ValueConverter2) valueConverters.get(iConverter);
				add(valueConvertersVector, 
					valueConverter.getOtherClass(), 
					valueConverter.getClassname());
			}
		}
	}

	private static SpyVector getValueConvertersForComponentModel(String componentModelName) {
		// Creates a model's list on first request and stores it in the shared map, so the next
		// lookup of the same name returns this same list.
		SpyVector valueConverters = 
			(SpyVector)componentModels.get(componentModelName);
		if (valueConverters == null) {
			valueConverters = new SpyVector(0);
			componentModels.put(componentModelName, valueConverters);
		}
		return valueConverters;
	}

	private static SpyVector valueConvertersForJava = null;
	
	private static SpyVector getValueConvertersForComponentModel() {
		// Caches the "Java" list after the first lookup; register and logValueConverters read only
		// that model.
		if (valueConvertersForJava == null)
			valueConvertersForJava = getValueConvertersForComponentModel("Java");
		return valueConvertersForJava;
	}

	public static void register() {
		debug.debug("register value converters");

		init();
		SpyVector valueConverters = getValueConvertersForComponentModel();
		int length = valueConverters.size();
		// Registration follows list order, in which a replaced entry sits at the end.
		for (int i = 0; i < length; i++) {
			ValueConverter valueConverter = 
				new ValueConverter((SpyVector) valueConverters.get(i));
			RegisteredConverters.addValueConverter(
				valueConverter.getOtherClass(), 
				valueConverter.getClassname());
		}
	}

	private static void init() {
		//init these only once
		if(componentModels == null){
			// An existing map under the key is reused instead of replaced, keeping converters
			// added earlier under the same key.
			Object obj = SpyMemory.locate(VALUECONVERTERS_KEY);
			if(obj == null){
				componentModels = new SpyMap(VALUECONVERTERS_KEY, 0);
			}else{
				componentModels = (SpyMap)obj;
			}
		}
	}

	private static void removeValueConverter(SpyVector valueConverters, String otherClass) {

		int length = valueConverters.size();
		for (int i = 0; i < length; i++) {
			ValueConverter converter =
				new ValueConverter((SpyVector) valueConverters.get(i));
			// Only the first entry with a matching other class is freed and removed; the break
			// stops the loop before it reaches the shortened end.
			if (otherClass.equals(converter.getOtherClass())) {
				converter.free();
				valueConverters.remove(i);
				break;
			}
		}
	}

	public static void logValueConverters() {
		if (!FtDebug.DEBUG)
			return;

		init();
		SpyVector converters = getValueConvertersForComponentModel();
		if (converters == null) {
			debug.verbose("No value converters");
		} else {
			debug.verbose("Value converters -");
			int size = converters.size();
			for (int i = 0; i < size; i++)
				debug.verbose("\t" + converters.get(i));
			debug.verbose("");
		}
	}

}
