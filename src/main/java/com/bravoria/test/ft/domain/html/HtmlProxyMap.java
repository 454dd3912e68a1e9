package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.IInternalObjectStatus;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.HtmlTestSubDomainImplementation;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.Proxy2;
import com.bravoria.test.ft.sys.RegisteredObjects;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.FtDebug;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 *  <p> HtmlProxyMap to get the appropriate proxy associated with the nativehandle </p>
 */
public class HtmlProxyMap {

	private static FtDebug debug = new FtDebug("HtmlProxyMap"); 
	private static final String DEFAULTHTMLCLASS = "Html.HTML";
	
	/**
	 * the map of object class and corresponding proxy class name or Constructor
	 */
	private Hashtable classmap = null;
	
	/**
	 * the constructor signature used for proxies.
	 */
	private Class[] proxyConstructorSignature = null;
	
	/**
	 * registeredObjects
	 */
	private RegisteredObjects registeredObjects = null;
	
	/**
	 * constructor with default signature.
	 * @param proxies 					 proxies
	 */
	public HtmlProxyMap(Enumeration proxies) {
		registeredObjects = TestContext.getRunningTestContext().getRegisteredObjects();
		classmap = new Hashtable(100);
		// default
		classmap.put(DEFAULTHTMLCLASS, "com.bravoria.test.ft.domain.html.HtmlGuiProxy");
		// Registered proxies are added after the default entry, so one registered for "Html.HTML"
		// replaces the default proxy class.
		registerProxies(proxies);
		// This signature must match the argument arrays in createProxy and createCustomProxy:
		// domain, channel and a Long that reflection unboxes to long.
		proxyConstructorSignature = new Class[]{
			FtReflection.loadClassExt("com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation"),
			FtReflection.loadClassExt("com.bravoria.test.ft.domain.IChannel"),
			long.class
		};
	}
	
	/**
	 * <p> get an array of HtmlTestSubdomainImplementation objects
     * Returns the array of HtmlTestSubdomainImplementation objects.</P>
	 *
	 * @param domain domain
	 * @return the array of HtmlTestSubdomainImplementation objects. 
	 */
	public HtmlTestSubDomainImplementation [] getSubDomains(HtmlTestDomainImplementation domain) {
		// An empty subdomain list gives a zero-length array, never null, so callers can loop
		// without a check.
		if(domain.htmlsubdomainInstancess.size() > 0) {
			HtmlTestSubDomainImplementation [] subDomains = 
				new HtmlTestSubDomainImplementation[domain.htmlsubdomainInstancess.size()];
			
			for (int i = 0 ; i < domain.htmlsubdomainInstancess.size() ; i++) {
				subDomains[i] = (HtmlTestSubDomainImplementation) domain.htmlsubdomainInstancess.elementAt(i);
			}
			return subDomains;
		} else {
			return new HtmlTestSubDomainImplementation[0];
		}
	}
	
    /**
     * Returns the proxy for the native handle, custom proxies included.
	 *
     * @return the proxy, or null if none could be created
     * @param channel                    channel
     * @param domain                     domain
     * @param nativeHandle               nativeHandle
     */
	public ProxyTestObject getProxy(HtmlTestDomainImplementation domain, IChannel channel, long nativeHandle) {
		return getProxy(domain, channel, nativeHandle, true);
	}
	
	/**
     * Returns the proxy for the native handle.
	 *
     * @return the proxy, or null if none could be created
     * @param channel                    channel
     * @param domain                     domain
     * @param nativeHandle               nativeHandle
     * @param includeCustomProxies		 true if include custom proxies
     */
	public ProxyTestObject getProxy(HtmlTestDomainImplementation domain,
									IChannel channel, long nativeHandle, boolean includeCustomProxies) {
		ProxyTestObject theProxy = null;
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getProxy: start");
		
		HtmlProxy defaultProxy = new HtmlProxy(domain, channel, nativeHandle);
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getProxy: after default proxy created");
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getProxy: before calling get object on default proxy");
		Object nativeObject = null;
		// Off the channel's own thread, getObject must run through channel.send; on the current
		// channel it is called directly.
		if (channel.isCurrentChannel()) {
			nativeObject = defaultProxy.getObject();
		} else {
			nativeObject = channel.send(new GetProxyObjectRunnable(defaultProxy));
		}	
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getProxy: after calling get object on default proxy");
		// The handle is captured before the default proxy is detached or released, so the log
		// lines below still show it.
		Long dPHandle = new Long(defaultProxy.getHandle());
		if (nativeObject != null) {
			if (FtDebug.DEBUG_HTML)
				debug.verbose("HtmlProxyMap.getProxy: CREATED defaultProxy[handle="
						+ dPHandle.toString() + "], native object=" + nativeObject.toString());
			
			if (includeCustomProxies) {
				HtmlTestSubDomainImplementation subDomains[] = getSubDomains(domain);
				String customObjectClass = null;
				CachedData cacheddata = null;
				for (int indexDomain=0; indexDomain<subDomains.length; ++indexDomain) {
					// Only a subdomain whose name contains the SAP marker, on a document whose
					// application name contains "MSIE", is asked for a control proxy. The first
					// non-null control proxy wins.
					if (subDomains[indexDomain].getName().indexOf("SapWebHtmlTestSubDomainImplementation") >= 0) {
						HtmlDocumentProxy doc = defaultProxy.getDocument(defaultProxy.getHandle());
						if(doc != null && doc.getApplicationName().indexOf("MSIE") >= 0) {
							Object customProxy = subDomains[indexDomain].getControlProxy(defaultProxy, channel, defaultProxy.getHandle());
							if (customProxy != null) {
								customObjectClass = ((HtmlProxy)customProxy).getCustomClassPropertyValue();
								cacheddata = ((HtmlProxy)customProxy).getCachedData();
								// The custom proxy keeps the control proxy's handle along with its
								// custom class value and cached data.
								return getCustomHtmlProxy(domain,((HtmlProxy)customProxy).getHandle(), channel, customObjectClass, cacheddata);
							}
						}
					}
				}
			}
			// check for Dojo
			if (FtInstallOptions.getBooleanOption("rational.test.ft.html.enabledojofeature", false)) {
				Boolean isDojoControl = (Boolean) defaultProxy.getPropertyInternal("isDojoControl");
				// The property can be null, so it is checked before it is unboxed.
				if (isDojoControl !=null && isDojoControl)
		 			return getCustomHtmlProxy(domain, channel, nativeHandle, "dojo");
				
			}
			theProxy = (ProxyTestObject) registeredObjects.findObject(nativeObject);

			// A registered proxy whose native object is dead is released and dropped, so a fresh
			// proxy gets built for the same native object.
			if (theProxy != null && theProxy instanceof IInternalObjectStatus) {
				if (((IInternalObjectStatus)theProxy).isObjectDead()) {
					debug.warning("Proxy " + theProxy.getClass().getName() + ": not released but contains a dead reference to the native object.");
					theProxy.release();
					theProxy = null;
				}
			}

			if (theProxy != null) {
				if (FtDebug.DEBUG_HTML)
					debug.verbose("HtmlProxyMap.getProxy: proxy already registered for native object=" + nativeObject.toString());
				
				// release this defaultproxy since proxy was already registered..
				if (FtDebug.DEBUG_HTML)
					debug.verbose("HtmlProxyMap.getProxy: RELEASING defaultProxy[handle="
						+ dPHandle.toString() + "], native object=" + nativeObject.toString());
				
				// A live proxy is already registered for this native object, so the temporary
				// handle is released and the existing proxy is returned instead of a duplicate.
				defaultProxy.release();
				defaultProxy = null;
				
				if (FtDebug.DEBUG_HTML) {
					Long tPHandle = new Long( ((HtmlProxy)theProxy).getHandle());	
					debug.verbose("HtmlProxyMap.getProxy: REUSING proxy TAG = "
						+ ((HtmlProxy)theProxy).getHtmlTag()
						+ " [handle=" + tPHandle.toString() + "] native object= " + nativeObject.toString());
				} // end if DEBUG_HTML
				
				return theProxy;
			}
		} else 
		 	debug.error(" HtmlProxyMap.getProxy - nativeObject for defaultProxy is null");

		// create new proxy
		String objectClass = (String) defaultProxy.getPropertyInternal(".class");
		
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getProxy: CREATE new proxy[handle=" + dPHandle.toString() +
					"], object class= " + objectClass + " native object= " + nativeObject);
		
		if (objectClass != null) {
			Constructor constructor = getProxyConstructor(objectClass);
			if (constructor != null) {
	
				// create proxy and pass it the detached handle of the default proxy
				theProxy = createProxy(constructor, domain, channel, defaultProxy.detach());
				if (FtDebug.DEBUG_HTML && nativeObject != null && FtDebug.DEBUG)
					debug.verbose("HtmlProxyMap.getProxy: +++ CREATED new proxy[handle="
							+ dPHandle.toString() + "], object class= " + objectClass +
							" native object= " + nativeObject.toString());
			} else {
				debug.error("No proxy found for " + objectClass);
				defaultProxy.release();
			}
		} else {
			debug.error("ERROR: class property not implemented for object.");
			defaultProxy.release();
		}
		
		// At this point, the temporary proxy created above for it's Object and Doc
		// will be available for GC.
		return theProxy;
	}
	
	/**
     * Returns the custom proxy for the native handle.
	 *
     * @return the proxy, or null if none could be created
     * @param domain                     domain
     * @param nativeHandle               nativeHandle
     * @param channel                    channel
     * @param customObjectClass          customObjectClass
     * @param cachedData				 cachedData
     */
	public ProxyTestObject getCustomHtmlProxy(HtmlTestDomainImplementation domain, long nativeHandle, 
											  IChannel channel, String customObjectClass, 
											  CachedData cachedData) {
		ProxyTestObject theProxy = null;
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getDojoProxy: start");
		
		HtmlProxy defaultProxy = new HtmlProxy(domain, channel, nativeHandle);
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getDojoProxy: after default proxy created");
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getDojoProxy: before calling get object on default proxy");
		Object nativeObject = null;
		if (channel.isCurrentChannel()) {
			nativeObject = defaultProxy.getObject();
		} else {
			nativeObject = channel.send(new GetProxyObjectRunnable(defaultProxy));
		}	
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getDojoProxy: after calling get object on default proxy");
		Long dPHandle = new Long(defaultProxy.getHandle());
		if (nativeObject != null) {
			if (FtDebug.DEBUG_HTML)
				debug.verbose("HtmlProxyMap.getDojoProxy: CREATED defaultProxy[handle="
						+ dPHandle.toString() + "], native object=" + nativeObject.toString());
			
			theProxy = (ProxyTestObject) registeredObjects.findObject(nativeObject);

			if (theProxy != null && theProxy instanceof IInternalObjectStatus) {
				if (((IInternalObjectStatus)theProxy).isObjectDead()) {
					debug.warning("Proxy " + theProxy.getClass().getName() + ": not released but contains a dead reference to the native object.");
					theProxy.release();
					theProxy = null;
				}
			}

			if (theProxy != null) {
				if (FtDebug.DEBUG_HTML)
					debug.verbose("HtmlProxyMap.getProxy: proxy already registered for native object=" + nativeObject.toString());
				
				// release this defaultproxy since proxy was already registered..
				if (FtDebug.DEBUG_HTML)
					debug.verbose("HtmlProxyMap.getProxy: RELEASING defaultProxy[handle="
						+ dPHandle.toString() + "], native object=" + nativeObject.toString());
				
				defaultProxy.release();
				defaultProxy = null;
				
				if (FtDebug.DEBUG_HTML) {
					Long tPHandle = new Long( ((HtmlProxy)theProxy).getHandle());	
					debug.verbose("HtmlProxyMap.getProxy: REUSING proxy TAG = "
						+ ((HtmlProxy)theProxy).getHtmlTag()
						+ " [handle=" + tPHandle.toString() + "] native object= " + nativeObject.toString());
				} // end if DEBUG_HTML
				
				return theProxy;
			}
		} else 
		 	debug.error(" HtmlProxyMap.getProxy - nativeObject for defaultProxy is null");

		
		// create new proxy
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getProxy: CREATE new proxy[handle=" + dPHandle.toString() +
					"], object class= " + customObjectClass + " native object= " + nativeObject);
		
		if (customObjectClass != null) {
			/* modify this value with "customclass:", so that it can return a constructor
			 * contains the custom object properties..*/
			String customOClassWithProperty = "customclass:"+customObjectClass;
			// Unlike getProxyConstructor, there is no fallback to the default proxy here, so an
			// unregistered custom class gives a null proxy.
			Constructor constructor = getCustomProxyConstructor(customOClassWithProperty);
			
			if (constructor != null) {
	
				// create proxy and pass it the detached handle of the default proxy
				theProxy = createCustomProxy(constructor, domain, channel, defaultProxy.detach());
				if (theProxy != null) {
				// set the custom object (Dojo/SAP Control) extracted properties
				((HtmlProxy)theProxy).setCustomClassPropertyValue(customObjectClass);
				// set the cached data
				((HtmlProxy)theProxy).setCachedData(cachedData);
				}
				
				if (FtDebug.DEBUG_HTML && nativeObject != null && FtDebug.DEBUG && theProxy != null)
					debug.verbose("HtmlProxyMap.getProxy: +++ CREATED new proxy[handle="
							+ dPHandle.toString() + "], object class= " + customObjectClass +
							" native object= " + nativeObject.toString() + 
							" Object Proxy Class= " + theProxy.getClass().toString());
			} else {
				debug.error("No proxy found for " + customObjectClass);
				defaultProxy.release();
			}
		} else {
			debug.error("ERROR: class property not implemented for object.");
			defaultProxy.release();
		}
		
		// At this point, the temporary proxy created above for it's Object and Doc
		// will be available for GC.
		return theProxy;
	}
	
	/**
     * Returns the proxy of the given custom domain for the native handle.
	 *
     * @return the proxy, or null if none could be created
     * @param domain                     domain
     * @param channel                    channel
     * @param nativeHandle               nativeHandle
     * @param custDomain                 custDomain
     */
	public ProxyTestObject getCustomHtmlProxy(HtmlTestDomainImplementation domain, IChannel channel, 
											  long nativeHandle, String custDomain) {
		ProxyTestObject theProxy = null;
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getDojoProxy: start");
		
		HtmlProxy defaultProxy = new HtmlProxy(domain, channel, nativeHandle);
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getDojoProxy: after default proxy created");
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getDojoProxy: before calling get object on default proxy");
		Object nativeObject = null;
		if (channel.isCurrentChannel()) {
			nativeObject = defaultProxy.getObject();
		} else {
			nativeObject = channel.send(new GetProxyObjectRunnable(defaultProxy));
		}	
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getDojoProxy: after calling get object on default proxy");
		Long dPHandle = new Long(defaultProxy.getHandle());
		if (nativeObject != null) {
			if (FtDebug.DEBUG_HTML)
				debug.verbose("HtmlProxyMap.getDojoProxy: CREATED defaultProxy[handle="
						+ dPHandle.toString() + "], native object=" + nativeObject.toString());
			
			theProxy = (ProxyTestObject) registeredObjects.findObject(nativeObject);

			if (theProxy != null && theProxy instanceof IInternalObjectStatus) {
				if (((IInternalObjectStatus)theProxy).isObjectDead()) {
					debug.warning("Proxy " + theProxy.getClass().getName() + ": not released but contains a dead reference to the native object.");
					theProxy.release();
					theProxy = null;
				}
			}

			// Any live registered proxy is returned. The default proxy is released only when the
			// registered proxy's class name contains custDomain past its first character.
			if (theProxy != null && (theProxy.getClass().toString().indexOf(custDomain) > 0)) {
				if (FtDebug.DEBUG_HTML)
					debug.verbose("HtmlProxyMap.getProxy: proxy already registered for native object=" + nativeObject.toString());
				
				// release this defaultproxy since proxy was already registered..
				if (FtDebug.DEBUG_HTML)
					debug.verbose("HtmlProxyMap.getProxy: RELEASING defaultProxy[handle="
						+ dPHandle.toString() + "], native object=" + nativeObject.toString());
				
				defaultProxy.release();
				defaultProxy = null;
				
				if (FtDebug.DEBUG_HTML) {
					Long tPHandle = new Long( ((HtmlProxy)theProxy).getHandle());	
					debug.verbose("HtmlProxyMap.getProxy: REUSING proxy TAG = "
						+ ((HtmlProxy)theProxy).getHtmlTag()
						+ " [handle=" + tPHandle.toString() + "] native object= " + nativeObject.toString());
				} // end if DEBUG_HTML
				
				return theProxy;
			} else if (theProxy != null){
				return theProxy;
			}
		} else 
		 	debug.error(" HtmlProxyMap.getProxy - nativeObject for defaultProxy is null");

		// create new proxy
		String objectClass = (String) defaultProxy.getPropertyInternal(".class");
		// A null custDomain throws here and is caught, so objectClass stays the ".class" value.
		try {
			// For "dojo", a ".dojoclass" value turns the key into "dojoclass:" plus that value;
			// for a value X the classmap key is "dojoclass:X". Without a matching entry,
			// getProxyConstructor falls back to the Html.HTML proxy.
			if(custDomain.equalsIgnoreCase("dojo")) {
				String dojoClassValue = (String) defaultProxy.getPropertyInternal(".dojoclass");
				if (dojoClassValue != null) {
					/*Here modify this value with "dojoclass" append so that it can return a constructor
					 * of the dojoclass..*/
					 objectClass = "dojoclass:"+dojoClassValue;
				}
			}
			if (objectClass != null && !objectClass.equals("") && FtDebug.DEBUG_HTML) {
				debug.debug("It is a dojoControl and ObjectClass is :"+objectClass);
			}
		} catch (Exception e) {
			debug.stackTrace("Exception in finding CUSTDOMAINCLASS property", e, 0);
		}
		if (FtDebug.DEBUG_HTML)
			debug.verbose("HtmlProxyMap.getProxy: CREATE new proxy[handle=" + dPHandle.toString() +
					"], object class= " + objectClass + " native object= " + nativeObject);
		
		if (objectClass != null) {
			Constructor constructor = getProxyConstructor(objectClass);
			if (constructor != null) {
	
				// create proxy and pass it the detached handle of the default proxy
				theProxy = createProxy(constructor, domain, channel, defaultProxy.detach());
				if (FtDebug.DEBUG_HTML && nativeObject != null && FtDebug.DEBUG)
					debug.verbose("HtmlProxyMap.getProxy: +++ CREATED new proxy[handle="
							+ dPHandle.toString() + "], object class= " + objectClass +
							" native object= " + nativeObject.toString() + 
							" Object Proxy Class= " + theProxy.getClass().toString());
			} else {
				debug.error("No proxy found for " + objectClass);
				defaultProxy.release();
			}
		} else {
			debug.error("ERROR: class property not implemented for object.");
			defaultProxy.release();
		}
		
		// At this point, the temporary proxy created above for it's Object and Doc
		// will be available for GC.
		return theProxy;
	}
	
	
	/**
     * Fetches the native object of the default proxy on the proxy's channel.
     */
	public class GetProxyObjectRunnable extends ChannelRunnable {
		/**
		 * defaultProxy
		 */
		HtmlProxy defaultProxy;

		/**
		 * constructor
		 * @param defaultProxy               defaultProxy
		 */
		public GetProxyObjectRunnable(HtmlProxy defaultProxy) {
			this.defaultProxy = defaultProxy;
		}

		/**
		 * send
		 * @return 										result
		 */
		public Object send() {
			// This runs on the channel's thread when sent through channel.send.
			return defaultProxy.getObject();
		}
	}

	/**
	 * Returns the constructor to be used to create the proxy.
	 * The constructor is added to the internal cache.
	 * The constructor signature known in advance is used to look up the constructor of the proxy class.
	 * @param objectClassName className
	 * @return the constructor to be used to create the proxy
	 */
	private Constructor getProxyConstructor(String objectClassName) {
		
		Object proxy = null;
		Constructor constructor = null;
		
		if (objectClassName != null) {
	
			proxy = classmap.get(objectClassName);
			
			if (proxy != null && proxy instanceof String) {
				Class proxyClass = null;
				try {

					proxyClass = FtReflection.loadClassExt((String)proxy);
				} catch (Throwable e) {
				}
				
				if (proxyClass != null) {
	
					// The first lookup replaces the class-name string in classmap with its
					// Constructor, so later lookups for the same object class skip loading and
					// reflection.
					constructor = FtReflection.getConstructor(proxyClass, proxyConstructorSignature);
					if (constructor != null) {
	
						classmap.put(objectClassName, constructor);
						proxy = constructor;
					} else {
						debug.error("Could not get constructor for proxy[" + proxy + "]");
						// The failed entry is dropped so a later lookup for this object class
						// takes the fallback to the default proxy.
						classmap.remove(objectClassName);
					}
				} else {
					
					debug.error("Could not load proxy[" + proxy + "]");
					classmap.remove(objectClassName);
				}
			} else
			if (proxy == null && !objectClassName.equalsIgnoreCase(DEFAULTHTMLCLASS)) {
				proxy = getProxyConstructor(DEFAULTHTMLCLASS);
			}
		}
		return (proxy instanceof Constructor) ? (Constructor) proxy : null;
	}
	
	/** 
	 * modified here to return a constructor, 
	 * depends on the property being fetched from the 
	 * respective custom(Dojo/SAP Control) APIs
	 * @param objectClassName  the custom class key
	 * @return Constructor the constructor to be used to create the proxy
	 */
	private Constructor getCustomProxyConstructor(String objectClassName) {
		Constructor constructor = null;
		Class proxyClass = null;
			
		// the proxy class is loaded through a class loader on the test context's class loader
		Object proxy = classmap.get(objectClassName);
			
		// Only a string entry can be loaded. A missing entry, or one already replaced by a
		// Constructor, ends in the null return below.
		if (proxy != null && proxy instanceof String) {
			try {
				// The class is loaded through an FtClassLoader over the test context's class
				// loader on every call, and the resulting constructor is not cached in classmap.
				FtClassLoader ftcl =new FtClassLoader(null, TestContext.getClassLoader());
					proxyClass = ftcl.loadClass((String)proxy);
				} catch (Throwable e) {
					debug.error("Exception FtReflection.loadClassExt()");
					return null ;
				}
			}
		if (proxyClass != null) {
			try {
				constructor = proxyClass.getConstructor(proxyConstructorSignature);
			} catch (Exception e) {
				debug.debug("Got exception to get the constructor for subdomain");
			}
			if (constructor == null) {
				debug.debug("Not able to get the constructor for subdomain");
				return null;
			}
		} else {
			debug.debug("Not able to get the signature for subdomain");
			return null; 
		} return constructor; }
	
	/**
	 * Create an instance of ProxyTestObject via reflection.
	 * @param constructor      constructor to be used.
	 * @param domain           domain
	 * @param channel          channel
	 * @param nativeHandle     native handle of object
	 * @return the created instance of the ProxyTestObject
	 */
	private ProxyTestObject createCustomProxy(Constructor constructor, HtmlTestDomainImplementation domain, IChannel channel, long nativeHandle) {
				
		// Construction exceptions are caught here and logged, and a null proxy is returned.
		debug.debug("Going to create the Custom Proxy");
		Object[] args = new Object[] {domain, channel, new Long(nativeHandle)};
		Object objProxy = null;
		try{
			objProxy = constructor.newInstance(args);
		} catch (Exception e) {
			debug.stackTrace("Exception in createCustomProxy():", e, 0);
		}
		ProxyTestObject proxy = null;
		if (objProxy == null) {
			debug.error("Could not construct proxy for [" + constructor.getDeclaringClass() + "]");
		} else if (FtReflection.invokeExceptionRaised) {
			debug.error("Exception constructing proxy[" + constructor.getDeclaringClass() + "]");
		} else if (!(objProxy instanceof ProxyTestObject)) {
			debug.error("Invalid proxy class[" + constructor.getDeclaringClass() + "]");
		} else {
			proxy = (ProxyTestObject) objProxy;
			// Only a proxy that was built without error and really is a ProxyTestObject gets
			// registered transiently.
			proxy.registerTransiently();
						
		}
		return proxy;
	}

	
	/**
	 * Create an instance of ProxyTestObject via reflection.
	 * @param constructor constructor to be used.
	 * @param domain      domain
	 * @param channel     channel
	 * @param nativeHandle native handle of object
	 * @return the created instance of the ProxyTestObject
	 */
	private ProxyTestObject createProxy(Constructor constructor, HtmlTestDomainImplementation domain, IChannel channel, long nativeHandle) {
		
		Object[] args = new Object[] {domain, channel, new Long(nativeHandle)};
		// FtReflection.invokeExceptionRaised is checked below as well as the null result, because
		// construction can fail either way.
		Object objProxy = FtReflection.invokeConstructor(constructor, args);
		ProxyTestObject proxy = null;
		if (objProxy == null) {
			debug.error("Could not construct proxy for [" + constructor.getDeclaringClass() + "]");
		} else if (FtReflection.invokeExceptionRaised) {
			debug.error("Exception constructing proxy[" + constructor.getDeclaringClass() + "]");
		} else if (!(objProxy instanceof ProxyTestObject)) {
			debug.error("Invalid proxy class[" + constructor.getDeclaringClass() + "]");
		} else {
			proxy = (ProxyTestObject) objProxy;
			// Registering transiently makes this new proxy findable by the next lookup of the same
			// native object.
			proxy.registerTransiently();
						
		}
		return proxy;
	}
	
	/**
	 * registerProxies
	 * @param proxies proxies
	 */
	private void registerProxies(Enumeration proxies) {
		
		// A null enumeration leaves only the default entry.
		if (proxies == null)
			return;
		
		while (proxies.hasMoreElements()) {
			
			Proxy2 proxy = (Proxy2) proxies.nextElement();
			Vector classesUsingProxy = proxy.getClasses();
			int length = classesUsingProxy.size();
			for (int i = 0; i < length; i++) {
				// Each class name of a Proxy2 maps to that proxy's getProxy() value. A later proxy
				// naming the same class overwrites the earlier entry.
				classmap.put((String) classesUsingProxy.elementAt(i), proxy.getProxy());
				if (FtDebug.DEBUG)
					debug.debug("\tclass["+classesUsingProxy.elementAt(i)+"] proxy["+proxy.getProxy()+"]");
			}
		}
	}
}
