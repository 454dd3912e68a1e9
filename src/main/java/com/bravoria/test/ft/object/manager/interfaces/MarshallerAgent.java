/*
 * Static wrappers that forward requests to two remote agents through a TestContext reference and
 * convert the untyped replies into local types. The ".ObjectManagerAgent" wrappers take the
 * reference as a parameter and mostly pass the caller's argument array through. The
 * ".ActionRecorderAgent" wrappers take the reference from the recorded proxy itself and usually
 * send that proxy as the only argument. Each call names the remote method and a descriptor string
 * whose parameter list must match the argument array in count and order. The one piece of shared
 * state is a cached flag: processMouseEvent refreshes it and getXpathRecordValue reads it.
 */
package com.bravoria.test.ft.object.manager.interfaces;

import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.manager.ProxyPath;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.SpyVector;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.vom.VOMOptions;
import com.bravoria.test.ft.vp.ITestData;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Hashtable;

public class MarshallerAgent {
	
	/**
	 * A single debug channel shared by every wrapper. Most calls are guarded by FtDebug.DEBUG, so
	 * the message is only built when debugging is on.
	 */
	private static FtDebug debug = new FtDebug("MarshallerAgent");

	/**
	 * Call to TestContext agent to find proxy to match specified list of values
	 */
	public static void find (TestContext.Reference testContextRef, Object agentParameters[]){
		// The caller's array must hold four SpyVectors, a String and a long, in that order, to
		// match the descriptor. Any return value from the agent is discarded.
		testContextRef.invoke (".ObjectManagerAgent", "find", "(L.SpyVector;L.SpyVector;L.SpyVector;L.SpyVector;L.String;J)", agentParameters);
	}

	/**
	 * Call to TestContext agent to find proxy to match specified list of values, relative to an anchor
	 */
	
	public static void findWithAnchor (TestContext.Reference testContextRef, Object[] args){
        if(FtDebug.DEBUG)debug.debug("ObjectManagerAgent.findWithAnchor - about to marshall");
		// The descriptor differs from find: five SpyVectors, then a Long, then a long, so the
		// caller's array needs seven entries.
		testContextRef.invoke (".ObjectManagerAgent", "findWithAnchor", "(L.SpyVector;L.SpyVector;L.SpyVector;L.SpyVector;L.SpyVector;L.Long;J)", args);
	}
	

	/**
	 * Call to TestContext agent to map the proxy at the specified point to a registered object
	 */
	public static RegisteredObjectReference registeredObjectAtPoint (TestContext.Reference testContextRef, Object agentParameters[]){
		// A null reply passes through the cast as null. A reply of any other type throws
		// ClassCastException here rather than being mapped to null.
		Object objAtPt = testContextRef.invoke (".ObjectManagerAgent", "registeredObjectAtPoint", "(L.Point;[L.String;)", agentParameters);
		return (RegisteredObjectReference) objAtPt;
	}
	
	public static RegisteredObjectReference registeredObjectAtPoint2 (TestContext.Reference testContextRef, Object agentParameters[]){
		// Uses the same remote method name as registeredObjectAtPoint, so only the descriptor
		// selects this form. Here the arguments are a described object followed by the point, the
		// reverse kind of the first form.
		Object objAtPt = testContextRef.invoke (".ObjectManagerAgent", "registeredObjectAtPoint", "(L.DescribedObject;L.Point;)", agentParameters);
		return (RegisteredObjectReference) objAtPt;
	}


	/**
	 * Call to TestContext agent to map the proxy at the specified point to a GUI Test Object
	 */
	public static TestObject guiTestObjectAtPoint (TestContext.Reference testContextRef, Object agentParameters[]){
		// The remote method is proxyAtPoint, and its reply is treated as a TestObject. The array
		// takes the same point and string-array arguments as registeredObjectAtPoint.
		Object objAtPt =  testContextRef.invoke (".ObjectManagerAgent", "proxyAtPoint", "(L.Point;[L.String;)", agentParameters);
		return (TestObject) objAtPt;
	}
	
	public static TestObject[] guiTestObjectPathAtPoint(TestContext.Reference testContextRef, Object[] params){
		Object obj = testContextRef.invoke (".ObjectManagerAgent", "proxyPathAtPoint", "(L.Point;[L.String;)", params);
		// A null reply means no path, and it is returned as null, not as an empty array.
		if(obj == null) return null;
		Object[] array = (Object[])obj;
		int n=array.length;
		TestObject[] objectpath = new TestObject[n];
		// Copies element by element because the reply's runtime type may be a plain Object[],
		// which cannot be cast to TestObject[] as a whole. For example, a reply of three proxies
		// becomes a three-element TestObject[] in the same order. Any element that is not a
		// TestObject throws ClassCastException.
		for(int i=0; i < array.length; i++) {
			objectpath[i] = (TestObject)array[i];
		}
		return objectpath;
	}
	
	public static TestObject[] subPathAtPoint(TestContext.Reference testContextRef, Object[] args){
		// Expects a proxy and then a point, in that order. The reply is converted the same way as
		// in guiTestObjectPathAtPoint.
		Object obj = testContextRef.invoke(".ObjectManagerAgent", "subPathAtPoint", "(L.ProxyTestObject;L.Point;)", args);
		
		if(obj == null) return null;
		
		Object[] array = (Object[])obj;		
				
		TestObject[] objectPath = new TestObject[array.length];
		
		for(int i=0; i<array.length; i++){
			objectPath[i] = (TestObject)array[i];
		}
		
		return objectPath;				
	}
	
	public static TestObject[] getAncestorPath(TestContext.Reference testContextRef, RegisteredObjectReference obj){
		TestObject[] objectPath = null;
		// The single reference is the whole argument list, matching the one-parameter descriptor.
		Object[] args = new Object[1];
		args[0] = obj;
		
		Object retObj = testContextRef.invoke(".ObjectManagerAgent", "getAncestorPath", "(L.ProxyTestObject;)", args);
		if(retObj != null){
			// The array is sized from the reply's length, and the elements are copied in order. If
			// the reply is null, objectPath stays null and that is what the method returns.
			objectPath = new TestObject[((Object[])retObj).length];
			for(int i = 0; i < ((Object[])retObj).length; i++){
				objectPath[i] = (TestObject)((Object[])retObj)[i];
			}
			return objectPath;
		}
	
		return objectPath;
	}

	/**
	 * Call to TestContext agent to find proxy that represents the top level window that matches
	 * the specified parameters
	 */
	public static RegisteredObjectReference objectForTopLevelWindow (TestContext.Reference testContextRef, Object agentParameters[]){
		Object objForTopLevelWindow = testContextRef.invoke (".ObjectManagerAgent", "objectForTopLevelWindow", "(L.TopLevelWindow;[L.String;)", agentParameters);
		return (RegisteredObjectReference) objForTopLevelWindow;
	}

  /**
   * Call to TestContext agent to get the mapped test object for the specified proxy
   */
  public static IMappedTestObject getMappedTestObject (TestContext.Reference testContextRef, Object agentParameters[]){
		// The descriptor expects a proxy, a map, three ints and two booleans. The reply is cast to
		// SpyMappedTestObject, so any other type throws ClassCastException.
		Object mto = testContextRef.invoke (".ObjectManagerAgent", "getMappedTestObject", "(L.ProxyTestObject;L.SpyMap;IIIZZ)", agentParameters);
		return (SpyMappedTestObject) mto;
  }


  /**
   * Returns the cached flag from the most recent processMouseEvent. It stays false until the first
   * mouse event has been processed.
   */
  public static boolean getXpathRecordValue(){	  
	  return isXpathRecord;
  }
  
  /**
   * Call to TestContext agent to determine if a given proxy should suppress
   * action on key up/down events.
   */
  public static boolean suppressKeyAction (TestContext.Reference testContextRef, Object agentParameters[]) {
		Object suppress = testContextRef.invoke (".ObjectManagerAgent", "suppressKeyAction", "(L.ProxyTestObject;)", agentParameters);
		// A null reply is read as "do not suppress". A non-Boolean reply throws
		// ClassCastException.
		return ((suppress != null) ? ((Boolean)suppress).booleanValue() : false);
  }


  /**
   * Call to TestContext agent to get the script command anchor method specification for the specified proxy
   */

  public static MethodSpecification getScriptCommandAnchor (TestContext.Reference testContextRef, Object agentParameters[]){
		Object ms = testContextRef.invoke (".ObjectManagerAgent", "getScriptCommandAnchor", "(L.ProxyTestObject;)", agentParameters);
		return (MethodSpecification) ms;
  }
 
  public static ScriptCommandFlags getScriptCommandFlags(TestContext.Reference testContextRef, Object agentParameters[]){
		Object flags = testContextRef.invoke (".ObjectManagerAgent", "getScriptCommandFlags", "(L.ProxyTestObject;)", agentParameters);
		return (ScriptCommandFlags) flags;
  }
  /**
   * Call to TestContext agent to unregister all objects for this context slot and channel
   */
	public static void unregisterAll (TestContext.Reference testContextRef, String slot, String channel){
		// The argument array is built here, so callers pass only slot and channel, matching the
		// two-String descriptor.
		testContextRef.invoke (".ObjectManagerAgent", "unregisterAll", "(L.String;L.String;)", new Object[]{slot, channel});
	}


  /**
   * Call to TestContext agent to unregister the list of specified object identifiers for this context slot and channel
   */
	public static void unregisterProxies (TestContext.Reference testContextRef, Object[] proxies, String slot, String channel){
		testContextRef.invoke (".ObjectManagerAgent", "unregisterProxies", "([L.Object;L.String;L.String;)", new Object[]{proxies, slot, channel});
	}


  /**
   * Call to TestContext agent to register the specified array of object identifiers
   */
	public static Object[] registerProxies (TestContext.Reference testContextRef, Object[] proxies, String slot, String channel){
		// The agent's reply is returned as an Object[] without further conversion. A reply of
		// another type throws ClassCastException.
		return (Object[]) testContextRef.invoke (".ObjectManagerAgent", "registerProxies", "([L.Object;L.String;L.String;)", new Object[]{proxies, slot, channel});
	}


  /**
   * Call to TestContext agent to retrieve registered test objects for this context slot and channel
   */
	public static Object[] getRegisteredProxies (TestContext.Reference testContextRef, String slot, String channel){
		return (Object[]) testContextRef.invoke (".ObjectManagerAgent", "getRegisteredProxies", "(L.String;L.String;)", new Object[]{slot, channel});
	}
	
	public static boolean getTestObjectPath(TestContext.Reference testContextRef, Object fTO, ProxyPath path) {
		Object[] args = new Object[2];
		args[0] = fTO;
		// The path is wrapped in a SpyVector so that it matches the SpyVector parameter. The first
		// argument is declared as a Long in the descriptor.
		args[1] = new SpyVector(path);

		Object retVal = 
			testContextRef.invoke(".ObjectManagerAgent", "getTestObjectPath", "(L.Long;L.SpyVector;)", args);
		
		// Unlike suppressKeyAction, there is no default here. The reply must be a Boolean, and a
		// null reply throws NullPointerException on unboxing.
		return ((Boolean) retVal).booleanValue();
	}
		
  public static RegisteredObjectReference getMappableParent(TestContext.Reference testContextRef, RegisteredObjectReference proxyRef) {
		Object[] args = new Object[1];
		// Only the proxy's object id is sent, as the Long parameter, not the reference itself.
		args[0] = proxyRef.getObjectId();

		return (RegisteredObjectReference) 
			testContextRef.invoke(".ObjectManagerAgent", "getMappableParent", "(L.Long;)", args);
		
	}
  
  public static int registerControllingProxy(RegisteredObjectReference recordedProxy){
	  // The ActionRecorderAgent wrappers take the context reference from the proxy being passed.
	  // Callers therefore need no separate TestContext reference. The Integer reply is unboxed, so
	  // a null reply throws.
	  return ((Integer)recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "registerControllingProxy", "(L.ProxyTestObject;)",
		new Object [] {recordedProxy})).intValue();
  }
  
  public static boolean isControllingProxy(RegisteredObjectReference recordedProxy){
	  return ((Boolean)recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "isControllingProxy", "(L.ProxyTestObject;)",
		new Object [] {recordedProxy})).booleanValue();
  }
  
  public static void setDropPointMethodSpecification(RegisteredObjectReference droppedOnProxy, Point droppedPoint){
	  // Sends the proxy the drop landed on together with the drop point. Whatever the agent
	  // replies is ignored.
	  droppedOnProxy.getTestContextReference().invoke(".ActionRecorderAgent", "setDropPointMethodSpecification", "(L.ProxyTestObject;L.Point;)",
		new Object [] {droppedOnProxy, droppedPoint});
  }
  
  public static void processMouseEvent(RegisteredObjectReference recordedProxy){
	  // The "()" descriptor pairs with a null argument array, because the remote method takes no
	  // parameters. The flag is fetched only after the event is processed, so it reflects the
	  // state left by this event.
	  recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "processMouseEvent", "()",null);
	  getXpathRecord(recordedProxy);
  }

  /**
   * Written only by getXpathRecord and read by getXpathRecordValue. It is static, so all callers
   * share one value.
   */
  private static boolean isXpathRecord = false;
  private static void getXpathRecord (RegisteredObjectReference recordedProxy) {
	  Object isXpathRec = recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getXpathRecord", "()",null);
	  // Only a Boolean reply updates the flag. A null or other reply leaves the previous value in
	  // place.
	  if (isXpathRec instanceof Boolean) {
		  isXpathRecord = ((Boolean)isXpathRec).booleanValue();
	  }
  }
  
  
  
  public static void processVisualObjectMethodRequest(RegisteredObjectReference recordedProxy, String methodId,VOMOptions vom) { 
		
	  // This log call has no FtDebug.DEBUG guard, so it runs on every request.
	  debug.debug("Calling processVisualObjectMethodRequest ");
	  recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "processVisualObjectMethodRequest", "(L.ProxyTestObject;L.String;L.VOMOptions;)",
		new Object[] {recordedProxy , methodId, vom});
  }
  
  public static String getTopLevelUniqueId(RegisteredObjectReference recordedProxy) { 
	  debug.debug("Calling getTopLevelUniqueId  ");
	  return (String) recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getTopLevelUniqueId", "(L.ProxyTestObject;)",
		new Object[] {recordedProxy});
  }
  
  public static String[] getProxyParentUniqueIds(RegisteredObjectReference recordedProxy) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getProxyParentUniqueIds");
	  return (String[]) recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getProxyParentUniqueIds", "(L.ProxyTestObject;)",
		new Object[] {recordedProxy});
  }
  
  public static String getTestDomainName(RegisteredObjectReference recordedProxy) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getTestDomainName");
	  Object testDomainName =  recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getTestDomainName", "(L.ProxyTestObject;)",
		new Object[] {recordedProxy});
	  // The instanceof test maps both a null reply and a reply of the wrong type to null, instead
	  // of throwing. The same pattern is used by the wrappers that follow.
	  return testDomainName instanceof String ? (String)testDomainName : null;
  }
  public static Hashtable getTestObjectDataTypes(RegisteredObjectReference recordedProxy) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getTestObjectDataTypes");
	  Object testObjDataTypes =  recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getTestObjectDataTypes", "(L.ProxyTestObject;)",
		new Object[] {recordedProxy});
	  // Returns the agent's table as a raw Hashtable. Nothing in this class fixes its key or value
	  // types.
	  return testObjDataTypes instanceof Hashtable ? (Hashtable)testObjDataTypes : null;
  }
  public static ITestData getTestData( RegisteredObjectReference recordedProxy, String dataName) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getTestData");
	  Object testData =  recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent","getTestData",  "(L.ProxyTestObject;L.String;)",
		new Object[] {recordedProxy, dataName});
	  return testData instanceof ITestData ? (ITestData)testData : null;
  }
  
  public static String getObjectClassName(RegisteredObjectReference recordedProxy) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getObjectClassName");
	  Object objClassName =  recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getObjectClassName", "(L.ProxyTestObject;)",
		new Object[] {recordedProxy});
	  return objClassName instanceof String ? (String)objClassName : null;
  }
  
  public static TestObject getTestObject(RegisteredObjectReference recordedProxy) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getTestObject");
	  Object testObj = recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getTestObject", "(L.ProxyTestObject;)",
		new Object[] {recordedProxy});
	  return testObj instanceof TestObject ? (TestObject)testObj : null;
  }
  
  public static TestObject getParent(RegisteredObjectReference recordedProxy) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getParent");
	  Object testObj = recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getParent", "(L.ProxyTestObject;)",
		new Object[] {recordedProxy} );
	  return testObj instanceof TestObject ? (TestObject)testObj : null;
  }
  
  public static TestObject[] getChildren(RegisteredObjectReference recordedProxy) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getChildren");
	  // The reply is cast to Object[] first, then tested for the runtime type TestObject[]. A
	  // plain Object[] that holds TestObjects therefore yields null here. guiTestObjectPathAtPoint
	  // instead copies such an array element by element.
	  Object[] testObjs = (Object[])recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getChildren", "(L.ProxyTestObject;)",
		new Object[] {recordedProxy} );
	  return testObjs instanceof TestObject[] ? (TestObject[])testObjs : null;
  }

  public static TestObject[] getMappableChildren(RegisteredObjectReference recordedProxy) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getChildren");
	  // Same conversion as getChildren, and the debug message is the same too. Only the remote
	  // method name differs.
	  Object[] testObjs = (Object[])recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getMappableChildren", "(L.ProxyTestObject;)",
		new Object[] {recordedProxy} );
	  return testObjs instanceof TestObject[] ? (TestObject[])testObjs : null;
  }
  
  public static Rectangle getClippedScreenRectangle(RegisteredObjectReference recordedProxy) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getClippedScreenRectangle");
	  // Asks for the clipped screen rectangle, which is the remote method distinct from
	  // getScreenRectangle below. A non-Rectangle reply becomes null.
	  Object rectangle =  recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getClippedScreenRectangle", "(L.ProxyTestObject;)",
		new Object [] {recordedProxy});
	  return rectangle instanceof Rectangle ? (Rectangle)rectangle : null;
  }
  
  public static Rectangle getScreenRectangle(RegisteredObjectReference recordedProxy) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getScreenRectangle");
	  Object rectangle =  recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getScreenRectangle", "(L.ProxyTestObject;)",
		new Object [] {recordedProxy} );
	  return rectangle instanceof Rectangle ? (Rectangle)rectangle : null;
  }
  
  public static Object getProperty(RegisteredObjectReference recordedProxy, String property) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getProperty");
	  // The property value is returned untyped, with no null mapping or cast. Callers must check
	  // its type themselves.
	  return recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getProperty", "(L.ProxyTestObject;L.String;)",
		new Object [] {recordedProxy, property});
  }
  
  public static TestObject objectInFocus(RegisteredObjectReference recordedProxy) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling objectInFocus");
	  Object objectInFocus =  recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "objectInFocus", "(L.ProxyTestObject;)",
		new Object [] {recordedProxy} );
	  return objectInFocus instanceof TestObject ? (TestObject)objectInFocus : null;
  }
  
  public static String getClearscriptSimpleName(RegisteredObjectReference recordedProxy, MethodSpecification methodSpec) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getClearscriptSimpleName");
	  // The descriptor names the second parameter MethodSpec, and it receives the
	  // MethodSpecification argument.
	  Object obj = recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getClearscriptSimpleName", "(L.ProxyTestObject;L.MethodSpec;)",
		new Object [] {recordedProxy, methodSpec});
	  return obj instanceof String ? (String)obj : null;
  }

  public static String getClearscriptRole(RegisteredObjectReference recordedProxy) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getClearscriptRole");
	  Object obj = recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getClearscriptRole", "(L.ProxyTestObject;)",
		new Object [] {recordedProxy});
	  return obj instanceof String ? (String)obj : null;
  }
  
  public static String getRole(RegisteredObjectReference recordedProxy) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getRole");
	  Object obj = recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getRole", "(L.ProxyTestObject;)",
		new Object [] {recordedProxy});
	  return obj instanceof String ? (String)obj : null;
  }
  
  public static TestObject getAssociatedProxy(RegisteredObjectReference recordedProxy) {    
	  if(FtDebug.DEBUG)	debug.debug("Calling getChildren");
	  // The debug message reads "getChildren", but the remote method called is getAssociatedProxy.
	  Object testObj = recordedProxy.getTestContextReference().invoke(".ActionRecorderAgent", "getAssociatedProxy", "(L.ProxyTestObject;)",
		new Object [] {recordedProxy} );
	  return testObj instanceof TestObject ? (TestObject)testObj : null;
  }
  
}
