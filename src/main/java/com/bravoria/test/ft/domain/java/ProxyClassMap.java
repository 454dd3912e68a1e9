package com.bravoria.test.ft.domain.java;

import com.bravoria.test.ft.domain.ChannelRunnable;
import com.bravoria.test.ft.domain.IChannel;
import com.bravoria.test.ft.domain.ProxyTestObject;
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
 * The proxy class map provides the mapping from an object class name to
 * a particular proxy class.
 *
 * @see	com.bravoria.test.ft.domain.java.JavaProxy
 * @see	com.bravoria.test.ft.domain.ProxyTestObject
 */
public class ProxyClassMap {
	/**
	 * All state is static and shared by every caller. None of it is synchronized.
	 */
	private static FtDebug debug = new FtDebug("proxy");
	private static Constructor defaultProxyConstructor = null;
	private static Hashtable classmap = null;
	private static Hashtable classloadermap = null;
	private static boolean isInitialized = false;
	/**
	 * Set only by initialize. getRegisteredProxy dereferences it, so initialize or getProxy must
	 * run first.
	 */
	private static RegisteredObjects registeredObjects = null;
/**
 * Destructor for ProxyClassMap
 */
protected static void DestructMap() {
	classmap = null;
	classloadermap = null;
	defaultProxyConstructor = null;
	isInitialized = false;
}

/**
 *	getRegisteredProxy - Return the proxy associated with a SUT class, if it exists
 * 	@param {java.lang.Object} theObjectFromTheSUT: The object in the SUT
 *	@return	ProxyTestObject	If a proxy is found, then return it else return null
 * 
 **/ 
public static ProxyTestObject getRegisteredProxy(Object theObjectFromTheSUT){

	ProxyTestObject proxy = (ProxyTestObject)registeredObjects.findObject(theObjectFromTheSUT);
	if(proxy != null)
		return proxy;
	return null;
}

// Task used to run checkProxyParent in another channel
private static class CheckProxyParentRunnable extends ChannelRunnable {
	ProxyTestObject proxy;
	public CheckProxyParentRunnable(ProxyTestObject proxy) {
		this.proxy = proxy;
	}
	public Object send() {
		ProxyClassMap.checkProxyParent(proxy);
		return null;
	}
}

/**
 * The proxy must be a JavaProxy, or the cast throws ClassCastException. An unregistered parent
 * gets its proxy through getProxy, which runs this same check for that parent. The chain is
 * therefore built upward until getParentObject returns null.
 */
private static void checkProxyParent(ProxyTestObject proxy) {
	Object parent = ((JavaProxy)proxy).getParentObject();
	if(parent != null) {
		ProxyTestObject parentProxy = (ProxyTestObject)registeredObjects.findObject(parent);
		if(parentProxy == null)
			parentProxy = getProxy(parent);
		if(parentProxy instanceof JavaProxy)
			((JavaProxy)parentProxy).childConstructed(proxy);
	}
}
/**
 *	getProxy - Map a SUT class to proxy, creating transient proxy if not already defined
 * 
 * @param {java.lang.Object} theObjectFromTheSUT: The object in the SUT
 * @return ProxyTestObject A ProxyTestObject that represents the SUT Object
 */ 
public static ProxyTestObject getProxy(Object theObjectFromTheSUT) {
    return getProxy(theObjectFromTheSUT, null);
}

/**
 *	getProxy - Map a SUT class to proxy, creating transient proxy if not already defined
 * 
 * @param {java.lang.Object} theObjectFromTheSUT: The object in the SUT
 * @param proxyArgs an Object[] containing any additional proxy arguments with which to construct the proxy.
 * This should either be null or an array of objects specifically intended for use in the construction of a proxy.
 * @return ProxyTestObject A ProxyTestObject that represents the SUT Object
 */ 
    public static ProxyTestObject getProxy(Object theObjectFromTheSUT, Object[] proxyArgs) {
	// A null object has no proxy.
	if (theObjectFromTheSUT == null) return null;
	
	// initialize(null) registers nothing, so isInitialized stays false. Every call then repeats
	// initialize until proxies are registered with a non-null enumeration.
	if ((isInitialized == false) || (classmap == null)) {
		initialize(null);
	}

    //Set a flag to indicate whether additional proxy arguments will be provided.
    boolean includeProxyArgs = (proxyArgs != null);

	ProxyTestObject proxy = null;
	
	proxy  = (ProxyTestObject)registeredObjects.findObject(theObjectFromTheSUT);
	// An already registered proxy is returned as is, and proxyArgs are ignored in that case.
	if(proxy != null)return proxy;
	
	// Find the most specific proxy to use
	Class objectClass = theObjectFromTheSUT.getClass();
	
	Constructor constructor = getProxyConstructor(objectClass, includeProxyArgs);
	if (constructor == null) {
		constructor = defaultProxyConstructor;
		if(constructor == null){
			return null;
		}
		proxyArgs = null;
	}
	proxy = getProxy(theObjectFromTheSUT, constructor, proxyArgs);
	if (proxy == null) return null;
	IChannel channel = proxy.getChannel();
	// The parent check has to run on the proxy's own channel. From any other thread it is sent
	// through that channel.
	if (channel.isCurrentChannel()) {
		checkProxyParent(proxy);
	}
	else {
		channel.send(new CheckProxyParentRunnable(proxy));
	}
	return proxy;
}

/**
 *	getProxyConstructor - Map a SUT class to proxy constructor, may load java class of the proxy.
 *  This method uses the ProxyConstructor class and the ProxyClassLoaderManager class caches
 * 
 * @param objectClass Class -  The loaded class of the SUT object
 * @return Constructor which is a constructor of the proxy expecting the SUT object as it's only argument
 *		or null if not found
 */ 
private static Constructor getProxyConstructor(Class objectClass) {
    return getProxyConstructor(objectClass, false);
}

/**
 * Walks from objectClass up to java.lang.Object. A classmap value is either a proxy class name
 * (String) or a resolved ProxyConstructor. Returns null if no class in the chain yields a
 * constructor.
 */
private static Constructor getProxyConstructor(Class objectClass, boolean includeProxyArgs) {
	Object proxy = null;
	Constructor constructor = null;
	
	// The loader is taken once, from the starting class, and is used for every superclass visited.
	ClassLoader objectClassLoader = (objectClass != null) ? objectClass.getClassLoader() : null;
	// objectClassLoader == null means objectClass was loaded by a bootstrap class loader, let's instead ask for the system class loader
	if(objectClassLoader == null) {
	    // The substitution also keeps null out of classloadermap, because Hashtable rejects null
	    // keys.
	    objectClassLoader = ClassLoader.getSystemClassLoader();
	}
	
	while(objectClass != null) {
		String objectClassName = objectClass.getName();
		// Do hashtable lookup for the class name
		if((proxy = classmap.get(objectClassName)) instanceof ProxyConstructor) {
			ProxyConstructor pc = (ProxyConstructor)proxy;
		    // The SUT object has the same class loader as the one we cached in ProxyConstructor - 
		    // the constructor is still valid, so use it
		    // (Need to do == comparison on Object, not on Class since
		    // Class does not overide Object's "equals" method)
			if(pc.objectClassLoader == objectClassLoader) {
				proxy = pc.getConstructor(includeProxyArgs);
				if(proxy != null)
				    break;
				proxy = pc.getProxyClassName();
			}
			else {
			    // The SUT loaded a class by multiple class loaders.
			    // Simply use string proxy name that we previously saved in ProxyConstructor and create 
			    // class loader and constructor with that class loader
			    // and fall through to get the constructor given the string proxy name
			    proxy = pc.getProxyClassName();
	            if (FtDebug.DEBUG)
	                debug.warning("SUT Class loaded by multiple class loaders: " + objectClass);
 			}
		}
		
		if(proxy instanceof String) {
			// There is one ProxyClassLoaderManager, with its own proxy class loader, for each SUT
			// class loader.
			ProxyClassLoaderManager pclm = (ProxyClassLoaderManager)classloadermap.get(objectClassLoader);
			FtClassLoader proxyCL = null;
			if(pclm == null) {
				// Create proxy class loader delegating to the test context class loader, related to the SUT class loader
				proxyCL = new FtClassLoader(null, TestContext.getClassLoader());
				proxyCL.addRelatedClassLoader(objectClassLoader);
				pclm = new ProxyClassLoaderManager(proxyCL);
				classloadermap.put(objectClassLoader, pclm);
			}
			constructor = pclm.getConstructor((String)proxy, includeProxyArgs);
			if(constructor == null) {
				if(proxyCL == null)
					proxyCL = (FtClassLoader)pclm.proxyClassLoader;
				Class proxyClass = null;
				try {
					// Try to load it using proxy class loader
					proxyClass = proxyCL.loadClass((String)proxy);
				} catch (Throwable exc) {
	                if (FtDebug.DEBUG)
	                    debug.stackTrace("Failure to load class: " + proxy, exc, 1);
					// Try to load it using system class loader (LEGACY CASE)
					proxyClass = FtReflection.loadClass((String)proxy);
				}
				if(proxyClass != null) {
				    // Got the loaded class, now try to get constructor of the class
				    if (includeProxyArgs)
				        constructor = FtReflection.getConstructor(proxyClass, new Class[]{ Object.class, Object[].class });
				    else
				        constructor = FtReflection.getConstructor(proxyClass, new Class[]{ Object.class });
					if (constructor != null)
						pclm.setConstructor((String)proxy, constructor, includeProxyArgs);
					else {
						debug.error("Could not get constructor for proxy[" + proxy +"]");
						// Removing the entry stops later calls from retrying this mapping. The
						// walk then goes on to the superclass.
						classmap.remove(objectClass.getName());
					}
				} else {
					debug.error("Could not load proxy[" + proxy +"]");
						classmap.remove(objectClass.getName());
				}
			}
			if(constructor != null) {
			    // Save proxy class name and constructor for this SUT class
				classmap.put(objectClassName, new ProxyConstructor(objectClassLoader, constructor, (String)proxy, includeProxyArgs));
				proxy = constructor;			
				break;
			}
		}
		// The walk always reaches java.lang.Object, which initialize maps to JavaProxy.
		objectClass = objectClass.getSuperclass();
	}

	return (proxy instanceof Constructor) ? (Constructor)proxy : null;
}

private static ProxyTestObject getProxy(Object theObjectFromTheSUT, Constructor constructor, Object[] proxyArgs) {
	Object objProxy;
    // The argument list must match the signature picked by includeProxyArgs: (Object) or (Object,
    // Object[]).
    Object[] args = null;
    if (proxyArgs == null) {
        args = new Object[] { theObjectFromTheSUT };
    } else {
        args = new Object[] { theObjectFromTheSUT, proxyArgs };
    }
    
	objProxy = FtReflection.invokeConstructor(constructor, args); 

	ProxyTestObject proxy = null;
	if(objProxy == null){
		debug.error("Could not construct proxy for [" + constructor.getDeclaringClass() + "]");
	} else if(FtReflection.invokeExceptionRaised){
		debug.error("Exception constructing proxy[" + constructor.getDeclaringClass() + "]");
	} else if(!(objProxy instanceof ProxyTestObject)){
		debug.error("Invalid proxy class[" + constructor.getDeclaringClass() + "]");	
    } else {
        proxy = (ProxyTestObject)objProxy;
        // Registration lets later getProxy calls find this proxy through registeredObjects instead
        // of constructing another.
        proxy.registerTransiently(); // perform object registration
	}
	
	return proxy;
}
/**
 *	initialize - Register classname/proxy pairs
 * 
 **/ 
static void initialize(Enumeration proxies) {
	// Refreshed from the running test context on every initialize.
	registeredObjects = TestContext.getRunningTestContext().getRegisteredObjects();
	// classloadermap must exist before getProxyConstructor runs below, because that call uses it.
	if(classloadermap == null) {
		classloadermap = new Hashtable(256);
	}
	
	if(classmap == null) {
		classmap = new Hashtable(2048);
		
		// This entry is the fallback that every class chain ends in. It must be in place before
		// defaultProxyConstructor is resolved through it.
		classmap.put("java.lang.Object", "com.bravoria.test.ft.domain.java.JavaProxy");
		
		defaultProxyConstructor = getProxyConstructor(Object.class);
		if(defaultProxyConstructor == null)
			debug.error("NO default proxy available!");
	}
	registerProxies(proxies);
}

private static void registerProxies(Enumeration proxies){

	if (FtDebug.DEBUG)
		debug.debug("register proxies");
	
	// Stays false when proxies is null, which makes getProxy call initialize again.
	isInitialized = false;

	if(proxies != null) {
		while (proxies.hasMoreElements()) {
			Proxy2 proxy = (Proxy2)proxies.nextElement();
			Vector classesUsingProxy = proxy.getClasses();
			
			int length = classesUsingProxy.size();
			for(int i = 0; i < length; ++i) {
				// Registered names are stored as Strings, replacing any cached ProxyConstructor
				// for that class. A later registration of the same class name wins.
				classmap.put((String)classesUsingProxy.elementAt(i), proxy.getProxy());
				if (FtDebug.DEBUG)
					debug.debug("\tclass[" + classesUsingProxy.elementAt(i) + "] proxy[" + proxy.getProxy() + "]");
			}
		}
		isInitialized = true;
	}
}
/**
 * ProxyConstructor inner class - caches constructor, proxy class name and SUT class loader as to enable the instantiation
 * of proxy for the SUT object
 */
private static class ProxyConstructor {
    private ClassLoader objectClassLoader = null;
    private Constructor proxyConstructor = null;
    private Constructor proxyConstructorWithIncludedProxyArgs = null;
    private String proxyClassName = null;

    public ProxyConstructor(ClassLoader objectClassLoader, Constructor proxyConstructor, String proxyClassName, boolean includedProxyArgs) {
        this.objectClassLoader = objectClassLoader;
        this.proxyClassName = proxyClassName;
        if(includedProxyArgs)
            this.proxyConstructorWithIncludedProxyArgs = proxyConstructor;
        else
            this.proxyConstructor = proxyConstructor;
    }

    public Constructor getConstructor(boolean includedProxyArgs) {
        if(includedProxyArgs)
            return proxyConstructorWithIncludedProxyArgs;
    
        return proxyConstructor;
    }

    public String getProxyClassName() {
        return proxyClassName;
    }
}

/**
 * ProxyClassLoaderManager inner class - caches constructor of the proxy class
 */
private static class ProxyClassLoaderManager {
    // Proxy class loader
    public ClassLoader proxyClassLoader = null;
    // Maps proxy class (String) to constructor (Constructor)
    public Hashtable constructorCache = null;
    public Hashtable constructorCacheWithProxyArgs = null;
    
    public ProxyClassLoaderManager(ClassLoader proxyClassLoader) {
        this.proxyClassLoader = proxyClassLoader;
    }
    
    /**
     * Returns null when the matching cache has not been created yet or has no entry for the name.
     */
    public Constructor getConstructor(String proxyClassName, boolean includeProxyArgs) {
        if(includeProxyArgs && constructorCacheWithProxyArgs != null)
            return (Constructor)constructorCacheWithProxyArgs.get(proxyClassName);
        else if(!includeProxyArgs && constructorCache != null)
            return (Constructor)constructorCache.get(proxyClassName);
        return null;
    }
    
    /**
     * Each cache is created on first use. The two signatures are cached separately under the same
     * proxy class name.
     */
    public void setConstructor(String proxyClassName, Constructor proxyConstructor, boolean includeProxyArgs) {
        if(includeProxyArgs) {
            if(constructorCacheWithProxyArgs == null)
                constructorCacheWithProxyArgs = new Hashtable(128);
            constructorCacheWithProxyArgs.put(proxyClassName, proxyConstructor);
        }
        else {
            if(constructorCache == null)
                constructorCache = new Hashtable(128);
            constructorCache.put(proxyClassName, proxyConstructor);
        }
    }
}

}
