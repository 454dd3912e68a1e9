/*
 * Decides whether an HTML element found by the HTML domain should be handed over to the Siebel
 * domain, and if so wraps it in a cross-domain reference. checkForSiebelElement first screens the
 * proxy with isSiebelElementType and the cached isSiebelDomainActive check. It then classifies the
 * element, or failing that its nearest eligible ancestor, with isSiebelSIElement, which returns
 * bit flags and adds Siebel recognition properties as a side effect. An element flagged as Siebel
 * but lacking the full RN/UN/OT set is wrapped in a SiebelDescribedObject, which copies window,
 * process, thread and bounds data for the target domain.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.RecognitionIndex;

import java.awt.Rectangle;

public class SiebelHelper
{
	/**
	 * Cached answer of isSiebelDomainActive; it only means something once
	 * isSiebelDomainActiveChecked is true, and after that it is never recomputed, so the first
	 * lookup decides for the life of the class.
	 */
	protected static boolean isSiebelDomainActive = false ;
	protected static boolean isSiebelDomainActiveChecked = false ;
	
	protected static FtDebug debug = new FtDebug("HtmlDomain") ;

	/**
	 * Bit flags returned by isSiebelSIElement: 1 marks a Siebel element and 8 marks that RN, UN
	 * and OT were all found, so a fully described element yields 9 and is kept as is rather than
	 * wrapped.
	 */
	static final int SIEBEL_SIEBELELEMENT = 1 ;
	static final int SIEBEL_NODESCRIBEDOBJECT = 8 ;
	/**
	 * Used both to ask test contexts whether the domain is supported and as the .targetDomain of
	 * the wrapper.
	 */
	static final String SIEBEL_DOMAIN_NAME = "Siebel" ;

	/**
	 * Determines if a specified HtmlGuiProxy is actually a Siebel element. If so, we
	 * transfer control to the Siebel domain.
	 */
	public static ProxyTestObject
	checkForSiebelElement (ProxyTestObject proxy)
	{
		// Defaults to also searching the ancestors.
		return checkForSiebelElement(proxy, true) ;
	}

	/**
	 * Determines if a specified HtmlGuiProxy is actually a Siebel element. If so, we
	 * transfer control to the Siebel domain. When checkParent is set, the parents are
	 * searched as well.
	 */
	public static ProxyTestObject
	checkForSiebelElement (ProxyTestObject proxy, boolean checkParent)
	{
		// Anything that is not an eligible HtmlGuiProxy, or any call made while the Siebel domain
		// is inactive, returns the input unchanged.
		if (proxy instanceof HtmlGuiProxy &&
			isSiebelElementType(proxy))
		{
			if (isSiebelDomainActive()) {
				try {
					HtmlGuiProxy siebelProxy = (HtmlGuiProxy) proxy ;
					int handleSiebel = isSiebelSIElement(siebelProxy);
					// Ancestors are searched only when the element itself is not flagged as
					// Siebel.
					if ((handleSiebel & SIEBEL_SIEBELELEMENT) == 0 && checkParent) {
						ProxyTestObject parentObj = siebelProxy.getParent() ;
						// The walk stops at a null parent or at the first document, browser,
						// frame, form or object ancestor, since those fail isSiebelElementType.
						while (parentObj != null && isSiebelElementType(parentObj)) {
							if (parentObj instanceof HtmlGuiProxy) {
								HtmlGuiProxy parentProxy = (HtmlGuiProxy) parentObj ;
								handleSiebel = isSiebelSIElement(parentProxy) ;
								if ((handleSiebel & SIEBEL_SIEBELELEMENT) != 0) {
									siebelProxy = parentProxy ;
									break ;
								}
							}
							else if (parentObj instanceof SiebelDescribedObject) {
								// An ancestor already wrapped for the Siebel domain is returned
								// directly; clearing the flags keeps the code below from wrapping
								// it again.
								proxy = parentObj ;
								handleSiebel = 0 ;
								break ;
							}
							parentObj = parentObj.getParent() ;
						}
					}
					// Example: flags 1 wrap siebelProxy in a new SiebelDescribedObject, flags 9
					// return siebelProxy itself, and flags 0 leave proxy as the input or the
					// wrapped ancestor.
					if ((handleSiebel & SIEBEL_SIEBELELEMENT) != 0) {
						if ((handleSiebel & SIEBEL_NODESCRIBEDOBJECT) == 0) {
							// in which case we need to transfer control to the Siebel domain
							String id = (String)getProperty(siebelProxy, ".id");
							debug.debug("Transferring control to Siebel Domain for html element with ID :" +id);
							proxy = new SiebelDescribedObject(siebelProxy, null, id);
						}
						else {
							proxy = siebelProxy ;
						}
					}
				} catch (Exception e) {
					// Failures are only logged, and because proxy is assigned only after the step
					// that can fail, the input proxy is returned.
					debug.debug("Error when looking for Siebel Element : " +e.getMessage()) ;
				}
			}
		}
		return proxy;
	}

	/**
	 * Only container types are rejected; everything else passes, including non-HTML proxies such
	 * as SiebelDescribedObject, which lets the parent walk reach an existing wrapper.
	 */
	protected static boolean isSiebelElementType (ProxyTestObject proxy)
	{
		if (proxy instanceof HtmlDocumentProxy ||
			proxy instanceof HtmlBrowserProxy ||
			proxy instanceof FrameProxy ||
			proxy instanceof FormProxy ||
			proxy instanceof ObjectProxy) {
			return false ;
		}
		return true ;
	}

	protected static boolean isSiebelDomainActive ()
	{
		// The first call pays for the context scan; later calls return the cached value.
		if (isSiebelDomainActiveChecked)
			return isSiebelDomainActive ;
		boolean isActive = false ;
		// Only test contexts running in this same process are considered.
		int pid = TestContext.getProcessId();
		TestContext.Reference[] testContexts = TestContext.getTestContexts();
		TestContext.Reference testContext;

		for (int i = 0; i < testContexts.length; i++) {
			try {
				testContext = testContexts[i];
				// Null entries are skipped, and an exception from one context is ignored so the
				// rest are still checked; the loop ends at the first context that supports the
				// domain.
				if (testContext != null && testContext.getProcessId() == pid) {
					isActive = testContext.isDomainSupported(SIEBEL_DOMAIN_NAME) ;
				}
			} catch (Exception e) {
			}
			if (isActive)
				break ;
		}
		debug.debug("Siebel domain is active : " +isActive) ;
		// A false result is cached as well, so a domain that becomes supported later is not seen.
		isSiebelDomainActive = isActive ;
		isSiebelDomainActiveChecked = true ;
		return isActive ;
	}

	/**
	 * we are trying to determine if the item is a Siebel Element class or not
	 *
	 * @param object
	 * @return SIEBEL_SIEBELELEMENT and SIEBEL_NODESCRIBEDOBJECT flags
	 */
	protected static int
	isSiebelSIElement (HtmlProxy object)
	{
		int handleSiebel = 0;
		// Browser proxies are not excluded here, so this method relies on callers having already
		// filtered with isSiebelElementType.
		if (! (object instanceof HtmlDocumentProxy ||
		 	   object instanceof FrameProxy 		||
		  	   object instanceof FormProxy 			||
		  	   object instanceof ObjectProxy) ) {

			try {
				String idVal = (String)object.getPropertyInternal(".id");
				String objectType = (String)object.getPropertyInternal(".tag");

				// An empty id or tag gives 0; a null value throws and the outer catch also gives
				// 0.
				if (idVal.length() == 0 || objectType.length()==0)
					return handleSiebel ;

				// Lowercasing makes both tests case-insensitive: id "S_Btn_1" with tag "INPUT"
				// passes as "s_btn_1", while id "s_ctl_input" with tag "input" fails because it
				// ends with the tag.
				idVal = idVal.toLowerCase() ;
				objectType = objectType.toLowerCase() ;

				// a Siebel Element has an ".id" starting with "s_"
				// that does not end with its tag name

				boolean isSiebelType = ((idVal != null) && (idVal.startsWith("s_") && ( !idVal.endsWith(objectType) )));

				if (isSiebelType) {
					boolean isProperties = false ;
					boolean hasRN = false ;
					boolean hasUN = false ;
					boolean hasOT = false ;
					try {
						// check the element for the Siebel RN, UN and OT properties
						Object oRN = getProperty(object, "RN");
						Object oUN = getProperty(object, "UN");
						Object oOT = getProperty(object, "OT");
						hasRN = (oRN != null);
						hasUN = (oUN != null);
						hasOT = (oOT != null);
						isProperties = hasRN && hasUN && hasOT;
						// Each property found is added for recognition, RN and OT with weight 100
						// and UN with weight 0.
						if (hasRN)
							object.addRecognitionProperty("RN", oRN, 100) ;
						if (hasUN)
							object.addRecognitionProperty("UN", oUN, 0) ;
						if (hasOT)
							object.addRecognitionProperty("OT", oOT, 100) ;
						if (isProperties) {
							// Only with all three present does the element get class index 0 and a
							// descriptive name built from RN, UN and OT through the message key.
							object.addRecognitionProperty(".classIndex", new RecognitionIndex(0), 0) ;
							object.setSavedDescriptiveName(Message.fmt("siebelhelper.descriptivename", oRN, oUN, oOT)) ;
						}
					} catch (Exception ignore) {
					}
					if (isSiebelType)
						handleSiebel |= SIEBEL_SIEBELELEMENT;
					if (isProperties)
						handleSiebel |= SIEBEL_NODESCRIBEDOBJECT;
					if ((handleSiebel & SIEBEL_SIEBELELEMENT) != 0)
					  debug.debug("Siebel element : "+ idVal);
				}
			} catch (Exception ignore2) {
			}
		}
		return handleSiebel;
	}

	/**
	 * Sets the descriptive name of a Siebel element; isSiebelSIElement
	 * does this as a side effect.
	 */
	protected static void
	setDescriptiveName (HtmlProxy object)
	{
		if (object instanceof HtmlGuiProxy &&
			isSiebelElementType(object)) {

			if (isSiebelDomainActive()) {
				// The returned flags are discarded; the call is made for the recognition
				// properties and descriptive name it sets.
				isSiebelSIElement(object);
			}
		}
	}

	/**
	 * Reads a property of the element through its public getProperty.
	 */
	static Object getProperty (HtmlProxy siebelProxy, String property) {
		return getProperty(siebelProxy, property, false) ;
	}

	/**
	 * Reads a property of the element, through getPropertyInternal when isInternal is set.
	 */
	static Object getProperty (HtmlProxy siebelProxy, String property, boolean isInternal) {
		Object result = null ;

		if (isInternal) {
			// The internal read is used only when a caller asks for it; the two-argument overload
			// always uses the public getProperty.
			result = siebelProxy.getPropertyInternal(property) ;
		}
		else {
			result = siebelProxy.getProperty(property) ;
		}
		return result ;
	}

	/**
	 * Cross-domain DescribedObjectReference that hands a Siebel element
	 * over to the Siebel domain.
	 */
	static class
	SiebelDescribedObject
	extends DescribedObjectReference
	{
		/**
		 * The wrapped element, the parent given at creation (null from checkForSiebelElement) and
		 * the HTML id passed to the Siebel domain.
		 */
		HtmlProxy objectProxy = null ;
		ProxyTestObject parent = null ;
		String htmlID = null ;
		
		SiebelDescribedObject (HtmlProxy objectIn, ProxyTestObject parentIn, String idIn)
		{
			super("CrossDomainContainer") ;
			objectProxy = objectIn ;
			parent = parentIn ;
			htmlID = idIn ;
			SiebelHelper.debug.debug("SiebelDescribedObject created for : " +objectProxy.getHandle()) ;
			// pid stays 0 unless a top window handle is found.
			long pid = 0;
			long tid = OperatingSystem.getCurrentThreadId();
			setProperty(".targetDomain", SIEBEL_DOMAIN_NAME) ;
			Long topWin = getTopWindow();
			if (topWin != null) {
				setProperty(".window", topWin);
				// The process id comes from the top window, the thread id from the current thread,
				// and both are narrowed from long to int.
				pid = new Window(topWin.longValue()).getPid() ;
				setProperty(".pid", new Integer(((int)pid)));
				setProperty(".tid", new Integer(((int)tid)));
				Rectangle rect = null;
				// Bounds come from getScreenRectangle for GUI proxies and from the .bounds
				// property otherwise; a null rectangle omits LEFT, TOP, WIDTH and HEIGHT.
				if (objectIn instanceof HtmlGuiProxy) {
					rect = (Rectangle) ((HtmlGuiProxy)objectIn).getScreenRectangle();
				}
				else {
					rect = (Rectangle) objectIn.getProperty(".bounds");
				}
				if (rect != null) {
					setProperty("LEFT", new Integer (rect.x));
					setProperty("TOP", new Integer (rect.y));
					setProperty("WIDTH", new Integer (rect.width));
					setProperty("HEIGHT", new Integer (rect.height));
				}
			}
			// HTMLID is set whatever the window lookup found.
			setProperty("HTMLID", idIn);

			ObjectProxy.debug.debug("created DescribedObjectReference for Siebel control window=" + topWin + " pid =" + pid);
			// Make sure that this proxy is recycled with the channel.
			registerTransiently();
		}

		public void release()
		{
		}

		protected Long getTopWindow()
		{
			ProxyTestObject obj = null;
			try 
			{
				// Only a browser or a described reference at the top supplies a .window handle; a
				// value that is not a Long is logged, and every other case returns 0 rather than
				// null.
				obj = objectProxy.getTopParent();
        if (obj != null ) 
        {
		    if (obj instanceof HtmlBrowserProxy)
					return (Long)obj.getProperty(".window");
          if (obj instanceof DescribedObjectReference)
          	return (Long)obj.getProperty(".window");
        }			
			}
			catch (ClassCastException e) {
			  SiebelHelper.debug.error("Top level object is not an ITopWindow");
			}
			return new Long(0);
		}

		public boolean
		equals (Object obj)
		{
			boolean isEquals = false ;
			if (obj != null &&
				obj instanceof SiebelDescribedObject) {
				// Two wrappers are equal when their htmlID fields are the same String reference
				// (==); objectProxy and parent play no part.
				isEquals = htmlID == ((SiebelDescribedObject)obj).htmlID ;
			}
			return isEquals ;
		}
	}
}
