/*
 * Keeps the test objects the recorder finds and builds mapped-object descriptions of them in a
 * private spy map. Objects found at a screen point, or reached through top objects, children and
 * parents, are cached in a table keyed by context reference plus object id. Mapped forms are built
 * inside a transaction against the spy map. The spy map is then merged into a toolbar or object
 * map, and the merged entry is looked up there by id. The spy map is created lazily with its own
 * transaction id, and unregister releases both the cache and the spy map's memory.
 */
package com.bravoria.test.ft.recorder;

import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.manager.ObjectManagerInternal;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.ObjectMap;
import com.bravoria.test.ft.object.map.SpyMappedDescribedObjectReference;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMemory;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;

public class TestObjectManager
{
	protected static FtDebug debug = new FtDebug("toolbar");
	/**
	 * Target of every mapped-object build; null until first requested and again after clearSpyMap.
	 */
	private SpyMap mapOfObjects = null;
	/**
	 * Id the spy map was created under; clearSpyMap frees spy memory by this id, so it must stay
	 * paired with the current map.
	 */
	private int mapOfObjectsTransactionId = 0;
	/**
	 * Created on the first add with capacity 1024; a later object with the same key replaces the
	 * earlier entry.
	 */
	private HashtableEx testObjectCache = null;

	/**
	 * Searched first at a point; the low-priority domains are only a fallback when this search and
	 * any infest attempt find nothing.
	 */
	private static String[] highPriorityDomains = DomainManager.getHighPriorityGuiDomains();
	private static String[] lowPriorityDomains = DomainManager.getLowPriorityGuiDomains();
	
	public TestObjectManager()
	{
	}
	/**
	 * A null or empty id gives a map without an id; either way a fresh transaction id is taken
	 * first.
	 */
	public TestObjectManager(String objectMapId)
	{
		mapOfObjectsTransactionId = Transaction.getNextTransactionId();
		if (objectMapId == null || objectMapId.equals(""))
			mapOfObjects = new SpyMap(mapOfObjectsTransactionId);
		else
			mapOfObjects = new SpyMap(objectMapId, mapOfObjectsTransactionId);
	}

	/**
	 * ObjectManager.unregisterAll runs only if something was ever cached, but the spy map is freed
	 * in every case.
	 */
	public void unregister()
	{
		if (testObjectCache != null)
		{
			ObjectManager.unregisterAll();
			testObjectCache.clear();
			testObjectCache = null;
		}
		clearSpyMap();
	}

	/**
	 * getSpyMapTransactionId creates the map the same way, so either may be called first and both
	 * see the same id.
	 */
	public SpyMap getSpyMap()
	{
		if (mapOfObjects == null)
		{
			mapOfObjectsTransactionId = Transaction.getNextTransactionId();
			mapOfObjects = new SpyMap(mapOfObjectsTransactionId);
		}

		return mapOfObjects;
	}
	public int getSpyMapTransactionId()
	{
		if (mapOfObjects == null)
		{
			mapOfObjectsTransactionId = Transaction.getNextTransactionId();
			mapOfObjects = new SpyMap(mapOfObjectsTransactionId);
		}
		return mapOfObjectsTransactionId;
	}
	/**
	 * After this, the next getSpyMap builds a new map under a new transaction id.
	 */
	public void clearSpyMap()
	{		
		if (mapOfObjects != null)
		{
			SpyMemory.free(mapOfObjectsTransactionId);
			mapOfObjects = null;
		}
	}

	public CachedTestObject createCachedTestObject(TestObject testObject)
	{
		return createCachedTestObject(testObject,false);
	}
	/**
	 * Wraps the object without building a mapped form and caches it.
	 */
	public CachedTestObject createCachedTestObject(TestObject testObject, boolean includeSiblings)
	{
		CachedTestObject cto = new CachedTestObject(testObject,this);
		addTestObject(cto);
		return cto;
	}
	/**
	 * The mapped object is built through the toolbar before caching; it is null when the toolbar
	 * is null or the build fails.
	 */
	public CachedTestObject createCachedTestObject(TestObject testObject, IRecordToolbar recordToolbar, boolean includeSiblings)
	{
		CachedTestObject cto = new CachedTestObject(testObject,this,recordToolbar);
		IMappedTestObject mto = getMergedMappedObject(testObject,recordToolbar,includeSiblings);
		cto.setMappedObject(mto);
		addTestObject(cto);
		return cto;
	}
	public CachedTestObject createCachedTestObject(TestObject testObject, ObjectMap map, boolean includeSiblings)
	{
		CachedTestObject cto = new CachedTestObject(testObject,this,map);
		IMappedTestObject mto = getMergedMappedObject(testObject,map,includeSiblings);
		cto.setMappedObject(mto);
		addTestObject(cto);
		return cto;
	}

	/**
	 * Objects with no object reference or no remote proxy reference are silently not cached.
	 */
	public void addTestObject(CachedTestObject testObj)
	{
		if (testObj != null)
		{
			TestObjectReference tor = testObj.getObjectReference();
			RemoteProxyReference proxyRef = (tor == null) ? null : tor.getRemoteProxyReference();
			if (proxyRef == null)
				return;
			// Key is the two strings joined with no separator, e.g. context "c1" and id "42" give
			// "c142".
			String id = proxyRef.getTestContextReference().toString() + proxyRef.getObjectId().toString();

			if (FtDebug.DEBUG) debug.verbose("TestObjectManager: addTestObject: " + id);
			if (testObjectCache == null) testObjectCache = new HashtableEx(1024);
			testObjectCache.put(id, testObj);
		}
	}
	public void addTestObjects(CachedTestObject[] testObjs)
	{
		if (testObjs != null)
		{
			for (int i=0;i < testObjs.length;i++)
				addTestObject(testObjs[i]);
		}
	}
	/**
	 * Null or empty input caches nothing; otherwise each raw object is wrapped and cached.
	 */
	private void addTestObjects(TestObject[] testObjs)
	{
		CachedTestObject[] cachedTestObjects = (testObjs == null || testObjs.length == 0) ? null : new CachedTestObject[testObjs.length];
		if (testObjs != null)
		{
			for (int i=0;i < testObjs.length;i++)
			{
				CachedTestObject cto = createCachedTestObject(testObjs[i]);
				cachedTestObjects[i] = cto;
			}
			addTestObjects(cachedTestObjects);
		}
	}

	/**
	 * Caches every element of the found path and returns its last element; any throwable gives
	 * null.
	 */
	public TestObject getObjectAtPoint(int x, int y, boolean infest)
	{
		if (FtDebug.DEBUG) debug.verbose("TestObjectUtilities: getObjectAtPoint(" + x + "," + y + ")");

		TestObject[] path;
		TestObject result = null;
		try
		{
			Point pt = new Point(x,y);
			path = ObjectManager.guiTestObjectPathAtPoint(pt,highPriorityDomains);
			if (path == null || path.length == 0)
			{
				if (infest)
				{
					// Infest the window under the point, then look again
					Window win = Window.windowAtPoint(pt);
					// The timeout is ignored only while infesting; the catch block also clears it
					// so an exception cannot leave it set.
					ActionRecorder.setRecorderToIgnoreTimeout(true);
					if (ActionRecorder.infest(win))
						path = ObjectManager.guiTestObjectPathAtPoint(pt,highPriorityDomains);
					ActionRecorder.setRecorderToIgnoreTimeout(false);
				}			
				if (path == null || path.length == 0)
					path = ObjectManager.guiTestObjectPathAtPoint(pt,lowPriorityDomains);
			}
			addTestObjects(path);
			// If the low-priority search also returns an empty array, indexing throws here and the
			// catch turns it into null.
			result = (path == null) ? null : path[path.length - 1];
		}
		catch (Throwable e)
		{
			ActionRecorder.setRecorderToIgnoreTimeout(false);
			if (FtDebug.DEBUG) debug.warning("TestObjectUtilities: getObjectAtPoint: " + e);
		}

		return result;
	}

	/**
	 * Errors, including a null argument, are logged and give null; any returned objects are
	 * cached.
	 */
	public CachedTestObject[] getTopObjects(CachedDomainTestObject domainTestObj)
	{
		if (FtDebug.DEBUG) debug.verbose("TestObjectUtilities: getTopObjects");

		CachedTestObject[] result = (CachedTestObject[])null;
		try
		{
			result = domainTestObj.getTopObjects();
			addTestObjects(result);
		}
		catch (Throwable e)
		{
			if (FtDebug.DEBUG) debug.warning("TestObjectUtilities: getMappableChildren: " + e);
		}

		return result;
	}

	/**
	 * Same pattern as getTopObjects: children are cached, failures give null.
	 */
	public CachedTestObject[] getMappableChildren(CachedTestObject testObj)
	{
		if (FtDebug.DEBUG) debug.verbose("TestObjectUtilities: getMappableChildren");

		CachedTestObject[] result = (CachedTestObject[])null;
		try
		{
			result = testObj.getMappableChildren();
			addTestObjects(result);
		}
		catch (Throwable e)
		{
			if (FtDebug.DEBUG) debug.warning("TestObjectUtilities: getMappableChildren: " + e);
		}

		return result;
	}

	/**
	 * A null parent is passed to addTestObject, which ignores it.
	 */
	public CachedTestObject getMappableParent(CachedTestObject testObj)
	{
		if (FtDebug.DEBUG) debug.verbose("TestObjectUtilities: getMappableParent");

		CachedTestObject result = null;
		try
		{
			result = testObj.getMappableParent();
			addTestObject(result);
		}
		catch (Throwable e)
		{
			if (FtDebug.DEBUG) debug.warning("TestObjectUtilities: getMappableParent: " + e);
		}

		return result;
	}

	public String getDescriptiveName(CachedTestObject testObj)
	{
		return testObj.getDefaultDescriptiveName();
	}

	/**
	 * A temporal object keeps the mapped object it already holds; any other is rebuilt from its
	 * test object.
	 */
	public IMappedTestObject getMergedMappedObject(CachedTestObject cachedTestObj, IRecordToolbar toolbar, boolean includeSiblings)
	{
		if (cachedTestObj.isTemporal())
			return cachedTestObj.getMappedObject();
		else
			return getMergedMappedObject(cachedTestObj.getTestObject(),toolbar,includeSiblings);
	}
	/**
	 * Builds into the spy map even without a toolbar, merges the spy map into the toolbar, then
	 * returns the toolbar's entry with the same id.
	 */
	private IMappedTestObject getMergedMappedObject(TestObject testObj, IRecordToolbar toolbar, boolean includeSiblings)
	{
		IMappedTestObject mto = getMappedObject(testObj,0,includeSiblings);
		if (toolbar != null) toolbar.addObjectsToMap(getSpyMap());
		return (mto == null || toolbar == null) ? null : toolbar.getMappedTestObject(mto.getId());
	}
	/**
	 * Merges before lookup, so an object just built in the spy map can be found in the toolbar.
	 */
	public IMappedTestObject getMergedMappedObject(SpyMappedTestObject mto, IRecordToolbar toolbar)
	{
		if (toolbar != null) toolbar.addObjectsToMap(getSpyMap());
		return (mto == null || toolbar == null) ? null : toolbar.getMappedTestObject(mto.getId());
	}

	public IMappedTestObject getMergedMappedObject(CachedTestObject cachedTestObj, ObjectMap objectMap, boolean includeSiblings)
	{
		if (cachedTestObj.isTemporal())
			return cachedTestObj.getMappedObject();
		else
			return getMergedMappedObject(cachedTestObj.getTestObject(),objectMap,includeSiblings);
	}
	/**
	 * Returns null when the object map is null or the build failed; otherwise returns the entry
	 * found by id after the merge.
	 */
	private IMappedTestObject getMergedMappedObject(TestObject testObj, ObjectMap objectMap, boolean includeSiblings)
	{
		IMappedTestObject mto = getMappedObject(testObj,0,includeSiblings);
		if (objectMap != null)
		{
			objectMap.merge(getSpyMap());
			return (mto == null) ? null : objectMap.find(mto.getId());
		}
		return null;
	}

	public IMappedTestObject getMappedObject(TestObject testObj)
	{
		return getMappedObject(testObj,0,false);
	}
	/**
	 * Siblings become level 1 or 0; any error is logged and gives null, and the transaction is
	 * always ended.
	 */
	public IMappedTestObject getMappedObject(TestObject testObj, int includeChildrenToDepth, boolean includeSiblings)
	{
		IMappedTestObject mto = null;
		
		if (testObj != null)
		{
			SpyMap spyMap = getSpyMap();
			Transaction.begin();
			try
			{
				RemoteProxyReference proxy = testObj.getObjectReference().getRemoteProxyReference();
				// The reference is tied to the transaction just begun, so it must be built after
				// Transaction.begin.
				RegisteredObjectReference ror = new RegisteredObjectReference(Transaction.getCurrentTransactionId(), proxy.getTestContextReference(), proxy.getObjectId());
				mto = ObjectManagerInternal.getMappedTestObject(ror, spyMap, spyMap.transactionId(), includeChildrenToDepth, includeSiblings ? 1 : 0, false, true);
				replaceDescribedObjectReferences(mto, spyMap);
			}
			catch (Throwable e)
			{
				debug.stackTrace("Caught exception in getMappedObject: ",e,0);
			}
			finally
			{
				Transaction.end();
			}
 		}
		return mto;
	}
	
	public void mergeMap(IRecordToolbar toolbar)
	{
		toolbar.addObjectsToMap(getSpyMap());
	}
	public void mergeMap(ObjectMap objectMap)
	{
		objectMap.merge(getSpyMap());
	}
	/**
	 * An object that already holds a mapped form returns it without merging. Unlike
	 * getMappedObject, build errors propagate here and the merge is skipped.
	 */
	public IMappedTestObject addObjectToMap(CachedTestObject testObj, ObjectMap objectMap, boolean includeSiblings, boolean includeParentSiblings, boolean includeChildren, boolean onlyVisibleChildren)
	{
		IMappedTestObject mto = null;
		if (testObj != null)
		{
			IMappedTestObject cachedMto = testObj.getMappedObject();
			if (cachedMto != null)
				return cachedMto;

			SpyMap spyMap = getSpyMap();
			Transaction.begin();
			try
			{
				RemoteProxyReference proxy = testObj.getObjectReference().getRemoteProxyReference();
				RegisteredObjectReference ror = new RegisteredObjectReference(Transaction.getCurrentTransactionId(), proxy.getTestContextReference(), proxy.getObjectId());
				// E.g. siblings and children on, parent siblings off: depth 1000, sibling level 1,
				// and the combined flag true.
				mto = ObjectManagerInternal.getMappedTestObject(ror, spyMap, spyMap.transactionId(), includeChildren ? 1000 : 0, includeSiblings ? (includeParentSiblings ? 2 : 1) : 0, includeSiblings && includeChildren, onlyVisibleChildren);
				replaceDescribedObjectReferences(mto, spyMap);
			}
			finally
			{
				Transaction.end();
			}
			// Runs after the transaction ends; a null object map fails here after the spy map was
			// already filled.
			objectMap.merge(spyMap);
		}
		return mto;
	}
	/**
	 * Translates this spec in its own transaction and then recurses into arguments that are specs,
	 * each opening its own transaction.
	 */
	public void replaceDescribedObjectReferences(MethodSpecification methodSpec)
	{
		SpyMap spyMap = getSpyMap();
		Transaction.begin();
		try 
		{
			// Translate target if needed
			switch (methodSpec.getSpecificationType()) 
			{
				// Only proxy method and proxy object specs with a mapped-object target are
				// translated; other types pass through.
				case MethodSpecification.TYPE_PROXY_METHOD :
				case MethodSpecification.TYPE_PROXY_OBJECT :
					Object obj = methodSpec.getObject();
					if (obj instanceof IMappedTestObject) {
						IMappedTestObject mto = (IMappedTestObject)obj;
						replaceDescribedObjectReferences(mto,spyMap);
					}
					break;
				default :
					break;
			}
		} finally 
		{
			Transaction.end();	
		}
	
		// Treat sub specs as well.
		Object[] args = methodSpec.getArgs();
		int length = (args != null) ? args.length : 0;
		for (int i = 0; i < length; i++) 
		{
			if (args[i] != null && args[i] instanceof MethodSpecification) 
			{
				replaceDescribedObjectReferences((MethodSpecification)args[i]);
			}
		}

	}
	
	/**
	 * Walks up the parent chain, then the owner chain from its top. Each described reference is
	 * resolved with find to a live object and replaced by that object's mapped form in the spy
	 * map. The node below is relinked to the replacement. A failing find throws to the caller.
	 */
	private void replaceDescribedObjectReferences(IMappedTestObject mto, SpyMap spyMap)
	{
		IMappedTestObject currentMto = mto;
		IMappedTestObject childMto = null;
		IMappedTestObject prevParent = null;
		RegisteredObjectReference ror = null;
		debug.debug("replaceDescribedObjectReference()");
		while (currentMto != null) 
		{
			if (currentMto instanceof SpyMappedDescribedObjectReference) 
			{
				if (FtDebug.DEBUG)
				{
					debug.debug("-- is a  described Object");
				}
				TODescribedObjectReference describedObject;
				describedObject = new TODescribedObjectReference(((SpyMappedDescribedObjectReference) currentMto).getDescribedObjectReference());
				RemoteProxyReference ref = describedObject.find().getObjectReference().getRemoteProxyReference();
				ror = new RegisteredObjectReference(Transaction.getCurrentTransactionId(), ref.getTestContextReference(), ref.getObjectId());
				currentMto = ObjectManagerInternal.getMappedTestObject(ror, spyMap, spyMap.transactionId());
				// The starting node has no child in the chain, so it is only replaced locally and
				// the caller's reference is unchanged.
				if (childMto != null)
					childMto.setParent(currentMto);
				if (FtDebug.DEBUG)
				{
					debug.debug("Described Object bound to: " + currentMto.getDescriptiveName());
				}
			}
			childMto = currentMto;
			// Ends as the last non-null node, the top of the parent chain, where the owner walk
			// starts.
			prevParent = currentMto;
			currentMto= currentMto.getParent();
		}
		// Now handle the owner variant.
		// Must also check the owners as the owners may have been changed as well
		IMappedTestObject prevOwner;
		// Null only when mto itself was null, so there is no owner chain to walk.
		if (prevParent != null) {
			prevOwner = prevParent;
			currentMto = prevParent.getOwner();
		}
		else {
			return;
		}
		while (currentMto != null) 
		{
			if (currentMto instanceof SpyMappedDescribedObjectReference) 
			{
				if (FtDebug.DEBUG)
				{
					debug.debug("-- is a  described Object");
				}
				TODescribedObjectReference describedObject;
				describedObject = new TODescribedObjectReference(((SpyMappedDescribedObjectReference) currentMto).getDescribedObjectReference());
				RemoteProxyReference ref = describedObject.find().getObjectReference().getRemoteProxyReference();
				ror = new RegisteredObjectReference(Transaction.getCurrentTransactionId(), ref.getTestContextReference(), ref.getObjectId());
				currentMto = ObjectManagerInternal.getMappedTestObject(ror, spyMap, spyMap.transactionId());
				// Relinks the node whose owner was the described reference to its resolved mapped
				// form.
				prevOwner.setOwner(currentMto);
				debug.debug("Owner Described Object bound to: " + currentMto.getDescriptiveName());
			}
			prevOwner= currentMto;
			currentMto= currentMto.getOwner();
		}
		
	}

}
