/*
 * Proxy for a whole test domain rather than a single control: the wrapped object is a
 * TestDomainImplementation, and names and top-level objects are read from it. Because a domain
 * sits above every object tree, hierarchy, ownership, property and method queries return null, and
 * recognition additions are ignored. Mouse, point, static-method and constructor operations throw
 * UnsupportedMethodException naming the concrete subclass.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.MethodInfo;

import java.awt.Point;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class DomainProxy extends ProxyTestObject
{
    public static final String TESTOBJECTCLASSNAME =
        "com.bravoria.test.ft.object.interfaces.DomainTestObject";
    private final FtDebug debug = new FtDebug("DomainProxy");
    public DomainProxy(Object theTestObject)
    {
        super(theTestObject);
    }

    public String getTestObjectClassName()
    {
        return TESTOBJECTCLASSNAME;
    }

    public TestDomainImplementation getTestDomain()
    {
        // Casts theTestObject, so a proxy built around anything other than a
        // TestDomainImplementation throws ClassCastException here.
        return (TestDomainImplementation) theTestObject;
    }

    // DomainProxy objects do not have parents
	public ProxyTestObject getParent() { return null; }
    public ProxyTestObject getTopParent() { return null; }
	public ProxyTestObject[] getChildren() { return null; }
	public ProxyTestObject getMappableParent() { return null; }
	public ProxyTestObject getTopMappableParent() { return null; }
	public ProxyTestObject[] getMappableChildren() { return null; }		
    // DomainProxy objects do not process mouse events
    public void processMouseEvent(IMouseActionInfo maInfo)
    {
        throw new UnsupportedMethodException(getClass().getName(), "processMouseEvent");
    }

    // DomainProxy objects cannot supply a getMethodSpecForPoint
	public MethodSpecification getMethodSpecForPoint(Point pt)
    {
        throw new UnsupportedMethodException(getClass().getName(),
                "getMethodSpecForPoint");
    }


    /**
     * The descriptive name, the implementation name and the unique id all return the
     * implementation name, so two domains that share an implementation name also share an id.
     */
    public String getDescriptiveName()
    {
        return getTestDomainImplementation().getImplementationName();
    }

    public String getName()
    {
        // Unlike the other names, this returns the domain's own name from TestDomain, which can
        // differ from its implementation name.
        return getTestDomainImplementation().getName();
    }

    public String getImplementationName()
    {
        return getTestDomainImplementation().getImplementationName();
    }

    public String getUniqueId()
    {
        return getTestDomainImplementation().getImplementationName();
    }


    public ProxyTestObject[] getTopObjects()
	{
        Vector objects = new Vector();
        Enumeration e = getTestDomainImplementation().getTopLevelObjects();
        // A null enumeration, such as ProcessDomainImplementation returns, and an empty one both
        // yield null rather than an empty array, so callers must check for null.
        if (e == null)
		{
			return null;
		}
        while (e.hasMoreElements())
        {
            // Every element must be a ProxyTestObject; anything else throws ClassCastException.
            ProxyTestObject pto = (ProxyTestObject) e.nextElement();
            objects.addElement(pto);
        }

		int count = objects.size();
        if (count == 0)
        {
            return null;
        }
		// Copying into an array sized from the Vector keeps the enumeration's order.
		ProxyTestObject[] results = new ProxyTestObject[count];
        for (int i = 0; i < count; i++)
        {
            results[i] = (ProxyTestObject) objects.elementAt(i);
        }
		return results;
	}

    private TestDomainImplementation getTestDomainImplementation()
    {
        TestDomainImplementation tdi = (TestDomainImplementation)theTestObject;
        return tdi;
    }
        
	public ProxyTestObject getOwner() { return null;}

	public ProxyTestObject[] getOwnedObjects() { return null;}

	// DomainProxy objects do not support RecognitionPropertyAdditions
    public void addRecognitionProperty(String name, Object value,
									 int propertyWeight)
	{ 
	}
    /**
     * Returns false, in line with addRecognitionProperty discarding everything it is given.
     */
    public boolean hasAddedRecognitionProperties() { return false; }
	
	public Hashtable getNonValueProperties() { return null;}
	public MethodInfo[] getMethods(){ return null; }

    
    public Object invokeStaticMethod(String className, String methodName, 
                                     String resultTypeName, Object[] Parms)
    {
        throw new UnsupportedMethodException(getClass().getName(),
                "invokeStaticMethod");
    }
    
    public Object invokeConstructor(String className,  String resultTypeName, 
                                                                Object[] Parms)
    {
        throw new UnsupportedMethodException(getClass().getName(),
                    "invokeConstructor");
    }
}
