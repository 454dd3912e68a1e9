/*
 * Keeps, in shared SpyMemory, a map from component model name to a list of test objects, each
 * stored as a two-slot SpyVector holding a canonical name and a class name. Entries come in from a
 * TestObjectManager2 through add, which replaces any earlier entry with the same canonical name.
 * register then hands the "Java" list to RegisteredConverters, and
 * getTestObjectClassNameForCanonicalName looks names up in any model's list. Each public entry
 * point that reads the map calls init first, because the package-private list getter reads the
 * shared map without initializing it.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

//This Spy object will contain TestObject information for one component model
public class TestObjectMgr {

	/**
	 * Slot positions inside each two-element entry vector; every read and write of an entry's
	 * names goes through these indexes.
	 */
	private final static int CANONICAL_INDEX = 0;
	private final static int CLASSNAME_INDEX = 1;

	private final static String TESTOBJECTS_KEY = "TestObjects";
	private static FtDebug debug = new FtDebug("TestObjectMgr");

	//this represents a spymap of 
	//componentmodel name -> testobjects (as a vector)
	private static SpyMap componentModels = null;

	private TestObjectMgr(){}

	public static boolean isLoaded() {
		// Asks SpyMemory directly, so the answer does not depend on init having run in this class.
		if(SpyMemory.locate(TESTOBJECTS_KEY) != null)
			return true;
		else
			return false;
	}

	//the TESTOBJECT is an 'array' of canonicalname/classname
	private static void add(
		SpyVector testObjectsVector,
		String canonicalname,
		String classname) {
		// Entries with a null or empty canonical name or class name are dropped without notice, so
		// neither slot of a stored entry is ever empty.
		if (canonicalname == null || canonicalname.length() == 0)
			;
		else if (classname == null || classname.length() == 0)
			;
		else {
			if (FtDebug.DEBUG)
				debug.verbose(
					"   convert: "
						+ canonicalname
						+ "  to  "
						+ classname);

			// Removing an existing entry with the same canonical name first means a later
			// definition replaces an earlier one and moves to the end of the list instead of being
			// duplicated.
			removeTestObject(testObjectsVector, canonicalname);

			// Each entry is its own SpyVector, which removeTestObject frees when the entry is
			// replaced.
			SpyVector data = new SpyVector(0);
			setCanonicalName(data, canonicalname);
			setClassname(data, classname);
			testObjectsVector.addElement(data);
		}
	}

	public static void add(TestObjectManager2 testObjectMgr2) {

		// A null manager is an error only when debugging is on; otherwise it is ignored.
		if (testObjectMgr2 == null) {
			if (FtDebug.DEBUG)
				throw new Error("add(null TestObjectManager2)");
			return;
		}

		init();

		// Walks each component model of the source manager and merges its items into the shared
		// list of the same name, creating that list on first use.
		Enumeration e = testObjectMgr2.getComponentModels();
		while (e.hasMoreElements()) {
			ComponentModel componentModel = (ComponentModel) e.nextElement();
			String componentModelName = componentModel.getName();

			if (FtDebug.DEBUG)
				debug.verbose("component model: " + componentModelName);

			SpyVector testObjectsVector =
				getTestObjectsForComponentModel(componentModelName);

			Vector testObjects = componentModel.getObjects();
			int length = testObjects.size();
			for (int i = 0; i < length; i++) {
				TestObjectItem testObect = (TestObjectItem) testObjects.elementAt(i);
				add(	testObjectsVector, 
						testObect.getCanonicalName(), 
						testObect.getClassname());
			}
		}
	}

	/**
	 * Fetches the shared list for a model or creates it; it reads componentModels directly, so
	 * init must have run first or the null map makes it throw.
	 */
	static SpyVector getTestObjectsForComponentModel(String componentModel) {
		SpyVector testObjects = (SpyVector)componentModels.get(componentModel);
		if (testObjects == null) {
			testObjects = new SpyVector(0);
			componentModels.put(componentModel, testObjects);
		}
		return testObjects;
	}

	/**
	 * Caches the "Java" list so register and logTestObjects look it up in the shared map only
	 * once.
	 */
	private static SpyVector testObjectsForJava = null;
	private static SpyVector getTestObjectsForComponentModel() {
		if (testObjectsForJava == null)
			testObjectsForJava = getTestObjectsForComponentModel("Java");
		return testObjectsForJava;
	}

	public static void register() {
		init();

		// Only the "Java" model's entries are registered; lists of other models are left untouched
		// here.
		SpyVector testObjectsVector = getTestObjectsForComponentModel();
		int length = testObjectsVector.size();
		for (int i = 0; i < length; i++) {
			SpyVector data = (SpyVector) testObjectsVector.get(i);
			RegisteredConverters.addTestObject(
				getCanonicalName(data),
				getClassname(data));
		}
	}

	private static void init() {
		//init these only once
		if(componentModels == null){
			// Reuses a map already placed in SpyMemory under the key, so all users of the key see
			// the same data; a new map is made only when none exists.
			Object obj = SpyMemory.locate(TESTOBJECTS_KEY);
			if(obj == null){
				componentModels = new SpyMap(TESTOBJECTS_KEY, 0);
			}else{
				componentModels = (SpyMap)obj;
			}
		}
	}

	private static void setCanonicalName(
		SpyVector data,
		String canonicalname) {
		data.setElementAt(canonicalname, CANONICAL_INDEX);
	}
	private static void setClassname(
		SpyVector data,
		String classname) {
		data.setElementAt(classname, CLASSNAME_INDEX);
	}

	private static String getCanonicalName(SpyVector data) {
		return (String) data.get(CANONICAL_INDEX);
	}

	private static String getClassname(SpyVector data) {
		return (String) data.get(CLASSNAME_INDEX);
	}

	public static void logTestObjects() {
		if (!FtDebug.DEBUG)
			return;

		init();
		SpyVector testobjects = getTestObjectsForComponentModel();
		if (testobjects == null) {
			debug.verbose("No Test objects");
		} else {
			debug.verbose("Test objects -");
			int size = testobjects.size();
			for (int i = 0; i < size; i++)
				debug.verbose("\t" + testobjects.get(i));
			debug.verbose("");
		}
	}

	private static void removeTestObject(
		SpyVector testObjectsVector,
		String canonicalname) {

		int length = testObjectsVector.size();

		for (int i = 0; i < length; i++) {

			SpyVector data = (SpyVector) testObjectsVector.get(i);

			// Only the first match is freed and removed; breaking right after the removal also
			// keeps the loop from reading past the shortened list.
			if (canonicalname.equals(getCanonicalName(data))) {
				data.free();
				testObjectsVector.remove(i);
				break;
			}
		}

	}

	public static String getTestObjectClassNameForCanonicalName(String canonicalName, String componentModel) {
		// Starts from the canonical name itself, so an unknown name is returned unchanged.
		String testObjectClassName = canonicalName;
		int bracket = -1;

		init();

		SpyVector netTestObjectVector = getTestObjectsForComponentModel(componentModel);
		int length = netTestObjectVector.size();
		for (int i = 0; i < length; i++) {
			SpyVector data = (SpyVector) netTestObjectVector.get(i);
			// The loop does not stop at a match, so if several entries match, the last one's class
			// name wins; anything up to and including the first ']' in that name is then cut off,
			// so a stored value "a]b" yields "b".
			if (canonicalName.equals(getCanonicalName(data))) {
				testObjectClassName = getClassname(data);
				// Check for array types being passed
				if ((bracket = testObjectClassName.indexOf("]")) != -1) {
					// strip off the array stuff
					testObjectClassName = testObjectClassName.substring(bracket + 1);
				}
			}
		}
		return testObjectClassName;
	}

}
