package com.bravoria.test.ft.domain;

import com.bravoria.test.ft.object.manager.FindResult;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.sys.graphical.Window;

import java.util.Enumeration;

/**
 * Base class for the <i>actual</i> implementation
 * of a given test domain.
 *
 */
public abstract class TestDomainImplementation
	extends TestDomain
{
	public TestDomainImplementation (String name)
	{
		super (name);
	}

	public TestDomainImplementation (String name, boolean isGraphical)
	{
		super (name, isGraphical);
	}

	public abstract String getImplementationName ();

	public abstract Enumeration	  getTopLevelObjects ();
	public abstract ProxyTestObject getTopLevelObject (Window handle);
	/**
	 * By default the hit-test window is ignored.
	 */
	public ProxyTestObject getTopLevelObject (Window handle, Window hitTestHandle)
	{
		return getTopLevelObject (handle);
	}

	public abstract ProxyTestObject	getProxy (Object appRef);

	// The implementations must implement <tt>equals</tt> semantics -- such
	// that distinct implementations are not <tt>equal</tt>.
	public boolean equals (Object obj)
	{
		// Identity replaces TestDomain's name match, so two implementations with the same name are
		// distinct.
		return this == obj;
	}
	/**
	 * By default, described objects are not supported.
	 */
	public ProxyTestObject getDescribedObject (DescribedObject describedObject)
	{
	  return null;
	}


	public abstract void registerProxies (Enumeration proxies);
	public abstract DomainProxy getDomainProxy ();
	public abstract int getActionRecordingFlags ();


	//---------------------------------------------------------------------------
	// AROM.  Access.  OBJECT RECOGNITION.

	/**
	 * Finds the objects described by the specified path of mapped test
	 * objects. This default implementation reports the search as unsupported.
	 * @param desc path of mapped test objects to find.
	 * @return the result of the search.
	*/
	public FindResult  find (IMappedTestObject [] desc)
	{
	  return new FindResult( FindResult.UNSUPPORTED, null, null);
	}
	
	public boolean supportVOMOptimization (int optimizationCode, ProxyTestObject ptObj)
	{
		// By default, every optimization code is allowed for every object.
		return true;
	}
	
}
