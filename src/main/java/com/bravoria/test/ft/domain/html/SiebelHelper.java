package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.Proxy2;
import com.bravoria.test.ft.sys.ProxyManager;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.value.RecognitionIndex;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

/** 
 * Helper class to identify Siebel SIElements
 */
public class SiebelHelper {

	/**
	 * Process-wide cache written only by isSiebelDomainActive. It is never reset, so the answer
	 * from the first check holds for the rest of the run.
	 */
	protected static boolean isSiebelDomainActive = false;
	protected static boolean isSiebelDomainActiveChecked = false;
	protected static FtDebug debug = new FtDebug("HtmlDomain");
	
	/** 
	*
	* This method checks to see if any of the properties that identify Siebel elements are present
	* for this proxy and any of its parents
	* @param theProxy - the proxy to check
	* @param windowHandle - the handle of the window containing the proxy
	* @return ProxyTestObject the proxy to use for the element
	*
	*/ 
	/**
	 * As checkForSiebelElement(theProxy, true, null): the parents are checked too, and the window
	 * is found from the top window.
	 */
	public static ProxyTestObject checkForSiebelElement ( ProxyTestObject theProxy )
	{
		return checkForSiebelElement ( theProxy, true, null );
	}

	/**
	 * As checkForSiebelElement(theProxy, checkParentHierarchy, null).
	 */
	public static ProxyTestObject checkForSiebelElement ( ProxyTestObject theProxy, boolean checkParentHierarchy )
	{
		return checkForSiebelElement ( theProxy, checkParentHierarchy, null );
	}

	public static ProxyTestObject checkForSiebelElement ( ProxyTestObject theProxy, Long windowHandle )
	{
		return checkForSiebelElement ( theProxy, true, windowHandle );
	}
	
	/** 
	*
	* This method checks to see if any of the properties that identify Siebel elements are present
	* for this proxy (and optionally any parents)
	* @param theProxy - the proxy to check
	* @param windowHandle - the handle of the window containing the proxy
	* @param checkParentHierarchy - if true, check up the parent hierarchy as well
	* @return ProxyTestObject This will return the containing parent if the elements parents exist
	* within a Siebel object element.
	*
	*/ 
	public static ProxyTestObject checkForSiebelElement ( ProxyTestObject theProxy, boolean checkParentHierarchy, Long windowHandle )
	{
			
			// The two type checks run before the domain lookup, so the lookup is skipped for
			// documents, browsers, frames, forms and non-HTML proxies.
			if ( theProxy instanceof HtmlGuiProxy && isSiebelElementType ( theProxy ) && isSiebelDomainActive () ) 
			{
				try
				{
					HtmlGuiProxy siebelElementProxy = (HtmlGuiProxy)theProxy;
					int foundSiebelElement = isSiebelSIElement (siebelElementProxy );
					// Ancestors are walked only when the proxy itself is not a Siebel element. The
					// walk stops at the first document, browser, frame or form.
					if ( (foundSiebelElement & SIEBEL_SIEBELELEMENT) == 0 && checkParentHierarchy )
					{
						// check parents
						for(ProxyTestObject oparentProxy = siebelElementProxy.getParent(); 
							oparentProxy != null && isSiebelElementType(oparentProxy);
							oparentProxy = oparentProxy.getParent())
						{
							if (oparentProxy instanceof HtmlGuiProxy)
							{
								HtmlGuiProxy parentProxy = (HtmlGuiProxy)oparentProxy;
								foundSiebelElement = isSiebelSIElement( parentProxy );
								if ( (foundSiebelElement & SIEBEL_SIEBELELEMENT) != 0 )
								{
									siebelElementProxy = parentProxy;
									break;
								}
							}
							else if (oparentProxy instanceof SiebelDescribedObject)
							{
								// An ancestor that is already a Siebel reference is returned as it
								// is. Clearing the mask keeps the block below from wrapping it
								// again.
								theProxy = (SiebelDescribedObject)oparentProxy;
								foundSiebelElement = 0;
								break;
							}
						}
					}
					if ( (foundSiebelElement & SIEBEL_SIEBELELEMENT) != 0 ) // found a Siebel element
					{
						// When RN, UN and OT are all present, the HTML proxy itself is used with
						// those recognition properties. Otherwise the element is wrapped so the
						// Siebel domain takes control.
						if ( (foundSiebelElement & SIEBEL_NODESCRIBEDOBJECT) == 0 )
						{
							String htmlID = (String)getProperty( siebelElementProxy, ".id");
							debug.debug("Transferring control to Siebel Domain for html element with ID :"+htmlID);
							// control transferred to Siebel domain for Siebel element with ID: htmlID
							DescribedObjectReference describedObjectRef  = new SiebelDescribedObject(siebelElementProxy, null, htmlID, windowHandle);
							// Set the theProxy so that it represents the described object for Siebel domain
							theProxy = describedObjectRef;
						}
						else
							theProxy = siebelElementProxy;
					}
				}
				
				catch ( Exception ex )
				{
					// On any exception theProxy is returned as it stands at that point.
					if (FtDebug.DEBUG)
						debug.debug("Error when looking for Siebel Element : "+ex.getMessage());
				}
			}
		
		// return the same proxy object, it will get the RFT proxy.
		return theProxy;
	}
	
	
	/**
	 * Filled on the first call with a non-null class name. The class list of the last ActiveX
	 * proxy whose name contains "siebeldomainproxies" is used. With no such proxy the Vector stays
	 * empty and every lookup returns false.
	 */
	private static Vector siebelActiveXClasses = null;

	final static int			SIEBEL_SIEBELELEMENT			= 1;
	final static int			SIEBEL_NODESCRIBEDOBJECT		= 8;
	final static String 		SIEBEL_DOMAIN_NAME 				= "Siebel";

	public static boolean isSiebelActiveXControl ( String className ) 
	{
		
		boolean isSiebelActiveXControl = false;
		
		if (className == null) 
		{
		   		return false;
		}
		
		int dot = 0;
		if ( siebelActiveXClasses == null )
		{
			siebelActiveXClasses = new Vector();
			ProxyManager theProxyManager = new ProxyManager();
			Enumeration activeXProxies = theProxyManager.getProxies("ActiveX");
			  
			Proxy2 proxy = null;
			while ( activeXProxies.hasMoreElements() ) {
				proxy = (Proxy2)activeXProxies.nextElement();
				if ( proxy.getProxy().indexOf("siebeldomainproxies") != -1)
				{
					siebelActiveXClasses = proxy.getClasses(); // just use what is returned
				}
			}

			
		}
		
		if ( siebelActiveXClasses.size() > 0 )
		{
			// Only the simple class name is compared, e.g. "a.b.Grid" is checked as "Grid".
			dot = className.lastIndexOf(".");
			if ( dot != -1 )
			{
				className = className.substring(dot+1);
			}
			if ( siebelActiveXClasses.contains(className ))
			{
				isSiebelActiveXControl = true;
			}
		}
	
		return isSiebelActiveXControl;
	}
	
	
	// check to see if this is a web element proxy and that
	// it's not a form proxy, frame proxy, browser proxy or document proxy
	
	protected static boolean isSiebelElementType ( ProxyTestObject theProxy )
	{
		
		// Anything other than these four types counts, including proxies outside the HTML domain.
		return (! (theProxy instanceof HtmlDocumentProxy) && 
				! (theProxy instanceof HtmlBrowserProxy) &&
				! (theProxy instanceof FrameProxy) &&
				! (theProxy instanceof FormProxy) );
	}
	
	//
	// checks to see if there is at least one Siebel domain
	// enabled TestContext active
	// -only checks once.
	//
	protected static boolean isSiebelDomainActive ()
	{
		//	check only once to see if Siebel domain is running.
		
		if ( isSiebelDomainActiveChecked ) 
			return isSiebelDomainActive;
			
		// Only the TestContext whose process ID matches this process counts. An exception from one
		// context is logged and the loop moves to the next.
		boolean isSiebelActive = false;
	
		// check whether the running test context has the Siebel domain activated
		
		int runningContextProcessID = TestContext.getProcessId();
		
		//	get all the active TestContexts
		TestContext.Reference [ ] testContexts = TestContext.getTestContexts();
		TestContext.Reference refContext = null;
		for (int tcIndex = 0; tcIndex < testContexts.length; tcIndex ++) 
		{
			try
			{
				refContext = testContexts[tcIndex];
				if (refContext != null)
				{
					if ( refContext.getProcessId() == runningContextProcessID) 
					{
						isSiebelActive = refContext.isDomainSupported(SIEBEL_DOMAIN_NAME);
					}
				}
			}
			catch ( Exception ex )
			{
				if (FtDebug.DEBUG)
					debug.stackTrace("Exception while checking Siebel Domain Support",ex,0);
			}
			if (isSiebelActive)
				break;
		
		}// test contexts..
		
		debug.debug("Siebel domain is active : "+isSiebelActive); //$NON-NLS-1$
		
		isSiebelDomainActive = isSiebelActive;
		isSiebelDomainActiveChecked = true;
		return isSiebelActive;
	}
	
	
	
	// returns a bitmask of SIEBEL_SIEBELELEMENT and SIEBEL_NODESCRIBEDOBJECT
	protected static int isSiebelSIElement( HtmlProxy proxy )
	{
		// documents, frames and forms are never Siebel elements
		if( proxy instanceof HtmlDocumentProxy ||
			proxy instanceof FrameProxy ||
			proxy instanceof FormProxy)
		{
			return 0;
		}
		
		int isSiebelElement = 0;
		boolean hasS = false;
		try
		{
			//	The ID of a Siebel element begins with "s_" (such as s_09_l_, s_13_3_titlefs)
			//	and does not end with the element's tag name.
			
			//	if this is not a Siebel element, don't need to read the whole hierarchy
			//	to verify there are no Siebel elements
			
			String htmlid = (String) proxy.getPropertyInternal(".id");
			String tagName = (String) proxy.getPropertyInternal(".tag");
			
			// A null id or tag throws here and is caught by the outer catch, giving 0.
			if ( htmlid.length() == 0 || tagName.length() == 0 ) 
			{
				return isSiebelElement;
			}
			
			htmlid = htmlid.toLowerCase();
			tagName = tagName.toLowerCase();
			// "s_13_3_titlefs" with tag "td" qualifies, while "s_1_td" with tag "td" does not,
			// because it ends with its tag.
			hasS = (htmlid != null && htmlid.startsWith("s_") && !htmlid.endsWith( tagName ));
			// if this is a Siebel element found, compute descriptive name.
			if ( hasS ) 
			{
				boolean hasRN = false, hasUN = false, hasOT = false;

				try
				{
					// These reads also record RN and OT with weight 100 and UN with weight 0 on
					// the proxy.
					Object rnValue = getProperty(proxy, "RN");
					Object unValue = getProperty(proxy, "UN");
					Object otValue = getProperty(proxy, "OT");
					hasRN = rnValue != null;
					hasUN = unValue != null;
					hasOT = otValue != null;
					
					// 	Add RN,UN and OT as recognition properties for Siebel element
					if ( hasRN )
						proxy.addRecognitionProperty( "RN", rnValue, 100);
					if ( hasUN )
						proxy.addRecognitionProperty( "UN", unValue, 0);
					if ( hasOT )
						proxy.addRecognitionProperty( "OT", otValue, 100);

					// by default the index value on these Siebel SIElement objects is zero.
					// setting this here will allow the proxy to be recognized in other
					// locations (like RecognitionDialogs) as a Siebel SIElement
					if (hasRN&&hasUN&&hasOT) {
						proxy.addRecognitionProperty(".classIndex", new RecognitionIndex(0), 0); 
						// The saved descriptive name is taken from UN.
						proxy.setSavedDescriptiveName(unValue.toString());
					}
				}
				catch ( Exception ex )
				{
					if (FtDebug.DEBUG)
						debug.stackTrace("Exception while checking for SiebelSIElement",ex,0);
				}
				
				// hasS is always true in this branch, so bit 1 is always set. Bit 8 is added only
				// when RN, UN and OT are all present.
				isSiebelElement |= hasS ? SIEBEL_SIEBELELEMENT : 0;
				isSiebelElement |= hasRN&&hasUN&&hasOT ? SIEBEL_NODESCRIBEDOBJECT : 0;
				
				if ((isSiebelElement & SIEBEL_SIEBELELEMENT) != 0)
					debug.debug("Siebel element : "+htmlid);
				
				// all done..
				return isSiebelElement;
				
			}
			
		}
		catch ( Exception exx )
		{
			
		}
		return isSiebelElement;
	}
	
	
	// 	Set the saved descriptive name of a Siebel element
	protected static void setDescriptiveName(HtmlProxy proxy)
	{
		// Same guards as checkForSiebelElement. This is called only for its effect of recording
		// the Siebel recognition properties and name. The bitmask is discarded.
		if (proxy instanceof HtmlGuiProxy && isSiebelElementType(proxy) && isSiebelDomainActive ()) 
		{
			isSiebelSIElement(proxy);
		}
	} 

	static Object getProperty ( HtmlProxy proxy, String propertyName ) 
	{
		return getProperty( proxy, propertyName, true );
	}
	
	
	/**
	 * useInternal chooses getPropertyInternal over getProperty.
	 */
	static Object getProperty ( HtmlProxy proxy, String propertyName, boolean useInternal ) 
	{
		Object returnValue = null;
		
		returnValue = useInternal ? proxy.getPropertyInternal(propertyName) : proxy.getProperty(propertyName);

		return returnValue;
	}
	
	/**
	 * Reference handed to the Siebel domain through ".targetDomain", carrying the element's
	 * window, process, bounds and HTMLID.
	 */
	static class SiebelDescribedObject extends DescribedObjectReference 
	{

		HtmlProxy objectProxy;
		ProxyTestObject parent = null;
		String htmlID = null;

		SiebelDescribedObject( HtmlProxy objectProxy, ProxyTestObject parent, String htmlID, Long windowHandle )
		{
			super("CrossDomainContainer");

			//	save the objects information
			this.objectProxy = objectProxy;
			this.parent = parent;
			this.htmlID = htmlID;
			SiebelHelper.debug.debug("SiebelDescribedObject created for : "+ objectProxy.getHandle());
			
			// must set target domain
			setProperty (".targetDomain", SIEBEL_DOMAIN_NAME);
			
			long pid = 0;
			long tid = OperatingSystem.getCurrentThreadId();
			
			// A null or 0 handle falls back to the top window. getTopWindow answers 0 when it
			// cannot find one.
			if ( windowHandle == null || windowHandle == 0)
				windowHandle = getTopWindow();
			
			if (windowHandle != null && windowHandle.longValue() != 0) {
				setProperty(".window", windowHandle);
				Window window = new Window(windowHandle.longValue());
				pid = window.getPid();
				// The process and thread IDs are narrowed to int.
				setProperty(".pid", new Integer((int)pid) );
				setProperty(".tid", new Integer((int)tid) );


				Rectangle bounds = null;
				if (objectProxy instanceof HtmlGuiProxy)
					bounds = ((HtmlGuiProxy)objectProxy).getScreenRectangle();
				else
					bounds = (Rectangle)objectProxy.getProperty(".bounds");
				
				if (bounds != null) {
					setProperty("LEFT", new Integer(bounds.x));
	    			setProperty("TOP", new Integer(bounds.y) );
	    			setProperty("WIDTH", new Integer( bounds.width));
	    			setProperty("HEIGHT", new Integer(bounds.height) );
				}
			}
			
			//	Set the property that identifies the HTML control.
			setProperty("HTMLID", htmlID );
			
			ObjectProxy.debug.debug("created DescribedObjectReference for Siebel control window="+windowHandle+" pid ="+pid);
		
			registerTransiently();
		}
		
		public void release () {
			
		}
		
		
		protected Long getTopWindow ( )
		{
			ProxyTestObject top;
			try
			{
				top = objectProxy.getTopParent();
				if (top != null)
				{
					if (top instanceof HtmlBrowserProxy)
					{
						return (Long)top.getProperty (".window");
					}
					else if (top instanceof DescribedObjectReference)
					{
						return (Long)top.getProperty (".window");
					}
				}
			}
			catch ( ClassCastException ex)
			{
				SiebelHelper.debug.error("Top level object is not an ITopWindow");
			}
			return new Long (0);
		}
		
		/**
		 * Equality depends only on htmlID, with two null IDs counting as equal. Window, pid and
		 * bounds are ignored.
		 */
		public boolean equals(Object obj) 
		{

	    	boolean isEqual = false;
			if(obj != null && obj instanceof SiebelDescribedObject)
			{
				String otherID = ((SiebelDescribedObject)obj).htmlID;
	    		isEqual = (this.htmlID == null ? otherID == null : this.htmlID.equals(otherID));
	    	}
	    	return isEqual;
		}
		
	}
	
}
