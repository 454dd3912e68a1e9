/*
 * Base for concrete domains, which supply their top-level objects, proxies and recording flags; it
 * narrows equality to identity.
 */
package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.sys.graphical.Window;

import java.util.Enumeration;

public abstract class TestDomainImplementation extends TestDomain 
{
	
	public TestDomainImplementation( String name)
	{
		super(name);
	}

	public TestDomainImplementation(String name, boolean isGraphical)
	{
		super(name, isGraphical);
	}

	public abstract String getImplementationName();

	public abstract Enumeration getTopLevelObjects();

	public abstract ProxyTestObject getTopLevelObject(Window window);

	public abstract ProxyTestObject getProxy(Object testObject);

	public boolean equals(Object obj) {
		// Overrides TestDomain's case-insensitive name match, so two implementations with the same
		// name are never equal.
		return this == obj;
	}
	
	public abstract void registerProxies(Enumeration proxyTestObjects);

	public abstract DomainProxy getDomainProxy();

	public abstract int getActionRecordingFlags();
}
