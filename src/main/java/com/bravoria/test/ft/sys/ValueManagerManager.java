/*
 * Static registry of value managers, kept per component model in a SpyMap. init reuses the map
 * that SpyMemory holds under the ValueManagers key, or creates one with that key. Each entry is a
 * SpyVector of five strings at fixed slots. add(ValueManagerManager2) merges incoming entries,
 * replacing entries with the same canonical or value class name and dropping matching property
 * converters. register passes the Java model's entries to RegisteredConverters. The lookups scan
 * one model's list in order, and translateValueClassAcrossComponentModels joins two models through
 * the canonical name.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;
import java.util.Vector;

public class ValueManagerManager {
	
	/**
	 * Slot layout of each entry SpyVector; every read and write of these slots in this class goes
	 * through the set and get helpers below.
	 */
	private static final int CANONICALNAME_INDEX = 0;
	private static final int VALUECLASS_INDEX = 1;
	private static final int MANAGERCLASSNAME_INDEX = 2;
	
	private static final int JFC_DISPLAY_CLASS_INDEX = 3;
	private static final int SWT_DISPLAY_CLASS_INDEX = 4;

	private static final String VALUEMANAGERS_KEY = "ValueManagers";

	private static FtDebug debug = new FtDebug("valueManagerManager");
	/**
	 * Set by init and then reused; the per-model lists below are read through it.
	 */
	private static SpyMap componentModels = null;
	
	private ValueManagerManager() {
	}

	/**
	 * Asks SpyMemory directly, so it reports true when the map exists there even before init has
	 * cached it here.
	 */
	public static boolean isLoaded() {
		if (SpyMemory.locate(VALUEMANAGERS_KEY) != null) {
			return true;
		} else {
			return false;
		}
	}

	private static void add(
		SpyVector valueManagersVector,
		SpyVector propertyConvertersVector,
		String canonicalName,
		String valueClassName,
		String managerClassName,
		String jfcDisplayClass,
		String swtDisplayClass) {
		
		// An entry missing any of the three required names is ignored without error, while either
		// display class name may be null.
		boolean blankName =
			canonicalName == null || canonicalName.length() == 0;
		boolean blankValueClass =
			valueClassName == null || valueClassName.length() == 0;
		boolean blankManagerClass =
			managerClassName == null || managerClassName.length() == 0;

		if (blankName || blankValueClass || blankManagerClass) {
			return;
		}

		// Drop any value manager with the same canonical name or value class name
		ValueManagerManager.removeValueManagerSpecifyingSameClass(
			valueManagersVector,
			canonicalName,
			valueClassName,
			managerClassName);

		SpyVector data = new SpyVector(0);
		setCanonicalName(data, canonicalName);
		setValueClassName(data, valueClassName);
		setManagerClassName(data, managerClassName);
		setJfcDisplayClass(data, jfcDisplayClass);
		setSwtDisplayClass(data, swtDisplayClass);

		// Appended after the removal, so the new entry is the only one in this model with its
		// canonical or value class name. Example: adding (Date, b.Date) when the list holds (Date,
		// a.Date) and (Time, b.Date) removes both old entries.
		valueManagersVector.addElement(data);

		// Remove any property converters that specify the same valueclass being added
		PropertyConverterManager.removeConvertersSpecifyingSameClass(
			propertyConvertersVector,
			canonicalName,
			valueClassName,
			managerClassName);
	}

	/**
	 * A null argument throws only when FtDebug.DEBUG is set and is otherwise ignored. Entries are
	 * applied in order, so a later entry in the same model replaces an earlier one that shares
	 * either name.
	 */
	public static void add(ValueManagerManager2 valueMgrMgr2) {
		
		if (valueMgrMgr2 == null) {
			if (FtDebug.DEBUG) {
				throw new Error( "add(null valuemanager)" );
			}
			return;
		}
		
		init();
		Enumeration e = valueMgrMgr2.getComponentModels();
		while (e.hasMoreElements()) {
			ComponentModel cd = (ComponentModel) e.nextElement();
			String domain = cd.getName();
			// Both lists are fetched once per model; the value manager list is created if the
			// model is new.
			SpyVector valueManagersVector = getValueManagersForComponentModel(domain);
			SpyVector propertyConvertersVector = 
				PropertyConverterManager.getPropertyConvertersForComponentModel(domain);
			Vector cdValueManagers = cd.getObjects();
			int size = cdValueManagers.size();
			for (int i = 0; i < size; i++) {
				ValueManager2 vm2 = (ValueManager2) cdValueManagers.elementAt(i);
				add(valueManagersVector, propertyConvertersVector, 
					vm2.getCanonicalName(),
					vm2.getValueClassName(),
					vm2.getManagerClassName(),
					vm2.getJfcDisplayClass(),
					vm2.getSwtDisplayClass());
			}
		}
	}

	/**
	 * Only the Java model's entries are passed on here; entries stored under other models are not
	 * registered by this method.
	 */
	public static void register() {
		init();
		SpyVector valueManagers = getValueManagersForComponentModel();
		int count = valueManagers.size();
		for (int i = 0; i < count; i++) {
			SpyVector next = (SpyVector) valueManagers.get(i);
			RegisteredConverters.addValueManager(
				getCanonicalName(next),
				getValueClassName(next),
				getManagerClassName(next),
				getJfcDisplayClass(next),
				getSwtDisplayClass(next));
		}
	}

	public static boolean isValueManagerWhichSpecifiesTheProperty(String property) {
	
		init();
		SpyVector valueManagers = getValueManagersForComponentModel();
		int count = valueManagers.size();
		for (int i = 0; i < count; i++) {
			SpyVector next = (SpyVector) valueManagers.get(i);
			// The property matches an entry when it equals either that entry's canonical name or
			// its value class name.
			if (getCanonicalName(next).equals(property) ||
				getValueClassName(next).equals(property)) {
				return true;
			}
		}						 
		return false;
	}

	// locate the shared component model map, creating it if it does not exist yet
	private static void init() {
		
		// Only the first call consults SpyMemory; later calls keep the cached map.
		if (componentModels == null) {
			Object obj = SpyMemory.locate(VALUEMANAGERS_KEY);
			if (obj == null) {
				componentModels = new SpyMap(VALUEMANAGERS_KEY, 0);
			} else {
				componentModels = (SpyMap) obj;
			}
		}
	}

	/**
	 * An unknown model gets an empty list created and stored, so even a lookup by name adds that
	 * model to the shared map.
	 */
	private static SpyVector getValueManagersForComponentModel(String cdName) {
		SpyVector valueManagers =
			(SpyVector) componentModels.get(cdName);
		if (valueManagers == null) {
			valueManagers = new SpyVector(0);
			componentModels.put(cdName, valueManagers);
		}
		return valueManagers;
	}

	private static SpyVector valueManagersForJava = null;
	
	// the Java component model's value managers - this is what gets registered
	private static SpyVector getValueManagersForComponentModel() {
		// The Java list is fetched on first use and the same reference is returned afterwards.
		if (valueManagersForJava == null) {
			valueManagersForJava = getValueManagersForComponentModel("Java");
		}
		return valueManagersForJava;
	}
	
	/**
	 * valueClass is compared with each entry's canonical name and otherClass with its value class
	 * name, while classname appears only in the debug message.
	 */
	private static void removeValueManagerSpecifyingSameClass(
		SpyVector valueManagersVector,
		String valueClass,
		String otherClass,
		String classname) {
		// Walks from the end so that removing index i does not shift entries not yet visited.
		for (int i = valueManagersVector.size() - 1; i >= 0; i--) {
			SpyVector data = (SpyVector) valueManagersVector.get(i);
			if (getCanonicalName(data).equals(valueClass)
				|| getValueClassName(data).equals(otherClass)) {
				String existingClassname = getValueClassName(data);
				data.free();
				valueManagersVector.remove(i);

				if (FtDebug.DEBUG) {
					String msg =
						Message.fmt(
							"valuemanagermanager.valuemanager_replaced",
							existingClassname,
							classname);
					debug.debug(msg);
				}
			}
		}
	}

	private static void setCanonicalName(SpyVector data, String canonicalName) {
		data.setElementAt(canonicalName, CANONICALNAME_INDEX);
	}

	private static void setValueClassName(
		SpyVector data,
		String valueClassName) {
		data.setElementAt(valueClassName, VALUECLASS_INDEX);
	}

	private static void setManagerClassName(
		SpyVector data,
		String managerClassName) {
		data.setElementAt(managerClassName, MANAGERCLASSNAME_INDEX);
	}

	private static void setJfcDisplayClass(SpyVector data, String classname) {
		data.setElementAt(classname, JFC_DISPLAY_CLASS_INDEX);
	}

	private static void setSwtDisplayClass(SpyVector data, String classname) {
		data.setElementAt(classname, SWT_DISPLAY_CLASS_INDEX);
	}

	private static String getCanonicalName(SpyVector data) {
		return (String) data.get(CANONICALNAME_INDEX);
	}

	private static String getValueClassName(SpyVector data) {
		return (String) data.get(VALUECLASS_INDEX);
	}

	private static String getManagerClassName(SpyVector data) {
		return (String) data.get(MANAGERCLASSNAME_INDEX);
	}

	private static String getJfcDisplayClass(SpyVector data) {
		return (String) data.get(JFC_DISPLAY_CLASS_INDEX);
	}

	private static String getSwtDisplayClass(SpyVector data) {
		return (String) data.get(SWT_DISPLAY_CLASS_INDEX);
	}

	public static String valueManagerToString(SpyVector data) {
		StringBuffer buf = new StringBuffer("canonicalName=");
		buf.append(getCanonicalName(data));
		buf.append(",valueClass=");
		buf.append(getValueClassName(data));
		buf.append(",manager=");
		buf.append(getManagerClassName(data));
		buf.append(",jfcDisplayClass=");
		buf.append(getJfcDisplayClass(data));
		buf.append(",swtDisplayClass=");
		buf.append(getSwtDisplayClass(data));
		return buf.toString();
	}

	public static void logValueManagers() {
		if (FtDebug.DEBUG) {
			// Returns before init when nothing is cached and SpyMemory holds no map, so logging
			// never creates the shared map.
			if (componentModels == null && !isLoaded()) {
				debug.verbose("No value managers");
				return;
			}
			init();
			SpyVector valueManagers = getValueManagersForComponentModel();
			if (valueManagers == null) {
				debug.verbose("No value managers");
				return;
			}
			
			debug.verbose("Value managers -");
			
			int size = valueManagers.size();
			for (int i = 0; i < size; i++) {
				debug.verbose(
					"\t" + valueManagerToString((SpyVector) valueManagers.get(i)));
			}
		}
	}

	// see if this valueclassname is supported in this ComponentModel
	//  in which case return this component model's canonicalName for that value class
	public static String getCanonicalNameForValueClassAndComponentModel(
		String valueClassName,
		ComponentModel cd) {
		// Returns the first matching entry's canonical name, or null if none matches.
		SpyVector valueManagers = getValueManagersForComponentModel(cd.getName());
		int count = valueManagers.size();
		for (int iMgr = 0; iMgr < count; iMgr++) {
			if (valueClassName.equals(
				getValueClassName((SpyVector) valueManagers.get(iMgr)))) {
				return getCanonicalName((SpyVector) valueManagers.get(iMgr));
			}
		}
		return null;
	}

	// see if this canonical name is supported in this ComponentModel
	//  in which case return this component model's value class name for it
	public static String getValueClassNameFromCanonicalAndComponentModel(
		String canonicalName,
		ComponentModel cd) {
		// Returns the first matching entry's value class name, or null if none matches.
		SpyVector valueManagers = getValueManagersForComponentModel(cd.getName());
		int count = valueManagers.size();
		for (int iMgr = 0; iMgr < count; iMgr++) {
			if (canonicalName.equals(
				getCanonicalName((SpyVector) valueManagers.get(iMgr)))) {
				return getValueClassName((SpyVector) valueManagers.get(iMgr));
			}
		}
		return null;
	}

	// this lines up across component models (that is, we take a value class in valueClassModel
	//  and try to find the corresponding one in modelToMapTo, if possible.  If not, we return null.
	// If found, only the part of the mapped value class after the first ']' is returned.
	public static String translateValueClassAcrossComponentModels(
		String valueClassName,
		ComponentModel valueClassModel,
		ComponentModel modelToMapTo) {
		// get the canonical name from one component model, and the value class name in the other
		SpyVector valueClassModelManagers = getValueManagersForComponentModel(valueClassModel.getName());
		int count = valueClassModelManagers.size();
		// Example: if the source model has (Date, a.Date) and the target has (Date, b.Date),
		// translating a.Date yields b.Date.
		for (int iMgr = 0; iMgr < count; iMgr++) {
			if (valueClassName.equals(
				getValueClassName(
					(SpyVector) valueClassModelManagers.get(iMgr)))) {
				String canonicalName =
					getCanonicalName(
						(SpyVector) valueClassModelManagers.get(iMgr));
				// now find the corresponding one over in the destination component model
				// to see if it supports this
				SpyVector modelToMapToManagers =
					getValueManagersForComponentModel(modelToMapTo.getName());
				int mapCount = modelToMapToManagers.size();
				for (int iMapToMgr = 0; iMapToMgr < mapCount; iMapToMgr++) {
					if (canonicalName.equals(
						getCanonicalName(
							(SpyVector)modelToMapToManagers.get(iMapToMgr)))) {
						// if we can find it, then map it in...
						String mappedValueClass =
							getValueClassName((SpyVector)modelToMapToManagers.get(iMapToMgr));
						// indexOf finds the first ']', so a mapped value class of "[a]b]c" comes
						// back as "b]c", and one with no ']' comes back whole.
						int lastBracket = mappedValueClass.indexOf("]");
						if (lastBracket != -1) {
							// then return only from beyond that...
							mappedValueClass =
								mappedValueClass.substring(lastBracket + 1);
						}
						return mappedValueClass;
					}
				}
				// The search stops at the first source entry with this value class; if the target
				// has no entry with its canonical name, the result is null even when later source
				// entries match.
				return null;
			}
		}
		return null;
	}

}
