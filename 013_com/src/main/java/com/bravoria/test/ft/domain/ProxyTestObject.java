/*
 * Abstract base for proxies that wrap an application object and answer hierarchy, property,
 * recognition and test-data queries about it. Subclasses supply the domain-specific answers. The
 * base provides equality by the wrapped object and defaults for key handling, script commands and
 * role. By default it also routes calls through one shared base channel.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.InvalidTestDataTypeException;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.RegisteredObject;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.MethodInfo;
import com.bravoria.test.ft.vp.ITestData;

import java.awt.Point;
import java.util.Hashtable;

public abstract class ProxyTestObject extends RegisteredObject
{
    /**
     * Shared by every proxy and filled lazily by getChannel on first use.
     */
    private static BaseChannel baseChannel = null;

    public ProxyTestObject(Object object)
	{
		super(object);
	}

	public ProxyTestObject getProxy()
	{
		return this;
	}

    
    public boolean equals(Object other)
    {
        if (other == null)
		{
			return false;
		}
		if (other instanceof ProxyTestObject)
		{
			// Proxies are unwrapped first, so a proxy equals both another proxy of the same object
			// and the raw object; theTestObject must be non-null or this throws
			// NullPointerException.
			other = ((ProxyTestObject)other).getObject();
		}
        return theTestObject.equals(other);
    }

    public boolean isSameObject(Object other)
    {
        if (other == null)
        {
            return false;
        }
        if (other instanceof ProxyTestObject)
        {
            other = ((ProxyTestObject)other).getObject();
        }
        // This is an identity comparison, unlike equals, so two distinct but equal objects are not
        // the same object.
        return (getObject() == other);
    }


	
    // returns the class name of the subinterface of RegisteredTestObject
	// that is proxied by this class
	public abstract String getTestObjectClassName();

	public abstract TestDomainImplementation getTestDomain();

	public abstract String getDescriptiveName();

	public abstract String getUniqueId();
	
    public abstract boolean shouldBeMapped();




	public abstract ProxyTestObject getParent();
    public abstract ProxyTestObject getMappableParent();
    public abstract ProxyTestObject getTopParent();
    public abstract ProxyTestObject getTopMappableParent();



    public abstract ProxyTestObject[] getChildren();
	public abstract ProxyTestObject[] getMappableChildren();

    public boolean suppressKeyAction()
    {
        return false;
    }
    
    public MethodSpecification getScriptCommandAnchor()
    {
        return null;
    }
    
    public ScriptCommandFlags getScriptCommandFlags()
    {
    	return new ScriptCommandFlags(-1L);
    }

    public abstract void processMouseEvent(IMouseActionInfo maInfo);

	public abstract MethodSpecification getMethodSpecForPoint(Point pt);
	
	public abstract Hashtable getRecognitionProperties();
	public abstract int getRecognitionPropertyWeight(String propertyName);

	public abstract void addRecognitionProperty(String name, Object value, 
			int propertyWeight);
    public abstract boolean hasAddedRecognitionProperties();

	public abstract Hashtable getProperties();
    public abstract Hashtable getStandardProperties();

	/**
	 * Get the class name of the user object.  This method should be 
     * overridden if proxy does not wrap a real object.
	 */
	public String getObjectClassName()
	{
		// Returns null when no object is wrapped, rather than throwing.
		String objectClassName = null;
		Object testObject = getObject();
		if (testObject != null) 
		{
			objectClassName = testObject.getClass().getName();
		}
		return objectClassName;
	}
    
	public String getRole() 
    {
        // null is also TestObjectRole.ROLE_GENERIC, so a proxy without an override reports the
        // generic role.
        return null;
    }
	public abstract Object getProperty(String propertyName);
    public abstract void setProperty(String propertyName, Object propertyValue);
	
	public abstract Hashtable getNonValueProperties();

    public abstract MethodInfo[] getMethods();

    public abstract Hashtable getTestDataTypes();




    public abstract ProxyTestObject getOwner();

    public abstract ProxyTestObject[] getOwnedObjects();

    public ITestData getTestData(String dataTypeName)
    {
        // Every data type name is rejected by default; a subclass that supports test data must
        // override this, and updateTestData too unless delegating to getTestData is enough.
        String errmsg = Message.fmt("proxy.test_data.invalid_type", 
                dataTypeName);
        throw new InvalidTestDataTypeException(errmsg);
    }

    public ITestData updateTestData(String dataTypeName, ITestData testData)
    {
        return getTestData(dataTypeName);
    }

    
    public void ping()
    {
        return;
    }
    
    public IChannel getChannel()
    {
        // Fetched on the first call rather than at class load, then reused by all proxies; a
        // subclass can override getChannel to route its calls through another channel.
        if (baseChannel == null)
        {
            baseChannel = TestContext.getBaseChannel();
        }
        return baseChannel;
    }

    public boolean hasSpecialFrameState()
    {
        return false;
    }
}
