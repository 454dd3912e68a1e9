/*
 * Client-side handle for one object under test, built around a TestObjectReference that may be
 * mapped, anchored, bound to a remote proxy or stand for a process. Most queries go through
 * invokeProxy, which hands a method name, a signature string and arguments to
 * ObjectManager.findObjectAndInvoke with the proxy flag true; invoke passes false instead. Results
 * that are CrossDomainContainer instances are replaced by the object their
 * TODescribedObjectReference finds, inside a Transaction. The find methods put a description on
 * the playback monitor service for the duration of the search and reset it in a finally block. The
 * verification methods attach this object to the baseline as OBJECT_UNDER_TEST before delegating
 * to it.
 */
package com.bravoria.test.ft.object.interfaces;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.object.TODescribedObjectReference;
import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.manager.FindPropertySet;
import com.bravoria.test.ft.object.manager.ObjectManager;
import com.bravoria.test.ft.object.manager.TestObjectFinder;
import com.bravoria.test.ft.object.map.ObjectMapPropertySet;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.script.Subitem;
import com.bravoria.test.ft.services.IPlaybackMonitor;
import com.bravoria.test.ft.sys.RegisteredObjectReference;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.Transaction;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.util.OptionManager;
import com.bravoria.test.ft.value.IndexerInfo;
import com.bravoria.test.ft.value.MethodInfo;
import com.bravoria.test.ft.vp.IFtVerificationPoint;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.FtVerificationPoint;
import com.bravoria.test.util.IServiceBroker;
import com.bravoria.test.util.ServiceBroker;

import java.util.Hashtable;

public class TestObject {

	/**
	 * Reference through which identity, hashing and every remote call are resolved; it is null
	 * only after the no-argument constructor, since no setter for it is shown.
	 */
	private TestObjectReference ref;
	private static FtDebug debug = new FtDebug("testobject");

    /**
     * Copied from the mapped object by the constructors that take one; no other member here reads
     * it besides the getter.
     */
    private ObjectMapPropertySet OMProperties = null;
    public void setMapProperties(ObjectMapPropertySet propSet) {
        this.OMProperties = propSet;
    }
	public ObjectMapPropertySet getMapProperties() {
        return OMProperties;
    }
    
	/**
	 * Leaves ref null, so hashCode returns 0 but most other methods dereference ref and need it
	 * set.
	 */
	public TestObject() {
	}
	
	/**
	 * The reference is created even for a null mapped object; only the map properties are skipped
	 * in that case.
	 */
	public TestObject(SpyMappedTestObject mappedObject) {
		ref = TestObjectReference.create(mappedObject);
        if (mappedObject != null) {
            setMapProperties(mappedObject.getMapProperties());
        }
	}
	
	public TestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		// Without an anchor this builds the same reference as the one-argument constructor.
		if (anchor == null) {
			ref = TestObjectReference.create(mappedObject);
		}
		else {
			ref = TestObjectReference.create(mappedObject, anchor.ref);
		}
        if (mappedObject != null) {
            setMapProperties(mappedObject.getMapProperties());
        }
	}

	//mapped & anchor TestObjects can have script commands
	public TestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		// A null anchor is passed through explicitly so the script command flags still reach the
		// reference.
		if (anchor == null) {
			ref = TestObjectReference.create(mappedObject, null, scriptCommandFlags);
		}
		else {
			ref = TestObjectReference.create(mappedObject, anchor.ref, scriptCommandFlags);
		}
        if (mappedObject != null) {
            setMapProperties(mappedObject.getMapProperties());
        }
	}

	/**
	 * Map properties stay null here, even if the reference itself is mapped.
	 */
	public TestObject(TestObjectReference ref) {
		this.ref = ref;
	}
	
	public TestObject(TestObject obj) {
		// Shares the other object's reference instead of building a new one, so both handles
		// resolve to the same target.
		this.ref = obj.ref;
        setMapProperties(obj.getMapProperties());
	}

	public TestObject(RegisteredObjectReference ror) {
		// Wraps the registered object's test context and object id in a remote proxy reference,
		// using this class's name as the proxy's class string; map properties stay null.
		this.ref = TestObjectReference.create(new RemoteProxyReference(
				ror.getTestContextReference(),
				ror.getObjectId(),
				"com.bravoria.test.ft.object.interfaces.TestObject"));
	}
	
	public TestObjectReference getObjectReference() {
		return this.ref;
	}
	
	/**
	 * Only this package's prefix and its dot are removed. For example,
	 * "com.bravoria.test.ft.object.interfaces.GuiTestObject" prints as "GuiTestObject(...)".
	 * Classes in other packages keep their full name.
	 */
	public String toString() {
		String c = getClass().getName();
		if (c.startsWith(thisPackageName)) {
			c = c.substring(thisPackageName.length() + 1);
		}
		return c + "(" + ref.toString() + ")";
	}
	
	/**
	 * Cached hash; hashisvalid marks it as computed so the process or context lookup runs once.
	 */
	private int hash = -1;
	private boolean hashisvalid = false;
	/**
	 * Picks the hash by reference kind: a null ref gives 0 uncached, a mapped reference gives the
	 * identity hash uncached, a process gives its process id, and anything else gives its test
	 * context reference's hash or 0. Objects in the same context therefore share a hash, and
	 * equals settles them remotely.
	 */
	public int hashCode() {
		if (hashisvalid) {
			return hash;
		}
		if (ref == null) {
        	return 0;
		}
		// Mapped objects keep identity hashing, which fits equals refusing mapped arguments.
		if (ref.getMappedTestObject() != null) {
        	return super.hashCode();
		}
        if (ref.isProcess()) {
	        hash = ref.getProcess().processId;
		}
		else {
			TestContext.Reference tcref = ref.getTestContextReference();
			if (tcref != null) {
		        hash = tcref.hashCode();
			}
			else {
	        	hash = 0;
			}
		}
        hashisvalid = true;
		return hash;
	}

    /**
     * Tests in order: non-TestObject gives false, screen objects match only screen objects, a
     * mapped argument throws, processes compare by process, different known contexts give false,
     * and only then is the remote equals asked.
     */
    public boolean equals(Object other) {
    	if ((other == null) || !(other instanceof TestObject)) {
    		return false;
    	}
    	// Any two ScreenTestObject instances compare equal whatever their references hold.
    	if (other instanceof ScreenTestObject) {
            if (this instanceof ScreenTestObject) {
                return true;
            }
            return false;
    	}
    	TestObjectReference otherRef = ((TestObject) other).ref;
		// A mapped argument throws IllegalArgumentException rather than returning false.
		if (otherRef.getMappedTestObject() != null) {
			String msg = Message.fmt("testobject.equals_mapped_object");
			debug.warning(msg);
			throw new IllegalArgumentException(msg);
		}
		if (otherRef.isProcess()) {
        	if (!this.ref.isProcess()) {
        		return false;
			}
        	return (this.ref.getProcess().equals(otherRef.getProcess()));
    	}
		// short cut the remote comparison
		TestContext.Reference otherTC = otherRef.getTestContextReference();
		// The short cut applies only when both contexts are known; if either is null the remote
		// call decides.
		if (otherTC != null) {
			TestContext.Reference tc = this.ref.getTestContextReference();
			if (tc != null) {
				if (!tc.equals(otherTC)) {
					return false;
				}
			}
		}
		// A RuntimeException from the remote call is logged only in debug builds and the method
		// returns false, as it does for a null result.
		Object result = null;
		try {
			result = invokeProxy(
				"equals", "(L.Object;)", new Object[] {otherRef.getRemoteProxyReference()});
		}
		catch (RuntimeException e) {
			if (FtDebug.DEBUG) {
				debug.debug("exception in TestObject.equals - " + e);
			}
		}
		if (result == null) {
			return false;
		}
		return ((Boolean) result).booleanValue();
    }
    
    /**
     * Reads the property from the mapped object's stored data without contacting the application;
     * an unmapped reference raises RationalTestException.
     */
    public Object getPropertyFromMap(String propertyName) {
    	SpyMappedTestObject mto = ref.getMappedTestObject();
    	if (mto == null) {
    		throw new RationalTestException(Message.fmt("testobject.propertyfrommap_nomap"));
    	}
    	return mto.getProperty(propertyName);
    }

    public boolean isMappedObject() {
        if (ref.getMappedTestObject() != null)
			return true;
        else
			return false;
    }

	/**
	 * Follows equals except that there is no context short cut and a failed remote call is logged
	 * as a warning and treated as false.
	 */
	public boolean isSameObject(TestObject other) {
		if (other instanceof ScreenTestObject) {
			if (this instanceof ScreenTestObject) {
				return true;
			}
			return false;
		}
		TestObjectReference otherRef = other.ref;
		if (otherRef.getMappedTestObject() != null) {
			String msg = Message.fmt("testobject.issameobject_mapped_object");
			throw new IllegalArgumentException(msg);
		}
		if (otherRef.isProcess()) {
        	if (!this.ref.isProcess()) {
        		return false;
			}
        	return (this.ref.getProcess().equals(otherRef.getProcess()));
    	}
		Object result = null;
		try {
			result = invokeProxy(
				"isSameObject", "(L.Object;)", new Object[] {otherRef.getRemoteProxyReference()});
		}
		catch (RuntimeException e) {
			debug.warning("exception in TestObject.isSameObject - " + e);
			result = Boolean.FALSE;
		}
		return ((Boolean) result).booleanValue();
	}

	public DomainTestObject getDomain() {
		return (DomainTestObject) invokeProxy("getTestDomain");
	}

	public String getObjectClassName() {
		return (String) invokeProxy("getObjectClassName");
	}

	public String getObjectCustomClassName() {
		return (String) invokeProxy("getObjectCustomClassName");
	}
	
	public String getDescriptiveName() {
		return (String) invokeProxy("getDescriptiveName");
	}
	
	/**
	 * Gets the owning process from the test context: a bound reference supplies it directly, and
	 * an unbound one is first resolved with find.
	 */
	public ProcessTestObject getProcess() {
		if (this instanceof ProcessTestObject) {
			return (ProcessTestObject) this;
		}
		TestContext.Reference tcRef = null;
		if (ref.isBound()) {
			RemoteProxyReference rpr = ref.getRemoteProxyReference();
			tcRef = rpr.getTestContextReference();
		}
		else {
			TestObject found = this.find();
			try {
				RemoteProxyReference rpr = found.ref.getRemoteProxyReference();
				tcRef = rpr.getTestContextReference();
			}
			finally {
				// The temporary object from find is unregistered even if reading its context
				// throws, so the lookup leaves no registration behind.
				if (found != null) {
					found.unregister();
				}
			}
		}
		return new ProcessTestObject(tcRef.getProcess());
	}

	/**
	 * A parent in another domain comes back as a container and is swapped for the object it
	 * describes, which can be null if that find fails.
	 */
	public TestObject getParent() {
		TestObject parent = (TestObject) invokeProxy("getParent");
		if (parent != null && parent instanceof CrossDomainContainer) {
			parent = getDescribedObject((CrossDomainContainer)parent);
		}
		return parent;
	}

	public TestObject getMappableParent() {
		TestObject mappableParent = (TestObject) invokeProxy("getMappableParent");
		if (mappableParent != null && mappableParent instanceof CrossDomainContainer) {
			mappableParent = getDescribedObject((CrossDomainContainer)mappableParent);
		}
		return mappableParent;
	}

	/**
	 * A null array from the proxy becomes an empty array; otherwise cross-domain entries are
	 * replaced in place.
	 */
	public TestObject[] getChildren() {
		TestObject[] tos = (TestObject[])invokeProxy("getChildren");
		if (tos != null) {
			tos = getDescribedObjects(tos);
		}
		else {
			tos = new TestObject[0];
		}
		return tos;
	}

	public TestObject[] getMappableChildren() {
		TestObject[] tos = (TestObject[])invokeProxy("getMappableChildren");
		if (tos != null) {
			tos = getDescribedObjects(tos);
		}
		else {
			tos = new TestObject[0];
		}
		return tos;
	}
	
	/**
	 * After crossing into another domain, the search continues from the described object because
	 * its own top parent lies beyond the container. For example, container C resolves to D, and
	 * D.getTopParent() runs and may cross again. If D cannot be found, an error is logged and null
	 * is returned.
	 */
	public TestObject getTopParent() {
		TestObject topParent = (TestObject) invokeProxy("getTopParent");
		if (topParent != null && topParent instanceof CrossDomainContainer) {
			topParent = getDescribedObject((CrossDomainContainer)topParent);
			if(topParent != null)
				topParent = topParent.getTopParent();
			else
				debug.error("getTopParent - unable to get described object");
		}
		return topParent;
	}
	
	/**
	 * Same crossing and recursion as getTopParent, using the mappable hierarchy.
	 */
	public TestObject getTopMappableParent() {
		TestObject topMappableParent = (TestObject) invokeProxy("getTopMappableParent");
		if (topMappableParent != null && topMappableParent instanceof CrossDomainContainer) {
			topMappableParent = getDescribedObject((CrossDomainContainer)topMappableParent);
			if(topMappableParent != null)
				topMappableParent = topMappableParent.getTopMappableParent();
			else
				debug.error("getTopMappableParent - unable to get described object");
		}
		return topMappableParent;
	}
	
	public Object getProperty(String propertyName) {
		// The signature string tells the proxy call which overload takes the argument list that
		// follows.
		return invokeProxy("getProperty", "(L.String;)", new Object[] {propertyName});
	}
	
	public void setProperty(String propertyName, Object value) {
		invokeProxy("setProperty", "(L.String;L.Object;)", new Object[] {propertyName, value});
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

	public Object getIndexer(String name, Object index) {
		// A single index is wrapped in a one-element array and sent through the array form.
		return getIndexer(name, new Object[] {index});
	}

	public Object getIndexer(String name, Object[] indexes) {
		return invokeProxy("getIndexer", "(L.String;[L.Object;)", new Object[] {name, indexes});
	}

	public IndexerInfo[] getIndexers() {
		return (IndexerInfo[])invokeProxy("getIndexers");
	}

	public void setIndexer(String name, Object index, Object value) {
		// As with getIndexer, the single index becomes a one-element array.
		setIndexer(name, new Object[] {index}, value);
	}

	public void setIndexer(String name, Object[] indexes, Object value) {
		invokeProxy("setIndexer", "(L.String;[L.Object;L.Object;)", new Object[] {name, indexes, value});
	}

	/**
	 * Delegates entirely to ObjectManager; no monitor description is set here.
	 */
	public boolean exists() {
		return ObjectManager.exists(this);
	}
	
	/**
	 * Resolves the reference to a live object through the proxy's getProxy call, labelling the
	 * search on the playback monitor while it runs.
	 */
	public TestObject find() {
		TestObject obj = null;
	    IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();	    
	    // The interface class is loaded once and kept in a static field; concurrent first calls
	    // may each load it, but they store the same Class.
	    Class monitorClass = playbackMonitorClass;
		if (monitorClass == null) {
			try {
				monitorClass = Class.forName(IPlaybackMonitor.class.getName());
		    } catch (ClassNotFoundException e) {
		        // Class.forName on the interface's own name; a failure is rethrown as
		        // NoClassDefFoundError.
		        throw new NoClassDefFoundError(e.getMessage());
		    }
		    playbackMonitorClass = monitorClass;
		}
	    // The monitor service is optional; with no service registered the search runs without a
	    // description.
	    IPlaybackMonitor pbmon = (IPlaybackMonitor) serviceBroker.findService(monitorClass.getName());
	    if (pbmon != null) {
	       	pbmon.setDescription(IPlaybackMonitor.RUNNING, getMonitorName() + "find");
	    }
		// The description is reset in finally so a failed search does not leave it showing.
		try {
			obj = (TestObject) invokeProxy("getProxy");
		} finally {
	       	if (pbmon != null) {
		        pbmon.resetDescription();
	        }
		}
		return obj;
	}

	/**
	 * Defaults to mappable objects only.
	 */
	public TestObject[] find(Subitem properties) {
		return find(properties, true);
	}

	/**
	 * Searches below this object for children whose properties match the given Subitem, converted
	 * into a FindPropertySet first. An exception from the finder propagates after the monitor is
	 * reset; a null result becomes an empty array.
	 */
	public TestObject[] find(Subitem properties, boolean mappableOnly) {
	    IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
	    Class monitorClass = playbackMonitorClass;
		if (monitorClass == null) {
			try {
				monitorClass = Class.forName(IPlaybackMonitor.class.getName());
		    } catch (ClassNotFoundException e) {
		        throw new NoClassDefFoundError(e.getMessage());
		    }
		    playbackMonitorClass = monitorClass;
		}
	    IPlaybackMonitor pbmon = (IPlaybackMonitor) serviceBroker.findService(monitorClass.getName());
	    if (pbmon != null) {
	       	pbmon.setDescription(IPlaybackMonitor.RUNNING, getMonitorName() + "find");
	    }
	    
		TestObject[] result = new TestObject[0];
	    try {
	   		FindPropertySet propSet = FindPropertySet.generatePropertySet(properties);
	   	    result = TestObjectFinder.findByPropertySet(this, propSet, mappableOnly);
	    } finally {
	       	if (pbmon != null) {
		        pbmon.resetDescription();
	        }
	    }
	    if(result == null) {
	    	result = new TestObject[0];
	    }
	    return result;
	}

	public Object findAndInvoke(Subitem properties, String methodName) {
		return findAndInvoke(properties, methodName, "()", new Object[0], true);
	}
	/**
	 * Finds matching objects and invokes a method on the match in one finder call. Unlike find, a
	 * null result is returned as is.
	 */
	public Object findAndInvoke(Subitem properties, String methodName, String methodSignature, Object[] args, boolean mappableOnly) {
	    IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
	    Class monitorClass = playbackMonitorClass;
		if (monitorClass == null) {
			try {
				monitorClass = Class.forName(IPlaybackMonitor.class.getName());
		    } catch (ClassNotFoundException e) {
		        throw new NoClassDefFoundError(e.getMessage());
		    }
		    playbackMonitorClass = monitorClass;
		}
	    IPlaybackMonitor pbmon = (IPlaybackMonitor) serviceBroker.findService(monitorClass.getName());
	    if (pbmon != null) {
	       	pbmon.setDescription(IPlaybackMonitor.RUNNING, getMonitorName() + "findAndInvoke");
	    }
		Object result = null;
	    try {
	   		FindPropertySet propSet = FindPropertySet.generatePropertySet(properties);
	   	    result = TestObjectFinder.findByPropertySetAndInvoke(this, propSet, methodName, methodSignature, args, mappableOnly, false);
	    } finally {
	       	if (pbmon != null) {
		        pbmon.resetDescription();
	        }
	    }
	    return result;
	    
	}
	/**
	 * Same as findAndInvoke except for the monitor text and the final true passed to the finder.
	 */
	public Object findAndInvokeProxy(Subitem properties, String methodName, String methodSignature, Object[] args, boolean mappableOnly) {
	    IServiceBroker serviceBroker = ServiceBroker.getServiceBroker();
	    Class monitorClass = playbackMonitorClass;
		if (monitorClass == null) {
			try {
				monitorClass = Class.forName(IPlaybackMonitor.class.getName());
		    } catch (ClassNotFoundException e) {
		        throw new NoClassDefFoundError(e.getMessage());
		    }
		    playbackMonitorClass = monitorClass;
		}
	    IPlaybackMonitor pbmon = (IPlaybackMonitor) serviceBroker.findService(monitorClass.getName());
	    if (pbmon != null) {
	       	pbmon.setDescription(IPlaybackMonitor.RUNNING, getMonitorName() + "findAndInvokeProxy");
	    }
		Object result = null;
	    try {
	   		FindPropertySet propSet = FindPropertySet.generatePropertySet(properties);
	   	    result = TestObjectFinder.findByPropertySetAndInvoke(this, propSet, methodName, methodSignature, args, mappableOnly, true);
	    } finally {
	       	if (pbmon != null) {
		        pbmon.resetDescription();
	        }
	    }
	    return result;
	    
	}


	public Hashtable getRecognitionProperties() {
		return (Hashtable) invokeProxy("getRecognitionProperties");
	}

	public int getRecognitionPropertyWeight(String propertyName) {
		Object o = invokeProxy("getRecognitionPropertyWeight", "(L.String;)I", new Object[] {propertyName});
		// A null or non-Integer reply gives a weight of 0.
		return (o != null && o instanceof Integer) ? ((Integer) o).intValue() : 0;
	}

	public Hashtable getTestDataTypes() {
		return (Hashtable) invokeProxy("getTestDataTypes");
	}

	public ITestData getTestData(String testDataType) {
		return (ITestData) invokeProxy("getTestData", "(L.String;)", new Object[] {testDataType});
	}

	public ITestData updateTestData(String testDataType, ITestData testData) {
		return (ITestData) invokeProxy("updateTestData", "(L.String;L.ITestData;)", new Object[] {testDataType, testData});
	}

	public void waitForExistence(double maximum_find_object_time, double find_object_wait_between_retry) {
		ObjectManager.waitForExistence(this, maximum_find_object_time, find_object_wait_between_retry);
	}

	/**
	 * Option values are read on every call, so changes to the options apply to the next wait.
	 */
	public void waitForExistence() {
		waitForExistence(
			OptionManager.getDouble("rt.time.maximum_wait_for_existence_time"),
			OptionManager.getDouble("rt.time.wait_for_existence_delay_between_retries"));
	}

	public ScriptCommandFlags getScriptCommandFlags() {
		return (ScriptCommandFlags)invokeProxy("getScriptCommandFlags");
	}

	/**
	 * A reference with no remote proxy has nothing registered, so this returns at once.
	 */
	public void unregister() {
		RemoteProxyReference rpr = ref.getRemoteProxyReference();
		if (rpr == null) {
			return;
		}
		try {
			ObjectManager.unregister(new TestObject[] { this } );
		}
		catch (RationalTestException e) {
		}
	}

	/**
	 * A cross-domain owner is resolved through its described reference, like getParent.
	 */
	public TestObject getOwner() {
		TestObject owner = (TestObject) invokeProxy("getOwner");
		if (owner != null && owner instanceof CrossDomainContainer) {
			owner = getDescribedObject((CrossDomainContainer)owner);
		}
		return owner;
	}

	/**
	 * A null reply becomes an empty array; cross-domain entries are replaced in place.
	 */
	public TestObject[] getOwnedObjects() {
		TestObject[] tos = (TestObject[])invokeProxy("getOwnedObjects");
		if (tos != null) {
			tos = getDescribedObjects(tos);
		}
		else {
			tos = new TestObject[0];
		}
		return tos;
	}

	public Object getField(String fieldName) {
		return invokeProxy("getField", "(L.String;)", new Object[] {fieldName});
	}
	
	public MethodInfo[] getMethods() {
		MethodInfo[] mis = (MethodInfo[])invokeProxy("getMethods");
		// A null reply becomes an empty array.
		return (mis != null) ? mis : new MethodInfo[0];
	}
	
	/**
	 * The first argument false separates this from invokeProxy, which passes true with the same
	 * other arguments.
	 */
	public Object invoke(String method, String methodSignature, Object[] args) {
		return ObjectManager.findObjectAndInvoke(false, this, method, methodSignature, args);
	}

	public Object invoke(String method) {
		// A null signature and null arguments are passed through for a method with no parameters.
		return invoke(method, null, null);
	}

	protected Object invokeProxy(String method, String methodSignature, Object[] args) {
		return ObjectManager.findObjectAndInvoke(true, this, method, methodSignature, args);
	}

	protected Object invokeProxy(String method) {
		return invokeProxy(method, null, null);
	}

	//handle cross-domain TestObject
	protected TestObject getDescribedObject(CrossDomainContainer describedTestObject) {
		TestObject describedObject = null;
		// Transaction.end runs in finally so a failing find does not leave the transaction open.
		// The cast requires the container's reference to be a TODescribedObjectReference.
		Transaction.begin();
		try {
			describedObject = ((TODescribedObjectReference)describedTestObject.getObjectReference()).find();
		}
		finally {
			Transaction.end();
		}
		return describedObject;
	}

	/**
	 * Modifies and returns the caller's array, resolving every container inside one transaction
	 * rather than one per element.
	 */
	protected TestObject[] getDescribedObjects(TestObject[] testObject) {
		Transaction.begin();
		try {
			for (int i = 0; i < testObject.length; i++) {
				if (testObject[i] instanceof CrossDomainContainer) {
					testObject[i] = ((TODescribedObjectReference)((CrossDomainContainer)testObject[i]).getObjectReference()).find();
				}
			}
		}
		finally {
			Transaction.end();
		}
		return testObject;
	}
	
	// test functions
	public boolean performTest(IFtVerificationPoint baseline) {
		// Defaults to no retry delay, no maximum test time, and a true comparison counting as a
		// pass.
		return performTest(baseline, 0, 0, true);
	}

	public boolean performTest(IFtVerificationPoint baseline, boolean compareTrueEqualsPass) {
		return performTest(baseline, 0, 0, compareTrueEqualsPass);
	}

	public boolean performTest(IFtVerificationPoint baseline, double delayBetweenRetries, double maximumTestTime) {
		return performTest(baseline, delayBetweenRetries, maximumTestTime, true);
	}
	
	public boolean performTest(IFtVerificationPoint baseline, double delayBetweenRetries, double maximumTestTime, boolean compareTrueEqualsPass) {
		// A null baseline is logged and rejected with IllegalArgumentException, as in every
		// verification method below.
		if (baseline == null) {
			String msg = Message.fmt("testobject.perform_test.requires_non_null_baseline");
			debug.warning(msg);
			throw new IllegalArgumentException(msg);
		}
		// Only FtVerificationPoint baselines receive this object as OBJECT_UNDER_TEST; other
		// implementations get nothing from this object.
		if (baseline instanceof FtVerificationPoint) {
			((FtVerificationPoint) baseline).setData(FtVerificationPoint.OBJECT_UNDER_TEST, this);
		}
		return baseline.performTest(delayBetweenRetries, maximumTestTime, compareTrueEqualsPass);
	}

	public boolean compare(IFtVerificationPoint baseline) {
		if (baseline == null) {
			String msg = Message.fmt("testobject.perform_test.requires_non_null_baseline");
			debug.warning(msg);
			throw new IllegalArgumentException(msg);
		}
		if (baseline instanceof FtVerificationPoint) {
			((FtVerificationPoint) baseline).setData(FtVerificationPoint.OBJECT_UNDER_TEST, this);
		}
		// Single comparison, with no delay or time limit passed.
		return baseline.compare();
	}

	public boolean compare(IFtVerificationPoint baseline, double delayBetweenRetries, double maximumTestTime) {
		if (baseline == null) {
			String msg = Message.fmt("testobject.perform_test.requires_non_null_baseline");
			debug.warning(msg);
			throw new IllegalArgumentException(msg);
		}
		if (baseline instanceof FtVerificationPoint) {
			((FtVerificationPoint) baseline).setData(FtVerificationPoint.OBJECT_UNDER_TEST, this);
		}
		// Passes the retry delay and time limit straight to the baseline.
		return baseline.compare(delayBetweenRetries, maximumTestTime);
	}

	public boolean compareAndLog(IFtVerificationPoint baseline) {
		// Defaults to a true comparison counting as a pass.
		return compareAndLog(baseline, true);
	}

	public boolean compareAndLog(IFtVerificationPoint baseline, boolean compareTrueEqualsPass) {
		if (baseline == null) {
			String msg = Message.fmt("testobject.perform_test.requires_non_null_baseline");
			debug.warning(msg);
			throw new IllegalArgumentException(msg);
		}
		if (baseline instanceof FtVerificationPoint) {
			((FtVerificationPoint) baseline).setData(FtVerificationPoint.OBJECT_UNDER_TEST, this);
		}
		return baseline.compareAndLog(compareTrueEqualsPass);
	}

	/**
	 * Attaches this object and returns what the baseline reads as actual data, without comparing.
	 */
	public Object getActualData(IFtVerificationPoint baseline) {
		if (baseline == null) {
			String msg = Message.fmt("testobject.perform_test.requires_non_null_baseline");
			debug.warning(msg);
			throw new IllegalArgumentException(msg);
		}
		if (baseline instanceof FtVerificationPoint) {
			((FtVerificationPoint) baseline).setData(FtVerificationPoint.OBJECT_UNDER_TEST, this);
		}
		return baseline.getActualData();
	}
	
	/**
	 * Returns null for objects that are not mapped.
	 */
	public String getNameInScript() {
		if(isMappedObject()) {
			return stripHtmlTags(ref.getMappedTestObject().getNameInScript());
		}
		return null;
	}
	
	/**
	 * When the name starts with "<", drops the first 3 and last 4 characters, so "<b>Name</b>"
	 * becomes "Name"; other names, including null, are returned unchanged.
	 */
	private String stripHtmlTags(String name) {
		if(name != null && name.startsWith("<")) {
			return name.substring(3, name.length()-4);			
		}
		return name;
	}
	
	/**
	 * Prefix for monitor descriptions: a script name "okButton" gives "okButton()." and the text
	 * "okButton().find", while unnamed objects give just "find".
	 */
	private String getMonitorName() {
		String name = getNameInScript();
		if(name != null && !name.equals("")) {
			return name + "().";
		}
		return "";
	}

    /**
     * Prefix that toString strips from class names in this package.
     */
    private static final String thisPackageName = "com.bravoria.test.ft.object.interfaces";
    /**
     * Cache of the playback monitor interface class, shared by all instances and filled on the
     * first find call.
     */
    static Class playbackMonitorClass;
}
