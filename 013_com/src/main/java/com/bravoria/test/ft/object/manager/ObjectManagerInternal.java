/*
 * Static helpers that send object-manager requests to every test context except the running one,
 * through ObjectManagerAgent.Marshaller, and skip contexts that have gone away. Search methods ask
 * the contexts in order and return the first non-null answer. Bulk operations run inside a
 * Transaction.begin/end pair, and unregistering first groups proxies by their context. Calls about
 * a single object go to the context stored in that object's reference and return null or false on
 * any failure. The class also keeps one JVM-wide listener for verification-point failures and
 * builds the flat ancestor path and weighted property pairs used for recognition.
 */
package com.bravoria.test.ft.object.manager;

import com.bravoria.test.ft.TargetGoneException;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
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
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vp.IFtVerificationPoint;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ObjectManagerInternal {
   // Debug instance using the "objectmanager" module.
   private static FtDebug debug = new FtDebug("objectmanager");

   /**
    * Values for the siblingsCode argument of getMappedTestObject; the three-argument overload
    * always passes NO_SIBLINGS.
    */
   static public final int NO_SIBLINGS        =0;
   static public final int IMMEDIATE_SIBLINGS =1;
   static public final int ALL_SIBLINGS       =2;
   /**
    * One listener for the whole JVM; setEventListener replaces it, and null means failures notify
    * no one.
    */
   private static IObjectManagerEventListener eventListener=null;

   /**
    * Markers that pathToFind places after each object; OWNER after an object means it owns the
    * next object in the path, PARENT is used otherwise and always follows the final object.
    */
   private static final Boolean PARENT	=	Boolean.TRUE;
   private static final Boolean OWNER	=	Boolean.FALSE;

   public static void unregisterAll(final String className, final String methodName)
   {
      TestContext.Reference[] contexts=TestContext.getTestContexts();
      // The finally block ends the transaction even when an Error escapes the loop, because only
      // RuntimeExceptions are caught per context.
      Transaction.begin();
      try
      {
         for (int i=0; i<contexts.length; i++)
         {
            try
            {
               // Skips the running context and contexts with no domains, so only the other agents
               // are asked to drop registrations.
               if (!contexts[i].equals(TestContext.getRunningTestContextReference())
                   && contexts[i].getNumberOfDomainSupported()>0)
                  ObjectManagerAgent.Marshaller.unregisterAll(contexts[i],className, methodName);
            }
            catch (TargetGoneException e)
            {
            }
            catch (RuntimeException e)
            {
               // A vanished context has nothing left to unregister, so TargetGoneException is
               // ignored; other runtime failures are logged and the loop carries on with the
               // remaining contexts.
               debug.warning("unregisterAll - caught exception: "+e);
            }
         }
      }
      finally
      {
         Transaction.end();
      }
   }

   /**
    * Asks each other context that has a graphical domain, in the order getTestContexts returns
    * them, and the first non-null reference wins; a failing context is skipped rather than
    * stopping the search.
    */
   public static RegisteredObjectReference registeredObjectAtPoint(Point point)
   {
      TestContext.Reference[] contexts=TestContext.getTestContexts();
      Object[] arguments={point};
      RegisteredObjectReference objRef=null;
      for(int i = 0; i < contexts.length; i++)
      {
         try
         {
            if (!contexts[i].equals(TestContext.getRunningTestContextReference())
                && contexts[i].hasGraphicalDomain())
            {
               objRef=((RegisteredObjectReference)ObjectManagerAgent.Marshaller.registeredObjectAtPoint(contexts[i],arguments));
               if (objRef!=null) return objRef;
            }
         }
         catch (TargetGoneException e)
         {
         }
         catch (Throwable e)
         {
            debug.warning("Exception in registeredObjectAtPoint["+e+"]");
         }
      }
      // Always null here, since any non-null result has already been returned inside the loop.
      return objRef;
   }

   /**
    * Same first-match search as registeredObjectAtPoint, keyed by a top-level window instead of a
    * screen point.
    */
   public static RegisteredObjectReference objectForTopLevelWindow(final TopLevelWindow window)
   {
      TestContext.Reference[] contexts=TestContext.getTestContexts();
      Object[] arguments={window};
      for(int i = 0; i < contexts.length; i++)
      {
         try
         {
            if (!contexts[i].equals(TestContext.getRunningTestContextReference())
                && contexts[i].hasGraphicalDomain())
            {
               RegisteredObjectReference objRef=((RegisteredObjectReference)ObjectManagerAgent.Marshaller.objectForTopLevelWindow(contexts[i],arguments));
               if (objRef!=null) return objRef;
            }
         }
         catch (TargetGoneException e)
         {
         }
         catch (Throwable e)
         {
            debug.warning("Exception in objectForWindow["+e+"]");
         }
      }
      return null;
   }

   /**
    * Shorthand for the full overload with no siblings, scoping mode 0 and both flags false.
    */
   public static SpyMappedTestObject getMappedTestObject(RegisteredObjectReference objRef, SpyMap args, int spyPropertiesCode)
   {
      return getMappedTestObject(objRef, args, spyPropertiesCode, NO_SIBLINGS, 0, false, false);
   }

   /**
    * Sends the request to the context that holds objRef, with the boxed arguments in parameter
    * order. Any Throwable, including the NullPointerException from a null objRef, gives null, so
    * null does not tell "no match" apart from "call failed".
    */
   public static SpyMappedTestObject getMappedTestObject(RegisteredObjectReference objRef, SpyMap args, int spyPropertiesCode, int siblingsCode, int scriptScopingMode, boolean asLastResort, boolean ignoreWeights)
   {
      try
      {
         Object[] arguments={objRef, args, new Integer(spyPropertiesCode), new Integer(siblingsCode), new Integer(scriptScopingMode), new Boolean(asLastResort), new Boolean(ignoreWeights)};
         SpyMappedTestObject smto=(SpyMappedTestObject)ObjectManagerAgent.Marshaller.getMappedTestObject(objRef.getTestContextReference(),arguments);
         return smto;
      }
      catch (Throwable e)
      {
         return null;
      }
   }

   /**
    * Any failure returns false, the same value as "do not suppress".
    */
   public static boolean suppressKeyAction(RegisteredObjectReference objRef)
   {
      try
      {
         Object[] arguments={objRef};
         return ObjectManagerAgent.Marshaller.suppressKeyAction(objRef.getTestContextReference(),arguments);
      }
      catch (Throwable e)
      {
         return false;
      }
   }

   /**
    * Returns null if the call fails for any reason, just as getScriptCommandFlags does.
    */
   public static MethodSpecification getScriptCommandAnchor(RegisteredObjectReference objRef)
   {
      try
      {
         Object[] arguments={objRef};
         return (MethodSpecification)ObjectManagerAgent.Marshaller.getScriptCommandAnchor(objRef.getTestContextReference(),arguments);
      }
      catch (Throwable e)
      {
         return null;
      }
   }

   public static ScriptCommandFlags getScriptCommandFlags(RegisteredObjectReference objRef)
   {
      try
      {
         Object[] arguments={objRef};
         return (ScriptCommandFlags)ObjectManagerAgent.Marshaller.getScriptCommandFlags(objRef.getTestContextReference(),arguments);
      }
      catch (Throwable e)
      {
         return null;
      }
   }

   /**
    * Creates a TestObjectMethodInvoker with the retry timeout and time values and returns whatever
    * its findObjectAndInvoke produces.
    */
   public static Object proxyFindAndInvoke(TestObject proxyObject, String cmdId, String command, Object[] arguments, double retryTimeout, double time)
   {
      TestObjectMethodInvoker invoker = new TestObjectMethodInvoker(
          true, proxyObject, cmdId, command, arguments, retryTimeout, time);
      return invoker.findObjectAndInvoke();
   }

   /**
    * A null or empty vector does nothing; otherwise the proxies are copied to an array and handled
    * by the array overload.
    */
   public static void unregister(Vector proxies, String className, String methodName)
   {
      if (null == proxies)
         return;
      int nProxies = proxies.size();
      if (0 < nProxies)
      {
         Object[] proxiesArr = new Object[nProxies];
         proxies.copyInto(proxiesArr);
         unregister (proxiesArr, className, methodName);
      }
   }
   /**
    * Makes two passes: the first counts bound proxies per context, the second fills an id array of
    * that size for each context and sends one unregisterProxies call per context. For example,
    * proxies A and B in context X and C in context Y give counts X=2 and Y=1, so X receives [idA,
    * idB] and Y receives [idC].
    */
   public static void unregister(Object[] proxies, String className, String methodName)
   {
      if (null == proxies)
         return;
      int nProxies = proxies.length;
      if (0 == nProxies)
         return;
      Transaction.begin();
      try
      {
         CountedSet contextCountedSet = new CountedSet();
         for (int i = 0; i < nProxies; i++)
         {
            TestObject proxy = (TestObject) proxies[i];
            if (null == proxy)
               continue;
            TestObjectReference ref = proxy.getObjectReference();
            // Unbound references are not counted, so their context gets no slot in the id arrays.
            if (ref.isBound())
               contextCountedSet.put(ref.getRemoteProxyReference().getTestContextReference());
         }
         Enumeration contexts = contextCountedSet.getValues();
         while (contexts.hasMoreElements())
         {
            TestContext.Reference context = (TestContext.Reference)contexts.nextElement();
            Object[] ids = new Object[contextCountedSet.getCount(context)];
            int jj = 0;
            for (int j = 0; j < nProxies; j++)
            {
               TestObject proxy = (TestObject) proxies[j];
               if (null == proxy)
                  continue;
               RemoteProxyReference ref = proxy.getObjectReference().getRemoteProxyReference();
               if (null != ref)
               {
                  if (ref.getTestContextReference().equals(context))
                     ids[jj++] = ref.getObjectId();
               }
            }
            try
            {
               // If a context has gone away it is skipped and the rest are still handled; any
               // other exception leaves the loop, but the finally block still ends the
               // transaction.
               ObjectManagerAgent.Marshaller.unregisterProxies(context, ids, className, methodName);
            }
            catch (TargetGoneException tge)
            {
            }
         }
      }
      finally
      {
         Transaction.end();
      }


   }

   /**
    * Collects the registered proxies of every context except the running one into one array;
    * contexts that fail are logged or skipped.
    */
   static public TestObject[] getRegisteredTestObjects(final String className, final String methodName)
   {
      Transaction.begin();
      try
      {
         int nProxies;
         //For all open contexts, get a list of the registered objects, and count them up
         Vector allProxies = new Vector();
         TestContext.Reference[] contexts=TestContext.getTestContexts();
         for (int i=0; i<contexts.length; i++)
         {
            try
            {
               if (!contexts[i].equals(TestContext.getRunningTestContextReference()))
               {
                  Object[] proxies = (Object[]) ObjectManagerAgent.Marshaller.getRegisteredProxies(contexts[i]);
						if( proxies != null )
						for (Object proxy : proxies) {
							allProxies.addElement(proxy);
						}
				  }
			   }
			   catch (TargetGoneException e)
			   {
			   }
			   catch(Throwable ex)
			   {
			      debug.warning("ObjectManager.getRegisteredObjects error: "+ex);
			   }
			}
         nProxies=allProxies.size();
         // Returns null, not an empty array, when no context reports any proxies.
         if (nProxies==0) return null;
         TestObject[] result = new TestObject[nProxies];
         allProxies.copyInto(result);
         return result;
      }
      finally
      {
         Transaction.end();
      }
   }

   /**
    * Builds a text report made of a header line with each other context's mailslot name followed
    * by that context's info. A context that disappears keeps its header with no body, and with no
    * other contexts the result is an empty string.
    */
   static public String getRegisteredObjectInfo()
   {
      String result="";
      Transaction.begin();
      try
      {
         TestContext.Reference[] contexts=TestContext.getTestContexts();
         for (int i=0; i<contexts.length; i++)
         {
            if (!contexts[i].equals(TestContext.getRunningTestContextReference()))
            {
               result+="-----"+contexts[i].getMailslotName()+"-----\r\n";
               try
               {
                  String info=(String)RegisteredObjects.Marshaller.getRegisteredObjectInfo(contexts[i]);
                  result+=info;
               }
               catch (TargetGoneException e)
               {
               }
            }
         }
      }
      finally
      {
         Transaction.end();
      }
      return result;
   }

   /**
    * Registers a new event listener to monitor object manager events, such as verification point failures.
    * <p>
    * <b>Note:</b> If you register more than one listener, only the last listener is retained.</p>
    *
    * @param listener	an IObjectManagerEventListener to register
    */
   public static void setEventListener(IObjectManagerEventListener listener)
   {
      eventListener = listener;
   }

   /**
    * Returns the event listener that is registered for this Java VM.
    *
    * @return an IObjectManagerEventListener

    * @see #setEventListener(IObjectManagerEventListener)
    */
   public static IObjectManagerEventListener getEventListener()
   {
      return eventListener;
   }

   /**
    * Notifies the registered event listener, if any, of a verification point failure.
    *
    * @param vp the verification point that failed

    * @see #setEventListener(IObjectManagerEventListener)
    */
   public static void onVpFailure(IFtVerificationPoint vp)
   {
      // With no listener registered, verification-point failures are dropped without notice.
      if (eventListener!=null)
      {
         eventListener.onVpFailure(vp);
      }
   }

   /** Break up the object hierarchy for a given object into
    * a linear vector of specifications.  The last pair in the
    * vector is for the given object.  The preceding pairs are
    * for the object's ancestors, in descending order (the first
    * pair is for the given object's uppermost ancestor).
    *
    * For example, an object could be contained within its parent
    * (for example, a button appears in a panel which appears
    * in a frame) or it could be contained within its owner
    * (for example, a panel appears in a frame).  The owner is
    * only considered when the object has no parent.
    *
    * So for a button whose parent is a panel owned by a frame,
    * the vector is [frame, owner, panel, parent, button, parent].
    */
   static SpyVector pathToFind(SpyMappedTestObject tOFind)
   {
      //Assemble generic path
      Vector tObjectPathV = new Vector(24); //Seed with capacity that will satisfy most use cases
      // Starts with PARENT, so the target object is always followed by a PARENT marker.
      addPathElement(tOFind, tObjectPathV, PARENT);
      int pLength=tObjectPathV.size();
      if (pLength==0) throw new java.lang.Error ("objectToFind is null");

      // Copies the path in the same order into a SpyVector tied to the current transaction.
      SpyVector sV = new SpyVector(Transaction.getCurrentTransactionId(), pLength);
      for (int i=0; i<pLength; i++)
         sV.setElementAt(tObjectPathV.elementAt(i),i);
      return sV;
   }

   /**
    * Climbs the hierarchy recursively, one call per ancestor, and prepends each level so the
    * topmost ancestor ends up first. The owner is followed only when there is no parent, and its
    * pair is marked OWNER.
    */
   private static void addPathElement(SpyMappedTestObject tOFind, Vector vec, Boolean boolArg)
   {
      // The marker is inserted before the object at index 0, so each pair ends up as [object,
      // marker].
      vec.insertElementAt(boolArg, 0); //insert at beginning to retain upwards order
      vec.insertElementAt(tOFind, 0);
      SpyMappedTestObject parent = (SpyMappedTestObject) tOFind.getParent();
      if (parent != null)
         addPathElement(parent, vec, PARENT);
      else
      {
         SpyMappedTestObject owner = (SpyMappedTestObject) tOFind.getOwner();
         if (owner != null)
            addPathElement(owner, vec, OWNER);
      }
   }

   /**
    * Turns each weighted property into a property, value and weight entry; a null or empty set
    * gives null instead of an empty pair set.
    */
   static SpyMappedPair getSpyRecognitionProperties(WeightedPropertySet wprops)
   {
      if (wprops == null)
         return null;
      int length = wprops.getSize();
      if (length == 0)
         return null;
      SpyMappedPair pairs = new SpyMappedPair(Transaction.getCurrentTransactionId());
      Enumeration enumeration = wprops.getProperties();
      while (enumeration.hasMoreElements())
      {
         WeightedProperty wkey = (WeightedProperty) enumeration.nextElement();
         pairs.put(wkey.getProperty(), wkey.getValue(),
                   wkey.getWeight());
      }
      return pairs;
   }

   /**
    * Multiset counting how often each key has been put; Hashtable matches keys with equals and
    * hashCode, so equal context references share one count.
    */
   private static class CountedSet
   {
      Hashtable hash = new Hashtable();
      void put (Object obj)
      {
         Integer value = (Integer) hash.get(obj);
         // The first put of a key starts its count at 1.
         if (null == value)
            value = new Integer(1);
         else
            value = new Integer(value.intValue()+1);
         hash.put(obj, value);
      }
      int getCount (Object obj)
      {
         Integer value = (Integer) hash.get(obj);
         // Keys never put have a count of 0.
         if (null == value)
            return 0;
         return value.intValue();
      }
      Enumeration getValues()
      {
         // Returns each distinct key once, in the Hashtable's own order.
         return hash.keys();
      }
   }

}
