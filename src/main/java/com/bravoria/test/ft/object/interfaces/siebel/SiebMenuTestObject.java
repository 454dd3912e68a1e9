package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;
import com.bravoria.test.ft.script.Subitem;

/**
 * This class represents a collection of menu items.
 * The menu items have a hierarchical structure where numbers are used to show the hierarchy.
 *
 */
public class SiebMenuTestObject extends SiebTestObject 
{
	public static final String CLASSNAME = "SiebMenu" ;
	
	/**
	 * Constructors only forward to SiebTestObject. The class holds no state beyond CLASSNAME.
	 */
	public SiebMenuTestObject(SpyMappedTestObject mappedObject) 
	{
		super(mappedObject);
	}

	public SiebMenuTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor) ;
	}
	
	public SiebMenuTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags ) ;
	}
	
	public SiebMenuTestObject(TestObjectReference ref) 
	{
		super(ref) ;
	}
	
	public SiebMenuTestObject(TestObject obj) 
	{
		super(obj) ;
	}
		
	/**
	 * Select the menu item.
	 *
	 * @param menuItem the menu item to select
	 */	
	public void select(Subitem menuItem)
    {        	
        // The Subitem goes into args as is, neither copied nor checked. Unlike the String methods,
        // a null menuItem is not rejected here.
        Object[] args = {menuItem};
        // isExists and isEnabled send the same descriptor, so one Subitem value can be passed to
        // all three.
        invokeProxyWithGuiDelay("Select", "(L.script.Subitem;)", args) ;
    } 

    /**
     * Checks if menu item exists
     *
     * @param menuItem the menu item to check
     * @return true if menu item exists, false otherwise
     */
    public boolean isExists(Subitem menuItem)
	{
        Object[] args = {menuItem};
        // A null or non-Boolean result throws rather than reading as false.
        Object result = invokeProxyWithGuiDelay("IsExists", "(L.script.Subitem;)", args) ;
        return ((Boolean)result).booleanValue() ;
	} 
    
    /**
     * Checks if menu item is enabled
     *
     * @param menuItem the menu item to check
     * @return true if menu item is enabled, false otherwise
     */
    public boolean isEnabled(Subitem menuItem)
	{
        Object[] args = {menuItem};
        Object result = invokeProxyWithGuiDelay("IsEnabled", "(L.script.Subitem;)", args) ;
        return ((Boolean)result).booleanValue() ;
	} 
            
	/**
	 * This method corresponds to the "GetRepositoryName" method of the Siebel's MenuObject class. 
	 * It returns the repository name of a menu item, based on the UI name passed in.
	 * <br>
	 *
	 * @param menuItemUIName	Name of the menu item to return. Can be either the UI name or external name.
     * @return Repository name of the menu item.
	 */
	public String getRepositoryName(String menuItemUIName)
	{
		// A null menuItemUIName throws NullPointerException in the String constructor before the
		// proxy call.
		Object[] args = { new String(menuItemUIName) };
        Object result = invokeProxyWithGuiDelay("GetRepositoryName", "(L.String;)", args);
        return ((String)result).toString() ;

	}
    
	 /**
      * This method corresponds to the "GetUIName" method of the Siebel's MenuObject class. 
      * It returns the UI name of a menu item, based on the repository name passed in.
	  * <br>
	  * 
      * @param menuItemRepName	Repository name of the menu item to return.
      * @return UI name of the menu item. Returns EMPTY_STRING on failure.
	  */
	 public String getUIName(String menuItemRepName)
	 {
		 Object[] args = { new String(menuItemRepName) };
         Object result = invokeProxyWithGuiDelay("GetUIName", "(L.String;)", args);
         return ((String)result).toString() ;
	 }
    
    /**
     *  This method corresponds to the "GetRepositoryNameByIndex" method of the Siebel's MenuObject class. 
     *  It returns the repository name of a menu item, based on the index passed in.
     *  Ensure that you increment the parent menu before the sub-menu is accessible.
	 *  <br>
     *
     * @param menuIndex	Indicates the index number of the menu item.
     * @return Repository name of the menu item, or EMPTY_STRING on failure.
     */
    public String getRepositoryNameByIndex(int menuIndex)
    {
        // The index is sent as an Integer with descriptor "(I;)". A null result throws
        // NullPointerException at toString.
        Object[] args = { new Integer(menuIndex) };
        Object result = invokeProxyWithGuiDelay("GetRepositoryNameByIndex", "(I;)", args);
        return ((String)result).toString() ;
    }
}
