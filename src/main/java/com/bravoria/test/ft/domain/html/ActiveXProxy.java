/*
 * Wraps a native object handle as a ProxyTestObject whose property reads, property writes,
 * reference counting and release are delegated to native methods keyed by that handle. The
 * constructor rejects a zero handle, and initialize must then supply the domain and channel.
 * Native calls other than release pass through getHandle, which throws
 * NativeProxyReleasedException once release or detach has zeroed the handle. Property tables are
 * built from native name lists, with each value fetched through getPropertyInternal, and are then
 * split into plain values and nested ActiveXProxy values. Hierarchy, recognition and mouse queries
 * return fixed defaults such as null, false or zero.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.PropertyAccessException;
import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.IndexerInfo;
import com.bravoria.test.ft.value.MethodInfo;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;

public class ActiveXProxy extends ProxyTestObject
{
	protected static FtDebug debug = new FtDebug("HtmlDomain");

/**
 * Native handle; zero means released or detached. getHandle refuses to return it while it is zero.
 */
private long handleObject;
protected IChannel channel;
/**
 * Boxed copy of the handle, used by equals and getObject and cleared together with handleObject.
 */
private Long nativeObject = null;
protected ProxyTestObject tempParent = null;

HtmlTestDomainImplementation domain;

/**
 * Throws InvalidNativeHandleException for a zero handle; domain and channel stay null until
 * initialize is called.
 */
public ActiveXProxy(long handle)
{
	super(null);
	handleObject = handle;
	registerTransiently();
	if ( handleObject == 0) 
		{
		debug.error("ActiveXProxy constructed with native handle = 0 !!");
		throw new InvalidNativeHandleException(this, this);
		}
	nativeObject = new Long(handleObject);
}

/**
 * Must run before getTestDomain or getChannel can return anything but null.
 */
public void initialize(HtmlTestDomainImplementation domain, IChannel channel) 
{
	this.channel = channel;
	this.domain = domain;
}

native long getObject(long htmlProxyHandle);

public IChannel getChannel()
{
	return channel;
}

protected long getHandle() 
{
	if ( handleObject == 0 )  throw new NativeProxyReleasedException(this, this);
	return handleObject;
}

/**
 * Equality compares handle values, so two proxies holding handle 4096 are equal. A released or
 * detached proxy has a null nativeObject and is unequal to everything, itself included.
 */
public boolean equals(Object obj)
{
	boolean isEqual = false;
	if (obj != null) {
		if (obj instanceof ActiveXProxy) {
			isEqual = nativeObject != null && nativeObject.equals(((ActiveXProxy)obj).nativeObject);
		}
	}
		
	return isEqual;
}

native boolean equals(long handle, long o);

	/** 
	 * Compares this proxy with another HTML proxy.
	 * 
	 * @param obj Object to compare against
	 * @return true if obj is an HtmlProxy equal to this object
	 */
	public boolean isSameObject(Object obj)
	{
		// True only when obj is an HtmlProxy that also passes equals, which requires it to be an
		// ActiveXProxy with the same handle value.
		boolean isSameObject = false;
		if (obj != null && obj instanceof HtmlProxy)
			isSameObject = equals(obj);

		return isSameObject;
	}

////////////////
//TestObject interface support

public String getTestObjectClassName() { return "TestObject"; }

public final TestDomainImplementation getTestDomain() { return domain; }

public String getDescriptiveName() { return null; }

public String getRole() { return "Object"; }

public void processMouseEvent(IMouseActionInfo mouseAction) {}

public String getUniqueId()
{
	// Decimal form of the handle, for example 4096 gives "4096"; after release it gives "0".
	String id = Long.toString(handleObject);
	return (id);
}

public boolean shouldBeMapped() { return false; }

////////////////
// ProxyTestObject interface support

public Object getObject() { return nativeObject; }

/**
 * Reads ".class" through the native property lookup, so it throws once the handle is released.
 */
public String getObjectClassName() { return ((String) getPropertyInternal(".class")); }

public ProxyTestObject getParent() { return null; }

public ProxyTestObject getMappableParent() { return null; }

protected ProxyTestObject getMappableParentInternal() { return null; }

public ProxyTestObject getTopParent() { return null; }

public ProxyTestObject getTopMappableParent() { return getTopParent(); }

public Enumeration getChildrenEnumeration() { return null; }

public ProxyTestObject[] getChildren() { return null; }

public ProxyTestObject[] getMappableChildren() { return null; }

public ProxyTestObject getOwner() { return null; }

public ProxyTestObject[] getOwnedObjects() { return null; }

//////////////////
//Properties support

public MethodSpecification getMethodSpecForPoint(Point pt) { return null; }

public Hashtable getRecognitionProperties() {
	return null;
}

public int getRecognitionPropertyWeight(String propertyName){
	return 0;
}

public void addRecognitionProperty(String propertyName, Object value, int weight) {
}

public boolean hasAddedRecognitionProperties() {	return false; }

protected Object getAddedRecognitionPropertyValue(String propertyName) { return null; }

public Hashtable getProperties()
{
	// Starts from the standard properties and adds every native property name; a name in both
	// lists is fetched twice and the second value replaces the first. ActiveXProxy-valued entries
	// are stripped before the table is returned.
	Hashtable properties = propertyNames(getStandardProperties(), getProperties(getHandle()));
	// Remove any Test Objects 
	return removeTestObjects(properties);
}

native String [] getProperties(long handle) ;

public Hashtable getStandardProperties()
{
	Hashtable properties = propertyNames(null, getStandardProperties(getHandle()));
	// Remove any Test Objects 
	return removeTestObjects(properties);
}

native String [] getStandardProperties(long handle) ;

/**
 * Fills the given table, or a new HashtableEx when it is null, with name-to-value pairs read
 * through getPropertyInternal, so overrides in subclasses shape the values. A null name array
 * leaves the table unchanged.
 */
Hashtable propertyNames(Hashtable properties, String [] propertyName)
{
	if ( properties == null ) properties = new HashtableEx();
	if (  propertyName != null )
	{
		for ( int i = 0; i < propertyName.length; i++ )
		{ 
			properties.put(propertyName[i], getPropertyInternal(propertyName[i])); 
		}
		return properties;
	}
	else return properties;
}

public Hashtable getNonValueProperties()
{
	// getStandardProperties has already stripped ActiveXProxy values, so only nested objects from
	// the full native list survive here.
	Hashtable properties = propertyNames(getStandardProperties(), getProperties(getHandle()));
	// Keep only TestObjects 
	return getTestObjects(properties);
}

public Object getIndexer( String className, Object [] indexValue ) {
	throw new UnsupportedMethodException (  getObjectClassName() ,  "getIndexer" ); 
}

public IndexerInfo[] getIndexers() {
	throw new UnsupportedMethodException (  getObjectClassName() ,  "getIndexers" ); 
}

public void setIndexer( String className, Object [] indexValue, Object val ) {
	throw new UnsupportedMethodException (  getObjectClassName() ,  "setIndexers" ); 
}

Hashtable removeTestObjects(Hashtable properties)
{
	// Mutates and returns the same table that was passed in; getTestObjects below keeps the
	// opposite subset.
	Enumeration p = properties.keys() ;
	while ( p.hasMoreElements() )
	{
		Object name = p.nextElement();
		Object val = properties.get(name);
		if ( val  instanceof ActiveXProxy) properties.remove(name);
	}
	return properties;
}

Hashtable getTestObjects(Hashtable properties)
{
	Enumeration p = properties.keys() ;
	while ( p.hasMoreElements() )
	{
		Object name = p.nextElement();
		Object val = properties.get(name);
			
		if ( !(val  instanceof ActiveXProxy ) ) properties.remove(name);
	}
	return properties;
}

public MethodInfo [] getMethods() { return null; }

public Object getProperty(String propertyName)
{
	boolean propertyNotFound = false;
	Object property = null;
	if (propertyName.equals(".class") )
		propertyName = ".class";
	// Lookup order: native value first, then an added recognition value. If both are null, the
	// full property list decides. A listed property with a null value returns null, and an
	// unlisted name throws PropertyNotFoundException.
	property = getProperty(getHandle(), propertyName);
	if ( property == null  )
		property = getAddedRecognitionPropertyValue(propertyName);
	if ( property == null )
	{
		Hashtable properties = getProperties();
		if (!properties.containsKey(propertyName)) propertyNotFound = true;
	}

	if (property == null && propertyNotFound)
		throw new PropertyNotFoundException(Message.fmt("html.property_not_found", propertyName));  
	else
		return property;
}

/**
 * Same lookup as getProperty without the existence check, so an unknown name simply yields null.
 */
public Object getPropertyInternal(String propertyName)
{
	Object property = null;
	if (propertyName.equals(".class") )
		propertyName = ".class";
	property = getProperty(getHandle(), propertyName);
	if ( property == null  )
		property = getAddedRecognitionPropertyValue(propertyName);
	
	return property;
}

native Object getProperty(long handle, String propertyName);

public void setProperty(String propertyName, Object value)
{
	// The native setter returns false on failure. If the property currently has a value, or
	// appears in the property list, the failure is reported as read-only; otherwise it is reported
	// as not found.
	if (!setProperty(getHandle(), propertyName, value))
	{
		boolean propertyNotFound = false;
		if (getPropertyInternal(propertyName) == null)
		{
			Hashtable properties = getProperties();
			if (!properties.containsKey(propertyName)) propertyNotFound = true;
		}
	
		if (propertyNotFound)
			throw new PropertyNotFoundException (Message.fmt ("html.property_not_found", propertyName)); 
		else
			throw new PropertyAccessException(Message.fmt("html.property_read_only", propertyName));  
	}
}

native boolean setProperty(long handle, String name,  Object value);

public ScriptCommandFlags getScriptCommandFlags()
{
	ScriptCommandFlags objectState = null;
	
	// Built fresh on each call with every flag bit zero.
	objectState = new ScriptCommandFlags(0L);
	return objectState;
}

/**
 * Hands the handle to the caller without a native release, so the caller takes over the native
 * reference. Afterwards getHandle throws and release does nothing.
 */
public long detach()
{
	long handle = handleObject;
	handleObject = 0;
	nativeObject = null;
	return handle;
}

public boolean isReleaseRequired() { return true; }

public void release()   // ProxyTestObject interface, call native release
{
	// The reference count is read only while the handle is live, because getRefCount goes through
	// getHandle and would throw after release.
	if (FtDebug.DEBUG && handleObject != 0)
		debug.debug(new StringBuffer("ActiveXProxy release - refCount=").append(getRefCount()).toString());
	// The zero check makes release idempotent.
	if (handleObject != 0)                 // note: don't do this if already released
	{
		// release a meow packet if necessary
		if (meowHandle != 0)
		{
			debug.debug(">> releasing Meow handle in ActiveXProxy");
			// The meow packet is freed before the handle, since releaseMeow needs the live handle
			// from getHandle.
			releaseMeow(getHandle(), meowHandle);
		}
		
		release(handleObject);  // call native release
		nativeObject = null;
		handleObject = 0;
	}
}

protected native void release(long this_);                   

public String getText()
{
	String text = null;
	
	return text;
}

public HtmlProxy findElementWithName(String name)
{
	HtmlProxy childWithName = null;
	
 	return childWithName;
}

////////////////
//Verification point (atomic test) support


//getTestDataTypes

protected final static String TESTDATA_TEXT = "text";

public Hashtable getTestDataTypes()
{
	HashtableEx result = new HashtableEx(20);
	Object value = null;
	
	
	if ( value != null )
	{
		result.put( TESTDATA_TEXT, Message.fmt( "html.datavp_visibletext" ) );
	}

	return result;
}

public ITestData getTestData(String testDataType)
{
	// Only the "text" type is recognized; any other type name yields null.
	if ( testDataType.equals( TESTDATA_TEXT ) )
	{
		Object value = null;

		if ( value != null )
		{
			return new TestDataText( (String)value );
		}
	}

	return null;
}

public ITestData updateTestData(String testDataType, ITestData testData)
{
	// For other type names, or data that is not TestDataText, the passed testData is returned
	// unchanged.
	if ( testDataType.equals( TESTDATA_TEXT ) && testData instanceof TestDataText )
	{
		Object value = null;

		if ( value != null )
		{
			TestDataText dataText = (TestDataText)testData;
			
			dataText.setText( (String) value );

			return dataText;
		}
	}

	return testData;
}


/**
 * Raised by getHandle after release or detach; the constructor logs a stack trace as soon as the
 * exception is created.
 */
public static class NativeProxyReleasedException extends RuntimeException
{
	ActiveXProxy proxy;
	final private ActiveXProxy outer;

	public NativeProxyReleasedException(ActiveXProxy parent, ActiveXProxy proxy)
	{
		outer = parent;
		this.proxy = null;
		// proxy must be assigned before the stack trace call below, because getMessage
		// dereferences it.
		this.proxy = proxy;
		debug.stackTrace(getMessage(), this, 0);
	}

	public String getMessage()
	{
		return new StringBuffer().append(proxy.getClass().getName()).append(": Attempt to use Html Proxy after native handle released ").toString();
	}
}

/**
 * InvalidNativeHandleException: Exception class indicating that the
 * native Proxy Handle was invalid, probably 0 (null)
 */
public static class InvalidNativeHandleException extends RuntimeException 
{
	String message = "";
	final private ActiveXProxy outer;
	
	public InvalidNativeHandleException(ActiveXProxy parent, ActiveXProxy proxy) 
	{
		super();
		this.outer = parent;
        // The message is built once here from the proxy's class name and returned as-is by
        // getMessage.
        message = new StringBuffer().append("Attempt to create proxy [").
        append(proxy.getClass().getName()).append("] with a null native handle").toString();
	} 
	
	public String getMessage() 
	{
		return message;
	}
}
////// MEOW SUPPORT //////
private long meowHandle = 0;
public long marshalInterface()
{
	// An existing packet is only logged as an error; marshalling still proceeds and the native
	// packet handle is returned to the caller.
	if (meowHandle != 0) debug.error("Already have created a meow packet for this object");
	return marshalInterface(getHandle());
}
/**
 * The parameter shadows the meowHandle field, so the given packet is released and the field keeps
 * its value.
 */
public void releaseMeow(long meowHandle)
{
	debug.debug(new StringBuffer("released MEOW packet in ").append(this.getClass().getName()).toString());
	releaseMeow(getHandle(), meowHandle);	
}

/**
 * this method gets an objects internal COM ref count
 * @return the internal ref count for the COM object
 */
public int getRefCount()
{
	// Throws NativeProxyReleasedException when called after release or detach.
	return getRefCount(getHandle());
}

public native long marshalInterface(long handle);
public native void releaseMeow(long handle, long meowHandle);
public native int getRefCount(long handle);

}
