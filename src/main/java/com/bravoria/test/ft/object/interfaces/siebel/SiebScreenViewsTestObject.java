package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
* This class corresponds to the SiebelScreenViews object.
* For current methods, use the SiebPageTabs test object.
*
*/ 
public class SiebScreenViewsTestObject extends SiebTestObject 
{
    /**
     * getScreenViews in SiebScreenTestObject searches by this exact string, so the two must stay
     * equal.
     */
    public static final String CLASSNAME = "SiebScreenViews" ;
    
    /**
     * Constructors only forward to SiebTestObject. The class holds no state beyond CLASSNAME.
     */
    public SiebScreenViewsTestObject(SpyMappedTestObject mappedObject) 
    {
        super(mappedObject);
    }
    public SiebScreenViewsTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
        super(mappedObject, anchor) ;
    }
    
    public SiebScreenViewsTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags ) ;
    }
    
    public SiebScreenViewsTestObject(TestObjectReference ref) 
    {
        super(ref) ;
    }
    
    public SiebScreenViewsTestObject(TestObject obj) 
    {
        super(obj) ;
    }

    /**
     * Clicks on a view tab.
     *
     * @param viewUIName Name of the UI object to click on.
     * @param level	Specifies whether the screen name is based on the actual data (mapped value), or the user interface (unmapped value). The string can equal either the name of the function that will return the unmapped value (Caption for 5/6 or UIName for 7) followed by ".ext," or any other string, in which case the method returns the mapped value.
     */
    public void goTo(String viewUIName, String level)
    {
        // The proxy name is "Goto" with two Strings, view name then level. The one-argument "Goto"
        // in SiebPageTabsTestObject is sent by a different object type.
        Object[] args = { new String(viewUIName), new String(level) };
        invokeProxyWithGuiDelay("Goto", "(L.String;L.String;)", args);
    }        

    /**
     * Retrieves the repository name of a view tab, based on the UI name passed in.
     *
     * @param viewUIName	Name of the UI object to click on.
     * @param origin Specifies whether the screen name is based on the actual data (mapped value), or the user interface (unmapped value). The string can equal either the name of the function that will return the unmapped value (Caption for Siebel 5/6 or UIName for Siebel 6) followed by ".ext," or any other string, in which case the method returns the mapped value.
     * @return  Repository name of the screen or tab, or an empty string on failure.
     */
    public String getRepositoryName(String viewUIName, String origin)
    {
        // The order is viewUIName then origin. Both are Strings, so swapped arguments compile but
        // query the wrong name. A null for either throws NullPointerException.
        Object[] args = { new String(viewUIName), new String(origin) };
        Object result = invokeProxyWithGuiDelay("GetRepositoryName", "(L.String;L.String;)", args);
        return ((String)result).toString() ;
    }        

    /**
     *  Retrieves the repository name of a view tab, based on the index passed in.
     * <br>
     *     
     * 
     * @param index	Normalized position of the tab. The maximum is the position count minus one group.
     * @param origin Specifies whether the screen name is based on the actual data (mapped value), or the user interface (unmapped value). The string can equal either the name of the function that will return the unmapped value (Caption for Siebel 5/6 or UIName for Siebel 6) followed by ".ext," or any other string, in which case the method returns the mapped value.
     * @return  Repository name of the screen or tab, or an empty string on failure.
     */
    public String getRepositoryNameByIndex(int index, String origin)
    {
        // Integer index first, then origin, as "(I;L.String;)" requires. The index is not
        // range-checked here.
        Object[] args = { new Integer(index), new String(origin) };
        Object result = invokeProxyWithGuiDelay("GetRepositoryNameByIndex", "(I;L.String;)", args);
        // A null result throws NullPointerException rather than becoming an empty string.
        return ((String)result).toString() ;        
    }  

    /**
     * Retrieves the UI name of a view tab, based on the repository name passed in.
     * <br>
     * 
     * @param	viewRepName	Indicates the repository name of the screen or tab to return.  
     * @param	origin	Specifies whether the screen name is based on the actual data (mapped value), or the user interface (unmapped value). The string can equal either the name of the function that will return the unmapped value (Caption for Siebel 5/6 or UIName for Siebel 7) followed by ".ext," or any other string, in which case the method returns the mapped value.
     * @return  Name of the screen or tab in UI, or an empty string on failure.
     */
    public String getUIName(String viewRepName, String origin)
    {
        // Same argument shape as getRepositoryName, with the repository name in first place.
        Object[] args = { new String(viewRepName), new String(origin) };
        Object result = invokeProxyWithGuiDelay("GetUIName", "(L.String;L.String;)", args);
        return ((String)result).toString() ;
    }   

    /**
     * Checks if the specified view tab exists, and returns true if it does, based on 
     * the repository name passed in.
     * <br>
     *
     * @param viewRepName	Indicates the repository name of the view to check.
     * @param origin	Specifies whether the screen name is based on the actual data (mapped value), or the user interface (unmapped value). The string can equal either the name of the function that will return the unmapped value (Caption for Siebel 5/6 or UIName for Siebel 6) followed by ".ext," or any other string, in which case the method returns the mapped value.
     * @return true if such a view exists, false otherwise.
     */
    public boolean isExists(String viewRepName, String origin)
    {
        Object[] args = { new String(viewRepName), new String(origin) };
        Object result = invokeProxyWithGuiDelay("IsExists", "(L.String;L.String;)", args);
        // Null or non-Boolean results throw rather than reading as false.
        return ((Boolean)result).booleanValue() ;
    } 
}
