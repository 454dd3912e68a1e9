/*
 * Maps browser element class names to proxy classes and builds a test-object proxy for a native
 * element handle. The constructor seeds a default mapping, adds the registered Proxy2 class lists,
 * and fixes the three-argument constructor signature (domain, channel, long handle). getProxy
 * wraps the handle in a temporary HtmlProxy and returns an already registered proxy for the same
 * native object if there is one. Otherwise it reads the element's ".class" property, resolves a
 * constructor through getProxyConstructor, and builds the proxy in createProxy. Resolved
 * constructors replace class-name strings in the shared classmap, so later lookups skip
 * reflection.
 */
package com.bravoria.test.ft.domain.html;

import com.bravoria.test.ft.domain.IChannel;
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

public class HtmlProxyMap
{
    private static FtDebug debug = new FtDebug("HtmlProxyMap");

    /**
     * Key of the fallback entry; class names with no mapping of their own resolve through this
     * key.
     */
    private static final String DEFAULTHTMLCLASS = "Html.HTML";

    /**
     * Values start as proxy class-name strings and are replaced by Constructor objects once
     * resolved; entries that fail to resolve are removed.
     */
    private Hashtable classmap     = null;
    /**
     * Every proxy class must declare a constructor with exactly this signature, or
     * getProxyConstructor cannot use it.
     */
    private Class[]   proxyConstructorSignature = null ;
    private RegisteredObjects registeredObjects = null ;

    public HtmlProxyMap(Enumeration proxies)
    {
        registeredObjects = TestContext.getRunningTestContext().getRegisteredObjects() ;
        classmap = new Hashtable(100);
        // Seeded before registerProxies runs, so a registered proxy that lists this same key
        // replaces the default.
        classmap.put(DEFAULTHTMLCLASS, "com.bravoria.test.ft.domain.html.HtmlGuiProxy");
        // add in the proxies that are passed in
        registerProxies(proxies);

         proxyConstructorSignature = new Class[]
         {
            FtReflection.loadClassExt("com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation"),
            FtReflection.loadClassExt("com.bravoria.test.ft.domain.IChannel"),
            long.class
         };
    }


    public ProxyTestObject getProxy(HtmlTestDomainImplementation domain,
                                    IChannel channel, long handle)
    {
        ProxyTestObject proxy = null;
        // Temporary wrapper used only to reach the native object and its properties; it is
        // released when an existing proxy is reused.
        HtmlProxy defaultProxy = new HtmlProxy(domain, channel, handle);
        Object nativeObject = defaultProxy.getObject();
        if (nativeObject != null)
        {
            // Reuse keeps a single registered proxy per native object, so repeated lookups of one
            // element return the same instance.
            proxy = (ProxyTestObject) registeredObjects.findObject(nativeObject) ;
            if ( proxy != null )
            {
                // We found one in the tables, so let's reuse it.
                defaultProxy.release();
                defaultProxy = null ;
                nativeObject = null ;
                return proxy ;
            }
        }
        else
        {
            debug.error(" HtmlProxyMap.getProxy - nativeObject for defaultProxy is null");
        }

        // If we still dont have it, then create it.
        String s = (String)defaultProxy.getPropertyInternal(".class");

        if ( s != null )
        {
            Constructor constructor = getProxyConstructor(s);

            if (constructor != null)
            {
                // Now we have a proxy constructor, let's create our proxy.
                proxy = createProxy(constructor, domain, channel, defaultProxy.detach());
            }
            else
            {
                debug.error( "No proxy found for " + s);
                defaultProxy.release();
            }
      }
      else
      {
          debug.error( "ERROR: class property not implemented for object.");
          defaultProxy.release();
      }
        return proxy;
    }

    private ProxyTestObject createProxy(Constructor cons, HtmlTestDomainImplementation domain,
                    IChannel channel, long handle)
    {
        Object obj = FtReflection.invokeConstructor(cons,
                         new Object[] { domain, channel, new Long(handle) });
        if (obj == null)
        {
            debug.error( "Could not construct proxy for [" + cons.getDeclaringClass() + "]");
            return null;
        }

        // Checked after the null test: a constructor that threw can still yield an object, and
        // that object is discarded.
        if (FtReflection.invokeExceptionRaised)
        {
            debug.error( "Exception constructing proxy[" + cons.getDeclaringClass() + "]");
            return null;
        }

        if ( !(obj instanceof ProxyTestObject) )
        {
            debug.error( "Invalid proxy class[" + cons.getDeclaringClass() + "]");
            return null;
        }

        ProxyTestObject proxy = (ProxyTestObject)obj;
        // Registered before it is returned, so a later getProxy for the same native object finds
        // it through findObject.
        proxy.registerTransiently();
        return proxy;
    }

    // Resolves the proxy constructor for a class name, caching it in the
    // class map; unknown classes fall back to the default html proxy.
    private Constructor getProxyConstructor(String classname)
    {
       Constructor cons = null;

       if ( classname != null )
       {
          // find the proxy handler for this class
          Object o = classmap.get(classname);
          // First use of a mapped class: load the named class and look up its constructor with the
          // fixed signature.
          if ( o != null && o instanceof String )
         {
             // using the class name, construct a class object.
                Class proxyclass = null;
                try {
                    proxyclass = FtReflection.loadClassExt( (String) o);
                } catch (Throwable t) {
                    ;  // it's null, no use
                }
                if (proxyclass != null)
              {
                // find the constructor
              cons = FtReflection.getConstructor(proxyclass, proxyConstructorSignature);

              if (cons != null)
              {   // cache so we don't have to look up again
                 classmap.put(classname,cons);
              } else {
                 debug.error( "Could not get constructor for proxy[" + o + "]");

             // After removal the next lookup of this class name finds no entry and falls back to
             // the default proxy.
             classmap.remove(classname); // remove since we couldn't get the constructor
          }
             } else {
               // could not load proxy class
                debug.error( "Could not load proxy[" + o + "]");
                classmap.remove(classname); // remove since we couldn't load the class
             }
            }
            else if (o instanceof Constructor)
            {
                // already resolved and cached
                cons = (Constructor) o;
            }
            else if (o == null && !classname.equalsIgnoreCase(DEFAULTHTMLCLASS))
            {
                // no proxy registered for this class, use the default html proxy
                cons = getProxyConstructor(DEFAULTHTMLCLASS);

            }
       }
       return cons;
    }


    private void registerProxies(Enumeration proxies)
    {
        if (proxies != null)
        {
            for (;proxies.hasMoreElements(); )
            {
                Proxy2 proxy = (Proxy2)proxies.nextElement();
                Vector  classes = proxy.getClasses();
                int     count   = classes.size();
                for (int i=0; i < count; i++)
                {
                    // A later Proxy2 that lists the same class name overwrites the earlier
                    // mapping.
                    classmap.put((String)classes.elementAt(i), proxy.getProxy());
                }
            }
        }
    }
}
