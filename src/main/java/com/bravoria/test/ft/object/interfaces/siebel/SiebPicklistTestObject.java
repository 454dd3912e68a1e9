package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
* This class implements the combo/picklist details used in Siebel applications.
*
*/
public class SiebPicklistTestObject extends SiebTestObject 
{
    public static final String CLASSNAME = "SiebPicklist" ;
    
    /**
     * Constructors only forward to SiebTestObject. The class holds no state beyond CLASSNAME.
     */
    public SiebPicklistTestObject(SpyMappedTestObject mappedObject) 
    {
        super(mappedObject);
    }
    public SiebPicklistTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
        super(mappedObject, anchor) ;
    }
    
    public SiebPicklistTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags ) ;
    }
    
    public SiebPicklistTestObject(TestObjectReference ref) 
    {
        super(ref) ;
    }
    
    public SiebPicklistTestObject(TestObject obj) 
    {
        super(obj) ;
    }

    /**
     * This method corresponds to the "Select" method of the Siebel's PicklistObject class. 
     * It selects a list of values item on a pick list.
     * <br>
     *
     * @param	lOVItem	List of values item to select.
     */
    public void select(String lOVItem)
    {
        // A null lOVItem throws NullPointerException in the String constructor before the proxy
        // call.
        Object[] args = { new String(lOVItem) };
        invokeProxyWithGuiDelay("Select", "(L.String;)", args);
    }        

    /**
    * This method corresponds to the "SetText" method of the Siebel's PicklistObject class. 
    * It selects the item in the pick list that most closely matches the user input.
    * <br>
    *
    * @param	text	Text to set in the pick list.
    */
   public void setText(String text)
   {
       // Same argument shape as select; only the proxy method name "SetText" differs.
       Object[] args = { new String(text) };
       invokeProxyWithGuiDelay("SetText", "(L.String;)", args);
   }        
   
   /**
    * This method corresponds to the "GetItemByIndex" method of the Siebel's PicklistObject class. 
    * It returns a list item based on the index position passed in.
    * <br>
    *
    * @param	index	The position of the list item in the pick list.
    *			The value must fall in the range 0 <= LVCount <= maximum added values.
    */
   public String getItemByIndex(int index)
   {   
       // The index is sent unchanged as an Integer, with no bounds check here.
       Object[] args = { new Integer(index) };
       Object result = invokeProxyWithGuiDelay("GetItemByIndex", "(I;)", args);
       // A null result throws NullPointerException, and a non-String result throws
       // ClassCastException.
       return ((String)result).toString() ;
   }

   /** 
    * This method corresponds to the "IsExists" method of the Siebel's PicklistObject class. 
    * It returns TRUE if the user-defined list of values item exists in the drop-down list.
    * <br>
    *
    * @param	lOVItem	The list of values item to check.
    * @return true if list of values item exists in the drop-down list, false otherwise. 
    */
   public boolean isExists(String lOVItem)
   {
       Object[] args = { new String(lOVItem) };
       Object result = invokeProxyWithGuiDelay("IsExists", "(L.String;)", args) ;
       // Null or non-Boolean results throw rather than reading as false.
       return ((Boolean)result).booleanValue() ;
   }

	/**
	 * This method corresponds to the "ProcessKey" method of the Siebel's PicklistObject class. 
	 * It sends keyboard input to a Siebel pick list object. 
     * This method is most useful in edit mode, when a pick list has the focus. Refer to the formatting the keyboard input.
	 * <br>
	 *
     * @param	KeyName	Single key name or complex descriptor with modifiers.
     */
	public void processKey(String KeyName)
	{
	    // KeyName is passed through verbatim as one string, modifiers included. Nothing here
	    // parses it.
	    Object[] args = { new String(KeyName) };
	    invokeProxyWithGuiDelay("ProcessKey", "(L.String;)", args);
	}

}
