/*
 * Static helpers that fan requests out over every TestContext except the running one through
 * ObjectManagerAgent.Marshaller and gather the answers: unregistering and listing registered
 * proxies, finding the object under a screen point or for a top-level window, fetching mapped
 * objects and script-command data for one proxy, and building spy-memory paths and recognition
 * property sets. Bulk operations wrap their remote calls in Transaction.begin with Transaction.end
 * in a finally. A TargetGoneException makes that context contribute nothing, and most other errors
 * are logged while the loop moves on to the next context. A single static event listener receives
 * verification-point failures.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.RegisteredDescribedObjectReference;
import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.recorder.CachedTestObject;
import com.bravoria.test.ft.script.IObjectManagerEventListener;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.script.WeightedProperty;
import com.bravoria.test.ft.script.WeightedPropertySet;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RegisteredObjects;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.SpyMap;
import com.bravoria.test.ft.sys.SpyMappedPair;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ObjectManagerInternal {
	private static FtDebug debug = new FtDebug("objectmanager");

	/**
	 * Only contexts that support at least one domain and report they may hold registered objects
	 * are asked; mailslot and suffix are passed through unchanged.
	 */
	public static void unregisterAll(String mailslot, String suffix) {
		TestContext.Reference[] tcRefs = TestContext.getTestContexts();
		Transaction.begin();
		try {
			for (int index = 0; index < tcRefs.length; index++) {
				try {
					if (!tcRefs[index].equals(TestContext
							.getRunningTestContextReference())
							&& tcRefs[index].getNumberOfDomainSupported() > 0
							&& tcRefs[index].mayHaveRegisteredObjects())
						ObjectManagerAgent.Marshaller.unregisterAll(
								tcRefs[index], mailslot, suffix);
				}// try
				catch (com.bravoria.test.ft.TargetGoneException e) {
				} catch (RuntimeException e) {
					debug.warning("unregisterAll - caught exception: " + e);
				} // catch
			} // for
			// The Mac-only window cleanup also happens inside the transaction, after every context
			// has been asked.
			if (com.bravoria.test.ft.sys.OperatingSystem.isMac())
				Window.cleanupResource();
		}
		finally {
			Transaction.end();
		}// finally
	}

	/**
	 * Asks each graphical context in turn and stops at the first non-null proxy. A
	 * described-object proxy is resolved again by rebuilding its DescribedObjectReference from the
	 * proxy's map and asking each TestContext that reference names, via registeredObjectAtPoint2
	 * with the same point; the first non-null answer wins. When the reference names no contexts,
	 * the mappable parent of the proxy, taken in the proxy's own context, is returned instead.
	 */
	public static com.bravoria.test.ft.sys.RegisteredObjectReference registeredObjectAtPoint(
			Point screenPt, String[] allowedDomains) {
		TestContext.Reference[] tcRefs = TestContext.getTestContexts();
		Object[] args = new Object[] { screenPt, allowedDomains };
		RegisteredObjectReference result = null;
		boolean bDescProxyFound = false;
		boolean bFlex = false;
		for (int index = 0; index < tcRefs.length; index++) {
			try {
				if (!tcRefs[index].equals(TestContext
						.getRunningTestContextReference())
						&& tcRefs[index].hasGraphicalDomain()) {
					RegisteredObjectReference proxy = ObjectManagerAgent.Marshaller
							.registeredObjectAtPoint(tcRefs[index], args);
					if (proxy != null) {
						if (proxy instanceof RegisteredDescribedObjectReference) {
							//retrieve the real DescribedObject associated with the proxy
							DescribedObjectReference describedObject = new DescribedObjectReference(
									((RegisteredDescribedObjectReference) proxy)
											.getMap());
							TODescribedObjectReference toDescribedObject = new TODescribedObjectReference(
									describedObject);
							TestContext.Reference[] testContextRef = toDescribedObject
									.getTestContextArray();
							String targetDomain = (String) describedObject
									.getProperty(".targetDomain");
							boolean recorderRun = TestContext
									.isRecorderRunning();
							if (FtDebug.DEBUG)
								debug
										.debug("Described Object = "
												+ describedObject.toString());
							// While recording, a FLEX target sets bFlex and ends the search; the
							// RecorderException is thrown after the loop so the Throwable catch
							// below cannot swallow it.
							if (recorderRun
									&& (targetDomain.equalsIgnoreCase("FLEX"))) {
								if (FtDebug.DEBUG)
									debug
											.debug("breaking out as recorder is running and target domain is null ");
								bFlex = true;
								break;
							}
							if (testContextRef != null) {
								//we now delegate to the testContext matching the desired domain
								for (int descIndex = 0; descIndex < testContextRef.length; descIndex++) {
									proxy = ObjectManagerAgent.Marshaller
											.registeredObjectAtPoint2(
													testContextRef[descIndex],
													new Object[] {
															describedObject,
															screenPt });
									if (proxy != null) {
										result = proxy;
										bDescProxyFound = true;
										break;
									}
								}
								// Breaking here skips the assignment below, which would otherwise
								// overwrite result with the same proxy.
								if (bDescProxyFound)
									break;
							} else {
								// no test context for the described object's domain: fall back to the mappable parent
								debug
										.debug("TestContext does not contain domain for DescribedObjectReference, revert to original domain.");
								proxy = ObjectManagerAgent.Marshaller
										.getMappableParent(proxy
												.getTestContextReference(),
												proxy);
							}
						}
						// Reached with the first context's plain proxy, with the mappable parent,
						// or with null when every described context answered null; in each case
						// the outer loop stops here.
						result = proxy;
						break;
					}
				}
			} catch (com.bravoria.test.ft.TargetGoneException e) {
			} catch (Throwable e) {
				debug.stackTrace("Exception in registeredObjectPoint: ", e, 0);
			}
		}
		if (bFlex) {
			throw new com.bravoria.test.ft.RecorderException("Flex");
		}
		return result;
	}

	/**
	 * Returns the first non-null proxy from the graphical contexts, in context order, or null when
	 * none claims the window.
	 */
	public static RegisteredObjectReference objectForTopLevelWindow(
			TopLevelWindow topWindow, String[] allowedDomains) {
		TestContext.Reference[] tcRefs = TestContext.getTestContexts();
		Object[] args = new Object[] { topWindow, allowedDomains };
		for (int index = 0; index < tcRefs.length; index++) {
			try {
				if (!tcRefs[index].equals(TestContext
						.getRunningTestContextReference())
						&& tcRefs[index].hasGraphicalDomain()) {
					RegisteredObjectReference proxy = ObjectManagerAgent.Marshaller
							.objectForTopLevelWindow(tcRefs[index], args);
					if (proxy != null)
						return proxy;
				}
			} catch (com.bravoria.test.ft.TargetGoneException e) {
			} catch (Throwable e) {
				debug.warning("Exception in objectForWindow[" + e + "]");
			}
		}
		return null;
	}

	/**
	 * Shorthand for the full form with depth 0, siblings 0 and both flags false.
	 */
	public static IMappedTestObject getMappedTestObject(RegisteredObjectReference proxy, SpyMap map,
			final int transactionId) {
		return getMappedTestObject(proxy, map, transactionId, 0, 0, false, false);
	}

	/**
	 * The request goes only to the context that owns the proxy; any Throwable yields null and is
	 * logged only when FtDebug.DEBUG is set.
	 */
	public static IMappedTestObject getMappedTestObject(RegisteredObjectReference proxy,
			SpyMap map, final int transactionId, final int includeChildrenToDepth,
			final int includeSiblings, final boolean includeSiblingsChildren,
			final boolean onlyVisibleChildren) {
		try {
			Object[] args = new Object[] { proxy, map, new Integer(transactionId),
					new Integer(includeChildrenToDepth), new Integer(includeSiblings),
					new Boolean(includeSiblingsChildren), new Boolean(onlyVisibleChildren) };
			return ObjectManagerAgent.Marshaller.getMappedTestObject(proxy
					.getTestContextReference(), args);
		} catch (Throwable e) {
			if (FtDebug.DEBUG)
				debug.debug("Exception in getMappedTestObject[" + e + "]");
		}
		return null;
	}

	/**
	 * Same single-context pattern as getMappedTestObject, with false as the result on any failure.
	 */
	public static boolean suppressKeyAction(RegisteredObjectReference proxy) {
		try {
			Object[] args = new Object[] { proxy };
			return ObjectManagerAgent.Marshaller.suppressKeyAction(proxy
					.getTestContextReference(), args);
		} catch (Throwable e) {
			if (FtDebug.DEBUG)
				debug.debug("Exception in suppressKeyAction[" + e + "]");
		}
		return false;
	}

	/**
	 * Returns null on any failure, logged only in debug builds.
	 */
	public static MethodSpecification getScriptCommandAnchor(
			RegisteredObjectReference proxy) {
		try {
			Object[] args = new Object[] { proxy };
			return ObjectManagerAgent.Marshaller.getScriptCommandAnchor(proxy
					.getTestContextReference(), args);
		} catch (Throwable e) {
			if (FtDebug.DEBUG)
				debug.debug("Exception in getScriptCommandAnchor[" + e + "]");
		}
		return null;
	}

	/**
	 * Returns null on any failure, logged only in debug builds.
	 */
	public static ScriptCommandFlags getScriptCommandFlags(
			RegisteredObjectReference proxy) {
		try {
			Object[] args = new Object[] { proxy };
			return ObjectManagerAgent.Marshaller.getScriptCommandFlags(proxy
					.getTestContextReference(), args);
		} catch (Throwable e) {
			if (FtDebug.DEBUG)
				debug.debug("Exception in getScriptCommandFlags[" + e + "]");
		}
		return null;
	}

	/**
	 * Unlike the other helpers, exceptions are not caught here; retries within the given maximum
	 * time and delay are left to the invoker.
	 */
	public static Object proxyFindAndInvoke(TestObject testObject, String method,
			String methodSignature, Object[] args,
			double maximum_find_object_time,
			double find_object_delay_between_retries) {
		TestObjectMethodInvoker invoker = new TestObjectMethodInvoker(true,
				testObject, method, methodSignature, args,
				maximum_find_object_time, find_object_delay_between_retries);
		return invoker.findObjectAndInvoke();
	}

	/**
	 * Counts how often each key was added, using Hashtable equality, so equal TestContext
	 * references share one count.
	 */
	private static class CountedSet {
		Hashtable hash;

		CountedSet() {
			hash = new Hashtable();
		}

		/**
		 * The first put stores 1 and each repeat replaces the count with one more.
		 */
		void put(Object o) {
			Integer count = (Integer) hash.get(o);
			if (count == null)
				count = new Integer(1);
			else
				count = new Integer(count.intValue() + 1);
			hash.put(o, count);
		}

		int getCount(Object o) {
			Integer count = (Integer) hash.get(o);
			if (count == null)
				return 0;
			else
				return count.intValue();
		}

		/**
		 * Returns the distinct keys, not their counts.
		 */
		Enumeration getValues() {
			return hash.keys();
		}
	}

	/**
	 * A null or empty vector returns at once without opening a transaction.
	 */
	public static void unregister(Vector testObjects, String mailslot,
			String suffix) {
		if (testObjects != null) {
			int n = testObjects.size();
			if (n > 0) {
				Object[] objects = new Object[n];
				testObjects.copyInto(objects);
				unregister(objects, mailslot, suffix);
			}
		}
	}

	/**
	 * Works in two passes so each context receives one unregisterProxies call: the first pass
	 * counts bound objects per context, the second fills an id array of that size per context.
	 * Example: objects a and b in context X and c in context Y send [idA, idB] to X and [idC] to
	 * Y.
	 */
	public static void unregister(Object[] testObjects, String mailslot,
			String suffix) {
		if (testObjects == null)
			return;
		int nTestObjects = testObjects.length;
		if (nTestObjects == 0)
			return;
		Transaction.begin();
		try {
			CountedSet setOfTestContexts = new CountedSet();
			for (int i = 0; i < nTestObjects; i++) {
				TestObject testObject = getTestObject(testObjects[i]);
				if (testObject != null) {
					TestObjectReference ref = testObject.getObjectReference();
					// Unbound references have no remote proxy and are not counted.
					if (ref.isBound())
						setOfTestContexts.put(ref
								.getRemoteProxyReference()
								.getTestContextReference());
				}// if
			}// for
			Enumeration testContexts = setOfTestContexts.getValues();
			while (testContexts.hasMoreElements()) {
				TestContext.Reference tcRef = (TestContext.Reference) testContexts
						.nextElement();
				int nObjectsInTC = setOfTestContexts.getCount(tcRef);
				Object[] objectIds = new Object[nObjectsInTC];
				int nObjectIds = 0;
				for (int i = 0; i < nTestObjects; i++) {
					TestObject testObject = getTestObject(testObjects[i]);
					if (testObject != null) {
						RemoteProxyReference rpr = testObject
								.getObjectReference()
								.getRemoteProxyReference();
						if (rpr != null
								&& rpr.getTestContextReference().equals(tcRef))
							objectIds[nObjectIds++] = rpr.getObjectId();
					}// if
				}// for
				try {
					ObjectManagerAgent.Marshaller.unregisterProxies(tcRef,
							objectIds, mailslot, suffix);
				}// try
				catch (com.bravoria.test.ft.TargetGoneException e) {
				}// catch
			}// while
		}
		finally {
			Transaction.end();
		}// finally
	}

	/**
	 * A CachedTestObject is unwrapped to its TestObject; null stays null, and any other type is
	 * cast and throws ClassCastException if it is not a TestObject.
	 */
	private static TestObject getTestObject(Object obj) {
		return (obj instanceof CachedTestObject) ? ((CachedTestObject) obj)
				.getTestObject() : (TestObject) obj;
	}

	/**
	 * Concatenates the proxies of every eligible context in context order; the result is an empty
	 * array, never null, when nothing is registered.
	 */
	public static TestObject[] getRegisteredTestObjects(String mailslot,
			String suffix) {
		Transaction.begin();
		try {
			Vector vTestObjects = new Vector();
			TestContext.Reference[] tcRefs = TestContext.getTestContexts();
			for (int i = 0; i < tcRefs.length; i++) {
				try {
					if (!tcRefs[i].equals(TestContext
							.getRunningTestContextReference())
							&& tcRefs[i].getNumberOfDomainSupported() > 0
							&& tcRefs[i].mayHaveRegisteredObjects()) {
						Object[] objects = ObjectManagerAgent.Marshaller
								.getRegisteredProxies(tcRefs[i], mailslot,
										suffix);
						if (objects != null) {
							int n = objects.length;
							for (int j = 0; j < n; j++)
								vTestObjects.addElement(objects[j]);
						}// if
					}// if
				} catch (com.bravoria.test.ft.TargetGoneException e) {
				} catch (Throwable e) {
					debug.warning("ObjectManager.getRegisteredObjects error: "
							+ e);
				}// catch
			}// for
			int n = vTestObjects.size();
			TestObject[] objects = new TestObject[n];
			if (n != 0)
				vTestObjects.copyInto(objects);
			return objects;
		}
		finally {
			Transaction.end();
		}// finally
	}

	private static final String newline = System.getProperty("line.separator");

	/**
	 * Each non-running context adds a "-----mailslot-----" header line followed by its info; a
	 * context that has gone contributes only the header.
	 */
	public static String getRegisteredObjectInfo() {
		String s = "";
		Transaction.begin();
		try {
			TestContext.Reference[] tcRefs = TestContext.getTestContexts();
			for (int i = 0; i < tcRefs.length; i++) {
				if (!tcRefs[i].equals(TestContext
						.getRunningTestContextReference())) {
					s += "-----" + tcRefs[i].getMailslotName() + "-----";
					s += newline;
					try {
						s += RegisteredObjects.Marshaller
								.getRegisteredObjectInfo(tcRefs[i]);
					} catch (com.bravoria.test.ft.TargetGoneException e) {
					}
				}// if
			}// for
			return s;
		}
		finally {
			Transaction.end();
		}// finally
	}

	/**
	 * One listener for the whole process; setting it replaces the previous one, and null turns
	 * onVpFailure into a no-op.
	 */
	private static IObjectManagerEventListener eventListener = null;

	public static void setEventListener(IObjectManagerEventListener listener) {
		eventListener = listener;
	}

	public static IObjectManagerEventListener getEventListener() {
		return eventListener;
	}

	public static void onVpFailure(com.bravoria.test.ft.vp.IFtVerificationPoint vp) {
		if (eventListener != null)
			eventListener.onVpFailure(vp);
	}

	/**
	 * Builds a root-first flat path of objects, each followed by a flag telling how it relates to
	 * the next object. Example: C has parent B, and B has no parent but owner A; the path becomes
	 * [A, OWNER, B, PARENT, C, PARENT], the target's own flag always being PARENT.
	 */
	static SpyVector pathToFind(SpyMappedTestObject objectToFind) {
		Vector localPath = new Vector(24); // path may be deep
		addPathElement(objectToFind, localPath, PARENT);
		int count = localPath.size();
		if (count == 0)
			throw new Error("objectToFind is null");
		// Copy path thru spy memory
		SpyVector path = new SpyVector(Transaction.getCurrentTransactionId(),
				count);
		for (int i = 0; i < count; i++)
			path.setElementAt(localPath.elementAt(i), i);
		return path;
	}

	/**
	 * Inserting at index 0 before recursing upward puts ancestors in front; the parent link is
	 * preferred, and the owner is followed only when there is no parent.
	 */
	private static void addPathElement(SpyMappedTestObject objectToAdd, Vector path,
			Boolean relationship) {
		// Add the relationship and the object as the first elements on path
		path.insertElementAt(relationship, 0);
		path.insertElementAt(objectToAdd, 0);
		SpyMappedTestObject obj = (SpyMappedTestObject) objectToAdd.getParent();
		if (obj != null)
			addPathElement(obj, path, PARENT);
		else {
			obj = (SpyMappedTestObject) objectToAdd.getOwner();
			if (obj != null)
				addPathElement(obj, path, OWNER);
		}
	}

	private static final Boolean PARENT = Boolean.TRUE;
	private static final Boolean OWNER = Boolean.FALSE;

	/**
	 * Returns null for a null or empty set; otherwise every property's name, value and weight goes
	 * into a SpyMappedPair bound to the current transaction.
	 */
	static SpyMappedPair getSpyRecognitionProperties(WeightedPropertySet addedProps) {
		if (addedProps == null || addedProps.getSize() == 0)
			return null;
		SpyMappedPair result = new SpyMappedPair(Transaction.getCurrentTransactionId());
		Enumeration enumeration = addedProps.getProperties();
		while (enumeration.hasMoreElements()) {
			WeightedProperty prop = (WeightedProperty) enumeration.nextElement();
			result.put(prop.getProperty(), prop.getValue(), prop.getWeight());
		}
		return result;
	}

	public static final int NO_SIBLINGS = 0;
	public static final int IMMEDIATE_SIBLINGS = 1;
	public static final int ALL_SIBLINGS = 2;
}
