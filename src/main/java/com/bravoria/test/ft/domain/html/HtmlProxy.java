/*
 * Wraps one element of a browser page, reached through a native handle, as a test object. Most
 * queries go to native methods keyed by that handle, and parents, children and documents come back
 * as handles that the owning HTML domain turns into proxies on the same channel. A proxy is tied
 * to its channel: the constructor and a few methods check whether the caller is on that channel
 * and otherwise send the work through it. Several tree walks narrow the domain's shared list of
 * active sub-domain instances to one custom sub-domain chosen from a custom class property, then
 * restore the list, so proxies created in between see the narrowed list. Recognition data combines
 * a per-class attribute table with lazily computed class indexes, and the walks here release each
 * native enumerator once they finish iterating.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.IAutomaticRetry;
import com.bravoria.test.ft.NotSupportedOnUnixException;
import com.bravoria.test.ft.PropertyAccessException;
import com.bravoria.test.ft.PropertyNotFoundException;
import com.bravoria.test.ft.UnsupportedMethodException;
import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.DescribedObjectReference;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IInternalObjectStatus;
import com.bravoria.test.ft.domain.IMouseActionInfo;
import com.bravoria.test.ft.domain.IRadioButtonProxy;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.ProxyUtilities;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.domain.ThreadChannel;
import com.bravoria.test.ft.domain.html.dojo.DojoHtmlGuiProxy;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.GenericHtmlGuiProxy;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.HtmlTestSubDomainImplementation;
import com.bravoria.test.ft.object.interfaces.IGraphical;
import com.bravoria.test.ft.object.library.RecognitionAttributesManager;
import com.bravoria.test.ft.object.library.RecognitionAttributesManagerException;
import com.bravoria.test.ft.object.manager.ObjectManagerAgent;
import com.bravoria.test.ft.object.map.IMappedTestObject;
import com.bravoria.test.ft.script.Property;
import com.bravoria.test.ft.script.ScriptCommandFlags;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.ContextObject;
import com.bravoria.test.ft.sys.HashtableEx;
import com.bravoria.test.ft.sys.MethodSpecification;
import com.bravoria.test.ft.sys.graphical.TopLevelWindow;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.ft.value.IndexerInfo;
import com.bravoria.test.ft.value.MethodInfo;
import com.bravoria.test.ft.value.RecognitionIndex;
import com.bravoria.test.ft.vp.ITestData;
import com.bravoria.test.ft.vp.impl.TestDataText;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Implements IInternalObjectStatus through isObjectDead, which asks the native side whether the
 * handle still resolves to a live object.
 */
public class HtmlProxy extends ProxyTestObject implements IInternalObjectStatus {
	protected static FtDebug debug = new FtDebug("HtmlDomain");
	/**
	 * Native handle of the element; zero means detached or released, and getHandle then throws
	 * NativeProxyReleasedException.
	 */
	long handleObject;
	
	/**
	 * Lazily computed index of this element among same-class mapped siblings under its mappable
	 * parent; null until setClassIndex or a parent's getMappableChildren fills it.
	 */
	RecognitionIndex proxyObjectClassIndex = null;
	
	/**
	 * Lazily computed index of this element among all elements of its document with the same tag;
	 * null until setDocClassIndex runs.
	 */
	RecognitionIndex proxyObjectDocClassIndex = null;
	/**
	 * Channel whose thread owns the native handle; every proxy this one creates is built on the
	 * same channel.
	 */
	protected IChannel channel;
	/* field to cache parents (high child count) result for getMappableChildren */
	protected Boolean parentsTextDescendantsMayBeInteresting = null;
	/**
	 * Native object identity resolved once in the constructor; equals compares this value, so two
	 * proxies with different handles to the same element are equal.
	 */
	private Long nativeObject = null;
	
	/**
	 * Evaluated once when the class loads, so a change in that domain's state later has no effect
	 * on isValidRecognitionProperty.
	 */
	protected static boolean isSiebelActive = SiebelHelper.isSiebelDomainActive();
	
	/**
	 * Names of the native properties read through getPropertyInternal; all begin with a dot.
	 */
	public static final String TAGPROPERTY = ".tag" , CLASSPROPERTY = ".class" ,IDPROPERTY =".id" , 
							  UNIQUEIDPROPERTY = ".uniqueId" , NAMEPROPERTY=".name" , 
							  BOUNDSPROPERTY = ".bounds" , TEXTPROPERTY =".text" , TITLEPROPERTY = ".title",DISABLEDPROPERTY = ".disabled" , 
							  CLIENTRECTPROPERTY = ".clientRect";
	/**
	 * Pseudo-property names that getPropertyInternal answers from the Java-side class and
	 * document-class indexes instead of the native layer.
	 */
	protected static final String CLASSINDEX = ".classIndex";
	protected static final String DOCCLASSINDEX = ".docclassIndex";
	
	/**
	 * Per-instance, changeable property name; getPropertyInternal answers it from
	 * CUSTOMCLASSPROPERTYVALUE instead of the native layer.
	 */
	public String CUSTOMCLASSPROPERTY = ".customclass";
	/**
	 * Java-side value returned for the custom class property; null unless a caller sets it.
	 */
	public String CUSTOMCLASSPROPERTYVALUE = null;
	public static final String READONLYPROPERTY = ".readOnly";
	
	private CachedData cachedData = null;
	
    /**
     * Fallback class name whose recognition attribute table is used when the element's own class
     * has none.
     */
    private static final String DEFAULTHTMLCLASS = "Html.HTML";
    
	static final String PARENTPROPERTY = ".parent";

	protected HtmlTestDomainImplementation domain;
	
	public CachedData getCachedData(){
	   return cachedData;
	}
	public void setCachedData(CachedData cachedData){
	  this.cachedData = cachedData;
	}
	          
	/**
	 * The HTML domain this proxy belongs to.
	 */
	public HtmlTestDomainImplementation getDomain() {
		return domain;
	}

	/**
	 * Whether the regular expression is found in the value (false for a null value).
	 */
	public static boolean matches(String value, String regex) {
		if (value == null || regex == null)
			return false;
		return new com.bravoria.test.util.regex.Regex(regex).matches(value);
	}

	/**
	 * The browser communicator that a proxy built for a script-driven browser carries, handed on
	 * to the proxies it creates; null for a browser driven through the native calls.
	 */
	protected com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator jswarapper = null;

	public com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator getJswarapper() {
		return jswarapper;
	}

	public void setJswarapper(com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator jswarapper) {
		this.jswarapper = jswarapper;
	}

	/**
	 * Builds the proxy like the three-argument constructor, then keeps the communicator so
	 * getJswarapper can pass it on.
	 */
	public HtmlProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle,
			com.bravoria.test.ft.domain.html.chrome.IBrowserCommunicator jswarapper) {
		this(domain, channel, handle);
		this.jswarapper = jswarapper;
	}

	public HtmlProxy(HtmlTestDomainImplementation domain, IChannel channel, long handle) {	
		super(null);
		
		this.channel = channel;
		handleObject = handle;
		// A zero handle is rejected before anything else is set, so no proxy exists with an
		// unusable handle.
		if (handleObject == 0) {
			debug.error("HtmlProxy constructed with native handle = 0 !!"); 
			throw new InvalidNativeHandleException(this, this);
		}
		this.domain = domain; 
		// getObject is native and must run on the channel's thread: called directly when already
		// there, otherwise marshalled through channel.send, which returns the Long.
		if (channel.isCurrentChannel())
		    this.nativeObject = new Long(getObject(handleObject));
		else
		    this.nativeObject = (Long)channel.send(new GetObjectRunnable(handleObject));

	}
	
	public String getCustomClassProperty(){
	    return CUSTOMCLASSPROPERTY;
	}
	
	/**
	 * Changes only this instance's property name; always returns true.
	 */
	public boolean setCustomClassProperty(String customClassProperty){
	    this.CUSTOMCLASSPROPERTY = customClassProperty;
	    
	    return true;
	}
	
	public String getCustomClassPropertyValue(){
	    return CUSTOMCLASSPROPERTYVALUE;
	}
	
	public boolean setCustomClassPropertyValue(String customClassPropertyValue){
	    this.CUSTOMCLASSPROPERTYVALUE = customClassPropertyValue;
	    
	    return true;
	}
	
	/**
	 * Runs the native getObject lookup on the channel's thread when the caller is on another
	 * channel; it reads the handle passed in, not handleObject.
	 */
	public class GetObjectRunnable extends ChannelRunnable {
	    long handle;
	    public GetObjectRunnable(long handle) {
	        this.handle = handle;
	    }
	    public Object send() {
	        return new Long(HtmlProxy.this.getObject(handle));
	    }
	}
	
	
	
	/**
	 * Dead means the native lookup of the handle now returns zero; getHandle throws if the proxy
	 * was already detached.
	 */
	public boolean isObjectDead(){
		
		if(channel.isCurrentChannel()){
		   if (getObject(getHandle()) == 0)
		    {
		        return true ;
		    }
		    return false;
		}else{
		    // Starts at zero so a channel that is no longer alive counts as dead without sending
		    // anything through it.
		    Long objHandle = new Long(0);
		    if(channel.isAlive()){
			    objHandle = (Long)getChannel().send(new GetObjectRunnable(getHandle()));
		    }
		    return objHandle.equals(new Long(0));
		}
		
	}
	
	native long getObject(long handle);
	
	public IChannel getChannel() {
		return channel;
	}
	
	/**
	 * Every native call in this class takes its handle from here, so any use after detach or
	 * release fails with NativeProxyReleasedException.
	 */
	public long getHandle() {
		if (handleObject == 0)
			throw new NativeProxyReleasedException(this, this);
		return handleObject;
	}

	/**
	 * Equality is by the native object value, not by handle; a Long argument is compared directly,
	 * and any other type or null gives false.
	 */
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj != null) {
			if (obj instanceof HtmlProxy)
				isEqual = this.nativeObject.equals( ((HtmlProxy)obj).nativeObject );
			else if (obj instanceof Long)
				isEqual =  this.nativeObject.equals(obj);
		}
		return isEqual;
	}

	native boolean equals(long handle, long obj);
	
	public boolean isSameObject(Object obj) { return equals(obj); }
	
	/**
	 * This method returns the name of the test object class for all html proxy.
	 * @return String
	 */
	public String getTestObjectClassName() {
		return "TestObject";
	}

	/**
	 * Returns the description of the HTML Domain Implementation. This method is final because all subclasses must have the same Domain (HTMLDomain).
	 */
	public final TestDomainImplementation getTestDomain() {
		return this.domain;
	}

	private String savedDescriptiveName = null;

    /**
     * @param descriptiveName The descriptive name to set, unless one is already set.
     */    
    protected void setSavedDescriptiveName(String descriptiveName) {
        // First value wins; later calls cannot overwrite a saved name.
        if (savedDescriptiveName == null)
            savedDescriptiveName = descriptiveName;
    }

    /**
     * Gives the helper one chance to fill the saved name, then caches an empty string so the
     * helper is not asked again, while callers still see null for an empty name.
     */
    protected String getSavedDescriptiveName() {
        if (savedDescriptiveName == null)
            SiebelHelper.setDescriptiveName(this); //  see if this proxy is part of SI
        
		if (savedDescriptiveName == null)
			savedDescriptiveName = "";
			
		if (savedDescriptiveName.length() == 0)
			return null;
		return savedDescriptiveName;
    }
    
	/**
	 * Returns the (roughly) universally unique identifier of the Test Object.
	 * @return a string containing an identifier for an html proxy.
	 */
	public String getDescriptiveName() {
		
		// Fallback order: saved name, .title, .name, .id, visible text, then .class; each step
		// runs only when the previous result was null or empty.
		String info = getSavedDescriptiveName();
		if (info == null) {
			info = (String)getPropertyInternal(TITLEPROPERTY);
	
			if (info == null || info.length() == 0) {
				info = (String)getPropertyInternal(NAMEPROPERTY);
	
				if (info == null || info.length() == 0) {
					info = (String)getPropertyInternal(IDPROPERTY);
	
					if (info == null || info.length() == 0) {
						info = getText();
					}
	
					if (info == null || info.length() == 0) {
						info = (String)getPropertyInternal(CLASSPROPERTY);
					}
				}
			}
		}
		String descriptiveName = null;
		// The chosen text is passed to ProxyUtilities.getIdentifier with a limit of 64; when every
		// source was empty the result is null.
		if (info != null && info.length() > 0)
			descriptiveName = ProxyUtilities.getIdentifier(info, 64);
        
		return descriptiveName;
	}
	
	/**
	 * Returns the object role; which is the object class in HTML.
	 * @return a string indicating the class of html proxy.
	 */
	public String getRole() {
		return "Html";
	}
	/**
	 * Dispatches mouse input to the Test Object.  Used in campaign (non script) mode.
	 * Html Test Objects do not dispatch mouse events.
	 * @param action an object holding the action that has to be performed.
	 */
	public void processMouseEvent(IMouseActionInfo action) {
	}

	String uniqueId = null;
	/**
	 * Cached after the first call. The own part is .uniqueId or, when that is null, the decimal
	 * handle; it is prefixed with the parent's unique id, so a parent id "12" and an own part "34"
	 * give "1234".
	 */
	public String getUniqueId() {
		if (uniqueId == null) {
			uniqueId = (String) getPropertyInternal(".uniqueId");
			if (uniqueId == null)
				uniqueId = Long.toString(handleObject);
			ProxyTestObject parent = getParent();
			if (parent != null)
				uniqueId = parent.getUniqueId() + uniqueId;
		}
		return uniqueId;
	}
	
	/**
	 * Returns true if this Object should be mapped in the Object Map of the domain.
	 * 
	 * @return boolean - an indication that the object should be mapped
	 */
	public boolean shouldBeMapped() {
	    // Mapped when .id is non-empty, otherwise when .name is non-empty; a non-string value from
	    // the native layer counts as not mapped.
	    boolean mapIt = false;
	    try {
	        String id = (String)getPropertyInternal(".id");
	        if (id != null && !id.equals(""))
	            mapIt = true;
	        else {
	            String name = (String)getPropertyInternal(".name");
	            mapIt = name != null && !name.equals("");
	        }
	    }
	    catch (ClassCastException cce) {
	        mapIt = false;
	    }
	    return mapIt;
	}
	






	/**
	 * StringTokenizer treats each character of delimiter as a separate delimiter and drops empty
	 * tokens, so split("a..b", ".") gives ["a", "b"]; a null value gives null.
	 */
	public static String [] split(String value, String delimiter) {
		
		if ( value == null ) return null;
		StringTokenizer tokens = new StringTokenizer(value, delimiter);
		String[] values = new String[ tokens.countTokens() ];
		int tokenCount = 0;
		while( tokens.hasMoreElements() ) {
			values[ tokenCount++ ] = tokens.nextToken();
		}
		return values;
	}
	
	/**
	 * Returns the actual Test Object context class.
	 * @return an object (context class) containing the object's class.
	 */
	public Object getObject() {
		// Returns the Long resolved in the constructor, or null after detach.
		return this.nativeObject;
	}
	
	/**
	 * Assure that each of the HTML types has a usable API to get the class name
	 * in a fast manner.
	 * @return String - the type of proxy returned as a string
	 */
	public String getObjectClassName() {
		return (String) getPropertyInternal(".class");
	}
	
	/**
	 * Returns the Parent Test Object of <code>this</code> object. If there is no
	 * associated proxy for the parent, then the proxy is created and returned.
	 * @return the parent <code>TestObject</code> of this object.
	 */
	public ProxyTestObject getParent(ContextObject contextProxy) {
	    
	    if (FtDebug.DEBUG_HTML)
			debug.verbose(this.getClass().getName() + ".getParent: start, for " + this.getClass().getName() + " TAG=" + getHtmlTag());
	    
	    
		// For the two GUI proxy subclasses the context-free getParent is used instead.
		if ((this instanceof DojoHtmlGuiProxy)|| (this instanceof GenericHtmlGuiProxy))
		{
		  
		    return getParent();
		   
		}
		
		ProxyTestObject parentProxy = null;
		
		Vector currentSubdomainInstances = null;
		// When a parent exists, the domain's active sub-domain list is emptied and saved, narrowed
		// to the custom sub-domain named by the context's mapped object, and restored after the
		// parent proxy is created; with no parent the restore receives null and adds nothing.
		long parentHandle = getParent(this.getHandle());
		if (parentHandle != 0) {
			
		    currentSubdomainInstances = clearCustomSubdomains();
		    
			//------------- For SAP web portal changes --START -----//
			  
	        String custDomainName = getCustomDomainName(contextProxy);
	        if(custDomainName != null){
	          debug.debug("Setting the custom domain for SAP");
	          setCustomDomainInContext(custDomainName);
	        }      
	      //------------- For SAP web portal changes --- END -----//
	        
			parentProxy = domain.getProxy(parentHandle, channel);
			
			
		}

		//------------- For SAP web portal changes --START -----//
        restoreCustomSubDomains(currentSubdomainInstances);
		//------------- For SAP web portal changes --- END -----//
		
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getParent: -> " 
				+ (parentProxy != null ? parentProxy.getClass().getName() : "null"));
				
		return parentProxy;
	}
	
	/**
	 * Narrows the sub-domain list only while a context object with a mapped object is set,
	 * choosing from the mapped object one step before the current context path index, and restores
	 * the saved list after the parent proxy is built.
	 */
	public ProxyTestObject getParent() {
	    
	    if (FtDebug.DEBUG_HTML)
		    debug.verbose(this.getClass().getName() + ".getParent: start, for " + this.getClass().getName() + " TAG=" + getHtmlTag());

		//------------- For SAP web portal changes --START -----//
		  
	    Vector currentSubdomainInstances = null;
		if(isContextObjectSet()){
		    currentSubdomainInstances = clearCustomSubdomains();
	        
		    String custDomainName = getCustomDomainNameForParent();
	        if(custDomainName != null){
	          debug.debug("Setting the custom domain for SAP");
	          setCustomDomainInContext(custDomainName);
	        } 
		}     
		//------------- For SAP web portal changes --- END -----//
		
		ProxyTestObject parentProxy = null;
		long parentHandle = getParent(this.getHandle());
		if (parentHandle != 0) {
			parentProxy = domain.getProxy(parentHandle, channel);
		}
		
		//------------- For SAP web portal changes --START -----//	
	    if(isContextObjectSet())
	        restoreCustomSubDomains(currentSubdomainInstances);
		//------------- For SAP web portal changes --- END -----//
	    
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getParent: -> " 
				+ (parentProxy != null ? parentProxy.getClass().getName() : "null"));
				
		return parentProxy;
	}
	
	/**
	 * Native parent lookup; zero means no parent.
	 */
	public native long getParent(long handle);
	
	/**
	 * Returns the closest mappable parent of this proxy.
	 */
	public ProxyTestObject getMappableParent() {
	    
		if (FtDebug.DEBUG_HTML)
			debug.verbose(this.getClass().getName() + ".getMappableParent: start, for TAG=" + getHtmlTag());
		// Walks up recursively until a parent reports shouldBeMapped, or until the chain ends and
		// null is returned.
		ProxyTestObject parentProxy = getParent();
		if (parentProxy != null && !parentProxy.shouldBeMapped())
		    parentProxy = parentProxy.getMappableParent();
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getMappableParent: end");
		
		return parentProxy;
	}
	
	public ProxyTestObject getMappableParent(ContextObject contextProxy) {
	    
		if (FtDebug.DEBUG_HTML)
			debug.verbose(this.getClass().getName() + ".getMappableParent: start, for TAG=" + getHtmlTag());
		// The two GUI proxy subclasses use the context-free walk; the others pass the context to
		// each getParent call up the chain.
		if((this instanceof DojoHtmlGuiProxy)||(this instanceof GenericHtmlGuiProxy)){
		  
		    return getMappableParent();
		   
		}
		
		ProxyTestObject parentProxy = getParent(contextProxy);
		if (parentProxy != null && !parentProxy.shouldBeMapped())
		    parentProxy = parentProxy.getMappableParent(contextProxy);
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getMappableParent: end");
		
		return parentProxy;
	}
	
	/**
	 * Reads the static context object shared through ObjectManagerAgent; true only when it carries
	 * a mapped object.
	 */
	public boolean isContextObjectSet(){
		
		ContextObject contextobject = ObjectManagerAgent.contextobject;
		if(contextobject != null && contextobject.getContextMappedObject() != null) {
			return true;
		}
		return false;
	}
	
	/**
	 * Despite the name, this checks only whether the given proxy's custom class property is
	 * non-empty; the proxy must be an HtmlProxy or the cast fails.
	 */
	public boolean isContextObjectSet(ProxyTestObject proxy){
		
		Object custClassName = ((HtmlProxy) proxy).getPropertyInternal(".customclass");  
		if(custClassName != null && !custClassName.toString().equals("")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Chooses the custom sub-domain from the proxy's custom class value: a value starting with the
	 * fixed prefix selects the class name below; anything else gives null.
	 */
	public String getCustomDomainName(ProxyTestObject proxy){
	  String custDomain = null;
	  Object custClassName = ((HtmlProxy) proxy).getPropertyInternal(".customclass");
	  
	  if(custClassName != null && custClassName.toString().startsWith("SAP"))
	       custDomain = "com.ibm.rational.test.ft.domain.html.sapwebportal.SapWebHtmlTestSubDomainImplementation";
	  return custDomain;
	}
	
	public String getCustomDomainNameForParent(){
	  return getCustomDomainName(true, false);
	}
	
	public String getCustomDomainNameForChildren(){
	  return getCustomDomainName(false, true);
	}
	
	/**
	 * Reads the mapped object at the context's current path index, shifted one step back for the
	 * parent or one step forward for children; when both flags are false the current index is
	 * used.
	 */
	public String getCustomDomainName(boolean isForParent, boolean isForChildren){
		  
		ContextObject contextobject = ObjectManagerAgent.contextobject;
		String custDomain = null;
		
		String custClassName = null;
		IMappedTestObject contexMappedObject = null;
		if(contextobject != null){
			int mappedObjectIndex = contextobject.getContextPathToFindIndex();
			if(isForParent){
				mappedObjectIndex = mappedObjectIndex-1;
			} else if(isForChildren) {
				mappedObjectIndex = mappedObjectIndex+1;
			} 
			contexMappedObject = contextobject.getContextMappedObject(mappedObjectIndex);
		}
		if(contexMappedObject != null){
			custClassName = (String) contexMappedObject.getProperty(".customclass");
			if(custClassName != null && custClassName.startsWith("SAP")) {
				custDomain = "com.ibm.rational.test.ft.domain.html.sapwebportal.SapWebHtmlTestSubDomainImplementation";
			}
		}
		return custDomain;
	}
	
	/**
	 * Same prefix test as above, but applied to the context's current mapped object; a null
	 * context or mapped object gives null.
	 */
	public String getCustomDomainName(ContextObject contextobject){
	  
	  String custDomain = null;
	  
	  String custClassName = null;
	  IMappedTestObject contexMappedObject = null;
	  if(contextobject != null){
	  	contexMappedObject = contextobject.getContextMappedObject();
	  }
	  if(contexMappedObject != null){
	    custClassName = (String) contexMappedObject.getProperty(".customclass");
	    if(custClassName != null && custClassName.startsWith("SAP"))
	         custDomain = "com.ibm.rational.test.ft.domain.html.sapwebportal.SapWebHtmlTestSubDomainImplementation";
	 }
	  return custDomain;
	}
	/**
	 * Gated by an install option that defaults to true; any exception from the lookup is ignored,
	 * and the method always returns true.
	 */
	public boolean setCustomDomainInContext(String custDomainName){
	    if(FtInstallOptions.getBooleanOption("rational.test.ft.html.enablesapwebportalfeature",true))
	        try{
	            // When the named sub-domain is not registered, the active list is left unchanged
	            // rather than emptied.
	            HtmlTestSubDomainImplementation custSubDomain = (HtmlTestSubDomainImplementation) domain.htmlsubdomains.get (custDomainName);
	      	    if(custSubDomain  != null){
	      	      debug.debug("Adding the SAP sub domain to the vector");
	      	      // Replaces the domain's whole active list with the single sub-domain, which
	      	      // affects every later proxy creation until the list is restored.
	      	      domain.htmlsubdomainInstancess.clear();
	      	      domain.htmlsubdomainInstancess.add(custSubDomain);  
	      	  }
	        }catch(Exception e){}
		return true;
	}
	
	/**
	 * Rebuilds the active list from every registered sub-domain, not from a saved snapshot, so any
	 * earlier narrowing is discarded.
	 */
	public boolean restoreAllCustomSubDomains(){
	    domain.htmlsubdomainInstancess.clear();
	    Collection c = domain.htmlsubdomains.values();
        domain.htmlsubdomainInstancess.addAll(c);
        debug.debug("restoreAllCustomSubDomains():: vector size : "+domain. htmlsubdomainInstancess.size());
		return true;
}
	
	/**
	 * Returns a clone of the active list before emptying it, so the caller can hand the snapshot
	 * to restoreCustomSubDomains.
	 */
	public Vector clearCustomSubdomains(){
        Vector custDomains =  (Vector)(domain.htmlsubdomainInstancess.clone());
		domain.htmlsubdomainInstancess.clear();
		return custDomains;
	    
	}
	
	public void clearAllSubdomains(){
		domain.htmlsubdomainInstancess.clear();
	}
	
	/**
	 * Adds back each saved entry that is not already active, keeping entries added in between; a
	 * null snapshot adds nothing.
	 */
	public boolean restoreCustomSubDomains(Vector customDomains){
	    int custDomainsCount = (customDomains != null) ? customDomains.size() : 0;
	    for(int i =0 ; i < custDomainsCount; i++){
	        if(!domain.htmlsubdomainInstancess.contains(customDomains.elementAt(i)))
	            domain.htmlsubdomainInstancess.add(customDomains.elementAt(i));
	    }
		return true;
	}
	/**
	 * Returns the top level parent of this proxy, or this proxy if it has none.
	 */
	public ProxyTestObject getTopParent() {
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getTopParent: start");
		// Falls back to this proxy, so the result is never null.
		ProxyTestObject proxy = getTopParentInternal();
		if (proxy == null)
		    proxy = this;
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getTopParent: end");
		
	    return proxy;
	}
	
	/**
	 * Returns null when the native layer reports no top parent and no cross-thread proxy is made.
	 */
	protected ProxyTestObject getTopParentInternal() {
		ProxyTestObject proxy = null; 
		long handleTopParent = getTopParent(this.getHandle());
		
		
		// A document whose browser window is served by a channel on a different thread gets its
		// top parent built on that browser channel; zeroing the handle then skips the default
		// creation on this proxy's channel.
		if (!(this instanceof TopLevelWindowProxy)){
		    if (this instanceof HtmlDocumentProxy){
		        Object docHandleObject = getPropertyInternal(".docWindowHandle");
		        if(docHandleObject != null){
		            IChannel browchannel = getTopParentChannel((Long)docHandleObject);

		            // create the proxy on the browser's channel only when it runs on a different thread
		            // than the current channel

		            if(browchannel != null && ((ThreadChannel)browchannel).getThreadId() != ((ThreadChannel)channel).getThreadId()){
		                // Both channels are cast to ThreadChannel here, so this branch expects
		                // thread channels on both sides.
		                proxy = domain.getProxy(handleTopParent, browchannel);
		                handleTopParent = 0;
		            }
		        }
		    }

		}
		
		if(handleTopParent != 0)
		    proxy = domain.getProxy(handleTopParent, channel);
		
		
		if (proxy != null) {
			
			// Climbs again from the found proxy, so the result is the topmost reachable ancestor
			// even when the first lookup stopped short.
			ProxyTestObject parent = proxy.getTopParent();
			if(parent != null)
			    proxy = parent;
		}
		return proxy;
	}
	
	public native long getTopParent(long handle);
	
	private native IChannel getTopParentChannel(long handle);
	
	/**
	 * Same ancestor search as getTopParent, but returns null when the top object is not mappable.
	 */
	public ProxyTestObject getTopMappableParent() {
		ProxyTestObject proxy = getTopParentInternal();
		if (proxy == null)
		    proxy = this;
		return proxy.shouldBeMapped() ? proxy : null;
    }

	/**
	 * Returns an enumeration of @see HtmlProxy objects
	 * 
	 * @return enumeration of the child HtmlProxy objects
	 */
	public Enumeration getChildrenEnumeration() {
		if (FtDebug.DEBUG_HTML)
			debug.verbose(this.getClass().getName() + ".getChildrenEnumeration: start for TAG=" + getHtmlTag());
		Enumeration enumeration = null;
		// Returns null when the native layer gives no enumerator; otherwise the caller must
		// release the returned enumeration.
		long enumHandle = getChildren(this.getHandle());
		if (enumHandle != 0)
			enumeration = new HtmlElementEnumeration(domain, enumHandle);
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getChildrenEnumeration: end");
		
		return enumeration;
	}
	
	public native long getChildren(long handle);
	
	/**
	 * Skips null entries and any child whose handle equals this proxy's own, so the element never
	 * lists itself; entries that are not test objects are logged and skipped.
	 */
	protected void addChildrenToVector(Enumeration children, Vector v) {
		
		if (children != null) {
	
			while (children.hasMoreElements()) {
			    // get ProxyTestObject
				try {
			    	ProxyTestObject proxy =  (ProxyTestObject)children.nextElement();
					
						if ((proxy != null) && ((HtmlProxy)proxy).getHandle() != this.getHandle())
							v.addElement(proxy);
					
				}
				catch (ClassCastException cce) {
					debug.warning("HtmlProxy.getChildren - invalid proxy class returned: " + cce.getMessage());
				}
			}
			
		}
	}
	/**
	 * Context variant: it narrows the active sub-domain list before iterating so proxies made by
	 * nextElement are created under that list, drops duplicates by equals, and finally resets the
	 * list to all registered sub-domains.
	 */
	protected void addChildrenToVector(Enumeration children, Vector v,ContextObject contextobject) {
		
		if (children != null) {
		    
		    String custDomainName = getCustomDomainName(contextobject);
		    if(custDomainName != null){
		      debug.debug("Setting the custom domain for SAP");
		      setCustomDomainInContext(custDomainName);
		    } else {
		        // Without a custom sub-domain the active list is emptied entirely for the duration
		        // of the iteration.
		        debug.debug("Plane Html control and not a SAP control");
		        domain.htmlsubdomainInstancess.clear();
		    }
		        
	
			while (children.hasMoreElements()) {
			    // get ProxyTestObject
				try {
			    	ProxyTestObject proxy =  (ProxyTestObject)children.nextElement();
					
						if ((proxy != null) && !v.contains(proxy))
							v.addElement(proxy);
					
				}
				catch (ClassCastException cce) {
					debug.warning("HtmlProxy.getChildren - invalid proxy class returned: " + cce.getMessage());
				}
			}
			restoreAllCustomSubDomains();
		}
	}
	/**
	 * Returns the list of children of <code>this</code> object.
	 * @return an array of TestObject proxies.
	 */
	public ProxyTestObject[] getChildren(ContextObject contextProxy) {
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getChildren: start");
		 // The two GUI proxy subclasses ignore the context and use the plain child listing.
		 if((this instanceof DojoHtmlGuiProxy)||(this instanceof GenericHtmlGuiProxy))
		    return getChildren();
		Vector v = new Vector();
		Enumeration children = getChildrenEnumeration();
		
				addChildrenToVector(children, v,contextProxy);
				int n = v.size();
				ProxyTestObject[] proxies = new ProxyTestObject[n];
				for (int i=0; i < n; i++)
					proxies[i] = (ProxyTestObject)v.elementAt(i);
					
				// The native enumerator is released only after every child has been turned into a
				// proxy, since nextElement needs it alive.
				if (children != null)
					((HtmlElementEnumeration)children).release();
				
				if (FtDebug.DEBUG_HTML)
				debug.verbose("HtmlProxy.getChildren: end");
				return proxies;
	}
	
	/**
	 * Returns an empty array when there is no enumerator or no children.
	 */
	public ProxyTestObject[] getChildren() {
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getChildren: start");
		Vector v = new Vector();
		Enumeration children = getChildrenEnumeration();
		
				addChildrenToVector(children, v);
				int n = v.size();
				ProxyTestObject[] proxies = new ProxyTestObject[n];
				for (int i=0; i < n; i++)
					proxies[i] = (ProxyTestObject)v.elementAt(i);
					
				if (children != null)
					((HtmlElementEnumeration)children).release();
				
				if (FtDebug.DEBUG_HTML)
				debug.verbose("HtmlProxy.getChildren: end");
				return proxies;
	}
	
	/**
	 * Computes the class index on first use; it may stay null if this element cannot be found
	 * under its mappable parent.
	 */
	protected RecognitionIndex getClassIndex() {
		setClassIndex();
		return proxyObjectClassIndex;
	}
	
	protected void setClassIndex() {
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.setClassIndex: start");
		
		// Returns early once an index exists, so the search under the parent runs at most once per
		// successful lookup.
		if (isClassIndexSet())
			return;
					
		ProxyTestObject parentProxy = getMappableParent();
		if (parentProxy != null && parentProxy instanceof HtmlProxy) {
			
			int level= 0;
			
			// The counter object is shared across the recursive search, so siblings inside
			// unmapped containers keep increasing the same count; a failed search leaves the index
			// null and only logs.
			if (!((HtmlProxy)parentProxy).setClassIndexOfChild( new IntegerByReference(0), this, level))
				debug.error("Can't find myself in parent (" + parentProxy.getClass().getName() + ") collecton! " + this.getClass().getName() + " " + getHtmlTag());
		} else {
		    debug.error("HtmlProxy.setMyClassIndex - unable to get my mappable parent");
		}
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.setClassIndex: end");
	}
	
	protected void setClassIndex(int index){
		proxyObjectClassIndex = new RecognitionIndex(index);
	}
	
	protected void setClassIndex(Integer index){
		if (index != null)
			proxyObjectClassIndex = new RecognitionIndex(index);
		else
			proxyObjectClassIndex = null;
	}
	
	protected void setClassIndex(RecognitionIndex index){
		proxyObjectClassIndex = index;
	}
	
	protected boolean isClassIndexSet(){
		if(proxyObjectClassIndex != null)
			return true;
		return false;
	}
	
	protected boolean isDocClassIndexSet(){
		if(proxyObjectDocClassIndex != null)
			return true;
		return false;
	}
	
	protected RecognitionIndex getDocClassIndex(){
		setDocClassIndex();
		return proxyObjectDocClassIndex;
	}
	
	/**
	 * Computes the document-wide tag index once; the search compares proxies by identity, so the
	 * index is set only when the enumeration returns this very instance.
	 */
	protected void setDocClassIndex(){
		if (isDocClassIndexSet())
			return;
		
		boolean found = false;
		
		// For the generic GUI subclass, the active sub-domain list is narrowed or emptied first
		// and reset to all registered sub-domains at the end.
		if(this instanceof GenericHtmlGuiProxy){
		      String custDomainName = getCustomDomainName(new ContextObject(this));
		      if(custDomainName != null){
		        debug.debug("Setting the custom domain for SAP");
		        setCustomDomainInContext(custDomainName);
		      } else {
		          debug.debug("Plane Html control and not a SAP control");
		          domain.htmlsubdomainInstancess.clear();
		      }
		}
		  
		// the index is the position among all elements of the document with the same tag
		HtmlDocumentProxy document = getDocument(this.getHandle());
		
		String tagName = getHtmlTag();
		
		// Counts earlier elements with the same tag in document order; the third such element, for
		// example, receives index 2.
		Enumeration children = document.getElementsByTag(tagName);
		  
		if (children != null) {
			
			int startingIndex = 0;
			while (children.hasMoreElements() && !found) {
				// get ProxyTestObject
				try {
					HtmlProxy child =  (HtmlProxy)children.nextElement();
					
						if (FtDebug.DEBUG_HTML) {
							String text = (String) child.getPropertyInternal(".text");
							if (text == null) text = "NO TEXT";
							debug.verbose(this.getClass().getName() + ".setDocClassIndexOfChild: enum child, TEXT = " + text + " TAG =" + child.getHtmlTag());
						}
						if (this == child) {
							if (FtDebug.DEBUG_HTML) 
								debug.verbose("HtmlProxy.setDocClassIndexOfChild: found targetChild!");
								
							child.setDocClassIndex(new RecognitionIndex(startingIndex));
							found = true;
						} else
							startingIndex++;
				}
				catch (ClassCastException cce) {
					/* ignore - if the child isn't right doesn't mean I should stop looking */
				}
			}
			((HtmlElementEnumeration)children).release();
		}
		
		if(this instanceof GenericHtmlGuiProxy)
		    restoreAllCustomSubDomains();
		
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.setDocClassIndexOfChild: end");
	}
	
	protected void setDocClassIndex(int index){
		proxyObjectDocClassIndex = new RecognitionIndex(index);
	}
	
	protected void setDocClassIndex(Integer index){
		if (index != null)
			proxyObjectDocClassIndex = new RecognitionIndex(index);
		else
			proxyObjectDocClassIndex = null;
	}
	
	protected void setDocClassIndex(RecognitionIndex index){
		proxyObjectDocClassIndex = index;
	}

	/**
	 * Same test as isClassIndexSet: true only when a class index is already stored.
	 */
	protected boolean isClassIndexPropertyAndValueDefined(){
		if (proxyObjectClassIndex == null)
			return false;
		return true;
	}
	
	/**
	 * Mutable int holder so the recursive search in setClassIndexOfChild can share one counter
	 * across levels.
	 */
	class IntegerByReference {
		public int value;
		public IntegerByReference(int value) {
			this.value = value;
		}
	};
	
	/**
	 * Walks this element's children in order, looking for targetChild by reference. An unmapped
	 * child is searched recursively with the shared counter; a mapped child of the same class as
	 * the target increments it. Example: children X (mapped button), U (unmapped, holding mapped
	 * button Y), then target T (button) give X→1, Y→2, so T gets index 2. This matches the
	 * numbering getMappableChildren produces.
	 */
	protected boolean setClassIndexOfChild(IntegerByReference startingIndex, ProxyTestObject targetChild, int level) {
		
		boolean found = false;
		int myLevel = level + 1;
		if (FtDebug.DEBUG_HTML) {
            Integer LevelObj = new Integer(myLevel);
			debug.verbose(this.getClass().getName() + ".setClassIndexOfChild: start, LEVEL = " + LevelObj + " this.TAG =" + getHtmlTag());
			debug.verbose("HtmlProxy.setClassIndexOfChild: targetChild TAG = " + ((HtmlProxy)targetChild).getHtmlTag());
		}
		
		// ---- GENERALIZED HTML WITH CUSTOM LIBRARY -----------
	    if (isContextObjectSet(targetChild)){
	        
	        // When the target carries a custom class, the active sub-domain list is narrowed or
	        // emptied before children are enumerated, and reset to all registered sub-domains
	        // after the walk.
	        String custDomainName = getCustomDomainName(targetChild);
	        if(custDomainName != null){
	          debug.debug("Setting the custom domain for SAP");
	          setCustomDomainInContext(custDomainName);
	        } else {
	            debug.debug("Plane Html control and not a SAP control");
	            domain.htmlsubdomainInstancess.clear();
	        }
	    }
	    // ---- END GENERALIZED HTML -----------
	    
		Enumeration children = getChildrenEnumeration();
		if (children != null) {
			// The target's class name is read once and compared with each mapped child's class
			// name.
			String className = targetChild.getObjectClassName();
			while (children.hasMoreElements() && ! found) {
				// get ProxyTestObject
				try {
					HtmlProxy child =  (HtmlProxy)children.nextElement();
					// Skips null entries and this element itself, so the recursion never loops
					// back to its start.
					if (child != null && child.getHandle() != this.getHandle()) {
						if (FtDebug.DEBUG_HTML) {
							String text = (String) child.getPropertyInternal(".text");
							if (text == null) text = "NO TEXT";
							debug.verbose(this.getClass().getName() + ".setClassIndexOfChild: enum child, TEXT = " + text + " TAG =" + child.getHtmlTag());
						}
						if (child == targetChild) {
							if (FtDebug.DEBUG_HTML) 
								debug.verbose("HtmlProxy.setClassIndexOfChild: found targetChild!");
								
							((HtmlProxy)targetChild).setClassIndex(new RecognitionIndex(startingIndex.value));
							found = true;
						} else {
							// Recursion returns true once the target is found deeper down, which
							// also stops this loop.
							if (!child.shouldBeMapped())
								found = child.setClassIndexOfChild(startingIndex, targetChild, myLevel);
							else {
								if (child.getObjectClassName().equals(className))
									startingIndex.value = startingIndex.value + 1;
							}
						}
					}
				}
				catch (ClassCastException cce) {
					/* ignore - if the child isn't right doesn't mean I should stop looking */
				}
			}
			((HtmlElementEnumeration)children).release();
		}
		
		//  ---------------------------Generalized HTML with custom library properties -  restore to old custom domains
        if(isContextObjectSet(targetChild)) // restore old domains
            restoreAllCustomSubDomains(); // Restoring all
		//---------------------------- Generalized HTML - END -------
		
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.setClassIndexOfChild: end");
			
		return found;
	}

	/**
	 * Returns the cumulative text descendants heuristic for <code>this</code> object's parent.
	 * @return a <code>Boolean</code> containing <code>true</code> if an unmapped ancestor chain
	 * leads to a parent with a script property, otherwise <code>false</code>
	 */
	protected Boolean calculateParentsTextDescendantsMayBecomeInteresting() {
		// Memoized per proxy; getMappableChildren may also preset this field on children, so their
		// later calls return at once.
		if (parentsTextDescendantsMayBeInteresting != null)
			return parentsTextDescendantsMayBeInteresting;

		ProxyTestObject parent = getParent();
		if (parent != null && parent instanceof HtmlProxy) {
		    HtmlProxy htmlParent = (HtmlProxy)parent;
		    // Only an unmapped HtmlProxy parent continues the chain: a script-bearing unmapped
		    // parent gives TRUE, otherwise its own answer is inherited, and a mapped, missing or
		    // non-Html parent ends the chain with FALSE.
		    if (!parent.shouldBeMapped()) {
				Boolean hasScript = (Boolean)htmlParent.getPropertyInternal(".hasScript");
				if (hasScript != null && hasScript.booleanValue()) { 
					parentsTextDescendantsMayBeInteresting = Boolean.TRUE;
					return parentsTextDescendantsMayBeInteresting;
				}
				// recurse, check this parent's parent, etc.
				parentsTextDescendantsMayBeInteresting = 
					htmlParent.calculateParentsTextDescendantsMayBecomeInteresting();
				return parentsTextDescendantsMayBeInteresting;
			}
		}
		// no unmapped Html parent
		parentsTextDescendantsMayBeInteresting = Boolean.FALSE;
		return parentsTextDescendantsMayBeInteresting;
	}
	
	/**
	 * Returns the nearest mappable descendants in document order, flattening unmapped children
	 * away recursively. When this element is mapped, each HtmlProxy result also gets its class
	 * index, counted per class name from zero in result order.
	 */
	public ProxyTestObject[] getMappableChildren() {
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getMappableChildren: start");
			
		Vector v = new Vector(); 
		Enumeration children = getChildrenEnumeration();
		addChildrenToVector(children, v);
		 
		if (children != null){
			((HtmlElementEnumeration)children).release();
			children = null;
		}
		HashtableEx classIndexMap = null;

		int n = v.size();
		int i = 0;
		// With children present and this element unmapped, the flag is TRUE when this element has
		// a script, otherwise inherited from the ancestor chain; it is stored on every direct
		// child before its subtree is examined.
		Boolean textDescendantsMayBecomeInteresting = Boolean.FALSE;

		if (n != 0)
		    if (!shouldBeMapped()) {
				Boolean hasScript = (Boolean)getPropertyInternal(".hasScript");
				if (hasScript != null && hasScript.booleanValue())  
					textDescendantsMayBecomeInteresting = Boolean.TRUE;
				else 
					textDescendantsMayBecomeInteresting = calculateParentsTextDescendantsMayBecomeInteresting();
			}
		
		// Unmapped children are replaced in place by their mappable descendants. Example: [A, B,
		// C] with B unmapped holding [B1, B2]: B is removed, B1 and B2 are inserted at positions 1
		// and 2, i moves past them and n becomes 4, giving [A, B1, B2, C] with the inserted
		// entries not rechecked.
		while (i < n) {
			ProxyTestObject child = (ProxyTestObject)v.elementAt(i);
			if (child instanceof HtmlProxy)
				((HtmlProxy)child).parentsTextDescendantsMayBeInteresting = textDescendantsMayBecomeInteresting;
			if (!child.shouldBeMapped()) {
				v.removeElementAt(i);
				ProxyTestObject[] grandchildren = child.getMappableChildren();
				if ( grandchildren != null ) {
					for (int g = 0; g < grandchildren.length; g++)
						v.insertElementAt(grandchildren[g], i++);
					n += grandchildren.length;
				}
				// Undoes the step past the removed child; together with the ++i below, i lands
				// just after the inserted descendants.
				--i;
				--n;
			}
			++i;
		}
		i= 0;
		int numberFound = v.size();
		ProxyTestObject[] proxies = new ProxyTestObject[numberFound];
		for (; i < numberFound; i++) {
    		proxies[i] = (ProxyTestObject)v.elementAt(i);
       		// Counter per class name: the first child of a class gets 0 and each later one the
       		// previous value plus 1, so buttons, a link, then a button are numbered 0, 1 for the
       		// buttons, 0 for the link, and 2 for the last button.
       		if (shouldBeMapped() && (proxies[i] instanceof HtmlProxy)) {
				if (classIndexMap == null)
					classIndexMap = new HashtableEx(20);
				String className = proxies[i].getObjectClassName();
				Integer classIndex = (Integer)classIndexMap.get(className);
				int index = 0;
				if (classIndex != null)
					index = classIndex.intValue() + 1;
				classIndexMap.put(className, new Integer(index));
				if (FtDebug.DEBUG_HTML)
					debug.verbose("HtmlProxy.getMappableChildren of: " + this.getObjectClassName() + " child proxies["+ i + "] class is " + className);
				((HtmlProxy)proxies[i]).setClassIndex(new RecognitionIndex(index));
			}
		}
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getMappableChildren: end");
		
		return proxies;
	}
	
	/**
	 * Context variant of getMappableChildren: child collection narrows the sub-domain list from
	 * the context, and the recursion passes the context down; the two GUI proxy subclasses use the
	 * plain version.
	 */
	public ProxyTestObject[] getMappableChildren(ContextObject contextProxy) {
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getMappableChildren: start");
		
		if ((this instanceof DojoHtmlGuiProxy)||(this instanceof GenericHtmlGuiProxy))
		    return getMappableChildren();
		Vector v = new Vector(); 
		Enumeration children = getChildrenEnumeration();
		addChildrenToVector(children, v,contextProxy);
		 
		if (children != null){
			((HtmlElementEnumeration)children).release();
			children = null;
		}
		HashtableEx classIndexMap = null;

		int n = v.size();
		int i = 0;
		Boolean textDescendantsMayBecomeInteresting = Boolean.FALSE;

		if (n != 0)
		    if (!shouldBeMapped()) {
				Boolean hasScript = (Boolean)getPropertyInternal(".hasScript");
				if (hasScript != null && hasScript.booleanValue())  
					textDescendantsMayBecomeInteresting = Boolean.TRUE;
				else 
					textDescendantsMayBecomeInteresting = calculateParentsTextDescendantsMayBecomeInteresting();
			}
		
		while (i < n) {
			ProxyTestObject child = (ProxyTestObject)v.elementAt(i);
			if (child instanceof HtmlProxy)
				((HtmlProxy)child).parentsTextDescendantsMayBeInteresting = textDescendantsMayBecomeInteresting;
			if (!child.shouldBeMapped()) {
				v.removeElementAt(i);
				ProxyTestObject[] grandchildren = child.getMappableChildren(contextProxy);
				if ( grandchildren != null ) {
					for (int g = 0; g < grandchildren.length; g++)
						v.insertElementAt(grandchildren[g], i++);
					n += grandchildren.length;
				}
				--i;
				--n;
			}
			++i;
		}
		i= 0;
		int numberFound = v.size();
		ProxyTestObject[] proxies = new ProxyTestObject[numberFound];
		for (; i < numberFound; i++) {
    		proxies[i] = (ProxyTestObject)v.elementAt(i);
       		if (shouldBeMapped() && (proxies[i] instanceof HtmlProxy)) {
				if (classIndexMap == null)
					classIndexMap = new HashtableEx(20);
				String className = proxies[i].getObjectClassName();
				Integer classIndex = (Integer)classIndexMap.get(className);
				int index = 0;
				if (classIndex != null)
					index = classIndex.intValue() + 1;
				classIndexMap.put(className, new Integer(index));
				if (FtDebug.DEBUG_HTML)
					debug.verbose("HtmlProxy.getMappableChildren of: " + this.getObjectClassName() + " child proxies["+ i + "] class is " + className);
				((HtmlProxy)proxies[i]).setClassIndex(new RecognitionIndex(index));
			}
		}
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getMappableChildren: end");
		
		return proxies;
	}
	
	
	/**
	 * Html proxies have no owner; always returns null.
	 */
	public ProxyTestObject getOwner(){
		return null;
	}
	
	/**
	 * Returns the top level windows owned by <code>this</code> object.
	 * @return an array of TestObject proxies.
	 */
	public ProxyTestObject[] getOwnedObjects()
	{
       // Same as getOwnedObjects(null), so windows whose target domain is unknown are left out.
       return getOwnedObjects(null);
	}
	
	/**
	 * Lists the top-level windows owned by this element's .window handle and returns one transient
	 * cross-domain reference for each window that has a target domain; returns null, not an empty
	 * array, when there is no window or no match.
	 */
	public ProxyTestObject[] getOwnedObjects(String domainName) {
		ProxyTestObject[] ownedProxies = (ProxyTestObject[]) null;
		Object winHandle = getPropertyInternal(".window");
		
		if (winHandle == null || ((Long)winHandle).longValue() == 0l)
			return ownedProxies;

		TopLevelWindow owner = new TopLevelWindow(((Long)winHandle).longValue());
		TopLevelWindow [] owned = owner.getOwnedWindows();
		Vector targetProxies = new Vector(1);
		for (int iOwned=0; iOwned < owned.length; iOwned++){
			String target = domain.getTargetDomain(owned[iOwned]);
			// A window with no known target domain is still included when the caller asks for the
			// "Win" domain, using that name as its target.
			if (target == null && domainName != null && domainName.equals("Win"))
				target = domainName;
			if (target != null){
				
				try{
					if(FtDebug.DEBUG)
						debug.debug("HtmlProxy.getOwnedObjects(), target: " + target);

					// Each reference carries the window handle, process and thread ids and the
					// target domain, which is what identifies the window across domains.
					DescribedObjectReference ownerRef = new DescribedObjectReference("CrossDomainContainer");
					ownerRef.setProperty(".window", new Long(owned[iOwned].getHandle())); 
					ownerRef.setProperty(".pid", new Integer(owned[iOwned].getPid())); 
					ownerRef.setProperty(".tid", new Integer(owned[iOwned].getTid())); 
					ownerRef.setProperty(".targetDomain", target);
					ownerRef.registerTransiently();
					targetProxies.addElement(ownerRef);
				}catch(NotSupportedOnUnixException e){
					//Ignore
				}
				
			}

		}
		
		if (targetProxies.size() > 0){
			ownedProxies = new ProxyTestObject[targetProxies.size()];
			for (int iProxy=0; iProxy < targetProxies.size(); iProxy++)
				ownedProxies[iProxy] =  (ProxyTestObject)targetProxies.elementAt(iProxy);
		}
		
		return ownedProxies;
	}
	/**
	 * Not supported for Html proxies; always returns null.
	 */
	public MethodSpecification getMethodSpecForPoint(Point pt) {
		
		return null;
	}
	
    /**
     * Recognition attribute table of property name to weight string; it starts empty, so the first
     * recognition call loads it, and getRecognitionPropertyWeight shares the same cache.
     */
    HashtableEx propertiesAndweights = new HashtableEx();

	/**
	 * Builds the recognition property values from the weight table's keys, then adds the extra
	 * properties added at run time.
	 */
	public Hashtable getRecognitionProperties() {
		
		if (FtDebug.DEBUG_HTML)
			debug.verbose(this.getClass().getName() + ".getRecognitionProperties: start / <" + getHtmlTag() + ">");
		
		//As we have seperate mapped object properties for each HTML control.
		//getting the unique properties for each control
		//		
		if (propertiesAndweights == null || propertiesAndweights.size() <= 0) {
			//--  general HTML
			String className = getObjectCustomClassName();
			// An empty or null custom class name falls back to the element's .class value when
			// choosing the attribute table.
			if(className == null || className.equals("")) // the custom class name may be empty
			   className = getObjectClassName();
			  
			propertiesAndweights = new RecognitionAttributesManager()
					.getRecognitionAttributes(className, getTestDomain().getName());
			// When the class has no table, the default class's table is loaded; if that is missing
			// too, RecognitionAttributesManagerException is thrown.
			if (propertiesAndweights == null) {
			    
                //--- general HTML
                propertiesAndweights = new RecognitionAttributesManager()
                        .getRecognitionAttributes(DEFAULTHTMLCLASS,
                                getTestDomain().getName());
                if (propertiesAndweights == null)
                    throw new RecognitionAttributesManagerException(
                            "Recognition Attributes of class " + getObjectClassName() + " are not found");
			}
		}

		Hashtable result = new HashtableEx();
		
		Enumeration e = propertiesAndweights.keys();
		
		while (e.hasMoreElements()) {
			String propName = (String)e.nextElement();
			try {
				Object prop = null;

				// The two index pseudo-properties are computed on the Java side; if they come back
				// null, the native lookup is tried with the same name.
				if (propName.equals(HtmlProxy.CLASSINDEX))
				    prop = getClassIndex();
				else if (propName.equals(HtmlProxy.DOCCLASSINDEX))
					prop = getDocClassIndex();
				    
				// Null values are left out of the result, so a property whose value is null is
				// absent from the table rather than mapped to null.
				if (prop == null)
					prop = getPropertyInternal(propName);
					
				if (prop != null) {
						result.put(propName, prop);
				}
			} catch (Exception propException) {
				// A failure on one property is logged and the loop goes on with the rest.
				debug.debug("getProperty Failed for property name " + propName + " " + 
						propException.getMessage());
			}
		}
		/* Gets all the additional properties */
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getRecognitionProperties: about to set additional recognition properties");
		addAdditionalRecognitionProperties(result);
		
		if (FtDebug.DEBUG_HTML)
			debug.verbose(this.getClass().getName() + ".getRecognitionProperties: end");
			
		return result;
	}
	
	/**
	 * The .id property is rejected only while the special domain is active and the helper reports
	 * this element as one of its elements; every other name is valid.
	 */
	protected boolean isValidRecognitionProperty(String propertyName) {
		boolean isValid = true;
		if ((propertyName.equals(".id")) && (isSiebelActive) && (SiebelHelper.isSiebelSIElement(this) != 0))
			isValid = false;
		return isValid;
	}
	
	protected void addAdditionalRecognitionProperties(Hashtable result){
			if (additionalRecognitionProperties != null) {
				int length = additionalRecognitionProperties.size();
				for (int i = 0; i < length; i++){
					AdditionalRecognitionProperty prop = (AdditionalRecognitionProperty)additionalRecognitionProperties.elementAt(i);
					// Extra properties with a negative weight are kept for weight lookup but left
					// out of the recognition values.
					if (prop.weight >= 0)
						result.put(prop.name, prop.value);
				}
			}
	}
	
	/**
	 * Loads the table with the plain .class value only, so whichever of this method and
	 * getRecognitionProperties fills the shared cache first decides which class's table is used by
	 * both.
	 */
	public int getRecognitionPropertyWeight(String propertyName) {
		if (propertyName == null) {
			return 0;
		}
		
		if (propertiesAndweights == null || propertiesAndweights.size() <= 0) {
			propertiesAndweights = new RecognitionAttributesManager()
					.getRecognitionAttributes(getObjectClassName(), getTestDomain().getName());
			if (propertiesAndweights == null) {
                //--- general HTML                
                propertiesAndweights = new RecognitionAttributesManager()
                        .getRecognitionAttributes(DEFAULTHTMLCLASS,
                                getTestDomain().getName());
			    if (propertiesAndweights == null)
			        throw new RecognitionAttributesManagerException("Recognition Attributes of class " + getObjectClassName() + " are not found");
			}
		}
		

		if (propertiesAndweights.get(propertyName) != null) { 
			// Table weights are stored as strings and parsed, so an entry "100" yields 100; a
			// non-numeric entry would make parseInt throw NumberFormatException.
			String weight = new String((String)propertiesAndweights.get(propertyName));
			if (FtDebug.DEBUG_HTML)
				debug.verbose(propertyName + " recognition property weight = " + (new Long(weight)));
			return Integer.parseInt(weight);
		} 

		// Names missing from the table fall back to the run-time extra properties, and unknown
		// names weigh 0.
		return getAddedRecognitionPropertyWeight(propertyName);
	}
	
	/**
	 * Scans every entry and keeps the last match; addRecognitionProperty keeps names unique, so at
	 * most one entry matches.
	 */
	protected int getAddedRecognitionPropertyWeight(String propertyName){
		int weight = 0;
		if (additionalRecognitionProperties != null) {
			int length = additionalRecognitionProperties.size();
			for (int i = 0; i < length; i++){
					AdditionalRecognitionProperty prop = (AdditionalRecognitionProperty)additionalRecognitionProperties.elementAt(i);
					if (prop.name.equals(propertyName))
						weight = prop.weight;
			}
		}
		if (FtDebug.DEBUG_HTML)
			debug.verbose(propertyName + " additional recognition property weight = " + (new Long(weight)));
		return weight;
	}             
	
	
	/**
	 * Updates value and weight of an existing entry with the same name instead of adding a
	 * duplicate; the first call creates the list and appends.
	 */
	public void addRecognitionProperty(String property, Object value, int weight) {
		boolean newElement = true;
	   if (additionalRecognitionProperties == null)
		additionalRecognitionProperties = new Vector(20);
	   else {
		AdditionalRecognitionProperty propObj = getAddedRecognitionProperty(property);
		if (propObj != null) {
			propObj.value = value;
			propObj.weight = weight;
            newElement = false;
		}
	   }
       if (newElement)
	       additionalRecognitionProperties.addElement(new AdditionalRecognitionProperty(property, value, weight));
 	}
	
	/** Additional fields required for adding these additional recognitionproperties
	 *  to this object. 
	 */	
	private Vector additionalRecognitionProperties = null;
	private static final boolean MEASURE_GETPROPERTIES_TIME = false;
	/**
	 * Key under which the visible text test data is offered and requested.
	 */
	protected static final String TESTDATA_TEXT = "text";

	/**
	 * One run-time recognition property: name, value and integer weight.
	 */
	private class AdditionalRecognitionProperty {
		String name;
		Object value;
		int weight;
		private AdditionalRecognitionProperty(String name, Object value, int weight) {
				this.name = name;
				this.value = value;
				this.weight = weight;
		}
	}

	/**
	 * True once any extra property has been added; the list is never reset to null in this class.
	 */
	public boolean hasAddedRecognitionProperties(){
		if (additionalRecognitionProperties != null)
			return true;
		return false;
	}
	
	/**
	 * Returns the first entry with an exactly equal name, or null.
	 */
	protected AdditionalRecognitionProperty getAddedRecognitionProperty(String propertyName){
		AdditionalRecognitionProperty result = null;
		if (additionalRecognitionProperties != null) {
				int length = additionalRecognitionProperties.size();
				for (int i = 0; i < length; i++){
					AdditionalRecognitionProperty prop = (AdditionalRecognitionProperty)additionalRecognitionProperties.elementAt(i);
					if (prop.name.equals(propertyName)) {
							result = prop;
							break;
					}
				}
		}
		
		return result;
	}
	
	protected Object getAddedRecognitionPropertyValue(String propertyName){
		Object result = null;
		if (additionalRecognitionProperties != null) {
				int length = additionalRecognitionProperties.size();
				for (int i = 0; i < length; i++){
					AdditionalRecognitionProperty prop = (AdditionalRecognitionProperty)additionalRecognitionProperties.elementAt(i);
					if (prop.name.equals(propertyName)) {
							result = prop.value;
							break;
					}
				}
		}
		
		return result;
	}
	/**
	 * Determines if the Test Object element is disabled or not, if it accepts events.
	 * If the <code>.disabled</code> property is not supported, this method simply returns <code>false</code>.
	 */
	public boolean getDisabledProperty() { 
		boolean	disabled = false;
		try {
			// Goes through getProperty, so a name the element does not define ends in the catch
			// and is treated as enabled; a non-Boolean value would fail the cast.
			Object testValue = getProperty(DISABLEDPROPERTY);
			disabled = testValue != null ? ((Boolean) testValue).booleanValue() : false;
		} catch (PropertyNotFoundException pnfe) {
			disabled = false;
		}
		return disabled;
	}
	
	public boolean getReadOnlyProperty(){
	    
	    boolean readOnly = false;
		try {
			// Uses getPropertyInternal, which returns null rather than throwing for unknown names,
			// so a missing property reads as not read-only.
			Object testValue = getPropertyInternal(READONLYPROPERTY);
			readOnly = testValue != null ? ((Boolean) testValue).booleanValue() : false;
		} catch (PropertyNotFoundException pnfe) {
			readOnly = false;
		}
		return readOnly;
	 
	}
	/**
	 * Returns a Hashtable containing the properties (name, value) for this proxy.
	 * 
	 * @return a Hashtable containing the properties and their associate values.
	 */
    public Hashtable getProperties() {
		// Starts from the standard property table and overlays every custom property name with its
		// current value.
		Hashtable propertiesTable = propertyNames(getStandardProperties(),
											      getProperties(this.getHandle())); 
        // Values that are ActiveX test objects are removed from the result.
        return removeTestObjects( propertiesTable );	    
    }

	/**
	 * Returns the property names of this Test Object, returned as an array.
	 */
	native String[] getProperties(long handle);

	/**
	 * Returns a Hashtable containing the properties (name, value) for this proxy.
	 * 
	 * @return a Hashtable containing the properties and their associate values.
	 */
	public Hashtable getStandardProperties() {
		// Fetches the standard names from the native layer and reads each current value.
		Hashtable propertiesTable = propertyNames(null, getStandardProperties(this.getHandle())); 
        return removeTestObjects( propertiesTable );
	}

	/**
	 * Puts each name with its current value into the table, creating one when none is passed, and
	 * adds a "style" entry holding the element's inline CSS text when it is not blank.
	 */
	Hashtable propertyNames(Hashtable properties, String[] propertyName) {
		
        if (properties == null)
            properties = new HashtableEx(); 
		
		if (propertyName != null) {

		    for (int i = 0; i < propertyName.length; i++)
		        properties.put(propertyName[i], getPropertyInternal(propertyName[i]));

		    //Getting the style property value by getting the cssText property of the style property of the object
		    try{
		        // Any exception here, including a null CSS text value, is only logged, so the
		        // other entries still come back.
		        String styleProperty = getPropertyInternal(".style.cssText").toString();	     
		    	if(styleProperty != null && !styleProperty.trim().equals(""))
		        	properties.put("style", styleProperty);
		    }catch(Exception e){
	        	debug.verbose("Exception Happened while finding the style property");
	        }
		} 
		
		return properties;
	}

	/**
	 * Returns the standard property names of this Test Object, returned as an array.
	 */
	native String[] getStandardProperties(long handle);

	public Hashtable getNonValueProperties() {
		Hashtable propertiesTable = propertyNames(getStandardProperties(), getProperties(this.getHandle()));
		return getTestObjects( propertiesTable );
	}

	/**
	 * Keeps everything except values that are ActiveX test objects.
	 */
	Hashtable removeTestObjects(Hashtable properties) {
		Enumeration keys = properties.keys();
		while ( keys.hasMoreElements() ) {
			// check each value in hashtable to see if it's a Test Object
			Object key = keys.nextElement();
			Object value = properties.get( key );
			if ( value instanceof ActiveXProxy ) {
				properties.remove( key );
			}
		}
		return properties;
	}

	/**
	 * The inverse filter: keeps only values that are ActiveX or Html test objects and removes
	 * every plain value.
	 */
	Hashtable getTestObjects(Hashtable properties) {
		Enumeration keys = properties.keys();
		while ( keys.hasMoreElements() ) {
			Object key = keys.nextElement();
			Object value = properties.get( key );
			if ( value instanceof ActiveXProxy ||
			     value instanceof HtmlProxy ) {
			} else {
				properties.remove( key );
			}
		}
		return properties;
	}

	/**
	 * Returns the array of literal object methods that be called.
	 * @return an array of MethodInfo instances containing the various
	 * methods that can be called on the proxy.
	 */
	public MethodInfo[] getMethods()
	{
		// No literal methods are exposed for Html proxies.
		return null;
	}

	/**
	 * Returns the value of a property of a given Test Object instance. If the value is null
	 * and the name is neither a standard nor a custom property of the object,
	 * a PropertyNotFoundException is thrown.
	 * @param propertyName name of the property to be looked for an its value returned.
	 * @return the value of the requested property.
	 * @exception PropertyNotFoundException thrown if propertyName is not a defined property of
	 *                                      the Test Object.
	 */
	public Object getProperty(String propertyName) {
	    
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getProperty: start / asking for " + propertyName);
		
		// A null value is ambiguous: the name may exist with a null value or not exist at all, and
		// the name lists below tell the two apart.
		Object property = getPropertyInternal(propertyName);
		
		if(property == null) {
			
			// -- start - check if the property exists in the prop list	
			ArrayList propNames = new ArrayList();
			
			String[] stdProps = getStandardProperties(this.getHandle());
			String[] customProps = getProperties(this.getHandle());
			for (int i = 0; i < stdProps.length; i++)
				propNames.add(stdProps[i]);
			if (customProps != null)
				for (int i = 0; i < customProps.length; i++)
					propNames.add(customProps[i]);
			// Only names absent from both the standard and the custom lists throw; a defined
			// property whose value is null is returned as null.
			if(!propNames.contains(propertyName)) {
					
				// -- end - check if the property exists in the prop list
				throw new PropertyNotFoundException (Message.fmt("html.property_not_found", propertyName));
			}

		}
		
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getProperty: end");
		return property;
	}
	
	/**
	 * Returns null rather than throwing for unknown names; getProperty and setProperty build their
	 * not-found handling on top of this.
	 */
	public Object getPropertyInternal(String propertyName) {
		
		Object property = null;

		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getPropertyInternal: asking for " + propertyName);
		
		if (propertyName.equals(".class"))
			propertyName = HtmlProxy.CLASSPROPERTY;
			
		else if (propertyName.equals(CUSTOMCLASSPROPERTY)){
		    // The custom class property is answered from the Java field, never from the native
		    // element.
		    return getCustomClassPropertyValue();
		}
		
		// The index pseudo-properties trigger their lazy computation and may still come back null
		// if this element was not found.
		if(propertyName.equals(CLASSINDEX) || propertyName.equals(DOCCLASSINDEX))
		{
			if (propertyName.equals(CLASSINDEX)) {
				setClassIndex();
				property = proxyObjectClassIndex;
			} else {
				setDocClassIndex();
				property = proxyObjectDocClassIndex;
			}

		}
		else
		{
			
			// Every other name is read from the native element by handle.
			property = getProperty(this.getHandle(), propertyName);
			if (property == null)
				debug.debug("Property from native is null : " + propertyName);
		}
		
		return property;
	}
	
	
	public native Object getProperty(long handle, String propertyName);
	
	/**
	 * Sets the property accordingly.
	 * @param propertyName name of property to be set.
	 * @param value new value.
	 * @exception throws any exception that the remote method throws.
	 */
	public void setProperty(String propertyName, Object value) {
		// The native setter reports failure with false. The property counts as missing only when
		// its current value is null and it is absent from getProperties; otherwise the failure is
		// reported as a read-only property.
		if (!setProperty(this.getHandle(), propertyName, value)) {
		    boolean propertyNotFound = false;
		    if (getPropertyInternal(propertyName) == null) {
		        Hashtable properties = getProperties();
		        if (!properties.containsKey(propertyName))
		            propertyNotFound = true;
		    }
		    if (propertyNotFound)
		        throw new PropertyNotFoundException(Message.fmt("html.property_not_found", propertyName));
		    else 
		        throw new PropertyAccessException (Message.fmt("html.property_read_only", propertyName));
		}
	}

	native boolean setProperty(long handle, String propertyName, Object value);

	/**
	 * Indexers are not supported; always throws UnsupportedMethodException.
	 */
	public Object getIndexer(String name, Object[] indexes) {
		throw new UnsupportedMethodException(getObjectClassName(), "getIndexer");
	}
	
	/**
	 * Indexers are not supported; always throws UnsupportedMethodException.
	 */
	public IndexerInfo[] getIndexers()
	{
		throw new UnsupportedMethodException(getObjectClassName(), "getIndexers");
	}
	
	/**
	 * Indexers are not supported; always throws UnsupportedMethodException.
	 * @param name name of indexer to be set.
	 * @param indexes indexes for the indexer.
	 * @param val element to set
	 */
	public void setIndexer(String name, Object[] indexes, Object val)
	{
		throw new UnsupportedMethodException(getObjectClassName(), "setIndexers");
	}
	
	
	/**
	 * Wraps a native enumerator handle; each element handle is turned into a proxy on the
	 * enclosing proxy's channel. Callers must call release when done.
	 */
	public class HtmlElementEnumeration implements java.util.Enumeration {

		/**
		 * Zero means there is no enumerator or it was released; hasMoreElements then answers false
		 * without a native call.
		 */
		protected long handleEnumerator = 0;
		HtmlTestDomainImplementation domain = null;            

		public HtmlElementEnumeration(HtmlTestDomainImplementation domain, long handleEnumerator) {
			this.handleEnumerator = handleEnumerator;
			this.domain = domain;
		}

		public boolean hasMoreElements() {

			if (handleEnumerator != 0 && hasMoreElements(handleEnumerator))
				return true;
			return false;
		}
		native boolean hasMoreElements(long handle);

		/**
		 * Returns null when the native layer yields a zero handle, so callers check each element
		 * for null.
		 */
		public Object nextElement() {
			Object proxy = null;
			long handleElement = nextElement(handleEnumerator);
			if (handleElement != 0)
				proxy = domain.getProxy(handleElement, HtmlProxy.this.channel);
			return proxy;
		}
		
		// returns the raw native handle of the next element instead of a proxy
		public Object  nextElementHandle() {
			
			long handleElement = nextElement(handleEnumerator);
			
			return new Long(handleElement);
		}
		
		
		
		protected native long nextElement(long handle);

		/**
		 * Idempotent: the handle is zeroed after the native release, so a second call does
		 * nothing.
		 */
		public void release() {
			if (handleEnumerator != 0) {
				release(handleEnumerator);
				handleEnumerator = 0;
			}
		}

		protected native void release(long handle);
	}
	
	/**
	 * Returns the @see ScriptCommandFlags, This call the Toplevel parent
	 * getScriptCommandFlags().
	 * @return object ScriptCommandFlags
	 */
	public ScriptCommandFlags getScriptCommandFlags() {
	    
		ScriptCommandFlags objectState = null;
		// Script command flags come from the top parent; with none, flags of 0 are used.
		ProxyTestObject topParent = getTopParentInternal();
		if (topParent != null)
			objectState = topParent.getScriptCommandFlags();
		else
			objectState = new ScriptCommandFlags(0L);
		return objectState;
	}
	
	
	/**
	 * Gives up ownership: the handle and native object are cleared and the old handle is returned
	 * for the caller to release, after which getHandle throws.
	 */
	public long detach() {
		long handle = handleObject;
		handleObject = 0;
		nativeObject = null;
		
		return handle;
	}
	
	public boolean isReleaseRequired() {
		return true;
	}
	

	/**
	 * Frees the native handle only from the owning channel's thread; from any other thread it logs
	 * a stack trace and keeps the handle, and a second release only logs an error.
	 */
	public void release() {
		boolean isDebug = FtDebug.DEBUG;
		if (handleObject != 0) {

			if (getChannel().isCurrentChannel()) {
				try {
					release(detach());
				} catch (IllegalAccessException iae) {
					String msg = this.getClass().getName() + " " + iae.getMessage();
					debug.stackTrace(msg, iae, 0);
				}				
			} else {
				debug.stackTrace(this.getClass().getName() + " release called on wrong channel, native release not called!", new Throwable(), 2);
			}
		} else {
			debug.error(this.getClass().getName() + ": Object already released!");
		}			
	}
	
	public native void release(long handle) throws IllegalAccessException;
	    
    String htmlTag = null;
    /**
     * Cached after the first read; a null tag is read again on the next call.
     */
    public String getHtmlTag() {
        if (htmlTag == null)
            htmlTag = (String)getPropertyInternal(TAGPROPERTY);
        return htmlTag;
    }
    
    /**
     * A non-string .text value is logged and read as null.
     */
    public String getText() {
        String text = null;
        try {
		    text = (String) getPropertyInternal(".text");
        }
		catch (ClassCastException cce) {
		    debug.error("HtmlProxy.getText() - unexpected class returned for .Text property.");
		}
		return text;
	}
	
	/**
	 * Returns an HtmlProxy with the argument name or null if there is
	 * no proxy with the requested name.
	 * <p>
	 * Note: This is a depth-first search.
	 * 
	 * @return the descendant HtmlProxy with the given name, or null
	 */
	public HtmlProxy findElementWithName(String name) {
		
		HtmlProxy childWithName = null;
		Enumeration children = getChildrenEnumeration();
		if (children != null) {
			// Depth-first over all descendants. name must not be null; null and non-Html children
			// are skipped. Each level releases its own enumerator.
			while (children.hasMoreElements() && childWithName == null) {
			    // get ProxyTestObject
				Object next = children.nextElement();
				// Null entries and children that are not Html proxies are skipped without a
				// recursive search.
				if (!(next instanceof HtmlProxy))
					continue;
				HtmlProxy child = (HtmlProxy)next;
				// Name matching is exact; this element itself is never checked, only its
				// descendants, and the name must not be null.
				if (name.equals((String)child.getPropertyInternal(".name")))
					childWithName = child;
				else 
					childWithName = child.findElementWithName(name);
			}
			((HtmlElementEnumeration)children).release();
		}
		return childWithName;
	}
	
	/**
	 * Returns the document containing this element, found by walking up the parent chain.
	 * @return the HtmlDocumentProxy or null
	 */
	public HtmlDocumentProxy getDocument() {
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getDocument: start");
		HtmlDocumentProxy document = null;
		try {
			ProxyTestObject parent = this;
			
			if (FtDebug.DEBUG_HTML)
				debug.verbose("HtmlProxy.getDocument: about to look up the parent chain for parent document");
			// Climbs through getParent until a document proxy is reached; with no document in the
			// chain the error is logged and null is returned.
			while (parent != null && !(parent instanceof HtmlDocumentProxy)) {
					parent = parent.getParent();
			}
			if (parent == null) {
				debug.error("Couldn't find HtmlDocument in proxy " + this.getClass().getName());
			}
			document = (HtmlDocumentProxy)parent;
		}
		catch (ClassCastException excep) {
			debug.error("Unexpected non-Html proxy: " + excep.getMessage());
		}
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getDocument: end");
		
		return document;
	}
	
	/**
	 * The application name of the browser that shows this element (it contains "MSIE" for
	 * Internet Explorer), or null when the element has no document.
	 */
	public String getBrowserAppVersion() {
		HtmlDocumentProxy doc = getDocument(getHandle());
		return doc != null ? doc.getApplicationName() : null;
	}

	/**
	 * Asks the native layer for the document handle of the given element directly, without walking
	 * parents; zero or a proxy that is not a document yields null.
	 */
	public HtmlDocumentProxy getDocument(long handle) {

		HtmlDocumentProxy documentProxy = null;
		long documentHandle = getDocumentHandle(handle);
		try {
			if (documentHandle != 0)
				documentProxy = (HtmlDocumentProxy)domain.getProxy(documentHandle, channel);
		}
		catch (ClassCastException excep) {
			debug.error("Unexpected non-Html Document proxy: " + excep.getMessage());
		}
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getParent: -> " 
				+ (documentProxy != null ? documentProxy.getClass().getName() : "null"));
		
		return documentProxy;
	}
	
	native long getDocumentHandle(long handle);
	
	/**
	 * Gets a hastable of types of testdata that can be dealt with. The types include
	 * only the standard literal types of testdata for an HtmlProxy, namely :
	 * <code>TestDataText</code>
	 * 
	 * @return the hastable containing keys ontaining the type of Testdata supported, and values containing help
	 */
	public Hashtable getTestDataTypes() {
        // Offers text test data only when the element has a non-null .text value; otherwise the
        // table is empty.
        HashtableEx result = new HashtableEx(20);
	    Object value = getPropertyInternal(".text");
        if (value != null)
            result.put(HtmlProxy.TESTDATA_TEXT, Message.fmt("html.datavp_visibletext"));
		return result;
	}
	
	/**
	 * Gets the standard testdata object for the specified type. The types include :
	 * <code>TestDataText</code>
	 * @return an ITestData object. <i>null</i> is returned if the input type is not valid or if the
	 *         specific property is not exposed by this object.
	 */
	public ITestData getTestData(String testDataType) {
        // Other types, or a null text value, fall through to the superclass.
        if (testDataType.equals(HtmlProxy.TESTDATA_TEXT)) {
            Object value = getPropertyInternal(".text");
            if (value != null)
                return new TestDataText((String)value);
		}
		return super.getTestData(testDataType);
	}
	
	/**
	 * Updates the previously constructed testdata with new values.
	 * @param testData the testdata object which is to be updated with new values.
	 * @param testDataType the type of testdata for this object which has to be updated.
	 * @return an ITestData object which contains the updated testdata.
	 */
	public ITestData updateTestData(String testDataType, ITestData testData) {
        // Updates the passed object in place and returns it; a different type, data object or a
        // null text falls through to the superclass.
        if (testDataType.equals(HtmlProxy.TESTDATA_TEXT) && testData instanceof TestDataText) {
			Object value = getPropertyInternal(".text");
            if (value != null) {
                TestDataText text = (TestDataText)testData;
				text.setText((String)value);
				return text;
			}
		}
		return super.updateTestData(testDataType, testData);
	}
	
	/**
	 * Thrown when a detached or released proxy is used. Only the second proxy argument is kept for
	 * the message, and a stack trace is logged as soon as the exception is constructed.
	 */
	public static class NativeProxyReleasedException extends RuntimeException implements IAutomaticRetry {
	    HtmlProxy proxy = null;
		public NativeProxyReleasedException(HtmlProxy proxy, HtmlProxy proxy2) {
		    this.proxy = proxy2;
		    debug.stackTrace(getMessage(), this, 0);
		}
		public String getMessage() {
			return proxy.getClass().getName() + ": Attempt to use Html Proxy after native handle released ";
		}
	}
	
	/**
	 * Thrown by the constructor for a zero handle; the message names the class of the second proxy
	 * argument.
	 */
	public static class InvalidNativeHandleException extends RuntimeException {
	    String message = "";
		public InvalidNativeHandleException(HtmlProxy proxy, HtmlProxy proxy2) {
		    message = "Attempt to create proxy ["+proxy2.getClass().getName()+"] with a null native handle";
		}
		public String getMessage() {
			return message;
		}
	}

	/**
	 * With the install option off, the class index is always considered. With it on, the index is
	 * considered only when both .id and .name are empty; for example an element with id "save"
	 * returns false.
	 */
	public boolean isClassIndexConsidered() {
		
		debug.debug("classindex property consideration called in Html Proxy");
		if(!FtInstallOptions.getBooleanOption("rational.test.ft.html.use.ignoreclassindexinplayback", false))
		{
			debug.debug("IGNORECLASSINDEX_INPLAYBACK is not defined in ivory.properties"); 
			return true;
		}
		
		String info = (String)getPropertyInternal(IDPROPERTY);
				if (info == null || info.length() == 0) {
					info = (String)getPropertyInternal(NAMEPROPERTY);
		
					if (info == null || info.length() == 0) {
						return true; 
					}
				}
			return false;
	}

	/**
	 * Native lookup of the element at point (x, y) under this element, turned into a proxy by the
	 * domain's specialized factory on this proxy's channel.
	 */
	public HtmlProxy getDojoControl(int x, int y) {
		
		debug.debug("GetDojoControl :: The tag of the control : " + getProperty(".class") );			
		
		long dojoHandle = getDojoControl(this.getHandle(), x, y);
		
		return (HtmlProxy)this.domain.getDojoProxy(dojoHandle, channel);

	}
	
	native long getDojoControl(long handle, int x, int y);
	 
	/**
	 * getDocument walks parents through native calls, so it runs directly on the owning channel or
	 * is otherwise sent through it.
	 */
	public ProxyTestObject getVisualTopParent() 
	{
		if(getChannel().isCurrentChannel())
			return getDocument();
		else
			return (ProxyTestObject) getChannel().send(new ChannelRunnable(){
				public Object send() {
					return HtmlProxy.this.getDocument();
				}
				});
	}
		/**
	 * Gets an enumeration of elements whose nodeName equals tagNameAsString
	 * @return Enumeration of HtmlProxy objects.
	 */
	public HtmlElementEnumeration getElementHandlesByTag(String tagNameAsString) {
		
		if (FtDebug.DEBUG_HTML)
			debug.verbose("GenericHtmlGuiProxy.getElementHandlesByTag: start");

		
		HtmlElementEnumeration enumeration = null;
		// Same native query as getElementsByTag, returned with its enumeration type; null when the
		// native layer gives no enumerator, and the caller must release it.
		long enumHandle = getElementsByTag(this.getHandle(), tagNameAsString);
		if (enumHandle != 0) 
		{
			enumeration = new HtmlElementEnumeration(domain, enumHandle);
		}
		
		if (FtDebug.DEBUG_HTML)
			debug.verbose("GenericHtmlGuiProxy.getElementHandlesByTag: end");

		return enumeration;
	}
	
	/**
	 * Releases an array of handles.
	 * @param handles
	 */
	public void release(long[] handles){
		// Frees each handle in turn; a failure is logged and the rest are still released, and null
		// does nothing.
		if (handles == null)
			return;
		for(int i = 0; i < handles.length; i++){
			try {
				
				release(handles[i]);
			} catch (IllegalAccessException e) {
				debug.error(e.getMessage());
			}
		}
		
		
	}
	public void release(ArrayList handles){
		if (handles == null)
			return;
		
		for(int i = 0; i < handles.size(); i++){
			try {
				
				release(((Long)handles.get(i)).longValue());
			} catch (IllegalAccessException e) {
				debug.error(e.getMessage());
			}
		}
		
		
	}
	
	/**
	 * Skips every entry equal to exceptionHandle, so that handle stays alive; the list must hold
	 * Long values.
	 */
	public void release(ArrayList handles, long exceptionHandle){
		if (handles == null)
			return;
		
		for(int i = 0; i < handles.size(); i++){
			try {
				if(((Long)handles.get(i)).longValue() != exceptionHandle)
				release(((Long)handles.get(i)).longValue());
			} catch (IllegalAccessException e) {
				debug.debug(e.getMessage());
			}
		}
		
		
	}
	
	/**
	 * Array variant: handles equal to exceptionHandle are skipped, other failures are logged and
	 * the loop continues.
	 */
	public void release(long[] handles, long exceptionHandle){
		if (handles == null)
			return;
		
		for(int i = 0; i < handles.length; i++){
			try {
				if(handles[i] != exceptionHandle)
				release(handles[i]);
			} catch (IllegalAccessException e) {
				
				debug.debug(e.getMessage());
			}
		}
		
		
	}
	
	 /**
	 * Gets an enumeration of elements whose nodeName equals tagNameAsString
	 * @return Enumeration of HtmlProxy objects.
	 */
	
	public Enumeration getElementsByTag(String tagNameAsString) {
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getElementByTag: start");
	
		Enumeration elements = null;
		// Returns null when the native layer gives no enumerator; otherwise the caller owns the
		// enumeration and must release it.
		long enumHandle = getElementsByTag(this.getHandle(), tagNameAsString);
		if (enumHandle != 0) {
		    elements = new HtmlElementEnumeration(domain, enumHandle);
		}
		
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxy.getElementByTag: end");
		
		return elements;
	}
	
	/**
	 * Collects every non-null element with the tag into an array and releases the enumerator; with
	 * no enumerator an empty array is returned, never null.
	 */
	public ProxyTestObject[] getElementObjectsByTag(String tag) 
		{
			
			HtmlElementEnumeration childrenEnum = (HtmlElementEnumeration)getElementsByTag(tag);
			if(childrenEnum != null)
			{
				Vector proxyObects = new Vector();
				while (childrenEnum.hasMoreElements()) {
								// get ProxyTestObject
								try {
									ProxyTestObject proxy =  (ProxyTestObject)childrenEnum.nextElement();
									if (proxy != null)			
										proxyObects.addElement(proxy);
								}
								catch (ClassCastException cce) {
									debug.warning("HtmlProxy.getChildren - invalid proxy class returned: " + cce.getMessage());
								}
				}
				childrenEnum.release();
			
				return (ProxyTestObject[])proxyObects.toArray(new ProxyTestObject[0]);
			}
			else  
				return new ProxyTestObject[0];
		}
	    public native long getElementsByTag(long handle, String tagNameAsString);
	    
	    
	    public MethodSpecification getDataDrivableCommand() {
			// Only graphical containers produce a data-driven command; null is returned otherwise
			// or when no radio button is found.
			if (this instanceof IGraphical) {
		   	
				// find radio buttons in container with their immediate children (fastest)
					ProxyTestObject[] children = getMappableChildren();
					// First looks at the mappable children, which gives atChild commands; only
					// when none of them is a radio button does it scan every INPUT element below,
					// which gives atDescendant commands.
					int len = children != null ? children.length : 0;
					if (len > 0) {
						Vector radioButtons = new Vector(32);
						for (int i=0; i < len; i++)
							if (children[i].getRole() == "RadioButton" && children[i] instanceof IRadioButtonProxy)
								radioButtons.addElement(children[i]);
						if (radioButtons.size() > 0)
							return getRadioCommands(radioButtons, true);
					}
					// find radio buttons using tag enumeration (probably fastest, could miss radio buttons
					// that are not children of the container)
					HtmlElementEnumeration childrenEnum = (HtmlElementEnumeration)getElementsByTag("INPUT");
					if(childrenEnum != null) {
					    Vector radioButtons = new Vector(32);
					    while (childrenEnum.hasMoreElements()) {
			                // get ProxyTestObject
			                try {
					            ProxyTestObject proxy =  (ProxyTestObject)childrenEnum.nextElement();
				                if ((proxy != null) && (proxy.getRole() == "RadioButton") && (proxy instanceof IRadioButtonProxy))			
									radioButtons.addElement(proxy);
				            }
				            catch (ClassCastException cce) {
				                debug.warning("HtmlProxy.getChildren - invalid proxy class returned: " + cce.getMessage());
				            }
					    }
						childrenEnum.release();
					    if (radioButtons.size() > 0)
							return getRadioCommands(radioButtons, false);
			        }
				}
			return null;
		}

	    /**
	     * Groups the radio buttons by their group value and builds one click command per group;
	     * one command is returned alone, several are combined with MethodSpecification.sequence,
	     * none gives null.
	     */
	    private MethodSpecification getRadioCommands(Vector radioButtons, boolean immediateChildren) {
		    
	        int len = radioButtons.size();
			Hashtable groups = new Hashtable(64); // group key and Vector of radio buttons in that group
			
			// group separately selected buttons of each radio button group
			
			for (int j = 0; j < len; j++) {
			
				IRadioButtonProxy radio = (IRadioButtonProxy)radioButtons.elementAt(j);
				Object group = radio.getRadioButtonGroup();
				// Buttons with no group share one bucket under a placeholder key, so they yield a
				// single command.
				if (group == null)
					group = "<UNDEFINED>";
				Vector elements = (Vector)groups.get(group);
				if (elements == null) {
					elements = new Vector(32);
					groups.put(group, elements);
				}
				elements.addElement(radio);
			}
			
			// Hashtable key order is unspecified, so the order of commands in the sequence is not
			// tied to page order.
			Enumeration enumeration = groups.keys();
			Vector methodSpecs = new Vector(groups.size());
			while (enumeration.hasMoreElements()) {
				Object group = enumeration.nextElement();
				MethodSpecification ms = getRadioGroupCommand(group, groups, immediateChildren);				
				if (ms != null)
					methodSpecs.addElement(ms);
			}
			
			len = methodSpecs.size();
			if (len == 1)
				 return (MethodSpecification)methodSpecs.elementAt(0); 
			else if (len > 1)
				 return MethodSpecification.sequence(methodSpecs);
			return null;
		}
		
		/**
		 * Builds proxy.clickRadio(atChild(...)) or atDescendant(...) for the group, describing the
		 * selected button by its data-driven recognition properties.
		 */
		private MethodSpecification getRadioGroupCommand(Object group, Hashtable groups, boolean immediateChildren) {
		
			Vector elements = (Vector)groups.get(group); // group elements
			IRadioButtonProxy selected = null;
			int len = elements.size();
			// Scans from the last button backward and stops at the first selected one; when none
			// is selected the loop ends on the first button, which is then used.
			for (int i= len -1; i >= 0; i--) {
				selected = (IRadioButtonProxy)elements.elementAt(i);
				if (selected.isRadioSelected())
					break; // found me
				
			}
			Property[] recProps = selected.getDataDrivenRecognitionProperties(groups);
			int propertyCount = recProps != null ? recProps.length : 0; 
			// With at most two properties, the name and value pairs are passed inline; with two
			// properties args is [name0, value0, name1, value1].
			boolean inline = propertyCount <= 2; // flat string property list vs Property array
			String variableProperty = selected.getVariableDataDrivenRecognitionProperty(recProps);
		
			// generate Script cmd for proxy.clickRadio(atChild/atDescendant(...))
			
			Object args[] = new Object[inline ? propertyCount * 2 : propertyCount];
			for (int j =0; j < propertyCount; j++) {
				String property = recProps[j].getPropertyName();
				Object value = recProps[j].getPropertyValue();
				// Only the property that varies within the group becomes a datapool reference; the
				// others keep their literal values.
				if (property.equals(variableProperty))
					value = getRadioGroupDataDrivenProperty(variableProperty, value, elements); // return MethodSpecification or object value
				// With three or more properties, each pair becomes an atProperty call, and the
				// list is wrapped below in one Property array constructor.
				if (inline) {
					args[j*2] = property;
					args[j*2+1] = value;
				} else {
					Object propArgs[] = new Object[] {property, value};
					args[j] = MethodSpecification.scriptMethod("atProperty", propArgs);
				}
			}
			
			if (!inline)
				args = new Object[]{ MethodSpecification.arrayConstructor(".script.Property", args) };
				
			MethodSpecification atChild = null;
			if (immediateChildren)
				atChild = MethodSpecification.scriptMethod("atChild", args);
			else
				atChild = MethodSpecification.scriptMethod("atDescendant", args);

			return MethodSpecification.proxyMethod(this, "clickRadio", new Object[]{ atChild },
			                                       getScriptCommandAnchor(), getScriptCommandFlags());
		}

	 	/**
	 	 * For a string value, the variable property of every button in the group is collected as
	 	 * the list of allowed literals, so three buttons give three literals. If any button lacks
	 	 * the property, or the value is not a string, a plain datapool reference to the value is
	 	 * returned.
	 	 */
	 	private MethodSpecification getRadioGroupDataDrivenProperty(String variableProperty, Object value, Vector elements) {

			int len;
		 	if ((value instanceof String)) {
		 		len = elements.size();
		 		String[] literals = new String[len];
		 		for (int i = 0; i < len; i++) {
		 			Object v = ((ProxyTestObject)elements.elementAt(i)).getProperty(variableProperty);
		 			if (v == null) {
		 				len = 0;
		 				break;
		 			}
		 			literals[i] = v.toString();
		 		} 
		 		if (len > 0)
		 			return MethodSpecification.datapoolRef(value, literals);
		 	}
		 	return MethodSpecification.datapoolRef(value);
		}	
		
	    /**
	     * Don't use these properties in the recognition properties file. 
	     * For example in GenericHTMLGuiProxy
	     * @return the names of the ignorable properties
	     */
	    public String[] getIgnorableProperties(){
	        
	        // A new array each call, so callers may change it without affecting later results.
	        String[] ignorableProperties = new String[]{IDPROPERTY,NAMEPROPERTY};
	        
	        return ignorableProperties;
	    }

	    	    
	    /**
	     * Upper-cases the class value and splits it on both the backslash and the dot, since each
	     * character of the delimiter string separates tokens. "Html.Button" gives "BUTTON"; a
	     * value with only one token gives null.
	     */
	    public static String getHtmlTagNameFromClassProperty(String classProperty){
	        
	        String tagName = null;
	        
	        if(classProperty != null)
	        {                                                                                                                                                     
	            String[] htmlTag = split(classProperty.toString().toUpperCase(), "\\.");

	            if(htmlTag != null  && htmlTag.length>1)
	            {
	                tagName = htmlTag[1];
	            }                      
	        }       
	        return tagName;
	    }
	    
	    /**
	     * Collects raw handles rather than proxies; zero handles are kept too, since the native
	     * value is always boxed into a non-null Long.
	     */
	    protected void addChildrenHandlesToVector(HtmlElementEnumeration children, Vector v) {
			
			if (children != null) {
		
				while (children.hasMoreElements()) {
					// get the native handle
					try {
					    Long handle =  (Long)children.nextElementHandle();
						if ((handle != null) )
							v.addElement(handle);
					}
					catch (ClassCastException cce) {
						debug.warning("HtmlProxy.getChildren - invalid proxy class returned: " + cce.getMessage());
					}
				}
				
			}
		}    
	    
	    /*
	     * Returns an enumeration over the child handles of an element.
	     */
		public HtmlElementEnumeration getChildrenHandleEnumeration(){
			if (FtDebug.DEBUG_HTML)
				debug.verbose(this.getClass().getName() + ".getChildrenHandleEnumeration: start for TAG=" + getHtmlTag());
			HtmlElementEnumeration enumeration = null;
			// Same native child enumerator as getChildrenEnumeration, typed so nextElementHandle
			// can be used; the caller must release it.
			long enumHandle = getChildren(this.getHandle());
			if (enumHandle != 0)
				enumeration = new HtmlElementEnumeration(domain, enumHandle);
			if (FtDebug.DEBUG_HTML)
				debug.verbose("HtmlProxy.getChildrenHandleEnumeration: end");
			
			return enumeration;
	     }
		/*
		 * Returns the list of children of <code>this</code> object.
		 * @return a long array of TestObject handles.
		 */
		public long[] getChildrenHandles(){
			
			if (FtDebug.DEBUG_HTML)
				debug.verbose("HtmlProxy.getChildrenHandles: start");
			Vector v = new Vector();
			 // The handles returned are not wrapped in proxies, so the caller owns them and must
			 // release or wrap each one.
			 HtmlElementEnumeration children = getChildrenHandleEnumeration();
			
					addChildrenHandlesToVector(children, v);
					int n = v.size();
					long[] childrenHandles = new long[n];
					for (int i=0; i < n; i++)
						childrenHandles[i] = ((Long)v.elementAt(i)).longValue();
						
					if (children != null)
						(children).release();
					
					if (FtDebug.DEBUG_HTML)
					debug.verbose("HtmlProxy.getChildrenHandles: end");
					return childrenHandles;
		}
		
		/**
		 * Keeps the children whose native tagName equals tagType, ignoring case, and releases the
		 * handles of the others. It returns null when there are no children and otherwise an array
		 * that may be empty.
		 */
		public ProxyTestObject[] getChildrenWithTagType(String tagType) {

			long[] childHandles = getChildrenHandles();
			ArrayList resultProxies = new ArrayList(); 
			    
			if ( childHandles == null || childHandles.length == 0)
			    return null;
				
			    for (int i=0; i < childHandles.length; i++)
				{
				// Reads tagName straight from the child handle through the native getter, without
				// creating a proxy first.
				String tagName = (String) getProperty(childHandles[i],"tagName");                
					if (tagName != null && tagName.equalsIgnoreCase(tagType)) 
					{
						// Each matching handle is wrapped in a new base HtmlProxy, which takes
						// ownership of it and resolves its native object on construction.
						resultProxies.add(new HtmlProxy(domain,channel,childHandles[i])); 
					}
					else 
					{
						try {
							// Non-matching handles are freed at once; a failure is only logged.
							release(childHandles[i]);
						} catch (IllegalAccessException e) {
							debug.error(e.getMessage());
						}
					}
			    }
			    return (ProxyTestObject[])resultProxies.toArray(new ProxyTestObject[resultProxies.size()]);
		}    
}
