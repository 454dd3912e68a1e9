/*
 * Connects a native HTML test domain, identified by the long handle given at construction, to Java
 * proxy objects. Construction stores that handle, may create an applet helper on Windows, creates
 * the test context, and tries to load an extra sub domain by reflection from a jar added to the
 * test class loader. Lookups are wrapped in ChannelRunnable requests and sent through an IChannel.
 * Their send methods call native methods with nativeHandle and turn each non-zero native handle
 * into a proxy through the HtmlProxyMap. registerProxies must run before any proxy can be made;
 * until then every getProxy variant logs an error and returns null.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.DescribedObject;
import com.bravoria.test.ft.domain.DomainManager;
import com.bravoria.test.ft.domain.DomainProxy;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.NestedDomainHelpers;
import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.domain.TestDomainImplementation;
import com.bravoria.test.ft.domain.ThreadChannel;
import com.bravoria.test.ft.domain.html.generichtmlsubdomain.HtmlTestSubDomainImplementation;
import com.bravoria.test.ft.object.interfaces.ITopWindow;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.OperatingSystem;
import com.bravoria.test.ft.sys.TestContextJava;
import com.bravoria.test.ft.sys.graphical.Window;
import com.bravoria.test.ft.util.FtClassLoader;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.JavaSystemUtilities;
import com.bravoria.test.ft.util.Message;
import com.bravoria.test.util.regex.Regex;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HtmlTestDomainImplementation extends TestDomainImplementation {
   /**
    * Static, so every instance and every inner request and enumerator writes to the same
    * "HtmlDomain" debug channel.
    */
   protected static FtDebug debug = new FtDebug("HtmlDomain");
   /**
    * Shared by all instances and created at most once. It stays null if creation throws, so the
    * next constructor on Windows tries again.
    */
   private static Object appletHelper = null;
   private HtmlProxyMap proxyMap = null;
   /**
    * getTargetDomain tests window class names against these patterns: a match on expNet gives
    * "Net", and a match on expSWT or expAWT gives "Java".
    */
   private static Regex expNet = new Regex("WindowsForms[0-9]+\\.Window\\.[0-9]+\\.App", 1);
   private static Regex expSWT = new Regex("^SWT_", 1);
   private static Regex expAWT = new Regex("^SunAwt", 1);
   /**
    * True when the browser is driven through a script communicator instead of the native calls;
    * this domain drives it through the native calls.
    */
   public boolean JSApproachEnabled = false;
   /**
    * Filled only by the constructor. It holds the same sub domain objects that htmlsubdomains
    * stores under their class name.
    */
   public Vector htmlsubdomainInstancess;
   //also needs to maintain the existing implementations
   public Hashtable htmlsubdomains;


   /**
    * Handle of the native domain. It is passed as the first argument of every native call,
    * including the calls made by the inner request classes.
    */
   long nativeHandle;   

   /**
    * Makes getTopLevelObjects log the preload error only once per instance, even though every call
    * returns null while the library is missing.
    */
   private boolean ldPreloadMessageGiven = false;
   
   /*
    * HTML Domain API
    */
   
   public HtmlTestDomainImplementation(long nativeHandle) {
      super(DomainManager.getHtmlDomainName());
      this.htmlsubdomainInstancess = new Vector();
	  this.htmlsubdomains = new Hashtable();
	  
      this.nativeHandle = nativeHandle;
      debug.trace("HtmlTestDomainImplementation created from Java side");

	  // The static null check keeps the helper to one per JVM, even when several domains are
	  // constructed.
	  if ( OperatingSystem.isWindows() && appletHelper == null ) {
		  try {
			  appletHelper = AppletHelper.create();
		  } catch (Throwable eApplet) {
		      debug.warning("AppletHelper.create: exception" + eApplet);
		  }
      }
         
      // If context creation fails, the error is only logged and construction continues, so the
      // domain can exist without a test context.
      try {
         TestContextJava.create(this);
      } catch (RuntimeException e) {
         debug.stackTrace(e.getMessage(), e, 0);
      } catch (Exception e) {
         debug.error("Exception: "+ e.getMessage());
      }
      
      // A failure to preload the class is swallowed, so nothing is reported here.
      try {
         // Preloads the described object class
         FtReflection.loadClass("com.bravoria.test.ft.domain.DescribedObject");
        } catch (Throwable t) {
   
        }
       // load the subdomains
      try {
			String subDomainName = "com.ibm.rational.test.ft.domain.html.sapwebportal.SapWebHtmlTestSubDomainImplementation";
			String subDomainJarPath = JavaSystemUtilities.getSapWebPortalJar(debug);
            debug.debug("SubDomain Jar Name is : " + subDomainJarPath) ;
            try {	
             // The jar is appended to the test context class loader so that the FtClassLoader
             // built in getHtmlTestSubDomainObject, which has that loader as its parent, can find
             // the sub domain class. A failure here is ignored, and the later lookup then returns
             // null.
             com.bravoria.test.ft.util.FtClassLoader cl =  com.bravoria.test.ft.sys.TestContext.getClassLoader(); 
			 cl.append(subDomainJarPath);        
            } catch(Exception ex) {
            }
            HtmlTestSubDomainImplementation sapSubDomain = null;
            // The install option defaults to true. When it is false, no lookup is attempted and
            // the null branch below only logs.
            if(FtInstallOptions.getBooleanOption("rational.test.ft.html.enablesapwebportalfeature", true)){
                sapSubDomain= getHtmlTestSubDomainObject(this, subDomainName);
            } 
            // A sub domain is registered in both collections only when it was fully constructed.
            if (null != sapSubDomain) {
                 debug.debug("Adding the SAP sub domain to the vector");
                 htmlsubdomainInstancess.add(sapSubDomain);
                 htmlsubdomains.put(subDomainName, sapSubDomain); 
            } else {
                 debug.debug("Got the null reference for the subdomain : " + subDomainName);
            }
        } catch (Throwable t) {
            // Any throwable from the jar lookup or the sub domain loading is logged, and the
            // constructor still completes normally.
            debug.stackTrace("Exception in creating subdomain",t, 0);
        }
    }
   /**
    * Loads domainClassName with a new FtClassLoader. It looks up a public constructor taking
    * (String, runtime class of this) and calls it with (domainClassName, domain). It returns null
    * when the class fails to load, the constructor is missing, the call throws,
    * FtReflection.invokeExceptionRaised is set, or the object is not an
    * HtmlTestSubDomainImplementation. Each failure is logged, and no exception escapes.
    */
   public HtmlTestSubDomainImplementation getHtmlTestSubDomainObject(HtmlTestDomainImplementation domain,String domainClassName) {
     Constructor constructor = null;
     HtmlTestSubDomainImplementation domainInstance=null;
	 Class proxyClass = null;
     /**
      * Try to get the class and constructor.
      */
	 
     try {
        // A new loader is built on every call, with the test context class loader as its parent.
        FtClassLoader ftcl = new FtClassLoader(null,com.bravoria.test.ft.sys.TestContext.getClassLoader());
		proxyClass = ftcl.loadClass(domainClassName); 
        } catch (Throwable e) {
        debug.error("Exception FtReflection.loadClassExt()");
        return null;
     }	

	 // getConstructor matches parameter types exactly. If this object is a subclass, the sub
	 // domain needs a constructor declared with that subclass as its second parameter.
	 Class[] proxyConstructorSignature =  new Class[] { String.class, this.getClass() };
	 if(proxyClass != null) {
		  try {
			  constructor = proxyClass.getConstructor(proxyConstructorSignature);
		  } catch(Exception ex) {
			   debug.debug("Got exception to get the constructor for subdomain");
		  }
		  if (constructor == null) {
			     debug.debug("Not able to get the constructor for subdomain");
                 return null;
         }
		 debug.debug("Going to create the instance of subdomain");
		  /* 
		  * create a subdomain object by using the constructor
		  */
		  Object[] args ={domainClassName,domain};
		  Object domainObject = null;
		  try {
			   // If newInstance throws, domainObject stays null, and the first branch below logs
			   // and returns null.
			   domainObject =  constructor.newInstance(args);
		  } catch (Exception ex) {
			  debug.stackTrace("Kirra", ex, 0);
		  }

          // The three failure branches leave domainInstance null. Only a non-null object of the
          // right type, with the FtReflection flag clear, is returned.
          if (domainObject == null)
		    {
			   debug.error("Could not construct proxy for [" + constructor.getDeclaringClass() + "]");
		    }
		  else if (FtReflection.invokeExceptionRaised)
		    {
			   debug.error("Exception constructing proxy[" + constructor.getDeclaringClass() + "]");

		    }		  
		  else if (!(domainObject instanceof HtmlTestSubDomainImplementation))
		    {

			   debug.error("Invalid Domain class[" + constructor.getDeclaringClass() + "]");
		       } 
		   else
		  {
			 domainInstance = (HtmlTestSubDomainImplementation)domainObject;
		    
		    }
		   return domainInstance;
	  } 
         
	  else {
		    // This branch is reached only when loadClass returned null without throwing.
		    debug.debug("Not able to get the signature for subdomain");
            return null;
    }
   }
 /**
  * Reads the ".window" property and returns null when it is absent or no channel exists for that
  * window. Otherwise it sends one request, chosen in this order: a "MEOW" Integer leads to a
  * document lookup by that value; a "BROWSER" Long leads to an embedded browser lookup by window
  * handle; anything else leads to a top-level lookup. For example, .window 0x1A2B with neither
  * property sends TopLevelObjectRequest(channel, 0x1A2B).
  */
 public ProxyTestObject getDescribedObject(DescribedObject describedObject) {
        ProxyTestObject obj = null;
        
        if (debug.getTraceLevel() >= 2) {
           debug.debug(getClass().getName() + ".getDescribedObject()");
        }

        Long windowHandle = (Long)describedObject.getProperty(".window");
        if (windowHandle != null) {
           long handle  = windowHandle.longValue();
           // The native channel lookup is keyed here by the window handle taken from the described
           // object.
           IChannel channel = getChannel(handle);
           if ( null != channel ) {
                   Integer meowPacket = (Integer)describedObject.getProperty("MEOW");
                   if (meowPacket != null) {
                      // The Integer packet is unboxed and passed unchanged to getNativeProxy by
                      // HTMLDocumentRequest.send.
                      obj = (ProxyTestObject)channel.send(new HTMLDocumentRequest(channel, meowPacket));
                      if (obj == null) {
                        if (debug.getTraceLevel() >= 2) {
                            debug.trace("HtmlTestDomainImplentation did not find HTMLDocument described object for MEOW=" + Integer.toHexString(meowPacket.intValue()));
                        }
                      } else {
                        if (debug.getTraceLevel() >= 2) {
                            debug.trace("HtmlTestDomainImplementation.getDescribedObject(MEOW) ->" + obj.getClass().getName() + ":" + obj.hashCode());
                        }
                      }
                   } else {
                                   Long browser = (Long)describedObject.getProperty("BROWSER");
                                   if (browser != null) {
                                           // The BROWSER value only selects this branch and
                                           // appears in the trace. The request itself carries the
                                           // window handle.
                                           obj = (ProxyTestObject)channel.send(
                                                           new HTMLEmbeddedWebBrowserRequest(channel, handle));
                                           if (obj == null) {
                                                   if (debug.getTraceLevel() >= 2) {
                                                           debug.trace("HtmlTestDomainImplentation did not find HTMLDocument described object for BROWSER=" + Integer.toHexString(browser.intValue()));
                                                   }
                                           } else {
                                                   if (debug.getTraceLevel() >= 2) {
                                                           debug.trace("HtmlTestDomainImplementation.getDescribedObject(BROWSER) ->" + obj.getClass().getName());
                                                   }
                                           }
                                   } else {
                      obj = (ProxyTestObject)channel.send(new TopLevelObjectRequest(channel, handle));
                      if ( null == obj && debug.getTraceLevel() >= 2 ) {
                         debug.trace("HtmlTestDomainImplentation did not find described object for "
                                    + Long.toHexString(handle));
                      }
                                   }
                   }
           } else {
                   debug.trace("No channel found for window: " + Long.toHexString(handle));
           }
        }
        return obj;
   }

   /**
    * Sent through a channel; its send asks the native domain for the top-level object of
    * windowHandle. A handle of 0 yields null; any other handle is wrapped by getProxy with custom
    * proxies included.
    */
   class TopLevelObjectRequest extends ChannelRunnable {
      long windowHandle;
      IChannel channel;

      public TopLevelObjectRequest(IChannel channel, long windowHandle) {
         this.channel = channel;
         this.windowHandle = windowHandle;
      }

      public Object send() {
         Object topObject = null;
         long objectHandle = getTopLevelObject(nativeHandle, windowHandle);

         if (objectHandle != 0) {
            topObject = getProxy(objectHandle, channel);
         }
          return topObject;
      }
   }

   /**
    * Asks the native domain for its name on every call, without caching it.
    */
   public final String getImplementationName() {
      return getImplementationName(nativeHandle);
   }

   /**
    * Reports no action recording flags.
    */
   public int getActionRecordingFlags() {
      return 0;
   }

   /**
    * Only the domain object itself maps to a proxy, and that proxy is a new HtmlDomainProxy each
    * time. Any other object gives null.
    */
   public final ProxyTestObject getProxy(Object theObject) {
      if (theObject == this) {
         return getDomainProxy();
      }
      else {
         return null;
      }
   }

   /**
    * Delegates to the proxy map only when a map is registered and the handle is non-zero. A zero
    * handle is checked first, so it logs the zero-handle error even when there is no map.
    */
   public ProxyTestObject getProxy(long nativeHandle, IChannel channel, boolean includeCustomProxies) {
      ProxyTestObject proxy = null;

      if (proxyMap != null && nativeHandle != 0) {
         proxy = proxyMap.getProxy(this, channel, nativeHandle,includeCustomProxies);
      }
      else if (nativeHandle == 0) {
         debug.error("Attempt to create proxy with nativeHandle = 0 ");
      } else {
   	 debug.error("No proxy map for domain!!");
      }
      return proxy;
   }

   /**
    * The default overload includes custom proxies.
    */
   public ProxyTestObject getProxy(long nativeHandle, IChannel channel) {
   	 return getProxy(nativeHandle,channel,true);
   }
   
  /**
   * Asks the proxy map only for its "dojo" custom proxy for this handle. It uses the same null and
   * zero checks as getProxy.
   */
  public ProxyTestObject getDojoProxy(long nativeHandle, IChannel channel) {
      ProxyTestObject proxy = null;

      if (proxyMap != null && nativeHandle != 0) {
         proxy = proxyMap.getCustomHtmlProxy(this, channel, nativeHandle, 
                  "dojo");
      }
      else if (nativeHandle == 0) {
    	 debug.error("Attempt to create proxy with nativeHandle = 0 ");
      } else {
    	 debug.error("No proxy map for domain!!");
      }
      return proxy;
   }
   
   /**
    * Uses the map overload that takes the handle before the channel and also receives the caller's
    * class name and cached data. Null or zero conditions are logged, and the method returns null.
    */
   public ProxyTestObject getCustomProxy(long nativeHandle, IChannel channel, String customObjectClass, CachedData cachedData) {
      ProxyTestObject proxy = null;
   
      if (proxyMap != null && nativeHandle != 0) {
           proxy = proxyMap.getCustomHtmlProxy(this, nativeHandle, channel, customObjectClass, cachedData);
      } else if (nativeHandle == 0) {
           debug.error("Attempt to create proxy with nativeHandle = 0 ");
      } else {
           debug.error("No proxy map for domain!!");
      }
      return proxy;
   }

   /**
    * Not cached: each call builds a new HtmlDomainProxy around this domain.
    */
   public final DomainProxy getDomainProxy() {
      return new HtmlDomainProxy(this);
   }

   public final void registerProxies(Enumeration proxies) {
      // Replaces any earlier map. Until the first call, every proxy lookup returns null.
      proxyMap = new HtmlProxyMap(proxies);
   }

   /*
    * Top-level object lookup for a given window
    */

   public ProxyTestObject getTopLevelObject(Window window) {
      // Returns null when the window handle is 0, when NestedDomainHelpers says the HTML domain
      // should not be asked, when no channel is found, or when the send fails.
      ProxyTestObject topObject = null;
      long windowHandle = window.getHandle();
      if (windowHandle != 0 && NestedDomainHelpers.shouldHtmlDomainBeAsked(window)) {
         IChannel channel = getChannel(windowHandle);
          
         // Use the document's channel when the window has no channel, or (if enabled)
         // when the document lives on a different thread than the window's channel.
         IChannel docChannel = getDocChannel(nativeHandle, windowHandle);
         // && binds tighter than ||, so the document channel is used when there is no window
         // channel, or when the option is on, a document channel exists and the thread ids differ.
         // For example, window channel thread 12 and document channel thread 15, with the option
         // true, switch to the document channel. The casts to ThreadChannel run only in the second
         // case, because the window channel is non-null there.
         if( channel == null ||
                 FtInstallOptions.getBooleanOption(
 						"rational.test.ft.html.enableie7performancechanges", 
 					    false) &&
                 docChannel != null &&
                 ((ThreadChannel)channel).getThreadId() != ((ThreadChannel)docChannel).getThreadId()) {        
             channel = docChannel;
         }
         
         if (channel != null) {
        	// A send failure is logged and topObject stays null. Unlike the enumerator, this path
        	// does not mark the channel unresponsive.
        	try{
        		topObject = (ProxyTestObject)channel.send(new TopLevelObjectRequest(channel, windowHandle));
        		
                if ( null == topObject ) {
                   debug.trace("HtmlTestDomainImplementation.getTopLevelObject: Did not find a top level object");
                }
        	}catch (ThreadChannel.ChannelSendFailureException e){
        		//Catching ChannelSendFailure exception, but not setting the channel as Unresponsive	        		
	        	debug.debug("Caught ChannelSendFailure trying to get top level window:" + e.getMessage());
	        	
	        } 	        
         } else {
           if (debug.getTraceLevel() >= 2) {
               debug.trace("No channel found for window: " + Long.toHexString(windowHandle));
           }
         }
      }
      return topObject;
   }

   public Enumeration getTopLevelObjects() {

     // Returns null rather than an empty enumeration while the event library is not preloaded.
     // Callers must handle null.
     if (!OperatingSystem.eventLibPreloaded() ) {
    	   if(!ldPreloadMessageGiven){
	    	   String msg = Message.fmt("htmltestdomainimplementation.ld_preload");
	    	   debug.error(msg);
	    	   ldPreloadMessageGiven = true;
    	   }
           return null;
       }
     
      // The enumerator gathers every browser in its constructor, so each call queries all channels
      // again.
      return new TopLevelEnumerator(this);
   }

   /*
    * These methods manipulate the Domain implementation and are NATIVE methods
    */

   native String getImplementationName(long domainHandle);
   /**
    * Callers read the returned array only up to its first 0 entry.
    */
   native long[] getBrowsers(long domainHandle);
   /**
    * Callers skip null entries and treat a null or empty array as having no browser channels.
    */
   native IChannel[] getChannels(long domainHandle);
   native IChannel getChannel(long domainHandle);
   native IChannel getDocChannel(long domainHandle, long windowHandle);
   /**
    * Callers treat a 0 result as "no object" and create a proxy only for non-zero handles.
    */
   native long getTopLevelObject(long domainHandle, long windowHandle);

   /*
    * These methods are used primarily by the DescribedObject lookup
    * and are NATIVE methods
    */

   native long getNativeProxy(long domainHandle, int meowPacket);
   native long getEmbeddedObject(long domainHandle, long windowHandle);

   /*
    * TopLevelEnumerator: enumerates the top level browser objects of the
    * HTML Domain, collected from all browser channels on construction.
    */

   private class TopLevelEnumerator implements Enumeration {
     /**
      * Set once from getChannels when the enumerator is built.
      */
     private IChannel [] browserChannel;

      /**
       * Holds the results. nextElement consumes it from the front, and it ends up holding browsers
       * and any other ITopWindow proxies that were found.
       */
      private Vector browserProxies;
      /**
       * Temporary store used only while documents are paired with browsers. It is emptied before
       * the constructor returns.
       */
      private Vector documentProxies;
      private HtmlTestDomainImplementation domain;

      /**
       * Receives the enumerator's own vectors, so every channel's run appends to the same two
       * lists. Its send returns the browser list, which the constructor assigns back.
       */
      class TopLevelEnumeratorRunnable extends ChannelRunnable {
             Vector browserProxies = null;
             Vector documentProxies = null;
             IChannel channel = null;
             TopLevelEnumeratorRunnable(Vector browserProxies, Vector documentProxies, IChannel channel) {
                 this.browserProxies = browserProxies;
                 this.documentProxies = documentProxies;
                 this.channel = channel;
             }

         public Object send() {
             ProxyTestObject topLevelProxy = null;
             long topObjects[] = domain.getBrowsers(domain.nativeHandle);

             if (topObjects != null) {
                 // Stops at the array end or at the first 0 handle. For example, [0x10, 0x20, 0,
                 // 0x30] yields proxies only for 0x10 and 0x20.
                 for (int j = 0; j < topObjects.length && topObjects[j] != 0; j++) {
                     topLevelProxy = domain.getProxy(topObjects[j], channel);
                     if (FtDebug.DEBUG_HTML) debug.debug("HtmlTestDomainImplementation.TopLevelEnumerator: top object = " + topLevelProxy.getObjectClassName());
                           
                     /*
                      * Browsers and documents are collected separately; the
                      * documents are attached to their browsers afterwards.
                      */
                     if (topLevelProxy instanceof ITopWindow) {
                         // Vector.contains uses equals, so a proxy already collected from an
                         // earlier handle or channel is not added again. Proxies that are neither
                         // ITopWindow nor HtmlDocumentProxy are dropped.
                         if (!browserProxies.contains(topLevelProxy)) {
                             browserProxies.addElement(topLevelProxy);
                         }
                     } else if (topLevelProxy instanceof HtmlDocumentProxy) {
                         if (!documentProxies.contains(topLevelProxy)) {
                             documentProxies.addElement(topLevelProxy);
                         }
                     }
                 }
             }            	       
            return browserProxies;
         }
     }
          
       /**
        * All the gathering and pairing happens here, so the enumeration is a snapshot taken at
        * construction.
        */
       public TopLevelEnumerator(HtmlTestDomainImplementation htmlDomain) {
          domain = htmlDomain;
          browserProxies = new Vector();
          documentProxies = new Vector();
          browserChannel = getChannels(domain.nativeHandle);
  
           if ( null != browserChannel && browserChannel.length > 0 ) {
                   for ( int i = 0; i < browserChannel.length; i++ ) {
                           if( null != browserChannel[i] ) {
                                   //Using 5 seconds for the timeout
                                   TopLevelEnumeratorRunnable runnable =  new TopLevelEnumeratorRunnable(browserProxies, documentProxies, browserChannel[i]);
                                   // Limits how long this channel's request may run.
                                   runnable.setTimeout( 5 * 1000 );  
                                   try {
                                        // On a send failure, browserProxies keeps what it already
                                        // held, the channel is marked unresponsive, and the
                                        // remaining channels are still queried.
                                        browserProxies = (Vector) browserChannel[i].send(runnable);
                                   } catch (ThreadChannel.ChannelSendFailureException e) {
                                        debug.warning("marking channel as unresponsive ");
                                        browserChannel[i].setUnresponsive( true );
                                   }
                           }
                   }
                   //Associating each document with the browser that has the same .docWindowHandle.
                   for(int i = 0; i < documentProxies.size(); i++){
                          // Each document with a non-zero .docWindowHandle is attached to the
                          // first HtmlBrowserProxy with the same value. For example, a document at
                          // 0x500 and browsers at 0x400 and 0x500 attach to the second browser. A
                          // document with a missing or 0 handle, or with no match, is attached
                          // nowhere.
                          HtmlDocumentProxy tempDocProxy = (HtmlDocumentProxy)documentProxies.elementAt(i);
                          Object docHwndObject = tempDocProxy.getPropertyInternal(".docWindowHandle");
                          long docHwnd=0;
                          if(docHwndObject != null)
                              docHwnd = ((Long)docHwndObject).longValue();
                          debug.verbose("Document is getting checed to add to browser : " + docHwnd);
                          for(int j = 0; j < browserProxies.size(); j++){
                                  if(browserProxies.elementAt(j) instanceof HtmlBrowserProxy){
                                    HtmlBrowserProxy tempBrowProxy = (HtmlBrowserProxy)browserProxies.elementAt(j);
                                    long browserDocHwnd=0;
                                    Object browserDocHwndObject = tempBrowProxy.getPropertyInternal(".docWindowHandle");
                                    if(browserDocHwndObject != null)
                                        browserDocHwnd = ((Long)browserDocHwndObject).longValue();
                                    if(docHwnd != 0 && docHwnd == browserDocHwnd){
                                              debug.verbose("Document Added to browser : " + docHwnd);
                                              tempBrowProxy.setChildDocumentProxy(tempDocProxy);
                                              // The break attaches each document to at most one
                                              // browser.
                                              break;
                                            }
                                  }                                
                          }
                   }
                   // Clearing out the document Proxies; matched ones are now attached to their browsers
                   documentProxies.removeAllElements();                                             
           } else {
             // With no channels, browserProxies stays empty and the enumeration has no elements.
             debug.error("No Browser channels found!");
           }
       }
       
       public boolean hasMoreElements() {
          if (browserProxies.size() != 0) {
             return true;
          }
          else {
             return false;
          }
       }
       
       /**
        * Removes and returns the front element. On an empty enumeration, Vector.elementAt throws
        * ArrayIndexOutOfBoundsException.
        */
       public Object nextElement() {
          Object result = browserProxies.elementAt(0);
          browserProxies.removeElementAt(0);

          return result;
       }
   }

   /**
    * Its send passes the stored packet to the native getNativeProxy. A result of 0 gives null; any
    * other handle is wrapped by getProxy with custom proxies included.
    */
   class HTMLDocumentRequest extends ChannelRunnable {
      int meowPacket;
      IChannel channel;

      public HTMLDocumentRequest(IChannel channel, int meowPacket) {
         this.channel = channel;
         this.meowPacket = meowPacket;
      }

      public Object send() {
         long objectHandle = getNativeProxy(nativeHandle, meowPacket);

         if (objectHandle != 0) {
             return getProxy(objectHandle, channel);
         }
         
          return null;
      }
   }

   /**
    * Its send looks up the embedded object for windowHandle through the native domain. A result of
    * 0 gives null; any other handle is wrapped by getProxy.
    */
   class HTMLEmbeddedWebBrowserRequest extends ChannelRunnable {
      long meowPacket;
      long windowHandle;
      IChannel channel;
      String sourceDomain;


      public HTMLEmbeddedWebBrowserRequest(IChannel channel, long windowHandle) {
         this.channel = channel;
         this.windowHandle = windowHandle;
      }

      public Object send() {
         long objectHandle = getEmbeddedObject(nativeHandle, windowHandle);

         if (objectHandle != 0) {
             return getProxy(objectHandle, channel);
         }
         
          return null;
      }
   }

   /**
    * Returns null for a null window or class name. Otherwise the checks run in order: expNet gives
    * "Net", and expSWT, expAWT or a component found for the handle gives "Java". Failing those,
    * the result is "Win" only when getTopLevelObject finds nothing, which may mean a channel round
    * trip. If an HTML top-level object exists, the result stays null.
    */
   public String getTargetDomain(Window win) {
      String target = null;
      if (win != null) {
        String classname = win.getWindowClassname();
        if (classname != null) {
           if (expNet.matches(classname)) {
              // .Net windows have a custom class name
              target = "Net";
              }
           else if ( expSWT.matches(classname) || expAWT.matches(classname) ||
                     Window.componentFromWindowHandle(win.getHandle()) != null ) {
              // Java windows have a special class name pattern or have an associated component object
              target = "Java";
           }
           else {
              // Otherwise, the window is a Win window only if the HTML domain
              // has no top level object associated with it
              if ( null == getTopLevelObject(win) ) {
                 target = "Win";
              }
           }

           if (debug.getTraceLevel() >= 2) {
              debug.debug("Window classname used to deduce target domain is: "+classname+" target domain ="+(target != null ? target : "unknown"));
           }

           // Only the last branch can produce "Win", so a window whose class name is exactly
           // "IEFrame" with no HTML top-level object gets null instead.
           if ( target != null && classname.equals("IEFrame") && target.equals("Win") ) {
              // An 'IEFrame' window deduced as Win gets no target domain
              if (debug.getTraceLevel() >= 2) {
                   debug.debug("Window classname is: "+classname+" - no target domain!");
              }
              target = null;
              }
        }
     }

     return target;
   }
   
   
   /**
    * Pairs a found element handle, 0 when none was found, with the browser channel that owns it.
    */
   public class FlexChannelElementInfo {
       public long elementHandle;
       public IChannel channel;
        
       public FlexChannelElementInfo(long handle, IChannel channel) {
           this.elementHandle = handle;
           this.channel = channel;
       }
   }
   
   /**
    * Finds the Flex player element in the browser's documents, running the
    * lookup on the browser's channel when called from another channel.
    */
   public Object getFlexWindowHandle(String playerId, long browserHwnd, long serverExplorerHwnd) {
           // Finds the top-level proxy for the browser window and casts it to HtmlBrowserProxy.
           // The element search then runs on that browser's channel.
           FlexChannelElementInfo obj = null;
           Window browserWnd = new Window(browserHwnd);
           HtmlBrowserProxy browser = (HtmlBrowserProxy) getTopLevelObject(browserWnd);
           IChannel channel = browser.getChannel();
           // When the caller is already on the browser's channel, the lookup runs inline instead
           // of being sent through it.
           if(channel.isCurrentChannel()){
               obj = (FlexChannelElementInfo) getFlexWindowHandleInternal(playerId, browser, serverExplorerHwnd);
           } else {
               obj = (FlexChannelElementInfo) channel.send(new GetFlexWindowHandleRunnable(playerId, browser, serverExplorerHwnd));
           }
           return obj;  
   }
   
   /**
    * Does no document search: it always returns element handle 0 together with the browser's
    * channel.
    */
   public Object getFlexFireFoxWindowHandle(String playerId, long browserHwnd, long serverExplorerHwnd) {
       FlexChannelElementInfo obj = null;
       Window browserWnd = new Window(browserHwnd);
       HtmlBrowserProxy browser = (HtmlBrowserProxy) getTopLevelObject(browserWnd);
       IChannel channel = browser.getChannel();
       obj = new FlexChannelElementInfo(0L, channel);
       return obj;  
}
   
   
   /**
    * Looks up the Flex player element on the browser's channel.
    */
   public class GetFlexWindowHandleRunnable extends ChannelRunnable{
       String playerId;
       HtmlBrowserProxy browser;
       long serverExplorerHwnd;
       
       public GetFlexWindowHandleRunnable(String playerId, HtmlBrowserProxy browser, long serverExplorerHwnd){
            this.playerId = playerId;
            this.browser = browser;
            this.serverExplorerHwnd = serverExplorerHwnd;
       }
       
       public Object send(){
              return getFlexWindowHandleInternal(playerId, browser, serverExplorerHwnd);
       }
   }
   
   /**
    * Searches the browser's main document by id first. Only if that gives 0, it tries each child
    * document in order and stops at the first non-zero handle. For example, if the main document
    * and child A give 0 and child B gives 0x77, the result carries 0x77. If nothing matches, the
    * handle is 0.
    */
   private Object getFlexWindowHandleInternal(String playerId, HtmlBrowserProxy browser, long serverExplorerHwnd) {
       long elementHandle = 0;
       FlexChannelElementInfo obj = null;
       HtmlDocumentProxy htmlDocProxy = browser.getDocument();
       elementHandle = htmlDocProxy.getElementHandleById(playerId);
       if(elementHandle == 0) {
           HtmlDocumentProxy[] docProxies = htmlDocProxy.getChildDocumentsInDocument();
           // A null child array counts as zero documents, so the loop is skipped.
           int totalDocumentsFound =  docProxies != null ? docProxies.length : 0;
           for(int i =0; i < totalDocumentsFound; i++) {
               elementHandle = docProxies[i].getElementHandleById(playerId);
               if(elementHandle != 0) {
                   break;
               }
           }
       }
       obj = new FlexChannelElementInfo(elementHandle, browser.getChannel());
       return obj;  	    
}  
}
