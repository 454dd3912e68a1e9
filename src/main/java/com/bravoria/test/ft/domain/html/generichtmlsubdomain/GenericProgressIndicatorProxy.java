package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestData;

import java.util.Hashtable;

/**
 * The proxy object for the progress indicator control.
 * 
 */
public class GenericProgressIndicatorProxy extends GenericHtmlGuiProxy
{
    
	/**
	 * Used for recording of the progress indicator settings.
	 */
	private static final String PI_VALUE = "value";
	
	
	/**
	*Constructor of the GenericProgressIndicatorProxy class
	*./param domain the domain type
	*./param channel the comm channel
	*./param handle the run-time handle
	*/
	public GenericProgressIndicatorProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle)
	{
		super(domain, channel, handle);
	}
    
	
    /**
     * Retrieves the specified type of the object's testdata.
     */
    public ITestData getTestData(String testDataType)
    {
        if(testDataType.equals(PI_VALUE))
        {
            TestData data = new TestData();
            data.setData(getValue());
            return data;
        }
        return super.getTestData(testDataType);
    }

    
   	/**
	 * Returns a Hashtable of testdata namepairs to testdata descriptions.
     * Replaces the "text" entry with "value".
	 */
	public Hashtable getTestDataTypes()
	{
		Hashtable result;

		result = super.getTestDataTypes();
		result.remove("text");
		result.put(PI_VALUE, "sap.progressindicator_value");
		
		return result;
	}

  
	/**
     * Returns the outerText of the progress indicator as a String.
     * 
     * @return String, the value of the bar, or an empty string if there is none.
	 */
    public String getValue()
    {
        Object value = getPropertyInternal("outerText");    
    	if (value != null)
    		return value.toString();
    	return "";
    }
}
