/*
 * Persists ProxyManager2 objects for the value-manager framework: writing emits one element named
 * "DomainImplementation" per domain, and reading rebuilds a fresh ProxyManager2 by adding every
 * Proxy2 of each domain read back. The class name returned ties this manager to ProxyManager2
 * objects.
 */
package com.bravoria.test.ft.sys;

import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.managers.IAuxiliaryDataManager;
import com.bravoria.test.ft.value.managers.ICompareValueClass;
import com.bravoria.test.ft.value.managers.IManageValueClass;
import com.bravoria.test.ft.value.managers.IPersistIn;
import com.bravoria.test.ft.value.managers.IPersistInNamed;
import com.bravoria.test.ft.value.managers.IPersistOut;

import java.util.Enumeration;
import java.util.Vector;

public class ProxyManager2Value
implements IManageValueClass
{
	private static final String CLASSNAME = "com.bravoria.test.ft.sys.ProxyManager2";
	private static final String CANONICALNAME = ".ProxyManager";
	// element name of each persisted domain
	private static final String DOMAIN_IMPLEMENTATION = "DomainImplementation";

	public ProxyManager2Value()
	{
		super();
	}

	public int compare(Object compare1, Object compare2,
		ICompareValueClass persistMgr)
	{
		// not implemented; always reports equal
		return 0;
	}

	public Object createValue(Object sourceToCopy)
	{
		// not implemented
		return null;
	}

	public String getCanonicalName()
	{
		return CANONICALNAME;
	}

	public String getClassName()
	{
		return CLASSNAME;
	}

	public void persistOut(Object objectToWrite, IPersistOut streamOut,
		IAuxiliaryDataManager persistMgr)
	{
		// A null object writes nothing, so it reads back as an empty manager.
		ProxyManager2 pm2 = (ProxyManager2)objectToWrite;
		if (pm2 == null) {
			return;
		}
		Enumeration domainProxies = pm2.getProxies();
		while (domainProxies.hasMoreElements()) {
			streamOut.write(DOMAIN_IMPLEMENTATION, domainProxies.nextElement());
		}
	}

	public Object persistIn(IPersistIn streamIn, IAuxiliaryDataManager persistMgr)
	{
		ProxyManager2 pm2 = new ProxyManager2();

		int count = streamIn.getItemCount();
		for (int ix = 0; ix < count; ix++) {
			// Items are read in stream order and each proxy is appended in its Vector's order, so
			// the rebuilt lists keep the written order; a domain whose Vector is null or empty is
			// not recreated, because a domain only appears through add.
			DomainImplementation domain = (DomainImplementation)streamIn.read(ix);
			Vector proxies = domain.getObjects();
			if (proxies != null) {
				int numProxies = proxies.size();
				for (int jx = 0; jx < numProxies; jx++) {
					Proxy2 newProxy = (Proxy2)proxies.elementAt(jx);
					pm2.add(domain.getName(), newProxy);
				}
			}
		}
		return pm2;
	}

	public Object persistIn(IPersistInNamed streamIn, IAuxiliaryDataManager persistMgr)
	{
		ProxyManager2 pm2 = new ProxyManager2();

		int count = streamIn.getItemCount();
		for (int ix = 0; ix < count; ix++) {
			String name = streamIn.getName(ix);
			// Every element must carry the domain element name; any other name stops the read with
			// a ProxyManagerException and the partly built manager is dropped.
			if (!name.equals(DOMAIN_IMPLEMENTATION)) {
				String msg = Message.fmt("proxymanager2value.element_error",
					DOMAIN_IMPLEMENTATION, name);
				throw new ProxyManagerException(msg);
			}
			DomainImplementation domain = (DomainImplementation)streamIn.read(ix);
			Vector proxies = domain.getObjects();
			if (proxies != null) {
				int numProxies = proxies.size();
				for (int jx = 0; jx < numProxies; jx++) {
					Proxy2 newProxy = (Proxy2)proxies.elementAt(jx);
					pm2.add(domain.getName(), newProxy);
				}
			}
		}
		return pm2;
	}
}
