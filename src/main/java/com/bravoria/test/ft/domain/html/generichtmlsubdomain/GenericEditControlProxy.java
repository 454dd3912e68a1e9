/*
 * Gives a text-entry HTML control the role "Text", no children, and its typed text as "text" test
 * data. getTestData sends the "text" type to getEditText, which reads ".value" from the first
 * handle found for the INPUT tag and falls back to the proxy's own ".text". It then releases that
 * handle and the enumeration. Other test data types go to the base class.
 */
package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;

/**
 * The GenericEditControlProxy class is the base class for testing HTML edit controls.
 * All controls implementing Text role will be mapped to this class.  This class 
 * can be modified to provide unique capabilities for an individual application.
 *
 */

public class GenericEditControlProxy extends GenericHtmlGuiProxy {

	public GenericEditControlProxy(HtmlTestDomainImplementation domain,
		IChannel channel, long id) 
	{
		super(domain, channel, id);
	}
	
	public ProxyTestObject[] getChildren()
	{
		return null;
	}
	
	public ProxyTestObject[] getMappableChildren()
	{	
		return null;
	}
	
	public String getRole()
	{
		return "Text";
	}

	public String getDescriptiveName()
	{
		String name = null;
		name = super.getDescriptiveName();
		// When the base class gives no name, the element's "id" property is used, which may also
		// be null.
		if (name == null)
			name = (String)getPropertyInternal("id");
		return name;
	}		

	public String getEditText()
	{
		String strText = null;
		Long elemHandle;
		HtmlProxy.HtmlElementEnumeration htmlElementEnum = getElementHandlesByTag("INPUT");
		
		try{
			elemHandle = (Long)htmlElementEnum.nextElementHandle();
			strText = (String)getProperty(elemHandle.longValue(), ".value");
			// A null ".value" means the proxy's own ".text" property is read instead.
			if(strText == null) {
				strText = (String)getPropertyInternal(".text");
			}
			try{
				release(elemHandle.longValue());
			}catch(IllegalAccessException ex){
				debug.debug("Exception in getEditText : "+ex.getMessage());
			}
		}finally{
			// Because this runs in finally, the enumeration is released even if reading a property
			// throws.
			if (htmlElementEnum != null)	         	
         		htmlElementEnum.release();			         		
		}
		return strText;
	}
	
	public ITestData getTestData(String s) 
	{
		if (s.equals("text")) {
			TestData testdata = new TestData();
			testdata.setData(getEditText());
			return(testdata);
		} else {
			return(super.getTestData(s));
		}
	}

}
