package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataElementList;
import com.bravoria.test.ft.vp.impl.TestDataList;

import java.util.Hashtable;

/**
 * The GenericNavigationListProxy class is a base class that can be used to
 * provide unique implementations for testing an HTML ul object.
 *
 */
public class GenericNavigationListProxy extends GenericHtmlGuiProxy {

	//Test data types
	private static final String TESTDATA_LIST = "list";

	/**
	 * Only the "list" test data type is supported, matching TESTDATA_LIST.
	 */
	public GenericNavigationListProxy(HtmlTestDomainImplementation domain, IChannel channel, long elementHandle) {
		super(domain, channel, elementHandle);
	}
	/**
	 * The list exposes no child objects, either for navigation or for mapping.
	 */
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
		return "List";
	}

	public String getDescriptiveName()
	{
		String name = null;
		name = super.getDescriptiveName();
		if (name == null)
			name = (String)getPropertyInternal("id");
		return name;
	}


	//------------------- test data access methods ------------------------

	/**
	 * Returns the test data types supported by this list.
	 */
	public Hashtable getTestDataTypes()
	{
		HashtableEx supportedTypes = new HashtableEx();
		supportedTypes.put(TESTDATA_LIST, Message.fmt("html.selectproxy.datavp_list"));
		return(supportedTypes);
	}
	
	/**
	 * @param testDataType
	 * @return the list test data, or null for any other type or an empty list
	 */
	public ITestData getTestData(String testDataType)
	{
		ITestData testDataList = null;
		// Unlike the list box proxy, other types are not passed to the base class and give null. A
		// null or empty list also gives null.
		if (testDataType.equals(TESTDATA_LIST))
		{
			String[] sList = getFullList();
			if (sList != null && sList.length > 0)
			{
				testDataList = new TestDataList(new TestDataElementList(sList));
			}			
		}	
		return(testDataList);
	}
	
	/**
	 * return all the items in the list
	 */
	public String [] getFullList()
	{
		return null;
	}
  	
}
