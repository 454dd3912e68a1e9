package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
* This class manages the implementation the tabs and links that are used for navigation 
* between views in a screen (that is: screen tabs and view tabs).
*
*/
public class SiebPageTabsTestObject extends SiebTestObject 
{
    public static final String CLASSNAME = "SiebPageTabs" ;
    
    /**
     * Constructors only forward to SiebTestObject. The class holds no state beyond CLASSNAME.
     */
    public SiebPageTabsTestObject(SpyMappedTestObject mappedObject) 
    {
        super(mappedObject);
    }
    public SiebPageTabsTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
        super(mappedObject, anchor) ;
    }
    
    public SiebPageTabsTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
        super(mappedObject, anchor, scriptCommandFlags ) ;
    }
    
    public SiebPageTabsTestObject(TestObjectReference ref) 
    {
        super(ref) ;
    }
    
    public SiebPageTabsTestObject(TestObject obj) 
    {
        super(obj) ;
    }

    /**
     * This method corresponds to the "Goto" method of the Siebel's PageTabsObject class. 
     * It clicks on a tab based on the UI name passed in. Performs a simple click of the tab only, 
     * and does not perform a refresh or wait for the view to completely finish. The wait must be specifically added in the calling script. 
     * For more capabilities, use the GoToView method.
     * <br>
     *
     * @param	screen	Name of the UI object to click on.
     */
    public void goTo(String screen)
    {
        Object[] args = { new String(screen) };
        // The proxy name is "Goto", spelled differently from this Java method goTo. Keep the
        // string as written if the Java method is renamed.
        invokeProxyWithGuiDelay("Goto", "(L.String;)", args);
    }        

   /**
     * This method corresponds to the "GotoScreen" method of the Siebel's PageTabsObject class. 
     * It moves to a certain screen, without being concerned about specific views. 
     * A menu item, for example, or a link, already performs a refresh and waits.
     * <br>
     *
     * @param screen	The name of the screen or the index number of the requested screen. 
     * Specify an index number as a string, starting with position "0," which is the first screen available to the user. 
     * Before using the index method, perform a GetPosCnt method to retrieve the number of screens in the page tab.
     */
    public void gotoScreen(String screen)
    {
        // An index is still passed as a String, for example "0" for the first screen. There is no
        // int overload here.
        Object[] args = { new String(screen) };
        invokeProxyWithGuiDelay("GotoScreen", "(L.String;)", args);
    }        

    /**
     * This method corresponds to the "GotoView" method of the Siebel's PageTabsObject class. 
     * It clicks on a view tab based on the UI name passed in.
     * Calls refresh and wait methods internally to ensure that the view loads completely before continuing, 
     * and always navigates to the top applet of the view low. 
     * For very simple operations, like a click, use the Click method instead of this method.
     * <br>
     *
     * @param	view	Name of the UI object to click on.
     */
    public void gotoView(String view)
    {
        Object[] args = { new String(view) };
        // Same call shape as goTo with a different proxy name. This method itself adds no refresh
        // or waiting beyond the single call.
        invokeProxyWithGuiDelay("GotoView", "(L.String;)", args);
    }        

     /**
     * This method corresponds to the "GetRepositoryName" method of the Siebel's PageTabsObject class. 
     * It returns the repository name of a tab or a screen tab, based on the UI name passed in.
     * <br>
     *
     * @param	UIName	UI name of the item to return.
     * @param	origin	Specifies whether the screen name is based on the actual data (mapped value), 
     * or the user interface (unmapped value).
     * The string can equal either the name of the function that will return the unmapped value (UIName for Siebel 7 or Caption for Siebel 6) +- ".EXT," or any other string, 
     * in which case the method returns the mapped value.
     * @return	Repository name of the screen or tab, or an empty string on failure.
     */
    public String getRepositoryName(String UIName, String origin)
    {
        // Argument order is UIName then origin, matching "(L.String;L.String;)". Both are copied
        // with new String, so a null for either throws NullPointerException.
        Object[] args = {new String(UIName), new String(origin)};
        Object result = invokeProxyWithGuiDelay("GetRepositoryName", "(L.String;L.String;)", args);
        return ((String)result).toString() ;
    }   
        
    /**
    * This method corresponds to the "GetRepositoryNameByIndex" method of the Siebel's PageTabsObject class. 
    * It returns the repository name of a tab or a screen tab, based on the index passed in.
    * <br>
    *
    * @param index 	Normalized position of the tab. The maximum is the position count minus one group.
    * @param origin	The string can equal either the name of the function that returns the UI name (UIName for Siebel 7 or Caption for Siebel 6.x) 
    * with a following string ".EXT", or any other string, in which case the method returns the repository name.
    */
    public String getRepositoryNameByIndex(int index, String origin)
    {
        // Integer index first and origin string second, as "(I;L.String;)" requires.
        Object[] args = {new Integer(index), new String(origin)};
        Object result = invokeProxyWithGuiDelay("GetRepositoryNameByIndex", "(I;L.String;)", args);
        // A null result throws NullPointerException; the method does not turn it into an empty
        // string.
        return ((String)result).toString() ;        
    } 

     /**
     * This method corresponds to the "GetUIName" method of the Siebel's PageTabsObject class. 
     * It returns the UI name of a tab, based on the repository name passed in.
     * <br>
     *
     * @param	repositoryName	Indicates the repository name of the screen or tab to return.
     * @param	origin	Specifies whether the screen name is based on the actual data (mapped value), 
     * or the user interface (unmapped value). The string can equal either the name of the function 
     * that will return the unmapped value (UIName for Siebel 7 or Caption for Siebel 6) +- ".EXT," 
     * or any other string, in which case the method returns the mapped value.
     * @return	Name of the screen or tab in UI, or an empty string on failure.
     */
    public String getUIName(String repositoryName, String origin)
    {
        // The order is repositoryName then origin. Swapping them keeps the descriptor valid but
        // queries the wrong name.
        Object[] args = {new String(repositoryName), new String(origin)};
        Object result = invokeProxyWithGuiDelay("GetUIName", "(L.String;L.String;)", args);
        return ((String)result).toString() ;
    } 
        
    /**
     * This method corresponds to the "IsExists" method of the Siebel's PageTabsObject class. 
     * It returns TRUE if the specified tab or screen exists, based on the repository name passed in.
     * <br>
     *
     * @param	repositoryName	Indicates the repository name of the screen or tab to check.
     * @param	rsType	Can equal either the name of the function using the repository name type (RepositoryName for Siebel 7 or OtherName for Siebel 6.x) 
     * +- ".EXT," or any other string, in which case the method returns a mapped value.
     * @return true if object exists, false otherwise.
     */
    public boolean isExists(String repositoryName, String rsType)
    {
        // rsType is sent second. Both strings are copied first, so a null for either throws
        // NullPointerException.
        Object[] args = {new String(repositoryName), new String(rsType)};
        Object result = invokeProxyWithGuiDelay("IsExists", "(L.String;L.String;)", args);
        // Null or non-Boolean results throw rather than reading as false.
        return ((Boolean)result).booleanValue() ;
    }         
}
