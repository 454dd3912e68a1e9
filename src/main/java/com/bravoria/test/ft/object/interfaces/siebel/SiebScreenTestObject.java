package com.bravoria.test.ft.object.interfaces.siebel;

import com.bravoria.test.ft.object.TestObjectReference;
import com.bravoria.test.ft.object.interfaces.TestObject;
import com.bravoria.test.ft.object.map.SpyMappedTestObject;

/**
 * The SiebScreenTestObject interface class is a parent class for SiebView. 
 * Use SiebScreenTestObject class to do screen-level operations.
 * A screen is a group of views that are accessed from tabs.
 *
 */
public class SiebScreenTestObject extends SiebTestObject 
{
	public static final String CLASSNAME = "SiebScreen" ;
	
	/**
	 * Constructors only forward to SiebTestObject. The class holds no state beyond CLASSNAME.
	 */
	public SiebScreenTestObject(SpyMappedTestObject mappedObject) 
	{
		super(mappedObject);
	}

	public SiebScreenTestObject(SpyMappedTestObject mappedObject, TestObject anchor) {
		super(mappedObject, anchor) ;
	}
	
	public SiebScreenTestObject(SpyMappedTestObject mappedObject, TestObject anchor, long scriptCommandFlags) {
		super(mappedObject, anchor, scriptCommandFlags ) ;
	}
	
	public SiebScreenTestObject(TestObjectReference ref) 
	{
		super(ref) ;
	}
	
	public SiebScreenTestObject(TestObject obj) 
	{
		super(obj) ;
	}

    /**
     * The GetClassCount method corresponds to the GetClassCount function of the 
     * Siebel object model. It retrieves the number of objects in the class.
     *	
     * Note:	If the parameter "SWAllWindows" is used instead of a specific 
     * class name, the total number of visible 
     * SWS objects is returned.
     *
     *	@param className - 	Name of the class of object.
     *	@return	The number of Siebel Web objects.
     */
    public int getClassCount(String className)
    {   
		Object[] args = {new String(className)};
		{
		Object result = invokeProxyWithGuiDelay("GetClassCount", "(L.String;)", args);
		// The result must be an Integer. Null throws NullPointerException on unboxing, and any
		// other type throws ClassCastException.
		return ((Integer)result).intValue();
		}
    }
    /**
     * The GetRepositoryNameByIndex method corresponds to the GetRepositoryNameByIndex 
     * function of the Siebel object model. It retrieves the repository	name of an object 
     * of the class specified, based on its position.
     * 
     * Note: 	This method only findsobjects that are visible on	the page.
     *
     * 	@param className className is provided by siebel, the list can be found in the properties reference
     *	@param index	The index of the object being referenced.
     *
     *	@return	The repository	name	of the object.
     */
    public String getRepositoryNameByIndex(String className, int index)
    {       	
		// Class name first and index second, matching "(L.String;I;)".
		Object[] args = {new String(className),new Integer(index)};
		{
		Object result =	invokeProxyWithGuiDelay("GetRepositoryNameByIndex", "(L.String;I;)", args);			
		return ((String)result).toString() ;
		}
    }
    /**
     * The GetRepositoryName method corresponds to the GetRepositoryName function of the 
     * Siebel Web object model. It retrieves the repository	name	of an object based on
     * its UI name and class.
     * 
     * Note:	This method only finds Siebel Web objects that	are visible on the page.
     *
     * 	@param className className is provided by siebel, the list can be found in the properties reference
     *	@param uiName	uiName name of the object reference.
     *
     *	@return	The	repository	name	of the object.
     */
    public String getRepositoryName(String className, String uiName)
    {
		// className comes first and uiName second. Both are Strings, so swapping them still
		// compiles but looks up the wrong object.
		Object[] args = {new String(className),new String(uiName)};
		{
		Object result	= invokeProxyWithGuiDelay("GetRepositoryName","(L.String;L.String;)", args);
		return ((String)result).toString() ;			
		}
    }
	
	/**
	 * Get SiebView class based on a given RepositoryName.
	 * 
	 * @param repositoryName RepositoryName of the object.
	 * 
	 * @return SiebView object for the specified repository.
	 */
	public SiebViewTestObject getView(String repositoryName)
	{
		// A null from the lookup passes through the cast; an object of another class throws
		// ClassCastException.
		return (SiebViewTestObject)getChildOfNameAndType(this, repositoryName, "SiebView") ;
	}    

	/**
	 * Gets a <code>SiebViewTestObjectDictionary</code> containing all <code>SiebViewTestObject</code>  
	 * instances on the screen.
	 * 
	 * @return Dictionary of the SiebView objects, keyed by repository name.
	 */
	public SiebViewTestObjectDictionary getViews()
	{
		// Whatever getChildrenOfType returns, including null, goes straight to createDictionary.
		TestObject[] tos = getChildrenOfType(this, "SiebView") ;
		return(SiebViewTestObjectDictionary.createDictionary(tos)) ;
	}   
	
	/**
	 * Gets threadbar on the page.
	 * 
	 * @return Threadbar on the current page.
	 */
	public SiebThreadbarTestObject getThreadbar()
	{
		TestObject[] tos = getChildrenOfType(this, "SiebThreadbar") ;
		// Only exactly one match counts: a null array, no children, or several threadbars all
		// yield null.
		if(tos != null && tos.length == 1)
		{
			return(SiebThreadbarTestObject)tos[0] ;
		}
		else
		{
			return (SiebThreadbarTestObject)null ;	
		}
	}   
    
	/**
	 * Gets SiebScreenViews on the page.
	 * 
	 * @return SiebScreenViews on the current page.
	 */
	public SiebScreenViewsTestObject getScreenViews()
	{
		TestObject[] tos = getChildrenOfType(this, "SiebScreenViews") ;
		// "SiebScreenViews" equals SiebScreenViewsTestObject.CLASSNAME. The same rule as
		// getThreadbar applies, so two or more matches also give null.
		if(tos != null && tos.length == 1)
		{
			return(SiebScreenViewsTestObject)tos[0] ;
		}
		else
		{
			return (SiebScreenViewsTestObject)null ;	
		}
	}   
}
