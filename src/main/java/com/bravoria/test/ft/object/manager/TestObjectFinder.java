/*
 * Runs a property-set search below an anchor test object through TestObjectMethodInvoker and
 * returns the hits as test objects. findByPropertySet follows cross-domain containers by finding
 * each one's target object and searching again there, recursively, and unregisters the
 * intermediate objects it does not return. findByPropertySetAndInvoke searches and invokes a
 * method on the matches in one remote call and returns the raw result.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.MethodNotFoundException;
import com.bravoria.test.ft.ObjectNotFoundException;
import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.CrossDomainContainer;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;

import java.util.Vector;

/**
 * Finds test objects by property set through remote invocation.
 */
public class TestObjectFinder {
  private static FtDebug debug = new FtDebug("testobjectfinder");

  public static TestObject[] findByPropertySet(TestObject testObject,
                                               FindPropertySet propSet,
                                               boolean matchAny) {

    TestObjectMethodInvoker invoker =
       new TestObjectMethodInvoker(true, testObject,
       "findChildrenWithProperties",
       "(L.FindPropSet;Z)", new Object[]{propSet,new Boolean(matchAny)});

    // Starts as an empty array so that a logged invoke failure still yields an empty result rather
    // than null.
    TestObject[] remoteHits = new TestObject[0];
    try {
      remoteHits = (TestObject[])invoker.findObjectAndInvoke();
    } catch (ObjectNotFoundException onfe) {
      // Object-not-found is passed to the caller; every other exception is only logged and the
      // search returns whatever was collected.
      throw onfe;
    } catch (Exception e) {
      debug.error("Find remote invoke exception:\n " + e.toString());
    }
    Vector hits = new Vector(4);
    // Cross domain containers are resolved by a recursive search in the
    // target domain; the containers themselves are unregistered afterwards.
    if (remoteHits != null) {
      for (int i = 0; i < remoteHits.length; i++) {
        // A container stands for a match in another domain; it is not returned itself but replaced
        // by the hits found in that domain.
        if (remoteHits[i] instanceof CrossDomainContainer) { // Return object is for cross domain find 

          CrossDomainContainer to = (CrossDomainContainer) remoteHits[i];

          TestObject crossDomainObject = null;
          try {
          try {
            Transaction.begin();
            // The described reference is resolved inside its own short transaction, ended even if
            // find throws.
            crossDomainObject = ((TODescribedObjectReference) to.getObjectReference()).find();
          } finally {
            Transaction.end();
          }
          // The same property set and matchAny flag are searched again from the resolved object,
          // so nested containers are followed to any depth.
          TestObject[] objs = findByPropertySet(
              crossDomainObject,
              to.getFindPropertySet(), matchAny); // Recursive cross domain search
          if (objs != null && objs.length > 0) {
            for (int j = 0; j < objs.length; j++) {
              hits.add(objs[j]); // Add the hits to collection
            }
          }
          } finally {
          // The container is always unregistered, even when the search inside it throws.
          to.unregister();
          // keep the cross domain object registered if it is itself a hit
          if (crossDomainObject != null && ! hits.contains(crossDomainObject))
            crossDomainObject.unregister();
          }

        } else {
          hits.add(remoteHits[i]);
        }
      }
    }

    // Hits keep the order of the remote results, with each container replaced in place by its own
    // hits.
    return ((TestObject[]) hits.toArray(new TestObject[0]));
  }

  public static Object findByPropertySetAndInvoke(TestObject anchor,
                                                  FindPropertySet propSet,
                                                  String methodName,
                                                  String signature,
                                                  Object[] args,
                                                  boolean matchAny,
                                                  boolean wrapResults) {
    TestObjectMethodInvoker invoker =
       new TestObjectMethodInvoker(true, anchor,
       "findChildrenWithPropertiesAndInvoke",
       "(L.FindPropSet;L.String;L.String;[L.Object;ZZ)",
       new Object[]{propSet,methodName,signature,args,
                    new Boolean(matchAny),new Boolean(wrapResults)});

    // Stays null if the invoke fails with an exception other than the two rethrown below.
    Object hits=null;
    try {
      hits = invoker.findObjectAndInvoke();
    } catch (ObjectNotFoundException onfe) {
      // Object-not-found and method-not-found reach the caller; any other exception is logged and
      // null is returned.
      throw onfe;
    } catch (MethodNotFoundException mnf) {
      throw mnf;
    } catch (Exception e) {
      debug.error("Find remote invoke exception:\n " + e.toString());
    }
    return(hits);
  }

}
