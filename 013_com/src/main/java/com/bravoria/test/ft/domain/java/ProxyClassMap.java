/*
 * Maps real Java objects to proxy test objects by looking up the object's class, or its nearest
 * mapped superclass, in a static table keyed by class name. Each entry starts as a proxy class
 * name and is replaced by the resolved constructor on first use, so later lookups skip class
 * loading. getProxy reuses a proxy already registered for the object; otherwise it builds one,
 * registers it transiently and notifies the parent's proxy, creating that proxy too if needed. The
 * map must be initialized before lookups, and getProxy does this itself whenever the map is
 * missing or not marked initialized.
 */
package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.ProxyTestObject;
import com.bravoria.test.ft.sys.FtReflection;
import com.bravoria.test.ft.sys.Proxy2;
import com.bravoria.test.ft.sys.RegisteredObjects;
import com.bravoria.test.ft.sys.TestContext;
import com.bravoria.test.ft.util.FtDebug;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class ProxyClassMap {
  private static FtDebug debug = new FtDebug("proxy");
  /**
   * Constructor resolved from the java.lang.Object entry, used when nothing in an object's class
   * hierarchy resolves.
   */
  private static Constructor defaultProxyConstructor = null;
  /**
   * Keys are class names; values are either a proxy class name still to be loaded or its cached
   * Constructor.
   */
  private static Hashtable classmap = null;
  /**
   * Set true only after registerProxies receives a non-null enumeration; initialize(null) leaves
   * it false, so getProxy keeps calling initialize on every call until real mappings arrive.
   */
  private static boolean isInitialized = false;
  /**
   * Fetched again from the running test context on every initialize call.
   */
  private static RegisteredObjects registeredObjects = null;

  /**
   * Clears the map and the default constructor so the next getProxy rebuilds them from the Object
   * seed; all registered mappings are lost.
   */
  protected static void DestructMap() {
    classmap = null;
    defaultProxyConstructor = null;
    isInitialized = false;
  }

  /**
   * Only looks up an existing proxy: it never creates one and never initializes the map.
   */
  public static ProxyTestObject getRegisteredProxy(Object realObject) {
    ProxyTestObject proxy = null;

    proxy = (ProxyTestObject)registeredObjects.findObject(realObject);
    if (proxy != null) {
      return proxy;
    }

    return null;
  }

  public static ProxyTestObject getProxy(Object realObject) {
    ProxyTestObject proxy = null;
    Constructor constructor;
    Object parentObject;
    ProxyTestObject parentProxy;
    
    if (realObject == null) {
      return null;
    }
    
    // Initialize the class map if needed.
    if (!isInitialized || classmap == null) {
    	initialize(null);
    }

    // If the object is already registered, return the existing proxy.
    proxy = (ProxyTestObject)registeredObjects.findObject(realObject);
    if (proxy != null) {
      return proxy;
    }
    
    // First, find the right constructor we will use to create the proxy.
    constructor = getProxyConstructor(realObject.getClass());
    // Falls back to the default constructor; if that also failed to resolve, no proxy is made and
    // null is returned.
    if (constructor == null) {
    	constructor = defaultProxyConstructor;
    	if (constructor == null) {
    		return null;
    	}
    }
    
    // Create a new proxy instance.
    proxy = getProxy(realObject, constructor);
    if (proxy == null) {
      return null;
    }
    
    // Inform the parent proxy that it has a child.
    parentObject = ((JavaProxy)proxy).getParentObject();
    // A missing parent proxy is built through this same method, so a chain of unproxied ancestors
    // is built recursively before this child is reported to its parent.
    if (parentObject != null) {
      parentProxy = (ProxyTestObject)registeredObjects.findObject(parentObject);
      if (parentProxy == null) {
        parentProxy = getProxy(parentObject);
      }
      if (parentProxy instanceof JavaProxy) {
        ((JavaProxy)parentProxy).childConstructed((ProxyTestObject)proxy);
      }
    }
    
    return proxy;
  }
  
  
  
  /**
   * Rethrows a missing class as NoClassDefFoundError, an unchecked error, so callers declare
   * nothing.
   */
  private static Class classForName(String className) {
    try { return Class.forName(className); }
    catch(ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); }
  }

  /**
   * Lazily cached Class of java.lang.Object, the single parameter type every proxy constructor
   * must accept.
   */
  private static Class objectClass;
  /**
   * Walks from realClass up through its superclasses and stops at the first mapping that resolves.
   * Example: with C extends B extends Object, where C is unmapped and B maps to a proxy class
   * name, C misses, B's name is loaded, and B's entry is overwritten with the found constructor so
   * the next lookup for B or its subclasses hits directly. A name that fails to load or lacks the
   * constructor is logged and removed, and the search continues upward.
   */
  private static Constructor getProxyConstructor(Class realClass) {
    Object value = null;
    Constructor constructor = null;

    Class className = realClass;
    while (className != null) {
      // Get the constructor.
      value = classmap.get(className.getName());
      if (value instanceof Constructor) {
        constructor = (Constructor)value;
        break;
      } else if (value instanceof String) {
        Class pClass = FtReflection.loadClass((String)value);
        if (pClass != null) {          	
          // Requires a constructor taking one Object, matching how getProxy(Object, Constructor)
          // passes the real object.
          constructor = FtReflection.getConstructor(pClass, new Class[] {objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")) });
          if (constructor != null) {
  	        classmap.put(className.getName(), constructor);
  	        value = constructor;
  	        break;
          } else {
      	    debug.error("Could not get constructor for proxy[" + value + "]");
      	    classmap.remove(className.getName());
          }                      
        } else {
          debug.error("Could not load proxy[" + value + "]");
          classmap.remove(className.getName());
        }
      }
      
      className = className.getSuperclass();
    }
    
    constructor = (value instanceof Constructor) ? (Constructor)value : null;
    
    return constructor;
  }
  

  
  /**
   * Returns null, after logging, when construction yields null, sets FtReflection's exception
   * flag, or produces something that is not a ProxyTestObject; only a valid proxy is registered.
   */
  private static ProxyTestObject getProxy(Object realObject, Constructor constructor) {
    Object value;
    ProxyTestObject proxy = null;
    
    // Using the given constructor, create the object.
    value = FtReflection.invokeConstructor(constructor, new Object[] { realObject });
    if (value == null) {
      debug.error("Could not construct proxy for [" + constructor.getDeclaringClass() + "]");      
    } else if (FtReflection.invokeExceptionRaised) {
      debug.error("Exception constructing proxy[" + constructor.getDeclaringClass() + "]");
    } else if (!(value instanceof ProxyTestObject)) {
      debug.error("Invalid proxy class[" + constructor.getDeclaringClass() + "]");
    } else {
      proxy = (ProxyTestObject)value;      
  	  proxy.registerTransiently();
    }
    
    return proxy;
  }
  
  /**
   * Sets up the class map with the default proxy, if not done yet, and
   * registers the given proxy mappings.
   */
  static void initialize(Enumeration otherMappings) {
  	// Runs before the map check, so the registry always comes from the currently running test
  	// context.
  	registeredObjects = TestContext.getRunningTestContext().getRegisteredObjects();
  	
    if (classmap == null) {
      // Created only once; later calls add to the same table, and a later registration for a class
      // name replaces any constructor cached for it with the new proxy class name.
      classmap = new Hashtable(2048);
      // Add default java:
      classmap.put("java.lang.Object", "com.bravoria.test.ft.domain.java.JavaProxy");
      // Set a default constructor:
      defaultProxyConstructor = getProxyConstructor(objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")));
      // Resolved by walking from java.lang.Object itself, which hits the JavaProxy seed just
      // added.
      if (defaultProxyConstructor == null) {
        debug.error("NO default proxy available!");
      }      
    }
    
    registerProxies(otherMappings);
  }
  
  /**
   * Register proxy classes from an enumeration of Proxy2 objects. Each of
   * these Proxy2 objects contains the name of one or more classes to be
   * resolved to the proxy class named in the object.
   */
  private static void registerProxies(Enumeration proxies) {
		Proxy2 proxy2 = null;
		int ix = 0;
		int size = 0;
    Vector classes;

    // Cleared first, so a null enumeration leaves the map marked uninitialized.
    isInitialized = false;

    if (proxies != null) {
    	while (proxies.hasMoreElements()) {
    		proxy2 = (Proxy2) proxies.nextElement();
    		classes = proxy2.getClasses();
    		size = classes.size();
    		for (ix= 0; ix < size ; ix++) {
    			// Every class listed in one Proxy2 maps to that Proxy2's proxy class name; a
    			// duplicate class name overwrites the earlier entry.
    			classmap.put((String) classes.elementAt(ix), proxy2.getProxy());
    		}
    	}

      isInitialized = true;
    }
  }
  
}
