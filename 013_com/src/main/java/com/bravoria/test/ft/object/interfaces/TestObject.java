/*
 * Base script-side handle for an object under test. It wraps one TestObjectReference, which may
 * point at a mapped object, a process, or a remote proxy, and routes calls through
 * ObjectManager.findObjectAndInvoke. Constructors build or adopt that reference. Most public
 * methods are one-line invokeProxy calls that name a remote method and cast its reply, while
 * exists and waitForExistence go to ObjectManager directly. equals and isSameObject decide locally
 * where they can and only then ask the remote side, turning a failed call into false.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.rational_ft_impl;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.MethodInfo;
import com.bravoria.test.ft.vp.ITestData;

import java.util.Hashtable;

public class TestObject {
	/**
	 * The only instance state; subclasses reach it through the constructors and
	 * getObjectReference.
	 */
	private TestObjectReference ref;
	private static FtDebug debug = new FtDebug("testobject");
	private static final String thisPackageName = "com.bravoria.test.ft.object.interfaces";

    public TestObject(SpyMappedTestObject t) {
        ref = TestObjectReference.create(t);
    }
	
	/**
	 * A null parent falls back to the single-argument create, so the reference is built without a
	 * parent.
	 */
	public TestObject(SpyMappedTestObject t, TestObject parent) {
		if (parent == null)
			ref = TestObjectReference.create(t);
		else
			ref = TestObjectReference.create(t, parent.ref);
	}

    /**
     * With no parent, null is passed explicitly so the match index is still kept.
     */
    public TestObject(SpyMappedTestObject t, TestObject parent, long matchIndex) {
		if (parent == null)
			ref = TestObjectReference.create(t, null, matchIndex);
		else
			ref = TestObjectReference.create(t, parent.ref, matchIndex);
    }

public TestObject(com.bravoria.test.ft.object.TestObjectReference objectReference) {
        ref =objectReference;
		}

/**
 * Shares the other object's reference instance rather than building a new one, so both handles
 * address the same target.
 */
public TestObject(TestObject t) {
        ref = t.ref;
        }

/**
 * Create a proxy to an object on the remote system from a reference.
 */
public TestObject(RegisteredObjectReference registeredObjectReference) {
	// The remote class name is built from the package constant, giving
	// com.bravoria.test.ft.object.interfaces.TestObject.
	ref = TestObjectReference.create(new RemoteProxyReference(
		registeredObjectReference.getTestContextReference(),
		registeredObjectReference.getObjectId(),
		thisPackageName + ".TestObject"));
	}

public TestObjectReference getObjectReference() {
	return ref;
	}

// Class name without this package's prefix
public String toString() {
	String className = getClass().getName();
	// The extra 1 also drops the dot, so com.bravoria.test.ft.object.interfaces.GuiTestObject
	// prints as GuiTestObject(...); classes outside the package keep their full name.
	if (className.startsWith(thisPackageName))
		className = className.substring(thisPackageName.length() + 1);
	return className + "(" + ref.toString() + ")";
	}

public boolean equals(Object o) {
	if (o == null || !(o instanceof TestObject))
		return false;
	TestObjectReference tor = ((TestObject) o).ref;
	SpyMappedTestObject mapObj = tor.getMappedTestObject();
	// Only the argument's reference is checked for a mapping; a mapped argument makes equals throw
	// IllegalArgumentException after logging, rather than return false.
	if (mapObj != null) {
		String errMsg = Message.fmt("testobject.equals_mapped_object");
		debug.warning(errMsg);
		throw new IllegalArgumentException(errMsg);
		}
	// equality for processes is local

	if (tor.isProcess()) {
		if (!ref.isProcess())
			return false;
		return ref.getProcess().equals(tor.getProcess());
		}

	TestContext.Reference otorc = tor.getTestContextReference();
	if(otorc != null){
		TestContext.Reference mtorc = ref.getTestContextReference();
		// Returns false early only when both sides have a test context and the two differ; if
		// either is null the remote call decides.
		if((mtorc != null) && !(mtorc.equals(otorc))){
			return false;
			}
		} 
	// no mapped object, not process, so remote object
	// use remote equals method
	Object res = null;
	// Any RuntimeException from the remote call leaves res null, so equals reports false instead
	// of throwing.
	try {
		res = invokeProxy("equals", "(Ljava.lang.Object;)Z", new Object[]{tor.getRemoteProxyReference()});
		} catch (RuntimeException x) {
			}
	if (res == null )
		return false;
	Boolean b = (Boolean) res;
	return b.booleanValue();
	}

public Object getPropertyFromMap(String name) {
	SpyMappedTestObject mapObj = ref.getMappedTestObject();
	if (mapObj == null) {
		String errMsg = Message.fmt("testobject.propertyfrommap_nomap");
		throw new RationalTestException(errMsg);
		}
	return (mapObj.getProperty(name));
	}

public boolean isMappedObject() {
	SpyMappedTestObject mapObj = ref.getMappedTestObject();
	return (mapObj != null);
	}

public boolean isSameObject(TestObject o) {
	TestObjectReference tor = o.ref;
	SpyMappedTestObject mapObj = tor.getMappedTestObject();
	// Same rule as equals: a mapped argument is rejected, and the message key differs.
	if (mapObj != null) {
		String errMsg = Message.fmt("testobject.issameobject_mapped_object");
		throw new IllegalArgumentException(errMsg);
		}
	// equality for processes is local
	if (tor.isProcess()) {
		if (!ref.isProcess())
			return false;
				return ref.getProcess().equals(tor.getProcess());
		}

	Object res = null;
	// Unlike equals, there is no test-context check, and a failed remote call is logged before it
	// is treated as false.
	try {
		res = invokeProxy("isSameObject", "(Ljava.lang.Object;)Z", new Object[]{tor.getRemoteProxyReference()});
		} catch (RuntimeException x) {
			debug.warning(
				"exception in TestObject.isSameObject - " + x);
			res = Boolean.FALSE;
			}
	Boolean b = (Boolean) res;
	return b.booleanValue();
	}

public DomainTestObject getDomain() {
	DomainTestObject dto = null;
	dto = (DomainTestObject)invokeProxy("getTestDomain");
	return dto;
	}

public String getObjectClassName() {
	return (String) invokeProxy("getObjectClassName");
	}

public TestObject getParent() {
	return (TestObject) invokeProxy("getParent");
	}

public TestObject getMappableParent() {
	return (TestObject) invokeProxy("getMappableParent");
	}

public TestObject[] getChildren() {
	return (TestObject[]) invokeProxy("getChildren");
	}

public TestObject[] getMappableChildren() {
	return (TestObject[]) invokeProxy("getMappableChildren");
	}

public TestObject getTopParent() {
	return (TestObject) invokeProxy("getTopParent");
	}

public TestObject getTopMappableParent() {
	return (TestObject) invokeProxy("getTopMappableParent");
	}

public Object getProperty(java.lang.String propertyName) {
	Object value =  invokeProxy("getProperty", "(Ljava.lang.String;)Ljava.lang.String;", new Object[]{propertyName});
	return value;
	}

	public void setProperty(java.lang.String propertyName, Object value) {
	invokeProxy("setProperty", "(Ljava.lang.String;Ljava.lang.Object;)V", new Object[]{propertyName,value});
	}
	
public Hashtable getProperties() {
	return (Hashtable) invokeProxy("getProperties");
	}

public Hashtable getStandardProperties() {
	return (Hashtable) invokeProxy("getStandardProperties");
	}

public Hashtable getNonValueProperties() {
	return (Hashtable) invokeProxy("getNonValueProperties");
	}

public boolean exists() {
	return ObjectManager.exists(this);
	}

public TestObject find() {
    // set the keyword ("find") that will go on the play screen

	IPlaybackMonitor pm = rational_ft_impl.getPlaybackMonitor();
    // The finally block resets the monitor description even when the lookup throws, so the "find"
    // label never outlives the call.
    pm.setDescription(0, "find");
    Object value= null;
    try {
		value = invokeProxy("getProxy");
    } finally {
        pm.resetDescription();
        }
    return ((TestObject) value);
	}

public Hashtable getRecognitionProperties() {
	return (Hashtable) invokeProxy("getRecognitionProperties");
	}

public Hashtable getTestDataTypes() {
	return (Hashtable) invokeProxy("getTestDataTypes");
	}

public ITestData getTestData(java.lang.String type) {
	return (ITestData) invokeProxy("getTestData", "(Ljava.lang.String;)Lcom.bravoria.test.ft.vp.ITestData;", new Object[]{type});
	}

public ITestData updateTestData(java.lang.String type, ITestData value) {
	return (ITestData) invokeProxy("updateTestData", "(Ljava.lang.String;Lcom.bravoria.test.ft.vp.ITestData;)Lcom.bravoria.test.ft.vp.ITestData;", new Object[]{type, value});
	}

public void waitForExistence(double timeToWait, double timeBetweenRetry) {
	ObjectManager.waitForExistence(this, timeToWait, timeBetweenRetry);  	
	}

public void waitForExistence() {
	// With no arguments, the limits come from two option keys, both read as seconds (doubles), at
	// each call.
	ObjectManager.waitForExistence(this, OptionManager.getDouble("rt.time.maximum_wait_for_existence_time"),
			OptionManager.getDouble("rt.time.wait_for_existence_delay_between_retries"));	
	}

public ScriptCommandFlags getScriptCommandFlags() {
	return (ScriptCommandFlags) invokeProxy("getScriptCommandFlags");
	}

// Unregister the proxy on the remote side.
public void unregister() {
	if ( ref.getRemoteProxyReference() == null ) { //  No remote-side TO has been created.
	    return;
	}
	// A RationalTestException from the remote side is swallowed, so unregister can be called more
	// than once.
	try{
		invokeProxy("unregister");
	}
	catch(RationalTestException rte){	}
	}

public TestObject getOwner() {
	return (TestObject) invokeProxy("getOwner");
	}

public TestObject[] getOwnedObjects() {
	return (TestObject[]) invokeProxy("getOwnedObjects");
	}

public com.bravoria.test.ft.value.MethodInfo[] getMethods() {
	return (MethodInfo[]) invokeProxy("getMethods");
	}

public java.lang.Object invoke(java.lang.String identifier, java.lang.String signature, java.lang.Object[] params) {
	// Differs from invokeProxy only in passing false as the first argument to findObjectAndInvoke.
	return ObjectManager.findObjectAndInvoke(false, this,identifier, signature, params);
	}

	public java.lang.Object invoke(java.lang.String identifier) {
	return invoke(identifier, null, null);
	}

protected Object invokeProxy(String identifier, String signature, Object[] params) {
	// Subclasses route every proxy call through here; the single-argument form passes null for
	// both signature and params.
	return ObjectManager.findObjectAndInvoke(true, this,identifier, signature, params);
	}

protected Object invokeProxy(String identifier) {
	return invokeProxy(identifier, null, null);
	}

}
