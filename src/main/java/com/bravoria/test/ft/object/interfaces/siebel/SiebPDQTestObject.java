package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * The SiebPDQTestObject interface provides functionality for the selection of pre-defined queries(PDQ's). 
 * Clicking on the binocular icon/button displays the list of available PDQ's 
 * from which you can select a query to run.
 * <br>
 */
public class SiebPDQTestObject extends SiebTestObject 
{
	public static final String CLASSNAME = "SiebPDQ" ;
	
	public SiebPDQTestObject(SpyMappedTestObject mappedObject) 
	{
		super(mappedObject);
	}

	public SiebPDQTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor) ;
	}
	
	public SiebPDQTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags ) ;
	}
	
	public SiebPDQTestObject(TestObjectReference ref) 
	{
		super(ref) ;
	}
	
	public SiebPDQTestObject(TestObject obj) 
	{
		super(obj) ;
	}

    /**
     * This method corresponds to the "Select" method of the Siebel's PDQ class.
     * It selects a query from a drop-down list of pre-defined queries and executes the query.
     * <br>
     *
     * @param itemName	Name of the PDQ record to select.
     */
    public void select(String itemName)
    {
        // A null itemName throws NullPointerException in the String constructor before the proxy
        // is called.
        Object[] args = {new String(itemName)};
        invokeProxyWithGuiDelay("Select", "(L.String;)", args) ;
    }

    /**
     * This method corresponds to the "GetPDQByIndex" method of the Siebel's PDQ class.
     * It retrieves the name of the PDQ when the PDQ record is clicked in the pick applet.
     * <br>
     *
     * @param index	Specifies the row of the PDQ. Note that the first row is 1, not 0.
     * @return Name of the PDQ record, or EMPTY_STRING on failure.
     */
    public String getPDQByIndex(int index)
    {   
        // The index is sent as is with no 0-to-1 conversion, so a 0-based caller must add 1; the
        // first row is 1.
        Object[] args = { new Integer(index) };
        Object result = invokeProxyWithGuiDelay("GetPDQByIndex", "(I;)", args);
        // The cast yields the String itself. A null result throws NullPointerException rather than
        // giving an empty string.
        return ((String)result).toString() ;
    }
     
    /**
     * This method corresponds to the "IsExists" method of the Siebel's PDQ class.
     * It checks for the existence of a PDQ item in PDQ list.
     * <br>
     *
     * @param itemName	Name of the PDQ record to check.
     *@return true if PDQ item exists, false otherwise
     */
    public boolean isExists(String itemName)
    {
        Object[] args = { new String(itemName) };
        Object result = invokeProxyWithGuiDelay("IsExists", "(L.String;)", args) ;
        // Null or non-Boolean results throw rather than reading as false.
        return ((Boolean)result).booleanValue() ;
    }
}
