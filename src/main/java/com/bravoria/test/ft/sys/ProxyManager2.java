/*
 * Groups Proxy2 entries by domain name in a HashtableEx. Each domain name maps to a Vector of
 * proxies, and the table is created lazily on the first add. add looks up the domain's Vector,
 * creating and registering one when the name is new, and appends to it, so proxies keep insertion
 * order within a domain and duplicates are kept. getProxies() returns an enumeration that wraps
 * each domain in a DomainImplementation, which is how ProxyManager2Value writes the grouping out.
 */
package com.bravoria.test.ft.sys;

public class ProxyManager2
{
	private static com.bravoria.test.ft.util.FtDebug debug = new com.bravoria.test.ft.util.FtDebug("proxyManager2");

	/**
	 * Null until the first add unless supplied to the constructor; keys are domain names, values
	 * are Vectors of Proxy2.
	 */
	private com.bravoria.test.ft.sys.HashtableEx domains = null;


	public ProxyManager2()
	{
		super();
	}


	public ProxyManager2(com.bravoria.test.ft.sys.HashtableEx domains)
	{
		super();
		// The table is stored as given, so later adds also change the caller's table.
		this.domains = domains;
	}


	public void add(String domainName, String hostname, String connectStyle, java.util.Vector aliases)
	{
		add(domainName, new Proxy2(hostname, connectStyle, aliases));
	}


	public void add(String domainName, Proxy2 proxy)
	{
		if (domains == null)
			domains = new com.bravoria.test.ft.sys.HashtableEx();

		java.util.Vector proxies = (java.util.Vector)domains.get(domainName);

		// A new domain gets an empty Vector registered in the table before the proxy is appended
		// to it.
		if (proxies == null)
			proxies = addDomain(domainName);

		addProxy(proxies, proxy);
	}


	private java.util.Vector addDomain(String domainName)
	{
		if (domains == null)
			domains = new com.bravoria.test.ft.sys.HashtableEx();

		java.util.Vector proxies = new java.util.Vector();
		domains.put(domainName, proxies);

		return proxies;
	}


	private void addProxy(java.util.Vector proxies, Proxy2 proxy)
	{
		proxies.addElement(proxy);
	}


	/**
	 * Writes a header line, then each domain line followed by its proxies one per line, all
	 * CRLF-separated; domain order follows the table's key order.
	 */
	public String toString()
	{
		StringBuffer buff = new StringBuffer("ProxyManager2\r\n");
		java.util.Vector domainNames = (domains == null) ? new java.util.Vector() : getDomains();

		for (int ii = 0; ii < domainNames.size(); ii++)
		{
			String domainName = (String)domainNames.elementAt(ii);
			buff.append(("domain=" + domainName + "\r\n"));

			java.util.Vector proxies = getProxies(domainName);

			for (int jj = 0; jj < proxies.size(); jj++)
				buff.append(((Proxy2)proxies.elementAt(jj)).toString() + "\r\n");
		}

		return buff.toString();
	}


	public java.util.Vector getDomains()
	{
		java.util.Vector domainNames = new java.util.Vector();

		if (domains == null)
			return domainNames;

		java.util.Enumeration names = domains.keys();

		while (names.hasMoreElements())
			domainNames.addElement(names.nextElement());

		return domainNames;
	}


	public java.util.Enumeration getProxies()
	{
		return new ProxyManager2Enumerator(this);
	}


	public java.util.Vector getProxies(String domain)
	{
		// Returns the stored Vector itself, or null for a domain that was never added.
		return (java.util.Vector)domains.get(domain);
	}

	/**
	 * Walks the domain names from a keys enumeration taken at construction; with no table it
	 * reports no elements and nextElement returns null.
	 */
	class ProxyManager2Enumerator implements java.util.Enumeration
	{
		com.bravoria.test.ft.sys.HashtableEx domains = null;
		java.util.Enumeration domainNames = null;


		ProxyManager2Enumerator(ProxyManager2 proxymanager2)
		{
			domains = proxymanager2.domains;

			if (domains != null)
				domainNames = domains.keys();
		}


		public boolean hasMoreElements()
		{
			if (domainNames == null)
				return false;
			else
				return domainNames.hasMoreElements();
		}


		public Object nextElement()
		{
			if (domainNames == null)
				return null;

			String domainName = (String)domainNames.nextElement();
			java.util.Vector proxies = (java.util.Vector)domains.get(domainName);

			// Each call builds a new DomainImplementation from the name and that domain's Vector
			// of proxies.
			return new DomainImplementation(domainName, proxies);
		}
	}
}
