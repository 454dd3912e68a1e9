/*
 * Acts as the proxy for one HTML document. It reports the document's properties, borrowing size
 * and text from its root HTML element. It finds elements by tag, name or id in this document and
 * in nested frame documents, turns a hit-test point into the child under it, and clicks empty
 * document space. Search calls get native enumeration handles, wrap them in
 * HtmlProxy.HtmlElementEnumeration, copy the proxies into Vectors, drop unmappable ones when
 * asked, and release each enumeration they read. The find methods walk a mapped object path and
 * build a FindResult with one level per proxy. Native calls off the channel's own thread are
 * forwarded through ChannelRunnable subclasses.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.CoordinateOnWrongObjectException;
import com.bravoria.test.ft.UnsupportedActionException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IMouseEventInfo;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.html.dojo.DojoHtmlGuiProxy;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.GenericHtmlGuiProxy;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.manager.FindResult;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.script.Href;
import com.bravoria.test.ft.script.MouseModifiers;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.ContextObject;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.RecognitionIndex;
import com.bravoria.test.ft.value.RegularExpression;
import com.bravoria.test.ft.vp.impl.Property;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Inherits the native handle, the channel and the domain from HtmlGuiProxy. Most lookups here pass
 * getHandle() to a native method and wrap the returned handle.
 */
public class HtmlDocumentProxy extends HtmlGuiProxy
{
	/**
	 * Property keys passed to getPropertyInternal; the leading dot is part of each key.
	 */
	public static final String URLPROPERTY = ".url";
	public static final String TITLEPROPERTY = ".title";
	public static final String VSCROLLWIDTHPROPERTY = ".vScrollWidth";
	public static final String HSCROLLHEIGHTPROPERTY = ".hScrollHeight";
	
	/**
	 * The handle identifies the native document object and is stored by the superclass for the
	 * native calls below.
	 */
	public HtmlDocumentProxy (HtmlTestDomainImplementation domain, IChannel channel, long handle)
	{
		super (domain, channel, handle);
	}

	/**
	 * An install option, true by default, chooses between the document-specific test object class
	 * and the generic GUI one.
	 */
	public String getTestObjectClassName ()
	{
		if (FtInstallOptions.getBooleanOption("rational.test.ft.html.use.documenttestobject", true))
			return "DocumentTestObject";
		else
			return "GuiTestObject";
	}

	/**
	 * Decides whether a mouse action counts as a click on the document's scrollbars, which are not
	 * recorded. Example: a clipped rectangle with x 100 and width 500 has its right edge at 600; a
	 * point at x 605 counts as off the document, while x 600 does not, because the test is
	 * strictly greater. Points left of or above the rectangle are never tested. Actions that are
	 * not ignored go to the superclass.
	 */
	public void processMouseEvent(IMouseActionInfo action)
	{
		// Actions whose points lie outside the clipped document area (on the scrollbars) are ignored
		if (action.getEventState() == IMouseActionInfo.PRE_DOWN) {
			// Before the button goes down, only the first event's point is checked.
			IMouseEventInfo event0 = action.getEventInfo(0);
			Point screenPoint = new Point(event0.getX(),event0.getY());
			Rectangle clippedRect = getClippedScreenRectangle();
			if((screenPoint.x > clippedRect.x+clippedRect.width) ||
				(screenPoint.y > clippedRect.y+clippedRect.height)) {				

			String msg = Message.fmt("html.document.ignore_scrollbar");
			action.setActionMethodSpecification(MethodSpecification.ignore(msg));
			return;
				}
		}
		else if (action.getEventState() == IMouseActionInfo.POST_UP) {
			IMouseEventInfo event0 = action.getEventInfo(0);
			// After release, both the first and the last events must lie past the edge, so a drag
			// that starts or ends inside the document is still recorded. Reading index
			// getEventCount()-1 requires at least one event.
			IMouseEventInfo eventN = action.getEventInfo(action.getEventCount()-1);
			Point screenPoint0 = new Point(event0.getX(),event0.getY());
			Point screenPointN = new Point(eventN.getX(),eventN.getY());
			Rectangle clippedRect = getClippedScreenRectangle();
			if (((screenPointN.x > clippedRect.x+clippedRect.width) ||
				(screenPointN.y > clippedRect.y+clippedRect.height)) &&
				((screenPoint0.x > clippedRect.x+clippedRect.width) ||
				(screenPoint0.y > clippedRect.y+clippedRect.height)))  {
	
			String msg = Message.fmt("html.document.ignore_scrollbar");
			action.setActionMethodSpecification(MethodSpecification.ignore(msg));
			return;
				}
		}
		// Reached for every event state other than the ignored scrollbar cases.
		super.processMouseEvent(action);

	}

	/**
	 * Builds a display name from the title property, falling back to the url property when the
	 * title is null or empty.
	 */
	public String getDescriptiveName ()
	{
		String descriptiveName = null;
		try
		{
			// use the title, fall back to the url
			descriptiveName = (String)getPropertyInternal (HtmlDocumentProxy.TITLEPROPERTY);
			if(descriptiveName==null || descriptiveName.length()==0)
				descriptiveName = (String)getPropertyInternal (HtmlDocumentProxy.URLPROPERTY);	
		}
		catch (ClassCastException excep)
		{
			// A non-String property value is logged, and whatever was read before the failure is
			// passed on to getIdentifier.
			debug.error("Unexpected property value returned!:"+excep.getMessage());
		}
		// The chosen text goes to ProxyUtilities.getIdentifier with 64 as its second argument.
		descriptiveName = ProxyUtilities.getIdentifier (descriptiveName, 64);
		return descriptiveName;
	}

	public String getRole ()
	{
		return "Document";
	}

	/**
	 * A document always reports itself enabled, whatever its state.
	 */
	public boolean isEnabled ()
	{
		return true;
	}

	/**
	 * Documents are always mappable, so the shouldBeMapped filters in the search methods keep
	 * them.
	 */
	public boolean shouldBeMapped ()
	{
		return true;
	}

	/**
	 * Answers property reads, redirecting some keys. For .bounds, the document's own non-empty
	 * rectangle wins. For an empty or null rectangle, and for the offset and .text keys, the value
	 * comes from the root HTML element. The .url key is wrapped in an Href, and .classIndex is
	 * fixed at 0. All other keys go to the superclass.
	 */
	public Object getPropertyInternal(String property)
	{
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlDocumentProxy.getPropertyInternal: start");
		Object propertyValue = null;

		if (property.equals (".bounds"))
		{
			propertyValue = super.getPropertyInternal(".bounds");
			// The superclass value for .bounds must be a Rectangle or null, or this cast throws.
			Rectangle rect = (Rectangle)propertyValue;
			if (rect != null && !rect.isEmpty())
				return propertyValue;
		}

		// An empty .bounds falls through to here, so the root element's bounds replace it.
		if(property.equals (".bounds") ||
			property.equals (".offsetHeight") ||
			property.equals (".offsetWidth") ||
			property.equals (".offsetLeft") ||
			property.equals (".offsetTop") ||
			property.equals (".text"))
		{
			HtmlProxy documentElement = getDocumentElement ();

			// Without a root element these keys yield null.
			if (documentElement != null){
				propertyValue = documentElement.getPropertyInternal (property);
			} else
				debug.trace("Document does not have an <HTML> element!");
		}
		else if (property.equals (".url")){
			// url is a href property
			propertyValue = new Href(
					(String)super.getPropertyInternal(property));
		}
		else if(property.equals(".classIndex")) {
			// A document is always given recognition index 0.
			propertyValue = new RecognitionIndex(0);
		}
		else
		{
			propertyValue = super.getPropertyInternal(property);
		}
        
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlDocumentProxy.getPropertyInternal: end");
        
		return propertyValue;
	}

	public Hashtable getStandardProperties(){
		// Adds the six root-element-derived values to the superclass table, using the redirects in
		// getPropertyInternal.
		Hashtable properties = super.getStandardProperties();
		properties.put(".text", getPropertyInternal(".text"));
		properties.put(".bounds", getPropertyInternal(".bounds"));
		properties.put(".offsetWidth", getPropertyInternal(".offsetWidth"));
		properties.put(".offsetHeight", getPropertyInternal(".offsetHeight"));
		properties.put(".offsetLeft", getPropertyInternal(".offsetLeft"));
		properties.put(".offsetTop", getPropertyInternal(".offsetTop"));
		return properties;
	}

	/**
	 * Returns the <HTML> element of the document.
	 */
	public HtmlProxy getDocumentElement ()
	{
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlDocumentProxy.getDocumentElement: start");
		HtmlProxy documentElement = null;
		// Only the direct children are scanned for the root element; nested elements are not
		// searched.
		Enumeration childList = getChildrenEnumeration ();
		HtmlProxy proxy ;
		String htmlTag;

		if ( childList != null)
		{
			// Stops at the first child whose tag equals HTML, ignoring case. Children that are not
			// HtmlProxy instances are logged and skipped. The enumeration is released after the
			// loop whether or not a match was found.
			while(childList.hasMoreElements() && documentElement == null)
			{
				try {
					proxy = (HtmlProxy)childList.nextElement ();
					htmlTag = proxy.getHtmlTag();
					if (htmlTag != null && htmlTag.equalsIgnoreCase("HTML"))
					{
						if (FtDebug.DEBUG_HTML)
							debug.verbose("HtmlDocumentProxy.getDocumentElement: just got document proxy, nativeObject = " +
									proxy.getObject().toString());
						documentElement = proxy;
						break;
					}
				} catch(ClassCastException castExcep) {
					debug.verbose("Exception in getPropertyInternal: " +
							castExcep.getMessage());
				}
			}
			((HtmlProxy.HtmlElementEnumeration)childList).release();
		}
		else
			debug.error("Document has no children!");

		// Returns null, after logging, when the document has no children or none of them is the
		// HTML element.
		if (documentElement == null)
			debug.error("HtmlDocumentProxy.getDocumentElement: no <HTML> (document element) was found for this document!");
			
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlDocumentProxy.getDocumentElement: end");
		return documentElement;
	}


	/**
	 * Uses the parent of the Document as its clipping parent.
	 */
	public IGraphical getClippingParent() {
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlDocumentProxy.getClippingParent: start");
		IGraphical clippingParent = null;
		try{
			// The parent is used as the clipping parent only if it implements IGraphical.
			// Otherwise the cast failure is logged and null is returned.
			clippingParent = (IGraphical)getParent();
		} catch (ClassCastException e) {
			debug.error("Non-graphical parent in hierarchy");
		}
		if (clippingParent == null)
			debug.error("HtmlDocumentProxy.getClippingParent: no clipping parent found!");
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlDocumentProxy.getClippingParent: end");
		return clippingParent;
	}

	public boolean isPointInObject (Point point)
	{
		// Uses the full, unclipped screen rectangle, so points over the scrollbars count as
		// inside, unlike in processMouseEvent.
		Rectangle screenRect = getScreenRectangle ();

		return screenRect.contains (point);
	}

	public HtmlProxy findElementWithName (String name)
	{
		HtmlProxy element = null;

		// Searches this document only. Returns null when the native lookup gives no enumeration,
		// and otherwise takes the first element and releases the enumeration.
		HtmlProxy.HtmlElementEnumeration elements = (HtmlProxy.HtmlElementEnumeration)getElementsByName (name);
		if (elements != null)
		{
			// just give them the first one they match anywhere on this page
			element = (HtmlProxy)elements.nextElement ();
			elements.release ();
		}

		return element;
	}

	public Enumeration getElementsByName (String name)
	{
		Enumeration elements = null;

		// A zero handle from the native query means no result, and the method then returns null. A
		// non-null enumeration is handed to the caller, who must release it.
		long enumHandle = getElementsByName (getHandle(), name);
		if (enumHandle != 0)
			elements = new HtmlProxy.HtmlElementEnumeration (domain, enumHandle);
		return elements;
	}
	
	public Enumeration getElementsByName (String name, ContextObject contextobject)
	{
		Enumeration elements = null;

		// When the context names a custom domain, the current custom subdomains are saved and
		// replaced for the length of the native query, then put back. The query must run between
		// setCustomDomainInContext and restoreCustomSubDomains for the custom domain to apply.
		String custDomainName = getCustomDomainName(contextobject);
		Vector currentSubdomainInstances = null;
		if ( custDomainName != null) {
			currentSubdomainInstances = clearCustomSubdomains();
			setCustomDomainInContext (custDomainName);
		}
			
		
		
		long enumHandle = getElementsByName (getHandle(), name);
		if (enumHandle != 0)
			elements = new HtmlProxy.HtmlElementEnumeration (domain, enumHandle);

		// Called even when no custom domain was set, and then receives null.
		restoreCustomSubDomains(currentSubdomainInstances);
		
		return elements;
	}
	
	protected native long getElementsByName (long handle, String name);

	
	/**
	 * Resolves the last entry of a mapped path by its HTML tag. It searches inside the document
	 * reached by following frame entries in the path, or across all documents when no frame step
	 * applies. Example: a path of length 4 gives controlLevel 3, and every proxy found is reported
	 * at level 3. An empty path fails at the first index, so the path must have at least one
	 * entry.
	 */
	public FindResult findElementWithDynamicFind(IMappedTestObject[] pathToFind, int myLevel)
	{
		ProxyTestObject[] foundProxies = (ProxyTestObject[])null;
		int controlLevel = pathToFind.length - 1;

		// The tag comes from the .class property of the last path entry.
		String tagName = getHtmlTagNameFromClassProperty((String)pathToFind[controlLevel].getProperty(".class"));
		// pick the document element to start looking within
		HtmlDocumentProxy lastDoc = getClosestDocumentForElement(pathToFind,myLevel);

		if (lastDoc != null)
		{
			// find the matching element in relation to the last matched document proxy in the list
			if (tagName != null)
			{
				// A DOCUMENT tag matches the frame's document itself. A TEXTNODE tag matches
				// nothing in either branch.
				if (tagName.equals("DOCUMENT"))
				{
					foundProxies = new ProxyTestObject[] { lastDoc };
				}
				else if (!tagName.equals("TEXTNODE"))
				{
					// Searches only the chosen document, not its nested documents.
					foundProxies = lastDoc.getMappableElementsByTagInCurrentDoc ( tagName, new ContextObject(pathToFind[controlLevel]));
				}
			}
		}
		else
		{
			// no closer document found, search all documents of the page
			if (tagName != null && !tagName.equals("DOCUMENT") && !tagName.equals("TEXTNODE"))
			{
				foundProxies = getMappableElementsByTagInProxyTestObjects ( tagName, new ContextObject(pathToFind[controlLevel]));
			}
		}
		
		if (foundProxies != null && foundProxies.length > 0)
		{
			int[] level = new int[foundProxies.length];
			for (int idx=0; idx < foundProxies.length; idx++)
			{
				level[idx] = controlLevel;
			}
			
			// A successful result carries a one-element int array holding 0 and the per-proxy
			// levels. A failure carries the single value 100.
			return new FindResult (FindResult.FOUND, foundProxies, new int[1], level);
		}
		else
		{
			return new FindResult (FindResult.CAN_NOT_FIND, null, new int[] {100});
		}
	}
	
	/**
	 * Follows frame entries in the path, from the entry after myLevel up to the one before the
	 * last, to find the document holding the target. Example: with myLevel 0, a path of length 5
	 * checks entries 1 to 3. If entry 1 is a frame whose .docclassIndex is 2 and three matching
	 * frames are found, the third frame's first mappable child becomes the current document. Entry
	 * 2, the frame's document, is then skipped.
	 */
	private HtmlDocumentProxy getClosestDocumentForElement(IMappedTestObject[] pathToFind, int myLevel)
	{
		HtmlDocumentProxy lastDoc = this;
		Vector tagElementsVector = new Vector();
		
		int controlLevel = pathToFind.length-1;
		for (int docLevel = 1+myLevel; docLevel < controlLevel; docLevel++)
		{
			// Entries are treated as frames when their #proxy property contains FrameProxy.
			String proxyClassName = (String)pathToFind[docLevel].getProperty("#proxy");
			if (proxyClassName != null && proxyClassName.indexOf("FrameProxy") >= 0)
			{
			   String frameTag = getHtmlTagNameFromClassProperty((String)pathToFind[docLevel].getProperty(".class"));
			   HtmlProxy.HtmlElementEnumeration childFrames = (HtmlProxy.HtmlElementEnumeration)lastDoc.getElementsByTag(frameTag);
				try  {
					// Frames found accumulate in the vector across frame entries; it is cleared
					// only after a pick succeeds, so an index can reach frames gathered for
					// earlier entries.
					addChildrenToVector(childFrames, tagElementsVector);
	               
					// the document class index selects the frame whose document is used next
					Object docClassIndex = pathToFind[docLevel].getProperty(".docclassIndex");
					if (docClassIndex != null ) {
			        		try {
								// A non-numeric or out-of-range index, a non-frame element, or a
								// first child that is not a document throws inside this block. The
								// exception is swallowed and the current document stays unchanged.
								int docClassIndexValue = (int)Long.parseLong(docClassIndex.toString());
								if (docClassIndexValue < tagElementsVector.size()) {
									FrameProxy frame = (FrameProxy)tagElementsVector.elementAt(docClassIndexValue);
									ProxyTestObject[] frameChildren = frame.getMappableChildren();
									lastDoc = (HtmlDocumentProxy) frameChildren[0];
									// The extra increment skips the document entry that follows
									// the frame in the path.
									docLevel++;
									tagElementsVector.clear();
								}
							}
					catch (Exception ex) {
					}
					}
					
				}
				finally {
					// The frame enumeration is released even when the pick fails.
					if (childFrames != null)
						childFrames.release();
				}
			}
		}
		
		// If no frame step moved away from this document, null is returned, and the caller then
		// searches all documents instead.
		if (lastDoc.equals(this))
		{
			debug.debug("getLastDoc():couldn't find the exact doc so returning null");
			return (HtmlDocumentProxy)null;
		}
		
		return lastDoc;
	}
	
	/**
	 * Finds a mapped path by the id or name of its deepest HTML entry, searching every document of
	 * the page. Browsers whose application name lacks the expected token are refused with
	 * CAN_NOT_FIND and weight 100. An empty path returns NOT_FOUND.
	 */
	public FindResult find(IMappedTestObject[] pathToFind, int myLevel)
	{
		debug.debug("HTML Domain specif Find called ");
		FindResult result = new FindResult (FindResult.NOT_FOUND, null, null);
		if(getApplicationName().indexOf("MSIE")<0){
			debug.debug("Browser application is not Internet Explorer");
			result = new FindResult (FindResult.CAN_NOT_FIND, null, new int[] {100});
			return result;
		}
		if (pathToFind.length > 0) {
			
			// Get the end test Object
			IMappedTestObject mappedTestObject = pathToFind[pathToFind.length - 1];
			ProxyTestObject[] foundProxies = (ProxyTestObject[])null;
	
			int foundLevel = pathToFind.length-1;
			
			String uniqueIdOrNamePropValue = null;	
			boolean isIdPropertyValid 	   = false;
			// Walks from the last entry back toward myLevel, excluding myLevel itself, skipping
			// entries of other domains. It stops at the first entry with a usable id, or else a
			// usable name. The post-decrement leaves foundLevel one below the entry read, which
			// the increment after the loop undoes.
			while(uniqueIdOrNamePropValue == null && foundLevel > myLevel){				
				mappedTestObject = pathToFind[foundLevel--];
				if(!isHtmlTestObject(mappedTestObject)){
					continue;
				}

				uniqueIdOrNamePropValue = getIdPropertyValue(mappedTestObject);							
				if(uniqueIdOrNamePropValue==null||uniqueIdOrNamePropValue.equals("")){
					// ID is null; so look for name property
					isIdPropertyValid = false;				
					uniqueIdOrNamePropValue = getNamePropertyValue(mappedTestObject);				
				}
				else{
					isIdPropertyValid = true;
				}
			}
			
			// Example: path length 4, myLevel 0, entry 3 not HTML, entry 2 with id x. The loop
			// reads entry 3 and then entry 2, leaving foundLevel at 1, and the increment makes it
			// 2. When nothing is found the loop ends at myLevel, so foundLevel becomes myLevel
			// plus 1 and no search runs.
			foundLevel++;	
			if(uniqueIdOrNamePropValue != null)
				foundProxies = getMappableElementsByNameInProxyTestObjects ( uniqueIdOrNamePropValue,  new ContextObject(pathToFind[foundLevel]));
			else
				debug.debug("ID property is not defined");				
				// Runs whether or not a value was found. Only when an id search returned nothing
				// does it retry with the name of the same entry, which mappedTestObject still
				// holds.
				if(isIdPropertyValid && (foundProxies == null || foundProxies.length == 0)){
					isIdPropertyValid = false;
					uniqueIdOrNamePropValue = getNamePropertyValue(mappedTestObject);	
					if(uniqueIdOrNamePropValue != null)				
						foundProxies = getMappableElementsByNameInProxyTestObjects ( uniqueIdOrNamePropValue,  new ContextObject(pathToFind[foundLevel]));
					else
						debug.debug("Name property is also not defined. So return to original find");
				}
			// Return the matches enumeration
			if ( foundProxies != null && foundProxies.length > 0) {
	
				// The id value also goes through the name-based lookup, so the matches are
				// filtered again by exact equality on .id or .name. If none survive the filter,
				// the result is CAN_NOT_FIND.
				foundProxies = getProxiesWithSameIdorName(foundProxies,uniqueIdOrNamePropValue,isIdPropertyValid);
				if (foundProxies.length == 0)
					return new FindResult (FindResult.CAN_NOT_FIND, null, new int[] {100});
				// Every match is reported at the level of the path entry whose value was used.
				int[] level = new int [foundProxies.length];
				for (int i=0; i< foundProxies.length; i++) 
						level[i] = foundLevel;
	
				// Check for Full vs Partial find
				if ( foundLevel == pathToFind.length - 1) {
					
					// FOUND only when the entry used is the last one in the path. Otherwise
					// FOUND_PARTIALLY tells the caller to resolve the remaining entries from these
					// proxies.
					result = new FindResult (FindResult.FOUND, foundProxies, new int[1], level);
					return result;
				}
	
				result = new FindResult (FindResult.FOUND_PARTIALLY, foundProxies, new int[1], level);
				return result;
			} else {
				
				result = new FindResult (FindResult.CAN_NOT_FIND, null, new int[] {100});
			}
			
		}
		return result;
	}

	/**
	 * Returns the id, or failing that the name, of the entry. A blank value is rejected. A
	 * RegularExpression value is accepted only when its property weight is above zero, and is then
	 * returned as its string form. A plain value is accepted whatever its weight. Returns null
	 * when neither property qualifies.
	 */
	private String getIdorNamePropertyValue(IMappedTestObject mappedTestObject){
		String uniqueIdOrNamePropValue = null;
		//First try to get the value of ID property
		Object idProperty = mappedTestObject.getProperty (".id");
		if(idProperty !=null && !idProperty.toString().trim().equals("") )
			if( !((idProperty instanceof RegularExpression) && (mappedTestObject.getPropertyWeight(".id") <=0)))
				uniqueIdOrNamePropValue = mappedTestObject.getProperty(".id").toString();
		if(uniqueIdOrNamePropValue!=null && !uniqueIdOrNamePropValue.equals("")){
			debug.debug("ID property is : "+uniqueIdOrNamePropValue);
			return uniqueIdOrNamePropValue;
		}
		
		//Then try to get the value of name property
		Object nameProperty = mappedTestObject.getProperty (".name");
		if(nameProperty !=null && !nameProperty.toString().trim().equals("") )
			if( !((nameProperty instanceof RegularExpression) && (mappedTestObject.getPropertyWeight(".name") <=0)))
				uniqueIdOrNamePropValue = nameProperty.toString();
		if(uniqueIdOrNamePropValue!=null && !uniqueIdOrNamePropValue.equals("")){
			debug.debug("Name property found : "+uniqueIdOrNamePropValue);			
			return uniqueIdOrNamePropValue;
		}
			
		debug.debug("ID or Name property is not defined. So return to original find");
		return null;
	
	}

	/**
	 * Keeps, in their original order, the proxies whose .id, or .name when isIdPropertyValid is
	 * false, equals the search value. The proxy's property object is compared with the String, so
	 * a non-String property value never matches. Example: value login with isIdPropertyValid false
	 * keeps only proxies whose .name is login.
	 */
	private ProxyTestObject[] getProxiesWithSameIdorName(ProxyTestObject[] foundProxies,String uniqueIdOrNamePropValue,boolean isIdPropertyValid){	
		ProxyTestObject[] similarProxies = null;
		Vector similarProxiesVector = new Vector(foundProxies.length);
		String propertyName = ".id"; 
		if(!isIdPropertyValid)
			propertyName = ".name";
		for(int i=0; i<foundProxies.length;i++){
			Object propValue = ((HtmlProxy)foundProxies[i]).getPropertyInternal(propertyName);
			if(propValue !=null)
				if(propValue.equals(uniqueIdOrNamePropValue))
					similarProxiesVector.add(foundProxies[i]);
		}
		similarProxies = new ProxyTestObject[similarProxiesVector.size()];
		for(int i=0; i < similarProxiesVector.size(); i++){
			similarProxies[i] = (ProxyTestObject)similarProxiesVector.elementAt(i);
		}
		return similarProxies;
	
	}

	/**
	 * An id is usable only if it is non-null, not blank after trimming, not a RegularExpression,
	 * and weighted above zero. The untrimmed string is returned, so a value with spaces around it
	 * keeps them.
	 */
	private String getIdPropertyValue(IMappedTestObject mappedTestObject){
		String uniqueIdPropValue = null;
		//try to get the value of ID property
		Object idProperty = mappedTestObject.getProperty (".id");
		if(idProperty !=null && !idProperty.toString().trim().equals("") &&
			!(idProperty instanceof RegularExpression) && mappedTestObject.getPropertyWeight(".id") > 0)
				uniqueIdPropValue = mappedTestObject.getProperty (".id").toString();
		return uniqueIdPropValue;
	}

	/**
	 * Same rules as getIdPropertyValue, applied to .name.
	 */
	private String getNamePropertyValue(IMappedTestObject mappedTestObject){
		String uniqueNamePropValue = null;
		//try to get the value of Name property
		Object nameProperty = mappedTestObject.getProperty (".name");
		if(nameProperty !=null && !nameProperty.toString().trim().equals("") &&
			!(nameProperty instanceof RegularExpression) && mappedTestObject.getPropertyWeight(".name") > 0)
				uniqueNamePropValue = nameProperty.toString();
		return uniqueNamePropValue;
	}
	
	
	private boolean isHtmlTestObject(IMappedTestObject mappedTestObject){
		// The domain name must be non-null. It matches Html in any letter case.
		String domainName = mappedTestObject.getDomainName();
		debug.debug("TestObject Domain's Name is : "+domainName);
		if(domainName.equalsIgnoreCase("Html"))
			return true;
		else
			return false;
	}	
	
	/**
	 * This method searches for a frame whose innerEdge or outerEdge contains
	 * the specified point. The outerEdge includes the border
	 */
	public HtmlProxy findFrameForFrameEdge(int borderWidth, Point pt)
	{
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlDocumentProxy.findFrameForFrameEdge: start");
		HtmlProxy element = null;

		// Only FRAME elements of this document are checked, not frames inside nested documents.
		HtmlProxy.HtmlElementEnumeration elements = (HtmlProxy.HtmlElementEnumeration)getElementsByTag("FRAME");
		if (elements != null)
		{
			while(elements.hasMoreElements() && element == null)
			{
				HtmlProxy proxy = (HtmlProxy)elements.nextElement ();
				//we only want HtmlGuiProxys, so check before casting!
				if (proxy instanceof HtmlGuiProxy)
				{
					Rectangle frameScreenRect = ((HtmlGuiProxy) proxy).getScreenRectangle();
					if ( FtDebug.DEBUG_HTML)
						debug.verbose("HtmlDocumentProxy.findFrameForFrameEdge: frame screen rect =" + frameScreenRect);
					// A frame matches when the point, shifted by twice the border width in any one
					// of the four directions, lies in its screen rectangle. Example: border 3 and
					// point (100, 50) test (106, 50), (100, 56), (94, 50) and (100, 44). The loop
					// stops at the first matching frame.
					if (frameScreenRect.contains(pt.x + borderWidth * 2, pt.y) || frameScreenRect.contains(pt.x, pt.y + borderWidth * 2)
							|| frameScreenRect.contains(pt.x - borderWidth * 2, pt.y) || frameScreenRect.contains(pt.x, pt.y - borderWidth * 2))
					{
						if (FtDebug.DEBUG_HTML)
							debug.verbose("HtmlDocumentProxy.findFrameForFrameEdge: found a frame for point=" + pt);
						element = proxy;
					}
				}
			}
			elements.release();
		}
		if ( FtDebug.DEBUG_HTML)
			debug.verbose("HtmlDocumentProxy.findFrameForFrameEdge: start");
		return element;
	}

	/**
	 * This method searches for an image whose outerEdge contains
	 * the specified point.
	 */
	public HtmlProxy findImageForMap(HtmlProxy map, Point pt)
	{
		if ( FtDebug.DEBUG_HTML)
			debug.verbose("HtmlDocumentProxy.findImageForMap: start");
		HtmlProxy element = null;
		HtmlProxy.HtmlElementEnumeration elements = (HtmlProxy.HtmlElementEnumeration)getElementsByTag("IMG");
		if (elements != null)
		{
			// The map's name is read once; a null name makes every equalsIgnoreCase test false, so
			// no image is returned.
			String name = (String)map.getPropertyInternal(".name");
			while(elements.hasMoreElements() && element == null)
			{
				HtmlProxy proxy = (HtmlProxy)elements.nextElement();
				//we only want HtmlGuiProxys, so check before casting!
				if (proxy instanceof HtmlGuiProxy)
				{
					// Only images whose usemap refers to this map are considered. A leading # is
					// stripped and the rest is compared ignoring case. Example: #nav matches a map
					// named NAV. The first such image whose screen rectangle contains the point is
					// returned.
					String useMap = (String)proxy.getPropertyInternal(".useMap");
					if (useMap != null && useMap.length() > 0)
					{
						if (useMap.startsWith("#"))
							useMap = useMap.substring(1);
						if (useMap.equalsIgnoreCase(name))
						{
							// does it contain the point?
							Rectangle bounds = ((HtmlGuiProxy)proxy).getScreenRectangle();
							if (bounds.contains(pt))
							{
								if (FtDebug.DEBUG_HTML)
									debug.verbose("Found image containing point with id: " + proxy.getProperty(".id") + " with rect: " + bounds + " for point: " + pt);
								element = proxy;
							}
						}
					}
				}
			}
			elements.release();
		}
		if ( FtDebug.DEBUG_HTML)
			debug.verbose("HtmlDocumentProxy.findImageForMap: end");
		return element;
	}
	
	/**
	 * Caches the browser application name after the first read. An empty string is cached too, so
	 * the value is never fetched again for this proxy.
	 */
	String browserAppVersion = null;

	/**
	 * Reads the browser application name once per proxy. The native property read must run on the
	 * channel's thread, so calls from other threads are forwarded with a GetObjectRunnable. A null
	 * result becomes the empty string so that the callers' indexOf and startsWith checks need no
	 * null test.
	 */
	public String getApplicationName()
	{
		if (browserAppVersion != null) {
			return browserAppVersion;
		}
		// Need to use the current channel on the WorkerThread
		if (channel.isCurrentChannel()) {
			browserAppVersion = (String) getPropertyInternal(".browserAppName");
		} else {
			browserAppVersion = 
				(String) channel.send(
					new GetObjectRunnable(".browserAppName"));

		}
		if (browserAppVersion == null) {
			browserAppVersion = "";
		}
		return browserAppVersion;
	}

	/**
	 * Carries a property key to the channel's thread, where send reads it through this document's
	 * getPropertyInternal. The value must be a String or the cast throws.
	 */
	public class GetObjectRunnable extends ChannelRunnable {
	    String property;

	    public GetObjectRunnable(String property) {
		this.property = property;
	    }
	      
	    public Object send() {
		return (String)getPropertyInternal(property);
	    }
	}

	// To determine whether property can be used to optimize find
	public boolean isPropertyOptimizable(Property property)
	{
		// A property can use the direct native lookup only when the install option allows it (it
		// does by default) and the application name starts with the expected token. The property
		// must also be .class, .name or .id in any letter case, with a value that is not a
		// RegularExpression. A .class value containing TextNode is refused even then.
		if (  FtInstallOptions.getBooleanOption("rational.test.ft.html.use.scriptfind", true)
					&& getApplicationName().startsWith("MSIE")
					&& (    property.getProperty().toString().equalsIgnoreCase(".class")
								||  property.getProperty().toString().equalsIgnoreCase(".name")
								||  property.getProperty().toString().equalsIgnoreCase(".id")
						) 
					&& !(property.getValue() instanceof RegularExpression)
			)
		{
			if (property.getProperty().toString().equalsIgnoreCase(".class")
				&& property.getValue().toString().indexOf("TextNode")>=0) {
				return false;
				}

			return true;
		}
		else
		{
			return false;
		}
	}

	public ProxyTestObject[] getElementsDirectly(Property property, boolean mappable)
	{
		// The .class value is uppercased and split at dots, and its second piece is the tag. A
		// value with no dot falls through to the final return of null.
		if ( property.getProperty().toString().equalsIgnoreCase(".class") )
		{
			String[] htmlTag = split(property.getValue().toString().toUpperCase(),"\\.");
			if ( htmlTag.length > 1)
			{
				if (mappable)
					return getMappableElementsByTagInProxyTestObjects(htmlTag[1]);
				else
					return getElementsByTagInProxyTestObjects(htmlTag[1]);
			}
		}
		else if ( property.getProperty().toString().equalsIgnoreCase(".name") )
		{
			// Both .name and .id values go through the same name-based lookup across all
			// documents.
			String htmlName = property.getValue().toString();
			if (mappable)
				return getMappableElementsByNameInProxyTestObjects(htmlName);
			else
				return getElementsByNameInProxyTestObjects(htmlName);
		}
		else if ( property.getProperty().toString().equalsIgnoreCase(".id") )
		{
			String htmlId = property.getValue().toString();
			if (mappable)
				return getMappableElementsByNameInProxyTestObjects(htmlId);
			else
				return getElementsByNameInProxyTestObjects(htmlId);
		}
		// Any other property, or a .class value without a tag part, gives null.
		return null;
	}

	public ProxyTestObject[] getElementsByTagInProxyTestObjects(String tag)
	{
		int i ,numberFound;
		Vector v = new Vector ();
		debug.verbose("HtmlDocumentProxy:getElementsByTagInProxyTestObjects:: started TAG is : "+ getPropertyInternal(".tag"));

		// Returns an empty array when the document is not fully loaded, because
		// getElementsByTagInAllDocuments then gives an empty vector.
		v=getElementsByTagInAllDocuments(tag);

		numberFound = v.size();
		debug.verbose("HtmlDocumentProxy:getElementsByTagInProxyTestObjects:: length of the children: "+ v.size());

		ProxyTestObject [] proxies = new ProxyTestObject[numberFound];
		for (i=0;i<numberFound;i++)
		{
			proxies[i] = (ProxyTestObject)v.elementAt(i);
		}

		debug.verbose("HtmlDocumentProxy:getElementsByTagInProxyTestObjects:: end");
		return proxies;
	}

	public ProxyTestObject[] getMappableElementsByTagInProxyTestObjects(String tag, ContextObject contextobject){
		
		
		Vector v = new Vector ();
		debug.verbose("HtmlDocumentProxy:getMappableElementsByTagInProxyTestObjects:: started TAG is : "+ getPropertyInternal(".tag"));
		
		// Collects matches from nested documents and this one with the context applied, then drops
		// unmappable proxies.
		v = getElementsByTagInAllDocuments(tag,contextobject);
	
		return getMappableElementsFromVector(v);

	}

	public ProxyTestObject[] getMappableElementsByTagInCurrentDoc(String tag, ContextObject contextobject){
		Vector v = new Vector ();

		debug.verbose("HtmlDocumentProxy:getMappableElementsByTagInProxyTestObjects:: started TAG is : "+ getPropertyInternal(".tag"));

		// Searches this document only, without descending into nested documents.
		Enumeration children = getElementsByTag(tag);
		debug.verbose("Called GetElementsBytag method on Document:: TAG :" + tag);

		addChildrenToVector (children, v, contextobject);
		if (children != null) {
			((HtmlProxy.HtmlElementEnumeration)children).release();
			children = null;
		}
		return getMappableElementsFromVector(v);
	}

	/**
	 * Removes unmappable proxies from the given vector in place, so the caller's vector is
	 * changed, and returns the rest as an array in order.
	 */
	public ProxyTestObject[] getMappableElementsFromVector(Vector v){
		int n = v.size();
		// Example: for [A unmappable, B mappable], A is removed and B shifts to index 0. The
		// decrements return i to 0 after the loop step, and n drops to 1, so B is still checked.
		for ( int i = 0; i < n; i++) {
	            ProxyTestObject child = (ProxyTestObject) v.elementAt(i);
		    	if (!child.shouldBeMapped()) {
		            	// remove it
		            	v.removeElementAt(i);
		            	// keep the index and cached size correct
		            	i--;
		            	n--;
	        	}
		}

		int i ,numberFound;
		numberFound = v.size();
		debug.verbose("HtmlDocumentProxy:getMappableElementsByTagInProxyTestObjects:: length of the children: "+ v.size());

		ProxyTestObject [] proxies = new ProxyTestObject[numberFound];
		for (i=0; i < numberFound; i++)
			proxies[i] = (ProxyTestObject)v.elementAt(i);

		debug.verbose("HtmlDocumentProxy:getElementsByTagInProxyTestObjects:: end");
		return proxies;
	}

	public ProxyTestObject[] getMappableElementsByTagInProxyTestObjects(String tag)
	{
		Vector v = new Vector ();
		debug.verbose("HtmlDocumentProxy:getMappableElementsByTagInProxyTestObjects:: started TAG is : "+ getPropertyInternal(".tag"));

		// Same filtering as getMappableElementsFromVector, applied to a search without a context.
		v = getElementsByTagInAllDocuments(tag);

	        // remove non-mappable elements from the vector
	        int n = v.size();
	        for ( int i = 0; i < n; i++) {
	            ProxyTestObject child = (ProxyTestObject) v.elementAt(i);
		    if (!child.shouldBeMapped()) {
	            	// remove it
	            	v.removeElementAt(i);
	            	// keep the index and cached size correct
	            	i--;
	            	n--;
	        	}
		}

		int i ,numberFound;
		numberFound = v.size();
		debug.verbose("HtmlDocumentProxy:getMappableElementsByTagInProxyTestObjects:: length of the children: "+ v.size());

		ProxyTestObject [] proxies = new ProxyTestObject[numberFound];
		for (i=0; i < numberFound; i++)
			proxies[i] = (ProxyTestObject)v.elementAt(i);

		debug.verbose("HtmlDocumentProxy:getElementsByTagInProxyTestObjects:: end");
		return proxies;
	}

	native long[] getAllDocumentHandlesInDocument(long handle);
	public Vector getElementsByTagInAllDocuments(String tag, ContextObject contextobject){
		// Searches only when the readyState property is non-null and equals complete in any case,
		// and otherwise returns an empty vector. Matches from nested documents, in the order of
		// getAllDocumentsInsideRecursively, come before this document's own matches.
		Vector tagElementsVector = new Vector();
		//do not search inside document if it is not completely loaded
		Object readyStateProp = getPropertyInternal("readyState");
		if(readyStateProp != null){
			if((readyStateProp == null)||(readyStateProp.toString().equalsIgnoreCase("complete"))){
				Vector docProxies = getAllDocumentsInsideRecursively();
			
				debug.verbose("Returned from getAllDocumentsInsideRecursively function");
				if((docProxies != null) &&(docProxies.size() !=0)){

					int totalDocumentsFound = docProxies.size();
					debug.verbose("getElementsByTagInAllDocuments:: Total no of Documents found : " +totalDocumentsFound );
					// With tag HtmlDocument and at least one nested document, the nested document
					// proxies themselves are returned, without this one. With no nested documents,
					// the tag is instead passed to this document's own tag lookup.
					if (tag.equalsIgnoreCase("HtmlDocument"))
					{
						debug.verbose("Looking for HtmlDocument objects");
						return docProxies;
					}
					for(int i=0;i<totalDocumentsFound;i++){
						Enumeration children  = ((HtmlDocumentProxy)docProxies.elementAt(i)).getElementsByTag(tag);
						addChildrenToVector (children, tagElementsVector, contextobject);
						if (children != null)
							((HtmlProxy.HtmlElementEnumeration)children).release ();
					}
				}

				// This document's own matches are appended last, whether or not nested documents
				// exist.
				Enumeration children  = getElementsByTag(tag);
				debug.verbose("Called GetElementsBytag method on Document:: TAG :" + tag);
				addChildrenToVector (children, tagElementsVector, contextobject);
				if (children != null) {
					((HtmlProxy.HtmlElementEnumeration)children).release ();
					children = null;
				}

				debug.verbose("No of controls found in internal documents are : " +tagElementsVector.size());
				return tagElementsVector;
			}
		}
		return tagElementsVector;
	}

	public Vector getElementsByTagInAllDocuments(String tag){
		// Same loading check, ordering and HtmlDocument handling as the overload above, without
		// applying a context.
		Vector tagElementsVector = new Vector();
		//do not search inside document if it is not completely loaded
		Object readyStateProp = getPropertyInternal("readyState");
		if(readyStateProp != null){
			if((readyStateProp == null)||(readyStateProp.toString().equalsIgnoreCase("complete"))){
				Vector docProxies = getAllDocumentsInsideRecursively();
			
				debug.verbose("Returned from getAllDocumentsInsideRecursively function");
				if((docProxies != null) &&(docProxies.size() !=0)){

					int totalDocumentsFound = docProxies.size();
					debug.verbose("getElementsByTagInAllDocuments:: Total no of Documents found : " +totalDocumentsFound );
					if (tag.equalsIgnoreCase("HtmlDocument"))
					{
						debug.verbose("Looking for HtmlDocument objects");
						return docProxies;
					}
					for(int i=0;i<totalDocumentsFound;i++){
						Enumeration children  = ((HtmlDocumentProxy)docProxies.elementAt(i)).getElementsByTag(tag);
						addChildrenToVector (children, tagElementsVector);
						if (children != null)
							((HtmlProxy.HtmlElementEnumeration)children).release ();
					}
				}

				Enumeration children  = getElementsByTag(tag);
				debug.verbose("Called GetElementsBytag method on Document:: TAG :" + tag);
				addChildrenToVector (children, tagElementsVector);
				if (children != null) {
					((HtmlProxy.HtmlElementEnumeration)children).release ();
					children = null;
				}

				debug.verbose("No of controls found in internal documents are : " +tagElementsVector.size());
				return tagElementsVector;
			}
		}
		return tagElementsVector;
	}



	public ProxyTestObject[] getElementsByNameInProxyTestObjects(String name)
	{
		int i ,numberFound;
		Vector v = new Vector ();
		debug.verbose("HtmlDocumentProxy:getElementsByTagInProxyTestObjects:: started TAG is : "+ getPropertyInternal(".tag"));

		// No mappable filter is applied, so every proxy found by name is returned.
		v=getElementsByNameInAllDocuments(name);

		numberFound = v.size();
		debug.verbose("HtmlDocumentProxy:getElementsByTagInProxyTestObjects:: length of the children: "+ v.size());

		ProxyTestObject [] proxies = new ProxyTestObject[numberFound];
		for (i=0;i<numberFound;i++)
		{
			proxies[i] = (ProxyTestObject)v.elementAt(i);
		}

		debug.verbose("HtmlDocumentProxy:getElementsByTagInProxyTestObjects:: end");
		return proxies;
	}
	public ProxyTestObject[] getMappableElementsByNameInProxyTestObjects(String name)
	{
		Vector v = new Vector ();
		debug.verbose("HtmlDocumentProxy:getMappableElementsByTagInProxyTestObjects:: started Name is : "+ name);

		// Unmappable proxies are removed in place, using the same index adjustment as
		// getMappableElementsFromVector.
		v = getElementsByNameInAllDocuments(name);
	        // remove non-mappable elements from the vector
	        int n = v.size();
	        for ( int i = 0; i < n; i++) {
	            ProxyTestObject child = (ProxyTestObject) v.elementAt(i);
	            if (!child.shouldBeMapped()) {
	            	// remove it
	            	v.removeElementAt(i);
	            	// keep the index and cached size correct
	            	i--;
	            	n--;
	}
}
		int i ,numberFound;
		numberFound = v.size();
		debug.verbose("HtmlDocumentProxy:getMappableElementsByTagInProxyTestObjects:: length of the children: "+ v.size());

		ProxyTestObject [] proxies = new ProxyTestObject[numberFound];
		for (i=0; i < numberFound; i++)
			proxies[i] = (ProxyTestObject)v.elementAt(i);

		debug.verbose("HtmlDocumentProxy:getElementsByTagInProxyTestObjects:: end");
		return proxies;
	}
	
	public ProxyTestObject[] getMappableElementsByNameInProxyTestObjects(String name, ContextObject contextobject)
	{
		
		
		Vector v = new Vector ();
		debug.verbose("HtmlDocumentProxy:getMappableElementsByTagInProxyTestObjects:: started Name is : "+ name);

		// The context is passed to every per-document query so that any custom domain it names
		// applies to each of them.
		v = getElementsByNameInAllDocuments(name, contextobject);
	        // remove non-mappable elements from the vector
	        int n = v.size();
	        for ( int i = 0; i < n; i++) {
	            ProxyTestObject child = (ProxyTestObject) v.elementAt(i);
	            if (!child.shouldBeMapped()) {
	            	// remove it
	            	v.removeElementAt(i);
	            	// keep the index and cached size correct
	            	i--;
	            	n--;
	}
}
		int i ,numberFound;
		numberFound = v.size();
		debug.verbose("HtmlDocumentProxy:getMappableElementsByTagInProxyTestObjects:: length of the children: "+ v.size());

		ProxyTestObject [] proxies = new ProxyTestObject[numberFound];
		for (i=0; i < numberFound; i++)
			proxies[i] = (ProxyTestObject)v.elementAt(i);

		debug.verbose("HtmlDocumentProxy:getElementsByTagInProxyTestObjects:: end");
		return proxies;
	}

	public Vector getElementsByNameInAllDocuments(String name){

		Vector nameElementsVector = new Vector();

		// Same rules as the tag search: nothing is searched until readyState is complete, and
		// nested documents' matches come before this document's own.
		Object readyStateProp = getPropertyInternal("readyState");
		if(readyStateProp != null){
			if((readyStateProp == null)||(readyStateProp.toString().equalsIgnoreCase("complete"))){
				 Vector docProxies = getAllDocumentsInsideRecursively();
				// getAllDocumentsInsideRecursively always returns a Vector, never null, so size
				// can be read here before the null test.
				debug.verbose("Returned from getAllDocumentsInsideRecursively function " + docProxies.size());
				if((docProxies != null) &&(docProxies.size() !=0)){
					int totalDocumentsFound = docProxies.size();
					for(int i=0;i<totalDocumentsFound;i++){
						Enumeration children = ((HtmlDocumentProxy)docProxies.elementAt(i)).getElementsByName(name);
						addChildrenToVector (children, nameElementsVector);
						if (children != null)
							((HtmlProxy.HtmlElementEnumeration)children).release ();
					}
					debug.verbose("Total no of document children found are : " + nameElementsVector.size());
				}

				Enumeration children = getElementsByName(name);
				debug.verbose("Called GetElementsByName method on Document:: NAME :" + name);
				addChildrenToVector (children, nameElementsVector);
				if (children != null) {
					((HtmlProxy.HtmlElementEnumeration)children).release ();
					children = null;
				}

				debug.verbose("No of controls found in internal documents are : " +nameElementsVector.size());
				return nameElementsVector;
			}
		}
		return nameElementsVector;
	}

	public Vector getElementsByNameInAllDocuments(String name, ContextObject contextobject){

		Vector nameElementsVector = new Vector();

		Object readyStateProp = getPropertyInternal("readyState");
		if(readyStateProp != null){
			if((readyStateProp == null)||(readyStateProp.toString().equalsIgnoreCase("complete"))){
				 Vector docProxies = getAllDocumentsInsideRecursively();
				debug.verbose("Returned from getAllDocumentsInsideRecursively function " + docProxies.size());
				if((docProxies != null) &&(docProxies.size() !=0)){
					int totalDocumentsFound = docProxies.size();
					for(int i=0;i<totalDocumentsFound;i++){
						// Each nested query swaps in the context's custom subdomains and restores
						// them around its own native call.
						Enumeration children = ((HtmlDocumentProxy)docProxies.elementAt(i)).getElementsByName(name, contextobject);
						addChildrenToVector (children, nameElementsVector, contextobject);
						if (children != null)
							((HtmlProxy.HtmlElementEnumeration)children).release ();
					}
					debug.verbose("Total no of document children found are : " + nameElementsVector.size());
				}

				Enumeration children = getElementsByName(name, contextobject);
				debug.verbose("Called GetElementsByName method on Document:: NAME :" + name);
				addChildrenToVector (children, nameElementsVector, contextobject);
				if (children != null) {
					((HtmlProxy.HtmlElementEnumeration)children).release ();
					children = null;
				}

				debug.verbose("No of controls found in internal documents are : " +nameElementsVector.size());
				return nameElementsVector;
			}
		}
		return nameElementsVector;
	}


	// To determine which documents are inside the current document
	public Vector getAllDocumentsInsideRecursively(){
		
		// Lists every document nested below this one, depth first, with each child followed by its
		// own descendants and this document excluded. Example: if A holds B and C, and B holds D,
		// the result for A is B, D, C. The vector is empty, never null, when there are none.
		Vector childDocumentVector = new Vector();
		HtmlDocumentProxy[] docProxies = getChildDocumentsInDocument();
		int totalDocumentsFound = 0;
		if(docProxies != null)
			totalDocumentsFound = docProxies.length;
		for(int i=0;i<totalDocumentsFound;i++){
			childDocumentVector.addElement(docProxies[i]);
			Vector childDocumentProxies =docProxies[i].getAllDocumentsInsideRecursively();	
			for(int index=0;index<childDocumentProxies.size();index++){
				childDocumentVector.addElement(childDocumentProxies.elementAt(index));
				}
		}
		return childDocumentVector;
	}

	/**
	* This method returns an array of the child documents of this document
	* @return The array, or null if there are none
	*/
	protected HtmlDocumentProxy [] getChildDocumentsInDocument()
	{
		Vector v = new Vector ();
				HtmlProxy.HtmlElementEnumeration children = null; 

		try {
			// The enumeration is released in the finally block, including on the early return when
			// nothing was found.
			children = (HtmlProxy.HtmlElementEnumeration)getChildDocumentsEnumeration();
			addChildrenToVector(children, v);

			// Returns null rather than an empty array when there are no child documents.
			int n = v.size();
			if (n == 0)
				return null;

			HtmlDocumentProxy  [] proxies = new HtmlDocumentProxy[n];
			for (int i=0; i < n; i++) {
				try {
					proxies[i] = (HtmlDocumentProxy)v.elementAt(i);
				}
				catch(ClassCastException excep)	{
					// A child that is not a document is logged, and its slot in the array stays
					// null.
					debug.warning("getChildDocumentsInDocument::Some element other than Document found");
				}
			}

			return proxies;
		}
		finally {
			if (children != null)
				children.release ();
		}
	}

	/**
	 * Get a list containing the child documents
	 * @return An Enumeration of ProxyTestObject
	 */
	protected Enumeration getChildDocumentsEnumeration()
	{
		Enumeration enumeration = null;
		long enumHandle = 0;

		try {
			// A zero handle gives null. Any exception from the native call is logged with its
			// stack trace and also gives null. The caller must release a non-null result.
			enumHandle = getChildDocuments (getHandle ());
			if (enumHandle != 0)
				enumeration = new HtmlProxy.HtmlElementEnumeration (domain, enumHandle);
		}
		catch (Exception e) {
			debug.stackTrace ("Exception in enumerating Documents : ", e,0);
		}
		return enumeration;
	}
	protected native long getChildDocuments (long longObj);
	public Enumeration getElementsByTag (String tag)
	{
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlDocumentProxy.getElementByTag: start");
		Enumeration elements = null;
		
		// Searches this document only. Returns null for a zero handle, and otherwise returns an
		// enumeration that the caller must release.
		long enumHandle = getElementsByTag (getHandle(), tag);
		if (enumHandle != 0)
			elements = new HtmlProxy.HtmlElementEnumeration (domain, enumHandle);
		if ( FtDebug.DEBUG_HTML)
			debug.verbose("HtmlDocumentProxy.getElementByTag: end");
		return elements;

	}
	public native long getElementsByTag (long handle, String tag);
	
	public long getElementHandleByIdFromAllDocs (String id)
	{
		// Tries this document first, then each nested document in depth-first order, and returns
		// the first non-zero handle. Returns 0 when no document has the id. Unlike the tag and
		// name searches, this does not check readyState.
		long handle = getElementById (getHandle(), id);
		if(handle!=0)
			return handle;
		else{
			Vector docProxies = getAllDocumentsInsideRecursively();
			if((docProxies != null) &&(docProxies.size() !=0)){
				int totalDocumentsFound = docProxies.size();
				for(int i=0;i<totalDocumentsFound;i++){
					handle = ((HtmlDocumentProxy)docProxies.elementAt(i)).getElementById (((HtmlDocumentProxy)docProxies.elementAt(i)).getHandle(), id);
					if(handle!=0)
						return handle;
				}
			}
		}		
		return handle;
	}

	public ProxyTestObject getElementById (String id)
	{
		if ( FtDebug.DEBUG_HTML)
			debug.verbose("HtmlDocumentProxy.getElementById: start");
		// Searches this document only. A zero handle gives null, and any other handle is turned
		// into a proxy by the domain.
		long handle = getElementById (getHandle(), id);
		if (handle != 0)
			return domain.getProxy(handle, channel);
		else
			return null;
	}
	public native long getElementById (long handle, String id);

	public Object getChildAtPoint(Point pt)
	{
		// Hit-tests with setClassIndex set to true.
		return getChildAtPointInternal (pt, true);
	}

	/**
	 * Finds the child element under a screen point. A null result means the point lies on the
	 * document itself, and the click methods rely on this. Image map areas are replaced by the
	 * image that uses their map, and frameset borders by the nearest frame. Other hits climb to
	 * the nearest mappable ancestor that is not a SubobjectProxy.
	 */
	public Object getChildAtPointInternal (Point pt, boolean setClassIndex)
	{
		if ( FtDebug.DEBUG_HTML)
			debug.verbose(getClass().getName() + ".getChildAtPointInternal: start, point = "+pt.x+","+pt.y);
		ProxyTestObject bestChild = null;
		// The native hit-test takes screen coordinates; a zero handle means no element was hit.
		long handleAtPoint = getChildAtPoint (getHandle(), pt.x, pt.y);
		if (handleAtPoint != 0) {
			bestChild = domain.getProxy(handleAtPoint, channel);

			if ( FtDebug.DEBUG_HTML)
				debug.verbose("HtmlDocumentProxy.getChildAtPoint: bestChild = " + bestChild.getClass().getName());

			// Proxies other than GenericHtmlGuiProxy are passed through
			// SiebelHelper.checkForSiebelElement, which may return a different proxy.
			if ((bestChild != null) && !(bestChild instanceof GenericHtmlGuiProxy)) {
				// check for Siebel elements
				bestChild = SiebelHelper.checkForSiebelElement (bestChild);
			}
			
			if ((bestChild != null) && (bestChild instanceof AreaProxy))
			{
				//return the image that goes along with the hot spot area as the best child
				ProxyTestObject mapProxy = bestChild.getParent ();
				// Climbs from the area until it reaches a MapProxy; if none exists, the area
				// itself remains the result.
				while (mapProxy != null && !(mapProxy instanceof MapProxy))
				{
					mapProxy = mapProxy.getParent ();
				}
				if (mapProxy != null)
				{
					if (FtDebug.DEBUG_HTML)
						debug.verbose("HtmlDocumentProxy.getChildAtPoint: found the MapProxy");
						// The image search runs in the area's own document, which may be a nested
						// one, rather than in this document.
						HtmlDocumentProxy document = ((HtmlProxy)bestChild).getDocument();
					bestChild = document.findImageForMap((HtmlProxy)mapProxy, pt);
				}
			}
			else if (bestChild != null && bestChild instanceof HtmlProxy)
			{
				String bestChildTag = ((HtmlProxy)bestChild).getHtmlTag();
				
				if (bestChildTag != null && bestChildTag.equalsIgnoreCase("frameset"))
				{
					//return the frame that matches the frameset border as best child
					if (FtDebug.DEBUG_HTML)
						debug.verbose("HtmlDocumentProxy.getChildAtPoint: found the Frameset proxy");
					// get the border to determine if the point is on the border
					Integer border = (Integer)((HtmlProxy)bestChild).getPropertyInternal(".border");
					if ( FtDebug.DEBUG_HTML)
						debug.verbose("HtmlDocumentProxy.getChildAtPoint: frameset border width=" + border);
					// The border value must be an Integer. The result is the first FRAME of this
					// document whose edge lies near the point, or null.
					bestChild = findFrameForFrameEdge(border.intValue (), pt);
				}
				else {
					// walk up to the nearest mappable, non-subobject ancestor below this document
					while(bestChild!=null &&
						(!bestChild.shouldBeMapped() ||	(bestChild instanceof SubobjectProxy))) {
						bestChild = bestChild.getParent();
						// Reaching this document while climbing ends the walk with null, so the
						// point counts as on the document.
						if (bestChild.equals (this))
							bestChild = null;
					}
				}
			}
		}
		// A DojoHtmlGuiProxy result is returned straight away, skipping the closing log.
		if (bestChild != null && bestChild instanceof DojoHtmlGuiProxy) {
			return bestChild;
		}

		String classFound = "(none)";
		if (bestChild != null)
			classFound = bestChild.getClass().getName();
		
		if (FtDebug.DEBUG_HTML)
			debug.verbose(getClass().getName() + ".getChildAtPointInternal: end, found " + classFound);

		return bestChild;
	}
	
	protected Point getDefaultPointToClick ()
	{
		// The default click point is computed from the clipping parent's rectangle rather than
		// from the document's own rectangle.
		Rectangle clippingRect = getClippingParentRectangle();
		return getPointToClick (clippingRect);
		
	}
	public void click(MouseModifiers modifiers)
	{
		// The top-level window is restored and activated first so that the hit-tests and the click
		// act on the visible window.
		restoreTopLevelWindow();
		activateTopWindow();

		Point clickPoint = null;
		Rectangle screenRect = getScreenRectangle();
		Rectangle clippingRect = getClippingParentRectangle();

		// Clip to the visible rectangle
		screenRect = screenRect.intersection(clippingRect);

		if (!screenRect.isEmpty()) {
			// Points are tried in PointIterator order, and the first one not covered by a child
			// element is clicked. If every point is covered, UnsupportedActionException is thrown.
			PointIterator points = new PointIterator (screenRect);
			for (clickPoint = points.next (); clickPoint != null; clickPoint = points.next ()) {
				Object childAtPoint = getChildAtPoint (clickPoint); // does not return this proxy
				if (childAtPoint == null) {
					clickAtScreenPoint(modifiers, clickPoint);
					return;
				}
			}
		}

		throw new UnsupportedActionException(Message.fmt("html.document.no_screen_point"));
	}
	
	/**
	 * pt is relative to the document and is clamped in place, so the caller's Point changes.
	 * Example: with offsetWidth 800, x 950 becomes 799. Values at or past the offset are
	 * clamped, so x 800 becomes 799. A child under the point throws CoordinateOnWrongObjectException,
	 * and a point out of view throws UnsupportedActionException.
	 */
	public void click(MouseModifiers modifiers, Point pt)
	{
		restoreTopLevelWindow();
		activateTopWindow();

		//checking the point to see if it is not outside of the document
		Integer offsetWidth = (Integer) getPropertyInternal(".offsetWidth");
		if (offsetWidth != null) {
			if (pt.x >= offsetWidth.intValue()) {
				pt.x = offsetWidth.intValue() - 1;
			}
		}
		Integer offsetHeight = (Integer) getPropertyInternal(".offsetHeight");
		if (offsetHeight != null) {
			if (pt.y >= offsetHeight.intValue()) {
				pt.y = offsetHeight.intValue() - 1;
			}
		}
		// The clamped, document-relative point is turned into a screen point. A null result, or a
		// point outside the view, leads to UnsupportedActionException.
		Point screenPoint = getScreenPoint (pt);

		if ((screenPoint != null) && isInView (screenPoint)) {
			Object child = getChildAtPoint(screenPoint);
			if (child == null) {
				clickAtScreenPoint (modifiers, screenPoint);
				return;
			}
			// The exception carries the clamped point, not the one first passed in.
			throw new CoordinateOnWrongObjectException (pt);
		}
		throw new UnsupportedActionException (Message.fmt ("html.document.no_screen_point"));
	}

	public void doubleClick(MouseModifiers modifiers)
	{
		restoreTopLevelWindow();
		activateTopWindow();

		// Searches for an uncovered point exactly as click without a point does, then
		// double-clicks it.
		Point clickPoint = null;
		Rectangle screenRect = getScreenRectangle();
		Rectangle clippingRect = getClippingParentRectangle();

		// Clip to the visible rectangle
		screenRect = screenRect.intersection(clippingRect);

		if (!screenRect.isEmpty()) {
			PointIterator points = new PointIterator (screenRect);
			for (clickPoint = points.next (); clickPoint != null; clickPoint = points.next ()) {
				Object childAtPoint = getChildAtPoint (clickPoint); // does not return this proxy
				if (childAtPoint == null) {
					doubleClickAtScreenPoint (modifiers, clickPoint);
					return;
				}
			}
		}

		throw new UnsupportedActionException(Message.fmt("html.document.no_screen_point"));
	}
	
	public void doubleClick(MouseModifiers modifiers, Point pt)
	{
		restoreTopLevelWindow();
		activateTopWindow();

		//checking the point to see if it is not outside of the document
		Integer offsetWidth = (Integer) getPropertyInternal(".offsetWidth");
		if (offsetWidth != null) {
			if (pt.x >= offsetWidth.intValue()) {
				pt.x = offsetWidth.intValue() - 1;
			}
		}
		Integer offsetHeight = (Integer) getPropertyInternal(".offsetHeight");
		if (offsetHeight != null) {
			if (pt.y >= offsetHeight.intValue()) {
				pt.y = offsetHeight.intValue() - 1;
			}
		}

		Point screenPoint = getScreenPoint (pt);

		if ((screenPoint != null) && isInView (screenPoint)) {
			Object child = getChildAtPoint(screenPoint);
			if (child == null) {
				doubleClickAtScreenPoint (modifiers, screenPoint);
				return;
			}
			throw new CoordinateOnWrongObjectException(pt);
		}
		throw new UnsupportedActionException (Message.fmt ("html.document.no_screen_point"));
	}

	// Documents do not set a class index
	protected void setClassIndex() {
	}
	
	
	public void setAjaxTraceOn () {
		// The trace flag is written as a Boolean property on the document.
		setProperty(".ajaxTraceOn", new Boolean (true));
	}
	
	public void setAjaxTraceOff () {
		setProperty(".ajaxTraceOn", new Boolean (false));
	}
	
	public int getAjaxPendingRequests () {
		// The property must return an Integer, since a null value fails when it is unboxed.
		return ((Integer) getProperty(".ajaxPendingRequests")).intValue();
	}
	
	public int getAjaxCompletedRequests() {
		return ((Integer) getProperty(".ajaxCompletedRequests")).intValue();
	}
	
	public int getAjaxTimeoutAttempts () {
		// Reads the attempt count from an install option. Returns 0 when the option is absent or
		// zero. A non-numeric option throws NumberFormatException, and negative values are
		// returned unchanged.
		String option = FtInstallOptions.getOption("rational.test.ft.html.ajax.timeoutattempts");
		if (option != null) {
			Integer count = new Integer(option);
			if(count.intValue()!=0) {
				debug.verbose("ajaxTimeout Value is : " + count.intValue());
				return count.intValue();
			}
		}
		return 0;
	}
	
	public String invokeScript(String method, String scriptLang) {
		
		String retValue = null;
		
		try {
			// Any exception from the native call is swallowed, so a null result can mean either a
			// failure or a null returned by the script.
			retValue = invokeScript (this.getHandle(), method, scriptLang);
		}
		catch (Exception e) {
			retValue = null;
		}
		return retValue;
	}
	
	
	native String invokeScript(long handle, String method, String scriptLang);
	native long getElementHandleById(long handle, String elementId);
	
	/**
	 * Carries the document handle and element id to the channel's thread, where send calls the
	 * native lookup and boxes the handle in a Long.
	 */
	public class GetElementHandleByIdRunnable extends ChannelRunnable {
	    long handle;
	    String playerId;
	
	    public GetElementHandleByIdRunnable(long handle, String playerId) {
	    	this.handle = handle;
	    	this.playerId = playerId;
	    }
	      
	    public Object send() {
		return new Long(getElementHandleById(handle, playerId));
	    }
	}
	
	public long getElementHandleById (String elementId)
	{
		long nativeHandle;
		
		// The native lookup runs directly on the channel's own thread and is forwarded through
		// GetElementHandleByIdRunnable from any other thread. The boxed result is unboxed, so a
		// zero handle means no element.
		if (channel.isCurrentChannel()) {
			nativeHandle = getElementHandleById (this.getHandle(), elementId);
		} else {
			
			Long boxedHandle = (Long) channel.send(
					new GetElementHandleByIdRunnable(getHandle(), elementId));
			nativeHandle = boxedHandle.longValue();
		}
		return nativeHandle;
	}
	
	public String[] getIgnorableProperties ()
	{
		// A new array is built on each call, so callers may change it without affecting later
		// calls.
		String[] ignorableProperties = { ".url" };
		return ignorableProperties;
	}
}
