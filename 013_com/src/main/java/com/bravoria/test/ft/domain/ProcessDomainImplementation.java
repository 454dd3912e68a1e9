/*
 * Non-graphical "Process" test domain that allows only one instance: the constructor records
 * itself in a static field and refuses a second construction. getTheDomainImplementation returns
 * that instance, or null before one exists. Most domain operations throw
 * UnsupportedMethodException; the class only supplies a proxy for itself.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.Message;

import java.util.Enumeration;

public class ProcessDomainImplementation extends TestDomainImplementation
{
    private static final String NAME = "Process";
    private static final String IMPLEMENTATION_NAME = "Process";
    private static ProcessDomainImplementation theOnlyProcessDomainImplementation = null;


	public ProcessDomainImplementation()
	{
		super(NAME, false);	
		// A second construction throws Error after super has run, and the first instance stays
		// registered.
		if (theOnlyProcessDomainImplementation != null) throw new Error(Message.fmt("processdomainimplementation.not_two"));
		theOnlyProcessDomainImplementation = this;		
	}

	public String getImplementationName()
	{
		return IMPLEMENTATION_NAME;
	}


	
	public Enumeration getTopLevelObjects() {
		return null;
	}
	
	public static TestDomainImplementation getTheDomainImplementation()
	{
		return theOnlyProcessDomainImplementation;
	}
    
    public ProxyTestObject getTopLevelObject(Window window)
    {
        throw new UnsupportedMethodException(getClass().getName(),
                "getTopLevelObject");
    }
    

	public ProxyTestObject getProxy(Object testObject) {
		
		// Only this domain object has a proxy, and each call builds a new ProcessDomainProxy.
		if (testObject == this)
		{
			return getDomainProxy();
		}
		return null;
	}

	
	public void registerProxies(Enumeration proxyTestObjects)
	{
        throw new UnsupportedMethodException(getClass().getName(),
                "registerProxies");
	}

	public DomainProxy getDomainProxy()
	{
		return new ProcessDomainProxy(this);
	}


	
	public int getActionRecordingFlags()
	{
        throw new UnsupportedMethodException(getClass().getName(),
                "getActionRecordingFlags");
	}




}
