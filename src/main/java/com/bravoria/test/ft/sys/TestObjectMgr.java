/*
 * Keeps, in spy memory, one vector per component model name, each holding (canonical name, class
 * name) pairs, and hands the "Java" pairs to RegisteredConverters. add(TestObjectManager2) merges
 * the items of every ComponentModel into the vector for that model's name, and a later pair with
 * the same canonical name replaces the earlier one. register() then copies every Java pair into
 * RegisteredConverters. Adds, register, lookups and logging read the same shared map: each calls
 * init, which attaches componentModels to the map found under TESTOBJECTS_KEY or creates it.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.FtDebug;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps, in spy memory, the testobjects of each ComponentModel 
 * and registers the Java testobjects with RegisteredConverters.
 */
public class TestObjectMgr {
	private TestObjectMgr() { }
	
    private static final String TESTOBJECTS_KEY        = "TestObjects";
	public static boolean isLoaded() {
		return (SpyMemory.locate(TESTOBJECTS_KEY) != null);
	}

	private static final int CANONICAL_INDEX = 0; // position of canonical name in vector entries
	private static final int CLASSNAME_INDEX = 1; // position of class name in vector entries

	private static FtDebug debug = new FtDebug("TestObjectMgr");
	
	private static SpyMap componentModels = null;
	/**
	 * Caches the vector for the "Java" model after the first lookup, so later calls skip the map.
	 */
	private static SpyVector testObjectsForJava = null;
	
	/**
	 * Pairs with a null or empty canonical or class name are dropped without notice.
	 */
	private static void add(SpyVector cmTestObjects, String canonical, String classname) {
	    if (canonical == null || canonical.length() == 0 || classname == null || classname.length() == 0) {
	        return;
	    }
        if (FtDebug.DEBUG) debug.verbose("   convert: "+canonical+"  to  "+classname);

        // remove existing def (if any) so that the latest registration for a 
        // canonical name replaces the previously registered entry.
        removeTestObject(cmTestObjects, canonical);
		SpyVector tuple = new SpyVector(0);
		setCanonicalName(tuple, canonical);
		setClassname(tuple, classname);
		cmTestObjects.addElement(tuple);
	}
	public static void add(TestObjectManager2 tom2) {
	    if (tom2 == null) {
	        // A null manager throws an Error in debug builds and is ignored otherwise.
	        if (FtDebug.DEBUG) throw new Error("add(null TestObjectManager2)");
	        return;
	    }
	    init();
	    for (Enumeration enum1 = tom2.getComponentModels(); enum1.hasMoreElements();) {
	        ComponentModel cm = (ComponentModel) enum1.nextElement();
	        String cmName = cm.getName();
	        if (FtDebug.DEBUG) debug.verbose("component model: "+cmName);
	        SpyVector cmTestObjects = getTestObjectsForComponentModel(cmName);
	        Vector testObjects = cm.getObjects();
		    int size = testObjects.size();
		    for (int i=0; i<size; i++) {
			    TestObjectItem toi = (TestObjectItem)testObjects.elementAt(i);
			    add(cmTestObjects, toi.getCanonicalName(), toi.getClassname());
	        }
	    }
	}
    /**
     * An unknown model name gets a new empty vector that is stored in the map, so callers never
     * receive null and later adds for that name go to the same vector.
     */
    static SpyVector getTestObjectsForComponentModel(String cmName) {
        SpyVector cmTestObjects = (SpyVector)componentModels.get(cmName);
        if (cmTestObjects == null) {
            cmTestObjects = new SpyVector(0);
            componentModels.put(cmName, cmTestObjects);
        }        
        return cmTestObjects;
    }
    private static SpyVector getTestObjectsForComponentModel() {
        if (testObjectsForJava == null) {
            testObjectsForJava = getTestObjectsForComponentModel("Java");
        }
        return testObjectsForJava;
    }
	/**
	 * Pushes every Java pair into RegisteredConverters, so two stored pairs lead to two
	 * addTestObject calls in stored order.
	 */
	public static void register() {
        init();
        SpyVector cmTestObjects = getTestObjectsForComponentModel();
		int size = cmTestObjects.size();
		for (int i=0; i<size; i++) {
		    SpyVector tuple = (SpyVector)cmTestObjects.get(i);
			RegisteredConverters.addTestObject(TestObjectMgr.getCanonicalName(tuple), TestObjectMgr.getClassname(tuple));
		}		
    }
    private static void init() {
        if (componentModels == null) {
            SpyMemory top = SpyMemory.locate(TESTOBJECTS_KEY);
            if (top == null) {
                componentModels = new SpyMap(TESTOBJECTS_KEY, 0);
            } else {
                componentModels = (SpyMap)top;
            }
        }
    }
	private static void setCanonicalName(SpyVector tuple, String value) { tuple.setElementAt(value,CANONICAL_INDEX); }
	private static void setClassname(SpyVector tuple, String value) { tuple.setElementAt(value,CLASSNAME_INDEX); }
	private static String getCanonicalName(SpyVector tuple) { return (String)tuple.get(CANONICAL_INDEX); }
	private static String getClassname(SpyVector tuple) { return (String)tuple.get(CLASSNAME_INDEX); }
	public static void logTestObjects() {
		if (!FtDebug.DEBUG) return;
	    init();
	    SpyVector testObjects = getTestObjectsForComponentModel();
		if (testObjects == null) {
			debug.verbose("No Test objects");
			return;
		}
		debug.verbose("Test objects -");
		for (int i=0; i<testObjects.size(); i++) {
			debug.verbose("\t"+testObjects.get(i));
		}
		debug.verbose("");
	}
	/**
	 * Frees the matching tuple's storage before removing it, and stops at the first match, because
	 * add keeps at most one tuple per canonical name.
	 */
	private static void removeTestObject(SpyVector cmTestObjects, String canonicalName) {
	    for (int i=0, n=cmTestObjects.size(); i<n; i++) {
	        SpyVector tuple = (SpyVector)cmTestObjects.get(i);
	        if (canonicalName.equals(getCanonicalName(tuple))) {
	            tuple.free();
	            cmTestObjects.remove(i);
	            return;
	        }
	    }
	}
	/**
	 * Returns the canonical name unchanged when no pair matches. The loop does not stop at a
	 * match, so the last match wins. Anything up to and including the first "]" is cut off, so a
	 * stored class name "[ab]Button" yields "Button". As a side effect, an unknown cmName gets an
	 * empty vector in the map.
	 */
	public static String getTestObjectClassNameForCanonicalName(String canonical, String cmName) {
	    String cn = canonical;
	    init();
	    SpyVector testObjects = getTestObjectsForComponentModel(cmName);
		for (int i=0, n=testObjects.size(); i<n; i++) {
			SpyVector tuple = (SpyVector)testObjects.get(i);
			if (canonical.equals(getCanonicalName(tuple))) {
				cn = getClassname(tuple);
				int index = -1;
				if ((index = cn.indexOf("]")) != -1) {
					cn = cn.substring(index+1);
				}
			}
		}
		return cn;
	}
}
