package com.bravoria.test.ft.domain.html.generichtmlsubdomain;

import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.HtmlGuiProxy;
import com.bravoria.test.ft.domain.html.HtmlProxy;
import com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.sys.MethodSpecification;

import java.util.Vector;

/**
 * Base class for all generic HTML controls.
 * All generic HTML control proxies should be derived from this class.
 * 
 *
 */
public class GenericHtmlGuiProxy extends HtmlGuiProxy {
	
	public String subDomain;
	
	/**
	 * Property name read by getObjectCustomClassName.
	 */
	public final static String CUSTOMCLASSPROPERTY = ".customclass";

	/**
	 * Property read by isVisible and answered directly by getProperty.
	 */
	public final static String DISPLAYPROPERTY = "style.display";

	/** Built for a script-driven browser: the proxy keeps the browser communicator. */
	public GenericHtmlGuiProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle,
			com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator jswrap) {
		this(domain, channel, handle);
		setJswarapper(jswrap);
	}

	public GenericHtmlGuiProxy(HtmlTestDomainImplementation domain,
		IChannel channel, long id) 
	{
		super(domain, channel, id);
		subDomain = null;
	}
	
	/**
	 * The base class never claims an element, so subclasses must supply their own matching rules.
	 */
	static boolean isOfMyType(Object identifier, HtmlProxy htmlProxy) 
	{
		return(false);
	}

	/**
	 * Returns 0, which the ancestor searches below also use to mean "no element".
	 */
	static long getControlHandle(Object identifier, HtmlProxy htmlProxy) 
	{
		return(0L);
	}

	/**
	 * Return the handle of the first ancestor whose property matches the regular expression
	 * exactly, searching at most maxLevels up a hierarchy of ancestors, starting with the
	 * proxy's own element.  For example, if you were trying
	 * to find the ancestor of a cell matching "grid" one level up would be a row.
	 * We would keep going until we found our match and return it to the calling
	 * program.  If we couldn't find the appropriate ancestor maxLevels up the hierarchy
	 * we would return 0.
	 * 
	 * @param htmlProxy proxy
	 * @param regexClassMatch regular expression to match control
	 * @param propertyName property to retrieve (i.e .classIndex, .customclass)
	 * @param maxLevels number of levels to search (0 returns 0 immediately)
	 * @return the handle to the ancestor matching the desired criteria, or 0 if none was found.
	 */
	public static long getAncestorHandleMatchingProperty(HtmlProxy htmlProxy, String regexClassMatch, String propertyName, int maxLevels)
	{
		// maxLevels counts this proxy's own element as level 1. For example, with maxLevels 3 the
		// element, its parent and its grandparent are tested. A negative maxLevels behaves like 1.
		long objHandle = 0;
		if (htmlProxy == null) return 0;
		if ( maxLevels == 0)
			return(0);
			
		objHandle = htmlProxy.getHandle();
		
		String strPropertyVal = null;		
		// String.matches needs the whole value to match, so "grid" does not match "mygrid". A null
		// property value never matches.
		strPropertyVal = (String) htmlProxy.getProperty(objHandle, propertyName);
		if (strPropertyVal != null)
		{
			if (strPropertyVal.matches(regexClassMatch))
			{
				// The handle is returned unreleased, so the caller must release it. The proxy's
				// own handle is never released here.
				return objHandle;  //we found it, just return it
			}
		}
		
		objHandle = htmlProxy.getParent(objHandle);
		if (objHandle == 0 ) return 0;  //no parent to go up to, just return
				
		for(int i=1 ; i < maxLevels; ++i)
		{
			strPropertyVal = null;		
			strPropertyVal = (String) htmlProxy.getProperty(objHandle, propertyName);
			if (strPropertyVal != null)
			{
				if (strPropertyVal.matches(regexClassMatch))
				{
					return objHandle;  //we found it , just return it
				}
			}

			// The next parent is fetched before the current handle is released, so the handle is
			// still valid for the getParent call.
			long nextHandle = htmlProxy.getParent(objHandle);
			
			try {
				htmlProxy.release(objHandle);
			}catch (IllegalAccessException e) {
				// If a release fails, the search stops and reports no match, even if more levels
				// remain.
				debug.error(e.getMessage());
				return(0);			
			}

			objHandle = nextHandle;
			
			if (objHandle == 0)
			{
				return 0;
			}
					
		}		

		//if we get here we've gone all the way up our ancestral line without finding a match.
		//time to return 0. 
		try {
			// After the last level, the handle fetched one level above the search range is
			// released unread.
			htmlProxy.release(objHandle);
		}catch (IllegalAccessException e) {
			debug.error(e.getMessage());
			return(0);			
		}
		return(0);		
	}
	
	/**
	 * Like getAncestorHandleMatchingProperty(htmlProxy, regexMatch, propertyName, maxLevels), but
	 * the expression need only be found in the value (so "^dijitEditor" takes a class starting
	 * with dijitEditor), and a value containing excludedValue is passed over.
	 *
	 * @return the handle to the matching ancestor, or 0 if none was found
	 */
	public static long getAncestorHandleMatchingProperty(HtmlProxy htmlProxy, String regexMatch, String excludedValue, String propertyName, int maxLevels)
	{
		if (htmlProxy == null) return 0;
		java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(regexMatch);
		long objHandle = htmlProxy.getHandle();
		for (int i = 0; i < maxLevels && objHandle != 0; ++i)
		{
			String strPropertyVal = (String) htmlProxy.getProperty(objHandle, propertyName);
			if (strPropertyVal != null && pattern.matcher(strPropertyVal).find()
					&& (excludedValue == null || strPropertyVal.indexOf(excludedValue) < 0))
				return objHandle;
			long nextHandle = (i + 1 < maxLevels) ? htmlProxy.getParent(objHandle) : 0;
			// the proxy's own handle stays; the ancestors passed over are released
			if (objHandle != htmlProxy.getHandle()) {
				try {
					htmlProxy.release(objHandle);
				} catch (IllegalAccessException e) {
					debug.error(e.getMessage());
					return 0;
				}
			}
			objHandle = nextHandle;
		}
		return 0;
	}

	/**
	 * This version of the call takes an additional 5th argument - namely, the handle
	 * to use to begin your search.  By having this as an argument, you can 
	 * pass in the child handle of an object you might have gotten from a top down
	 * mapping application - as an example.
	 * 
	 * @param htmlProxy
	 * @param regexClassMatch
	 * @param propertyName
	 * @param maxLevels
	 * @param objHandle (handle to begin search with)
	 * @return the handle to the matching ancestor, or 0 if none was found
	 */
	public static long getAncestorHandleMatchingProperty(HtmlProxy htmlProxy, String regexClassMatch, String propertyName, int maxLevels, long objHandle)
	{
		// The caller's starting handle is never released by this method, whether or not it
		// matches. Only the ancestors fetched during the search are released.
		String strPropertyVal = null;
		
		if (htmlProxy == null) return 0;
		if ( maxLevels == 0)
			return(0);
			
		if (objHandle == 0)
		{
			return 0;
		}
		
		
		strPropertyVal = (String) htmlProxy.getProperty(objHandle, propertyName);
		if (strPropertyVal != null)
		{
			if (strPropertyVal.matches(regexClassMatch))
			{
				return objHandle;  //we found it, return
			}
		}

    	objHandle = htmlProxy.getParent(objHandle);
		if (objHandle == 0 )
		{
			return 0;
		}
		
					
		for(int i=1 ; i < maxLevels; ++i)
		{
			strPropertyVal = null;
			strPropertyVal = (String) htmlProxy.getProperty(objHandle, propertyName);
			if (strPropertyVal != null)
			{
				if (strPropertyVal.matches(regexClassMatch))
				{
					return objHandle;  //we have a winner
				}
			}
			long nextHandle = htmlProxy.getParent(objHandle);


			try {
				htmlProxy.release(objHandle);
			}catch (IllegalAccessException e) {
				debug.error(e.getMessage());
				return(0);			
			}

			objHandle = nextHandle;
			
			
			if (objHandle == 0)
			{
				return 0;
			}
		}		
		try {
			htmlProxy.release(objHandle);
		}catch (IllegalAccessException e) {
			debug.error(e.getMessage());
			return(0);			
		}
		return(0);		
	}

	/**
	 * Same walk as the single-regex version, but a level matches when its value matches any
	 * expression in the array.
	 */
	public static long getAncestorHandleMatchingProperty(HtmlProxy htmlProxy, String[] regexPropertyMatch, String propertyName, int maxLevels)
	{
		long objHandle = 0;
		String strPropertyVal = null;
		
		if (htmlProxy == null) return 0;
		if ( maxLevels == 0)
			return(0);
			
		objHandle = htmlProxy.getHandle();
		strPropertyVal = (String) htmlProxy.getProperty(objHandle, propertyName);
		if (doesPropertyMatchRegexArray(regexPropertyMatch, strPropertyVal))
		{
			return objHandle;  //we found it
		}
		
		objHandle = htmlProxy.getParent(objHandle);
		if (objHandle == 0 ) return 0;
				
		for(int i=1 ; i < maxLevels; ++i)
		{
			strPropertyVal = null;		
			strPropertyVal = (String) htmlProxy.getProperty(objHandle, propertyName);
			if (doesPropertyMatchRegexArray(regexPropertyMatch, strPropertyVal))
			{
				return objHandle;  //we found it
			}
			
			long nextHandle = htmlProxy.getParent(objHandle);
			try {
				htmlProxy.release(objHandle);
			}catch (IllegalAccessException e) {
				debug.error(e.getMessage());
				return(0);			
			}
			objHandle = nextHandle;
			if (objHandle == 0)
			{
				return 0;  //could not find
			}
		}		

		try {
			htmlProxy.release(objHandle);
		}catch (IllegalAccessException e) {
			debug.error(e.getMessage());
			return(0);			
		}
		
		return(0);		
	}

	/**
	 * 
	 * @param regexPropertyMatch array of regular expressions to match
	 * @param strProperty - an attribute of the html object like class, customclass, id etc...
	 * @return a boolean indicating whether the strProperty matched any of the regular expressions
	 * found in the array.
	 */
	private static boolean doesPropertyMatchRegexArray(String[] regexPropertyMatch, String strProperty)
	{
		// A null array, a null value or an empty array never matches, and the first matching
		// expression wins.
		if (regexPropertyMatch == null) return false;
		if (strProperty == null) return false;
		for (int i = 0; i < regexPropertyMatch.length; ++i)
		{
			if (strProperty.matches(regexPropertyMatch[i]))
			{
				return true;
			}
		}
		return false;
	}

	
	
	// walks numOfLevels up from objHandle, releasing the intermediate handles
	public static long getAncestorAtLevel(HtmlProxy htmlProxy, long objHandle, int numOfLevels)
	{
		// At least one level is always walked, so numOfLevels of 1 or less returns the direct
		// parent. The returned handle is owned by the caller.
		if (htmlProxy == null) return 0;
		
		long parentHandle = htmlProxy.getParent(objHandle);
		for (int i = 1; i < numOfLevels; ++ i)
		{
			long lastHandle = parentHandle;
			parentHandle = htmlProxy.getParent(parentHandle);
			try {
				htmlProxy.release(lastHandle);
			}catch (IllegalAccessException e) {
				// A failed release is only logged, and the walk continues upward.
				debug.error(e.getMessage());
			}
		}
		
		return(parentHandle);
	}


	//default recognition property for the control
	static String[] defaultRecognitionProperty = 
	{ 
		".name" , 
		".id" , 
		".classIndex" , 
		".customclass", 
		".title"
	};
	
	
	/**
	 * Get the custom class name for an HTML object.
	 */
	public String getObjectCustomClassName()
	{
		String customClassName = null;
		customClassName = (String) getPropertyInternal(CUSTOMCLASSPROPERTY);
		return customClassName;
	}	

	public String getVisibleTextProperty()
	{
		return null;
	}
	
	/**
	 * All controls by default should be mapped. Controls which should not
	 * be mapped should override this routine.
	 * @return a boolean indicating if the control should be mappable
	 */
	public boolean shouldBeMapped()
	{
		return true;
	}	
	
	/**
	 * Determine if the control is disabled.
	 * All controls which can be disabled should override this method.
	 * @return true if the control is enabled
	 */
	public boolean isEnabled()
	{
		return true;
	}	
	
	protected void setMethodSpecification(ProxyTestObject expectedPassObject, IMouseActionInfo actionInfo, String methodToSet, Vector actionArgs)
	{
		// The four-argument form passes null script command flags.
		setMethodSpecification(expectedPassObject, actionInfo, methodToSet, actionArgs, null);
	}

	protected void setMethodSpecification(ProxyTestObject expectedPassObject, IMouseActionInfo actionInfo, String methodToSet, Vector actionArgs, ScriptCommandFlags flags)
	{
		// A null argument vector gives an empty argument array.
		int numargs = 0;
		if (actionArgs != null)
		{
			numargs = actionArgs.size();
		}
		Object args[] = null;
	    args = new Object[numargs];
	    for (int i = 0; i < numargs; ++i)
	    {
	    	args[i] = actionArgs.elementAt(i);
	    }
	    
		MethodSpecification methSpec = MethodSpecification.proxyMethod(expectedPassObject, methodToSet, args, flags);
		actionInfo.setActionMethodSpecification(methSpec);                               		
	}
	
	protected Vector setClickArgs(int modifiers, Vector clickArgs) {
    	Vector args = setDownPointArgs(modifiers, clickArgs);
    	// Modifier values 0 and 1 add no argument. Any other value puts a MouseModifiers in front
    	// of the copied click arguments.
    	if( modifiers != 0 && modifiers != MouseModifiers.MOUSE_LEFT ) {
    		args.insertElementAt(new MouseModifiers(modifiers), 0);
    	}
    	return args;
	}

	protected Vector setDownPointArgs(int modifiers, Vector clickArgs) {
    	Vector args = null;
    	int numargs = 0;
		if (clickArgs != null)
		{
			numargs = clickArgs.size();
		}
		// The arguments are copied into a new vector, so the insert in setClickArgs leaves the
		// caller's vector unchanged. A null vector gives an empty one.
		args = new Vector(numargs);
		for (int i = 0; i < numargs; ++i)
		{
			args.addElement(clickArgs.elementAt(i));
		}
    	return args;
	}
	
   	   
	/**
	 * Proxies could get this property explicitly to avoid going 
	 * to the custom property list.  
	 * For example, ".style.fontWeight" and ".style.fontSize" are 
	 * legitimate properties to get from the target application, but
	 * don't want to keep adding these properties to the hashtable.
	 * You'll have to override this method in the appropriate proxy.
	 */
	public Object getProperty(String propertyName) {
		// style.display is read straight through getPropertyInternal and is not passed to the base
		// class lookup.
		if ( propertyName.equals(DISPLAYPROPERTY) )
		{
		   return getPropertyInternal(DISPLAYPROPERTY);
		}
		return super.getProperty(propertyName);
	}

	/**
	 * Figure out whether a control is visible.
	 * A control is treated as hidden only when its style.display is "none".
	 * Override this if you have properties which
	 * indicate visibility of an HTML element.
	 * 
	 * @return true if visible else false
	 */
	public boolean isVisible() {
		
		boolean isVisible = true;
		try {
			// Only "none", in any letter case, hides the control. A null value or a missing
			// property counts as visible.
			Object value = getPropertyInternal(DISPLAYPROPERTY);
			if ( value != null )
				isVisible = value.toString().equalsIgnoreCase("none")?false:true;
		}catch (PropertyNotFoundException pnfe) {
			isVisible = true;
		}
		return isVisible;
	}
	/**
	 * Lets subclasses that override getChildren or getParent still reach the base class's HTML
	 * tree.
	 */
	public ProxyTestObject[] getHtmlChildren()
	{
	    return(super.getChildren());
	}

	public ProxyTestObject getHtmlParent()
	{
	    return(super.getParent());
	}
	//Get and set the subDomain value 
	public boolean setSubDomain(String subDomain) {
		this.subDomain = subDomain;
		return true;
	}
	public String getSubDomain() {
		return subDomain;
	}
}
