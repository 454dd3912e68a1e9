/*
 * Wraps a DescribedObjectReference, which is a property map describing an object, and resolves it
 * to a live TestObject on demand. getTestContext reads the .targetDomain, .pid and .window
 * properties and collects the test contexts in that process that support the domain. If there are
 * none, it hooks the process through DynamicEnabler and looks once more. find then asks each
 * matching context, through a DomainTestObject's remote proxy, for the described object, and
 * returns the first non-null answer or null.
 */
package com.bravoria.test.ft.object;

import com.bravoria.test.ft.UnableToHookException;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.object.interfaces.DomainTestObject;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.sys.DynamicEnabler;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.HookInfo;
import com.bravoria.test.ft.sys.RemoteProxyReference;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.Window;

import java.util.ArrayList;

public class TODescribedObjectReference extends TestObjectReference
{
	/**
	 * Set by every constructor; the anchor and flag arguments the other constructors accept are
	 * not kept by this class.
	 */
	DescribedObjectReference describedObject = null;

	public TODescribedObjectReference(Object target)
	{
		this(target, null);
		this.describedObject = (DescribedObjectReference)target;
	}

	public TODescribedObjectReference(Object target, TestObjectReference anchor) 
	{
		this.describedObject = (DescribedObjectReference)target;
	}

	public TODescribedObjectReference(Object target, TestObjectReference anchor, long scriptCommandFlags) 
	{
		this.describedObject = (DescribedObjectReference)target;
	}

	public TODescribedObjectReference( HashtableEx propertyMap )
	{
		describedObject = new DescribedObjectReference( propertyMap );
	}

	public boolean isDescribed()
	{
		return true;
	}

	public TestObject find()
	{	
		debug.debug("TODescribedObjectReference.find()");

		TestObject boundObject = null;
		int index = 0;

		// Null here means a required property was missing, or no context was found even after
		// hooking; the else branch then logs and returns null.
		TestContext.Reference[] dest = getTestContext();

		if( dest != null )
		{
			for( ; index < dest.length; index++ )
			{
			    String targetDomain = (String)describedObject.getProperty(".targetDomain");
				debug.debug(" targetDomain = " + targetDomain);
				
				// A DomainTestObject is built per context so that the remote call below targets
				// that context's proxy for the requested domain.
				DomainTestObject dto = new DomainTestObject(dest[index],targetDomain);
			
				// get the reference to the instance
				RemoteProxyReference aep = dto.getObjectReference().getRemoteProxyReference();
			
				//invoke entry function
				boundObject = (TestObject)dest[index].invoke(4,aep.getObjectId(),"getDescribedObject", "(L.DescribedObject;)L.ProxyTestObject;",new Object[]{describedObject});
			
				// First hit wins, so later contexts are not queried; for contexts [A, B] where A
				// answers, B is never asked.
				if( null != boundObject )
					return boundObject;
			}
			// Reached only when every context answered null, so the result is null.
			return boundObject;
		}//end if getTestContext finds the target process
		else
		{
			debug.error("** ToDescribedObjectReference: no test context found for DescribedObject");	
			return boundObject;
		}
	}

	public TestContext.Reference[] getTestContext()
	{
		TestContext.Reference[] dest = (TestContext.Reference[])null;
		String targetDomain = (String)describedObject.getProperty(".targetDomain");
		int pid = -1;
		Integer pidInt = (Integer)describedObject.getProperty(".pid");
		// -1 stands for "no pid" and later blocks the lookup entirely.
		if (pidInt != null) { pid = pidInt.intValue(); }
		
		long hWnd = 0;
		Long hwndProperty = (Long)describedObject.getProperty(".window");
		// A handle of 0 means none was given, which selects hooking by pid instead of by window.
		if (hwndProperty != null) { hWnd = hwndProperty.longValue(); }
		
		if (targetDomain != null && pid != -1){
			dest = getTestContext( pid, targetDomain);
			if (dest == null) { //infest the process and try again...
				HookInfo hi = null;
				String targetSubDomain = (String)describedObject.getProperty(".targetSubDomain");
				debug.verbose("Didn't find targetDomain, try infesting ..");
				try {
					// Only window-based hooking passes the .targetSubDomain property; hooking by
					// pid ignores it.
					if (hWnd != 0) {
						debug.verbose("   infesting using hWnd ...");
						hi = DynamicEnabler.hookProcess(new Window( hWnd ), targetSubDomain );
					} else {
						debug.verbose("   infesting using pid... ");
						hi = DynamicEnabler.hookProcess(pid);
					}
				} catch(UnableToHookException e) {
					debug.warning(e.getMessage());	
				}
				
				// The lookup is retried once, and only if enablement actually happened; dest may
				// still be null afterwards.
				if (hi != null && hi.didEnablementOccur()) {
					//try again to find the domain
					dest = getTestContext(pid, targetDomain);
					debug.verbose("Infested process and "+((dest != null)?"found ":"did not find")+" domain "+targetDomain);
				} else {
					debug.error("Did not infest process " + pid + " for targetDomain=" + targetDomain + " targetSubDomain=" + targetSubDomain);
				}
			} else {
				debug.debug("TestContext with target domain (" + targetDomain + ") already exists.");
			}

		} else {
			// The two checks are independent, so both messages appear when both properties are
			// missing.
			if (targetDomain == null)
			 debug.stackTrace(".targetDomain is null in DescribedObjectReference!  " + describedObject.getPropertyMap().toString(), new Throwable(), 0);
			if (pid == -1)
			debug.error(" destination pid is -1  in DescribedObjectReference!");		
		}
		return dest;
	}

	/**
	 * @param pid - the pid of the process that your Test Context should be in
	 * @param domain - the domain that your Test Context should support
	 * @return Test Context Reference array
	 *	this method will return all TestContext.Reference instances found for the pid+domain pair,
	 *  or null if there are none.
	 */
	protected TestContext.Reference[] getTestContext(int pid, String domain)
	{
		debug.debug("Looking for pid="+pid+" domain="+domain);
		ArrayList lstTC = new ArrayList();
		TestContext.Reference[] arrTestContext = (TestContext.Reference[]) null;
		TestContext.Reference[] testContexts = TestContext.getTestContexts();
		// Contexts are kept in the order TestContext.getTestContexts returns them; for pids [100,
		// 200, 100] and pid 100, the first and third are candidates.
		for (int i = 0; i < testContexts.length; i++){
			debug.debug("TestContext["+(i)+"].pid="+(testContexts[i].getProcessId()));
			if (testContexts[i].getProcessId() == pid){	//TestContext is in the pid we want				
				Object[] domainNames = testContexts[i].getSupportedDomainNames();
				// A context that lists the domain name more than once is added once per match.
				for (int j = 0; j < domainNames.length; j++) {
					if (domainNames[j].equals(domain)) {
						lstTC.add(testContexts[i]);
					}
				}
			}
		}
		// An empty result yields null rather than an empty array, which is what the null check in
		// the caller relies on.
		if (lstTC.size() > 0) {
			arrTestContext = new TestContext.Reference[lstTC.size()];
			for (int i = 0; i < lstTC.size(); i++) {
				arrTestContext[i] = (TestContext.Reference) lstTC.get(i);
			}
			return arrTestContext;
		} 
		return arrTestContext;
	}
}
