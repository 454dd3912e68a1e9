/*
 * Dispatches visual-parent lookups to a per-domain handler chosen by the mapped object's domain
 * name. A static table maps Html, Pdf and test to their handlers. A domain missing from the table
 * falls back to the test handler. A null object or a null or empty domain name returns null.
 */
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.map.IMappedTestObject;

import java.util.HashMap;

public class VisualDomain 
{
	private static HashMap domainMap = new HashMap();
	private static String HTML_DOMAIN = "Html";
	private static String TEST_DOMAIN = "test";
	private static String PDF_DOMAIN = "Pdf";
	
	/**
	 * Keys are case-sensitive: an object in domain "html" misses the "Html" entry and is handled
	 * by VisualTestDomain.
	 */
	static
	{
		domainMap.put(HTML_DOMAIN,new VisualHtmlTestDomain());
		domainMap.put(PDF_DOMAIN,new VisualPdfTestDomain());
		domainMap.put(TEST_DOMAIN,new VisualTestDomain());
	}
	
	public static IMappedTestObject getTopVisualParent(IMappedTestObject mto)
	{
		if(mto != null)
		{
			String domainName = mto.getDomainName();
			if(domainName != null && domainName.equals("") == false)
			{
				Object temp = domainMap.get(domainName) ;
				if(temp != null)
					return ((IVisualTestDomain)temp).getTopVisualParent(mto);
				else
					return ((IVisualTestDomain)domainMap.get(TEST_DOMAIN)).getTopVisualParent(mto);	
			}
		}
		return null;
	}
	
	public static IMappedTestObject[] getTopVisualParentForTopObjects(IMappedTestObject topObj)
	{
		if(topObj != null)
		{
			String domainName = topObj.getDomainName();
			if(domainName != null && domainName.equals("") == false)
			{
				Object temp = domainMap.get(domainName) ;
				if(temp != null)
					return ((IVisualTestDomain)temp).getTopVisualParentForTopObjects(topObj);
				else
					return ((IVisualTestDomain)domainMap.get(TEST_DOMAIN)).getTopVisualParentForTopObjects(topObj);
			}
		}
		return null;
	}
	
	/**
	 * Same dispatch as the two methods above, with an early return for a null object. For an Html
	 * object the result is the synthetic browser object built by VisualHtmlTestDomain.
	 */
	public static IMappedTestObject getTopAUTParent(IMappedTestObject mto)
	{
		if(mto == null)
			return null;
		
		String domainName = mto.getDomainName();
		if(domainName != null && domainName.equals("") == false)
		{
			Object temp = domainMap.get(domainName) ;
			if(temp != null)
				return ((IVisualTestDomain)temp).getTopAUTParent(mto);
			else
				return ((IVisualTestDomain)domainMap.get(TEST_DOMAIN)).getTopAUTParent(mto);	
		}
		return null;
	}

}
