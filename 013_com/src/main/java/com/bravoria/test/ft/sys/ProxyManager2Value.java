/*
 * Persists a ProxyManager2 as a sequence of items named DomainImplementation, one per domain, and
 * rebuilds it by adding each listed Proxy2 back under its domain name. The two persistIn variants
 * differ only in that the named one checks each item's name before reading it. compare always
 * reports the values as equal, and createValue returns null.
 */
package com.bravoria.test.ft.sys;

import java.util.Enumeration;
import java.util.Vector;

/**
ProxyManager2 value
**/
public class ProxyManager2Value implements com.bravoria.test.ft.value.managers.IManageValueClass
{
	private static final String CLASSNAME = "com.bravoria.test.ft.sys.ProxyManager2";
	private static final String VALUECLASSNAME = ".ProxyManager";

	private static final String DOMAIN_IMPLEMENTATION = "DomainImplementation";


	public void persistOut(Object obj, com.bravoria.test.ft.value.managers.IPersistOut persistOut, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager AuxDataManager)
	{
		ProxyManager2 proxyManager2 = (ProxyManager2)obj;

		// A null manager writes nothing; otherwise one item is written per domain, in the
		// enumerator's order.
		if (proxyManager2 != null)
		{
			Enumeration domains = proxyManager2.getProxies();

			while (domains.hasMoreElements())
				persistOut.write(DOMAIN_IMPLEMENTATION, domains.nextElement());
		}
	}


	public Object persistIn(com.bravoria.test.ft.value.managers.IPersistIn persistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager AuxDataManager)
	{
		ProxyManager2 proxyManager2 = new ProxyManager2();

		int itemCount = persistIn.getItemCount();

		for (int ii = 0; ii < itemCount; ii++)
		{
			DomainImplementation domainImpl = (DomainImplementation)persistIn.read(ii);

			// A domain read back with a null or empty list adds nothing, so that domain is absent
			// from the rebuilt manager.
			Vector proxies = domainImpl.getObjects();

			if (proxies != null)
			{
				int size = proxies.size();

				for (int jj = 0; jj < size; jj++)
				{
					proxyManager2.add(domainImpl.getName(), (Proxy2)proxies.elementAt(jj));
				}
			}

		}

		return proxyManager2;
	}


	public Object persistIn(com.bravoria.test.ft.value.managers.IPersistInNamed persistIn, com.bravoria.test.ft.value.managers.IAuxiliaryDataManager AuxDataManager)
	{
		ProxyManager2 proxyManager2 = new ProxyManager2();

			int itemCount = persistIn.getItemCount();

			for (int ii = 0; ii < itemCount; ii++)
			{
				String str = persistIn.getName(ii);
				// Any item not named DomainImplementation stops the read with
				// ProxyManagerException, which carries the expected and found names; no partial
				// manager is returned.
				if (!str.equals(DOMAIN_IMPLEMENTATION))
					throw new ProxyManagerException(com.bravoria.test.ft.util.Message.fmt("proxymanager2value.element_error", DOMAIN_IMPLEMENTATION, str));

				DomainImplementation domainImpl = (DomainImplementation)persistIn.read(ii);

				Vector proxies = domainImpl.getObjects();

				if (proxies != null)
				{
					int size = proxies.size();

					for (int jj = 0; jj < size; jj++)
					{
						proxyManager2.add(domainImpl.getName(), (Proxy2)proxies.elementAt(jj));
					}
				}

			}

		return proxyManager2;

	}


	public int compare(Object obj1, Object obj2, com.bravoria.test.ft.value.managers.ICompareValueClass compareValue)
	{
		return 0;
	}


	public Object createValue(Object obj)
	{
		return null;
	}


	public String getValueName()
	{
		return VALUECLASSNAME;
	}


	public String getClassName()
	{
		return CLASSNAME;
	}


}
