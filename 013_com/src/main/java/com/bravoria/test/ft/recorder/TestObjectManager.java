/*
 * Keeps two pieces of per-session state for the recorder: a lazily created SpyMap tied to its own
 * transaction id, and a cache of TestObjects keyed by test context and object id. The query
 * methods (object at a point, top objects, mappable children and parent) call through to the test
 * objects, add every result to the cache and turn any failure into a null result. The mapping
 * methods resolve a TestObject into a SpyMappedTestObject inside a Transaction begin/end pair,
 * then merge the whole spy map into a toolbar or ObjectMap before looking the mapped object up by
 * id. unregister releases both pieces of state.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.GuiTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;

/**
 * This class manages the SpyMap and any TestObjects used during the lifetime
 * of the object manager.
 */
public class TestObjectManager {

	protected static FtDebug debug = new FtDebug("toolbar");
	/* Instance variables. */
	private SpyMap mapOfObjects = null;
	private int mapOfObjectsTransactionId = 0;
	/**
	 * Created on the first successful addTestObject with room for 1024 entries; null means nothing
	 * has been cached, and unregister relies on that to skip ObjectManager.unregisterAll.
	 */
	private HashtableEx testObjectCache = null;


	/**
	 * Releases the cache first and then the spy map; the spy map is cleared even when nothing was
	 * ever cached, and a second call finds both already null and does nothing.
	 */
	public void unregister() {
		if (testObjectCache != null) {
			ObjectManager.unregisterAll();
			testObjectCache.clear();
			testObjectCache = null;
		}
		
		clearSpyMap();
	}

	/* Service methods */

	/**
	 * Get the spy map, creating it on first use.
	 */
	public SpyMap getSpyMap() {
		if (mapOfObjects == null) {
			// The id is taken once, when the map is created, and kept until clearSpyMap frees the
			// SpyMemory under that same id.
			mapOfObjectsTransactionId = Transaction.getNextTransactionId();
			mapOfObjects = new SpyMap (mapOfObjectsTransactionId);
		}
		return mapOfObjects;
	}

	/**
	 * Repeats the lazy creation so the returned id always belongs to a live map, even if getSpyMap
	 * has not been called yet.
	 */
	public int getSpyMapTransactionId() {
		if (mapOfObjects == null) {
			mapOfObjectsTransactionId = Transaction.getNextTransactionId();
			mapOfObjects = new SpyMap (mapOfObjectsTransactionId);
		}
		return mapOfObjectsTransactionId;
	}
	
	public void clearSpyMap() {
		if (mapOfObjects != null) {
			SpyMemory.free(mapOfObjectsTransactionId);
			mapOfObjects = null;
		}
	}

	/**
	 * Add a test object to cache for later.
	 */
	public void addTestObject(TestObject testObject) {
		if (testObject != null) {
			// Objects without a remote proxy reference cannot form a key and are skipped without
			// being cached.
			RemoteProxyReference rpr = testObject.getObjectReference().getRemoteProxyReference();
			if (rpr == null)
				return;
			// The key joins the two parts as strings with no separator; a later object with the
			// same key replaces the earlier entry.
			String key = rpr.getTestContextReference().toString() + rpr.getObjectId().toString();
			if (testObjectCache == null)
				testObjectCache = new HashtableEx(1024);
			testObjectCache.put(key, testObject);
		}
	}

	/**
	 * Add a collection of test objects to cache for later.
	 */
	public void addTestObjects(TestObject[] testObjects) {
		if (testObjects != null) {
			for (int i = 0; i < testObjects.length; i++)
				addTestObject(testObjects[i]);
		}
	}

	/**
	 * Find object at point variant that will cache objects.
	 */
	public TestObject getObjectAtPoint(int x, int y) {
		GuiTestObject guiTestObject = null;
		try {
			GuiTestObject[] topWindows = ObjectManager.guiTestObjectPathAtPoint(new Point(x, y));
			addTestObjects(topWindows);
			if (topWindows != null) {
				// The last element of the returned path is the one handed back. An empty array
				// makes this index throw, and the catch below turns that, like any other failure,
				// into a null result.
				guiTestObject = topWindows[topWindows.length - 1];
			}
		} catch (Throwable e) {
		}
		return guiTestObject;
	}

	/**
	 * Query DomainTestObject for top objects variant that will cache objects.
	 */
	public TestObject[] getTopObjects(DomainTestObject testObject) {
		TestObject[] children = null;
		try {
			// A null argument or any error from the query is swallowed here, so callers only ever
			// see null rather than an exception; the same holds for the children and parent
			// queries below.
			children = testObject.getTopObjects();
			addTestObjects(children);
		} catch (Throwable e) {
		}
		return children;
	}

	/**
	 * Query the TestObject for mappable children variant that will cache
	 * objects.
	 */
	public TestObject[] getMappableChildren(TestObject testObject) {
		TestObject[] children = null;
		try {
			children = testObject.getMappableChildren();
			addTestObjects(children);
		} catch (Throwable e) {
		}
		return children;
	}

	/**
	 * Query the TestObject for mappable parent variant that will cache
	 * objects.
	 */
	public TestObject getMappableParent(TestObject testObject) {
		TestObject parent = null;
		try {
			parent = testObject.getMappableParent();
			addTestObject(parent);
		} catch (Throwable e) {
		}
		return parent;
	}

	/**
	 * Return descriptive name of test object.
	 */
	public String getDescriptiveName(TestObject to) {
		String name = "<unknown>";
		try {
			// The descriptive name is asked for first, and getRole only when that yields null; the
			// result passes through ProxyUtilities.getIdentifier with a limit of 80. Any Exception
			// leaves the name as <unknown>.
			String invokedName = (String) ObjectManager.findObjectAndInvoke(true, to, "getDescriptiveName", "()Ljava.lang.String;", null);
			if (invokedName == null)
				invokedName = (String) ObjectManager.findObjectAndInvoke(true, to, "getRole", "()Ljava.lang.String;", null);

			name = ProxyUtilities.getIdentifier(invokedName, 80);
		} catch (Exception e) {
		}

		return name;
	}
	/**
	 * Get friend merged object from Toolbar
	 */
	public IMappedTestObject getMergedMappedObject(TestObject testObject, IRecordToolbar toolbar) {
		// The timeout of 0 means this call does not wait; the spy map must be handed to the
		// toolbar before the lookup so that the mapped object's id can be found there.
		SpyMappedTestObject smto = getMappedObject(testObject, 0); // just get MTO
		if (toolbar != null)
			toolbar.addObjectsToMap(getSpyMap());
		if (smto != null && toolbar != null)
			return toolbar.getMappedTestObject(smto.getId());

		return null;
	}


	/**
	 * Get friend merged object from Toolbar
	 */
	public IMappedTestObject getMergedMappedObject(SpyMappedTestObject smapObj, IRecordToolbar toolbar) {
		if (toolbar != null)
			toolbar.addObjectsToMap(getSpyMap());
		if (smapObj != null && toolbar != null)
			return toolbar.getMappedTestObject(smapObj.getId());

		return null;
	}

	/**
	 * Get friend merged object from object map
	 */
	public IMappedTestObject getMergedMappedObject(TestObject testObject, ObjectMap objectMap) {
		// Merges the spy map into the object map before the find, so the id of the freshly mapped
		// object resolves; with a null object map nothing is merged and null is returned.
		SpyMappedTestObject smto = getMappedObject(testObject, 0); // just get MTO
		if (objectMap != null) {
			objectMap.merge(getSpyMap());
			if (smto != null)
				return objectMap.find(smto.getId());
		}

		return null;
	}

	/**
	 * Get *just* the SpyMappedTestObject
	 */
	public SpyMappedTestObject getMappedObject(TestObject testObject) {
		return getMappedObject(testObject,0);
	}

	/**
	 * Get *just* the SpyMappedTestObject
	 */
	public SpyMappedTestObject getMappedObject(TestObject testObject, int timeout) {
		SpyMappedTestObject smto = null;
		if (testObject != null) {
			SpyMap currentSpyMap;

			// The spy map is fetched before the transaction begins, so it keeps its own
			// transaction id while the reference built below uses the current one.
			currentSpyMap = getSpyMap();
			Transaction.begin();
			try {
				RemoteProxyReference rpRef = testObject.getObjectReference().getRemoteProxyReference();
				RegisteredObjectReference roRef = new RegisteredObjectReference(Transaction.getCurrentTransactionId(),
						rpRef.getTestContextReference(), rpRef.getObjectId());
				smto = ObjectManagerInternal.getMappedTestObject(roRef, currentSpyMap,
				currentSpyMap.transactionId(), timeout, 1, false, true);
			} finally {
				Transaction.end();
			}
		}
		return smto;
	}
	
	public void mergeMap(IRecordToolbar toolbar) {
		toolbar.addObjectsToMap(getSpyMap());
	}

	public void mergeMap(ObjectMap objectMap) {
		objectMap.merge(getSpyMap());
	}
	
	public IMappedTestObject addObjectToMap(TestObject testObject, ObjectMap objectMap, boolean mapChildren, boolean mapRecursively, boolean wait, boolean exact) {
		SpyMappedTestObject smto = null;
		if (testObject != null) {
			SpyMap currentSpyMap;
			currentSpyMap = getSpyMap();
			Transaction.begin();
			try {
				RemoteProxyReference rpRef = testObject.getObjectReference().getRemoteProxyReference();
				RegisteredObjectReference roRef = new RegisteredObjectReference(Transaction.getCurrentTransactionId(), rpRef.getTestContextReference(),
						rpRef.getObjectId());
				// wait picks a timeout of 1000 or 0, and the children level is 0 without children,
				// 1 for immediate children and 2 for recursive mapping, matching the INCLUDE
				// constants of PropertyVP. For example mapChildren true, mapRecursively false,
				// wait true passes 1000, 1 and true.
				smto = ObjectManagerInternal.getMappedTestObject(roRef, currentSpyMap, currentSpyMap.transactionId(),
						wait?1000:0, mapChildren?(mapRecursively?2:1):0,
								mapChildren&&wait, exact);
			} finally {
				Transaction.end();
			}
			// The merge runs after the transaction has ended, and only when a test object was
			// given.
			objectMap.merge(currentSpyMap);
		}
		return smto;
	}
}
