/*
 * Holds, in memory, a table from domain name to a Vector of Proxy2 entries, built up by add calls
 * that create the table and each domain's Vector on first use. Callers read it back as a copied
 * list of domain names, as the live Vector for one domain, or through an enumerator that yields
 * one DomainImplementation per domain, pairing the name with its Vector.
 */
package com.bravoria.test.ft.sys;

import java.util.Enumeration;
import java.util.Vector;

public class ProxyManager2
{
	private HashtableEx domains = null;

	public ProxyManager2()
	{
		super();
	}

	public ProxyManager2(HashtableEx domains)
	{
		super();
		this.domains = domains;
	}

	public void add(String domain, String proxy, String replaces, Vector classes)
	{
		add(domain, new Proxy2(proxy, replaces, classes));
	}

	/**
	 * Appends without checking for duplicates, so adding the same Proxy2 twice leaves two entries
	 * in the domain's Vector.
	 */
	public void add(String domain, Proxy2 newProxy)
	{
		if (domains == null) {
			domains = new HashtableEx();
		}
		Vector proxies = (Vector)domains.get(domain);
		if (proxies == null) {
			proxies = addDomain(domain);
		}
		addProxy(proxies, newProxy);
	}

	private Vector addDomain(String domain)
	{
		if (domains == null) {
			domains = new HashtableEx();
		}
		Vector proxies = new Vector();
		domains.put(domain, proxies);
		return proxies;
	}

	private void addProxy(Vector proxies, Proxy2 proxy)
	{
		proxies.addElement(proxy);
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer("ProxyManager2\r\n");

		// A null table gives an empty list here, so toString works on a manager that has had no
		// add.
		Vector domains = (this.domains == null) ? new Vector() : getDomains();
		for (int ix = 0; ix < domains.size(); ix++) {
			String domain = (String)domains.elementAt(ix);
			buf.append("domain="+domain+"\r\n");

			Vector proxies = getProxies(domain);
			for (int ix2 = 0; ix2 < proxies.size(); ix2++) {
				Proxy2 proxy = (Proxy2)proxies.elementAt(ix2);
				buf.append(proxy.toString());
				buf.append("\r\n");
			}
		}

		return buf.toString();
	}

	/**
	 * Without a table, given either to the constructor or created by an earlier add, the list is
	 * empty.
	 */
	public Vector getDomains()
	{
		Vector d = new Vector();
     	if (domains == null)
     		return d;
     	for (Enumeration e = domains.keys(); e.hasMoreElements();)
     		d.addElement(e.nextElement());
     	return d;
	}

	public Enumeration getProxies()
	{
		return new ProxyManager2Enumerator(this);
	}

	/**
	 * Returns the Vector stored in the table itself, so changes made by the caller show up in this
	 * manager.
	 */
	public Vector getProxies(String domain)
	{
		return (Vector)domains.get(domain);
	}

	// ------------------------------------------------------------------------
	// class ProxyManager2Enumerator
	class ProxyManager2Enumerator implements Enumeration
	{
		/**
		 * Holds the manager's table as it was when the enumerator was built; a table that add
		 * creates later is not seen by this enumerator.
		 */
		HashtableEx domains = null;
		Enumeration domainNames = null;

		ProxyManager2Enumerator(ProxyManager2 pm2)
		{
			domains = pm2.domains;
			if (domains != null) {
				domainNames = domains.keys();
			}
		}

		public boolean hasMoreElements()
		{
			if (domainNames == null) {
				return false;
			}
			return domainNames.hasMoreElements();
		}

		public Object nextElement()
		{
			if (domainNames == null) {
				return null;
			}

			String domain = (String)domainNames.nextElement();

			Vector proxies = (Vector)domains.get(domain);
			return new DomainImplementation(domain, proxies);
		}
	}
}
