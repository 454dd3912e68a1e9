/*
 * Wraps a native handle to an HTML/ActiveX object as a ProxyTestObject. Property lists, reads and
 * writes go through native methods keyed by the value from getHandle, which throws once the handle
 * is released or detached. The caller must call initialize after construction to supply the domain
 * and channel; getTestDomain and element enumeration depend on them. Hierarchy, recognition,
 * method and test data queries return null or empty defaults that subclasses override. Two proxies
 * are equal when they wrap the same handle number.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.PropertyAccessException;
import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.MethodInfo;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  This class is a base class for all the Native Proxy classes that implement
 *  our "Testdriver" interface.  Such proxies contain JNI methods to call
 *  methods of the generic Native Proxy dll.
 */
public class ActiveXProxy extends ProxyTestObject {
    
    protected static FtDebug debug = new FtDebug("HtmlDomain");
    private static String pid = null;
    
    /**
     * Native handle; 0 means released or detached, and construction rejects 0.
     */
    private long handleObject;
    protected IChannel channel;
    
    /**
     * Boxed copy of the handle used by equals and getObject; it is cleared whenever handleObject
     * is zeroed.
     */
    private Long nativeObject = null;

    protected ProxyTestObject tempParent = null;
    
    HtmlTestDomainImplementation domain;
    
    private Vector additionalRecognitionProperties = null;

    public static class InvalidNativeHandleException extends RuntimeException {
        String message = "";
        public InvalidNativeHandleException(ActiveXProxy outerClassRef, ActiveXProxy proxy) {
            message = "Attempt to create proxy ["+proxy.getClass().getName()+
            "] with a null native handle";
        }
        public String getMessage() {
            return message;
        }
    }
    
    public static class NativeProxyReleasedException extends RuntimeException {
        ActiveXProxy proxy = null;
        public NativeProxyReleasedException(ActiveXProxy outerClassRef, ActiveXProxy proxy) {
            // proxy is assigned before the stack trace is logged because getMessage reads proxy's
            // class name.
            this.proxy = proxy;
            debug.stackTrace(getMessage(), this, 0);            
        }
        public String getMessage() {
            return proxy.getClass().getName()
                + ": Attempt to use Html Proxy after native handle released ";
        }
    }
    
    public ActiveXProxy(long handle) {
        // The parent passed to the superclass is always null; the native handle is the only
        // identity.
        super((ProxyTestObject)null);
        handleObject = handle;
        if(handleObject == 0) {
            debug.error("ActiveXProxy constructed with native handle = 0 !!");
            throw new InvalidNativeHandleException(this, this);
        }
        // Created only after the zero check, so a constructed proxy always starts with a non-null
        // nativeObject.
        nativeObject = new Long(handleObject);
    }
    
    public void initialize( HtmlTestDomainImplementation domain, IChannel channel ) {
        this.channel = channel;
        this.domain = domain;
    }

    native long getObject(long objectHandle);
    
	public IChannel getChannel() { return this.channel; }
	/**
	 * Every native call reaches the handle through here, so using the proxy after release or
	 * detach fails with NativeProxyReleasedException rather than passing 0 to native code.
	 */
	protected long getHandle() {
        if(handleObject == 0) {
            throw new NativeProxyReleasedException(this, this);
        }
		return handleObject;
	}
    
	public boolean equals(Object obj) {
		boolean result = false;
		if ((obj != null) && (obj instanceof ActiveXProxy)) {
		    // Compares boxed handle values; the native equals(long,long) is not used here.
		    result = (nativeObject == null) ? (obj == this) : nativeObject.equals(((ActiveXProxy)obj).nativeObject);
		}
		return result;
	}
	
	native boolean equals(long handle1, long handle2);
	
	public boolean isSameObject(Object obj) {
		boolean result = false;
		// Only HtmlProxy instances can match, even though equals accepts any ActiveXProxy.
		if ((obj != null) && (obj instanceof HtmlProxy)) {
		    result = equals(obj);
		}
		return result;
	}
    
	public String getTestObjectClassName () {
		return "com.bravoria.test.ft.object.interfaces.TestObject";
	}

	public final TestDomainImplementation getTestDomain() { 
		return domain;
	}

	public String getDescriptiveName() {
		return null; // use default version
	}
	
	public String getRole() {
		return "Object";
	}

	/** 
	 * Process a mouse event.
	 */
	public void processMouseEvent( IMouseActionInfo action)
	{
	}
	
	public Hashtable getProperties() {
		// Seeds the table with the standard properties, adds every name the native side lists with
		// its current value, then drops entries whose value is itself a proxy.
		return removeTestObjects(propertyNames(getStandardProperties(), getProperties(getHandle())));
	}

	native String[] getProperties(long handle);

    public String getUniqueId () {
        return Long.toString(handleObject);
    }
    
	public boolean shouldBeMapped() {
		return false;
	}

	public Object getObject() {
		return nativeObject;
	}

	public String getObjectClassName() {
		return (String)getPropertyInternal(".class");
	}

	public ProxyTestObject getParent() {
		return null;
	}
	native long getParent(long guiHandle);
    
	public ProxyTestObject getTopParent() {
		return null;
	}
	
	private native long getTopParent(long guiHandle);
	
	public ProxyTestObject getMappableParent() {
	    return null;
	}

	public ProxyTestObject getTopMappableParent() {
		return getTopParent();
	}
	
    /**
     * Get the mappable parent of this component. This allows for nested domains
     * to return a different top for the mappable heirarchy than the containment
     * heirarchy that is returned by getTopParent.
     * 
     * @return The parent of this object in the mappable heirarchy, or null.
     */
    protected  ProxyTestObject getMappableParentInternal () {
        return null;
    }
    
	public Enumeration getChildrenEnumeration() {
		return null;
	}
	
	public ProxyTestObject[] getChildren() {
		return null;
	}
	
	public ProxyTestObject[] getMappableChildren() {
		return null;
	}
	
	public ProxyTestObject getOwner() {
		return null;
	}
	
	public ProxyTestObject[] getOwnedObjects() {
		return null;
	}
	
	public MethodSpecification getMethodSpecForPoint(Point p) {
		return null;
	}
	
	public Hashtable getRecognitionProperties() {
	    return null;
	}
	
	/**
	 * Fills properties with name and value pairs, reading each value through getPropertyInternal;
	 * a null table is replaced by a new HashtableEx, and null names leave the table unchanged.
	 */
	Hashtable propertyNames(Hashtable properties, String[] propertyNames) {
		if (properties == null)
			properties = new HashtableEx();
		if(propertyNames != null) {
			for (int i = 0; i < propertyNames.length; i++) {
				properties.put(propertyNames[i], getPropertyInternal(propertyNames[i]));
			}
		}
		return properties;
	}

	public Hashtable getStandardProperties() {
		return removeTestObjects(propertyNames(null, getStandardProperties(getHandle())));
	}

	native String[] getStandardProperties(long handle);
	
    public Hashtable getNonValueProperties() {
        return getTestObjects(propertyNames(getStandardProperties(),getProperties(getHandle())));
    }

	Hashtable removeTestObjects(Hashtable t) {
		// Changes and returns the same table rather than a copy.
		Enumeration keys = t.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = t.get(key);
			if (value instanceof ActiveXProxy)
				t.remove(key);
		}
		return t;
	}

	/**
	 * Complement of removeTestObjects: keeps only entries whose value is an ActiveXProxy, which is
	 * how getNonValueProperties isolates object-valued properties.
	 */
	Hashtable getTestObjects(Hashtable t) {
		Enumeration keys = t.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			Object value = t.get(key);
			if (!(value instanceof ActiveXProxy))
				t.remove(key);
		}
		return t;
	}

	public MethodInfo[] getMethods() {
		return null;
	}
	
	public Object getProperty(String name) {
	    Object property = null;
	    
	    if(name.equals(".class")) {
	        name = ".class";
	    }
	    // The native value is tried first; a null result falls back to a property added for
	    // recognition.
	    property = getProperty(getHandle(), name);
		if(property == null ) {
		    property = getAddedRecognitionPropertyValue(name);
	    }
	    
	    // A null value is still returned when the name appears in getProperties, so only unknown
	    // names throw.
	    if(property == null && !getProperties().containsKey(name)) {
            throw new PropertyNotFoundException(Message.fmt("html.property_not_found", name));
        }
	    
	    return property;
	}
	
	public Object getPropertyInternal(String name) {
	    Object property = null;
	    if(name.equals(".class")) {
	        name = ".class";
	    }
	    // Same lookup as getProperty but returns null instead of throwing for unknown names.
	    property = getProperty(getHandle(), name);
	    if(property == null) {
	        property = getAddedRecognitionPropertyValue(name);
	    }
	    return property;
	}

	native Object getProperty(long objectHandle, String name);
	
	public void setProperty(String name, Object value) {
		if (!setProperty(getHandle(), name, value)) {
		    // After a failed native write, a property that can be read or is listed is reported as
		    // read-only; anything else is reported as not found.
		    boolean nonNull = ((getPropertyInternal(name) != null) ||
		                       (getProperties().containsKey(name)));
		    if (nonNull)
		        throw new PropertyAccessException(Message.fmt("html.property_read_only", name));
		    else
		        throw new PropertyNotFoundException(Message.fmt("html.property_not_found", name));
		}
	}
	
	native boolean setProperty(long objectHandle, String name, Object value);
	
	public ScriptCommandFlags getScriptCommandFlags() {
		return new ScriptCommandFlags(0L);
	}
	
	public void addRecognitionProperty(String propertyName, Object propertyValue, int weight) {
	}
	
	public int getRecognitionPropertyWeight (String propertyName) {
	    return 0;
	}
	
	public boolean hasAddedRecognitionProperties () {
	    return false;
	}
	
    protected Object getAddedRecognitionPropertyValue(String propertyName) {
        return null;
    }
	
    public long detach() {
        // Hands the handle to the caller without a native release; this proxy can no longer be
        // used, and the caller becomes responsible for the handle.
        long handle = handleObject;
        handleObject = 0;
        nativeObject = null;
        return handle;
    }
    
	public void release() {
        // Releases natively only once; later calls do nothing because the handle is already 0.
        if(handleObject != 0) {
            release(handleObject);
            nativeObject = null;
    		handleObject = 0;
        }
	}
	
	protected native void release(long nativeObjectHandle);
	
	/**
	 * Walks a native element enumerator and turns each handle into a domain proxy on the outer
	 * proxy's channel.
	 */
	protected class HtmlElementEnumeration implements Enumeration {
		long handleEnumerator = 0;
		HtmlTestDomainImplementation domain = null;
		public HtmlElementEnumeration(HtmlTestDomainImplementation domain, long handle) { 
			this.handleEnumerator = handle; 
			this.domain = domain;
		}
		public boolean hasMoreElements() { return hasMoreElements(handleEnumerator);  }
		native boolean hasMoreElements(long handleEnumerator);
		public Object nextElement() {
			ProxyTestObject proxy = null;
			long handleObject = nextElement(handleEnumerator);
			// A zero handle from the native side yields null instead of a proxy.
			if (handleObject != 0)
				proxy = domain.getProxy(handleObject, channel);
			return proxy;
		}
		native long nextElement(long handleEnumerator);
	}

	public String getHtmlTag() {
		return htmlTag;
	}
	
	public String getText() {
	    String innerText = null;
		return innerText;
	}
	
	/**
	 * Find the element (embedded child) with the given name property.
	 * @return		   the HtmlProxy to the element with the given name
	 * @param name	   the name of the element to find
	 */
	public HtmlProxy findElementWithName(String name) {
	    return null;
	}
	
	protected static final String TESTDATA_TEXT = "text";
	public Hashtable getTestDataTypes() {
	    Hashtable tdTypes = new HashtableEx(20);
	    if(null!=null) {
	        tdTypes.put(TESTDATA_TEXT, Message.fmt("html.datavp_visibletext"));
	    }
	    return tdTypes;
	}
	
	String htmlTag = null;
	public ITestData getTestData(String dataType) {
	    if(dataType.equals(TESTDATA_TEXT)) {
	        String str = null;
	        if(str!=null) {
	            return new TestDataText(str);
	        }
	    } 
	    return null;
	}
	
	public ITestData updateTestData(String dataType, ITestData testData) {
	    if(dataType.equals(TESTDATA_TEXT) && testData instanceof TestDataText) {
	        String str = null;
	        if(str!=null) {
	            TestDataText tdText = (TestDataText)testData;
	            tdText.setText(str);
	            return tdText;
	        }
	    }
	    return testData;
	}
	
}
