/*
 * Finds test objects under a start object by asking it, through a TestObjectMethodInvoker, to run
 * "findChildrenWithProperties" remotely, then replaces each cross-domain container in the answer
 * with what a recursive find inside that container's domain returns. The second method runs the
 * remote find and a named method call on the match in one request and returns what that call
 * returns. ObjectNotFoundException, and MethodNotFoundException in the second method, reach the
 * caller, while any other failure is only logged, giving an empty array or null.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.CrossDomainContainer;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Vector;

public class TestObjectFinder {
	private static FtDebug debug = new FtDebug("testobjectfinder");

	public static TestObject[] findByPropertySet(TestObject start,
			FindPropertySet propSet, boolean mappableOnly) {
		TestObjectMethodInvoker invoker = new TestObjectMethodInvoker(true,
				start, "findChildrenWithProperties",
				"(L.FindPropSet;Z)", new Object[] { propSet,
						new Boolean(mappableOnly) });
		TestObject[] firstFind = new TestObject[0];
		try {
			// On a logged failure firstFind keeps its empty array, so the method returns an empty
			// result instead of throwing.
			firstFind = (TestObject[]) invoker.findObjectAndInvoke();
		} catch (com.bravoria.test.ft.ObjectNotFoundException e) {
			throw e;
		} catch (Exception e) {
			debug.error("Find remote invoke exception:\n " + e.toString());
		}
		Vector result = new Vector(4);
		if (firstFind != null) {
			for (int i = 0; i < firstFind.length; i++) {
				// A container only points into another domain; it is replaced by the objects found
				// there and never added to the result itself.
				if (firstFind[i] instanceof CrossDomainContainer) {
					// now start a find on each sub desc and construct the
					// result
					CrossDomainContainer xDomainContainer = (CrossDomainContainer) firstFind[i];
					TestObject xDomainObject = null;
					try {
					try {
						// The finally makes sure Transaction.end runs even when resolving the
						// described reference throws.
						Transaction.begin();
						xDomainObject = ((TODescribedObjectReference)xDomainContainer
								.getObjectReference()).find();
					} finally {
						Transaction.end();
					}
					// The resolved object becomes the new start, so a container returned at any
					// depth is expanded the same way.
					TestObject[] xDomainFoundObjects = findByPropertySet(
							xDomainObject, xDomainContainer
									.getFindPropertySet(), mappableOnly);
					if (xDomainFoundObjects != null
							&& xDomainFoundObjects.length > 0) {
						for (int j = 0; j < xDomainFoundObjects.length; j++)
							result.add(xDomainFoundObjects[j]);
					}
					} finally {
					// Runs on success or failure, so the container is always released; the
					// resolved object is released too unless the recursive find returned it, in
					// which case the caller now holds it.
					xDomainContainer.unregister();
					// unregister this one too
					if (xDomainObject != null)
						if (!result.contains(xDomainObject)) {
							xDomainObject.unregister();
						}
					}
				} else {
					// add this to the result
					result.add(firstFind[i]);
				}
			}
		}
		// Example: the first find returns [A, C], where C is a container whose own find yields
		// [B1, B2]; the result is [A, B1, B2].
		return (TestObject[]) result
				.toArray(new TestObject[0]);
	}

	public static Object findByPropertySetAndInvoke(TestObject start,
			FindPropertySet propSet, String methodName,
			String methodSignature, Object[] args, boolean mappableOnly,
			boolean invokeOnProxy) {
		TestObjectMethodInvoker invoker = new TestObjectMethodInvoker(true,
				start, "findChildrenWithPropertiesAndInvoke",
				"(L.FindPropSet;L.String;L.String;[L.Object;ZZ)",
				new Object[] { propSet, methodName, methodSignature, args,
						new Boolean(mappableOnly), new Boolean(invokeOnProxy) });
		Object result = null;
		try {
			result = invoker.findObjectAndInvoke();
		} catch (com.bravoria.test.ft.ObjectNotFoundException e) {
			throw e;
		} catch (com.bravoria.test.ft.MethodNotFoundException e) {
			throw e;
		} catch (Exception e) {
			debug.error("Find remote invoke exception:\n " + e.toString());
		}
		return result;
	}

}
