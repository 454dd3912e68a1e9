/*
 * Html handler: the visual top of an object is its nearest enclosing document, and the top
 * application parent is a synthetic browser object.
 */
package com.bravoria.test.ft.vom;

import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.object.map.MappedTestObject;

public class VisualHtmlTestDomain extends VisualTestDomain
{
	public IMappedTestObject getTopVisualParent(IMappedTestObject mto) 
	{
		IMappedTestObject topParent = mto;
	
		// Climbs parent links starting from the object itself. An object with no document at or
		// above it yields null.
		while(topParent != null && isDocumentTestObject(topParent) == false)
		{
			topParent = topParent.getParent() ;
		}

		return topParent;
	}

	public IMappedTestObject[] getTopVisualParentForTopObjects(IMappedTestObject topObj)
	{
		// Only a document top object yields a result, which is a one-element array; any other
		// object yields null.
		if(topObj != null && isDocumentTestObject(topObj) == true)
			return new IMappedTestObject[]{topObj};
		else
			return null;
	}
	
	private static boolean isDocumentTestObject(IMappedTestObject mto)
	{
		// Matching the suffix keeps this independent of the location of the
		// class in the Html testobjects
		
		if(mto != null &&
				mto.getTestObjectClassName().endsWith("DocumentTestObject") == true) 
			return true;

		return false;
	}

	public IMappedTestObject getTopAUTParent(IMappedTestObject mto)
	{
		// A new browser object is built on each call and the argument is not used. Every Html
		// object therefore maps to an equal but distinct parent.
		IMappedTestObject parentMto = new MappedTestObject(); 
		parentMto.setClassName("Html.HtmlBrowser");
		parentMto.setTestObjectClassName("BrowserTestObject");
		parentMto.setDomainName("Html");
		parentMto.setSimpleName("htmlBrowser");
		parentMto.setRole("Browser");
		parentMto.setProxyClassName(".html.HtmlBrowserProxy");
		parentMto.setDescriptiveName("htmlBrowser");
		
		return parentMto;
	}
}
