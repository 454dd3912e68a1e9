package com.bravoria.test.ft.domain.flex;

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
 * Maps Flex control class names to a proxy. The value starts as the proxy class name (a String)
 * from registration. After the first successful lookup it is replaced by the resolved Constructor,
 * which is then reused.
 */
public class FlexProxyMap 
{
	   /**
	    * debug
	    * 
	    * Flex Debug object
	    */
	   private static FtDebug debug = new FtDebug("FlexProxyMap");
	   
	   /**
	    * classmap
	    * 
	    * Map of flex control class name to proxy name or proxy constructor
	    */
	   private Hashtable classmap = null;
	   
	   //api signature for proxy constructors  
	   private Class[] proxyConstructorSignature = null;	  
	   
	   private RegisteredObjects registeredObjects = null;
	   
	   /**
	    * Constructor
	    * 
	    * @param proxies
	    */
	   public FlexProxyMap(Enumeration proxies) 
	   {
		   // A running test context must exist when the map is built.
		   registeredObjects = TestContext.getRunningTestContext()
			.getRegisteredObjects();
	       classmap = new Hashtable(100);         
	       registerProxies(proxies);
	       // Proxies are built through a (FlexTestDomainImplementation, String) constructor. A
	       // proxy class needs that exact public two-argument constructor to be usable.
	       proxyConstructorSignature = new Class[] 
	                                    { 
			                               FtReflection.loadClassExt
			                               ("com.bravoria.test.ft.domain.flex.FlexTestDomainImplementation"),
			                               FtReflection.loadClass("java.lang.String")
	      };
	   }
	
	   /**
	    * getProxyConstructor (private)
	    *
	    * Gets the Constructor associated with the <CODE>controlName</CODE>
	    * 
	    * @param controlName flex control name
	    * @param controlProxyName proxy Name often associated with the control
	    * @return constructor to proxy associated with controlName
	    */
	   private Constructor getProxyConstructor(String controlName,
	                                           String controlProxyName) 
	   {
		   debug.debug("Flex getProxyConstructor called for control=" + controlName + ", proxyName=" 
		         + controlProxyName);
		   Constructor constructor = null;                    
		   Class proxyClass = null;              
		   try 
		   {
		      // A load failure returns null and leaves the String entry in place. getProxy then
		      // retries through getFlexCustomProxyConstructor.
		      proxyClass = FtReflection.loadClassExt(controlProxyName);
		   } catch (Throwable e) 
		   {
		      debug.error("Exception FtReflection.loadClassExt()");
		      return null;
		   }
		   
		   if (proxyClass != null) 
		   {
		      constructor = FtReflection.getConstructor(proxyClass, 
		            proxyConstructorSignature);
		      if (constructor != null) 
		      {
		    	  // Caching the Constructor sends later lookups for this control to the
		    	  // Constructor branch of getProxy, skipping the class load.
		    	  classmap.put(controlName, constructor);
		      } else
		      {
		    	  debug.error("Could not get constructor for proxy["
		             + controlName+"]");
		    	  // Removing the entry makes later lookups for this control use the default
		    	  // FlexObjectProxy.
		    	  classmap.remove(controlName);
		      }
		   } else 
		   {
		      debug.error("Could not load proxy["
		            + controlProxyName+"]");
		      classmap.remove(controlName);
		   }
		   return constructor;
	   }
	   /**
	    * Loads the proxy class through an FtClassLoader on the test context class loader
	    * and returns its constructor for the proxy constructor signature.
	    * 
	    * @param controlName - Flex Custom control name
	    * @param controlProxyName - Corresponding proxy Name for the given control.
	    * @return the proxy constructor, or null if it could not be obtained
	    */
	   private Constructor getFlexCustomProxyConstructor(String controlName, 
			   String controlProxyName)
	   {
		   
		   debug.debug("Flex getFlexCustomProxyConstructor called for control="
		         + controlName + ", proxyName=" 
		         + controlProxyName);
		   Constructor constructor = null;                    
		   Class proxyClass = null;              
		   try 
		   {
			   // A new FtClassLoader over the test context class loader is used each time. This
			   // reaches proxy classes that loadClassExt could not load.
			   FtClassLoader ftcl=new FtClassLoader(null,TestContext.getClassLoader());
			   proxyClass=ftcl.loadClass(controlProxyName);
		   } catch (Throwable e) 
		   {
		      debug.error("Exception FtReflection.loadClassExt() for FlexCustomproxy");
		      debug.debug("Exception in getFlexCustomproxyConstructor"+e.getMessage());
		      return null;
		   }
		   
		   if (proxyClass != null) 
		   {
			   try
			   {
				   // Class.getConstructor finds only public constructors, and it throws rather
				   // than returning null when there is no match.
				   constructor = proxyClass.getConstructor(proxyConstructorSignature);
			   }
			   catch(Exception e)
			   {
				   debug.debug("Got exception to get the constructor for subdomain");
			   }
			   if(constructor==null)
			   {
				   debug.debug("Not able to get the constructor for flexCustomproxy");
				   // This return leaves the map entry untouched. Each later lookup for the control
				   // retries both loaders.
				   return null;
			   }
		      if (constructor != null) 
		      {
		    	  classmap.put(controlName, constructor);
		      } else
		      {
		    	  debug.error("Could not get constructor for flexCustomproxy["
		             + controlName+"]");
		    	  classmap.remove(controlName);
		      }
		   } else 
		   {
		      debug.error("Could not load FlexCustomProxy["
		            + controlProxyName+"]");
		      classmap.remove(controlName);
		   }
		   return constructor;
	   }
	   
	   /**
	    * getProxy
	    * 
	    * @param constructor object constructor for proxy
	    * @param automationId FlexTestObject ID in Flex domain
	    * @return ProxyTestObject based on <CODE>constructor</CODE>
	    */
	   private static ProxyTestObject getProxy(FlexTestDomainImplementation domain, String automationId,
			                                      Constructor constructor) 
	   {
	      // The argument order must match proxyConstructorSignature: domain first, then the
	      // automation id.
	      Object[] args = new Object[] { domain, automationId};
	      Object objProxy = FtReflection.invokeConstructor(constructor, args);
	      ProxyTestObject proxy = null;
	      if (objProxy == null) 
		  {
	    	  debug.error("Could not construct proxy for ["
	             + constructor.getDeclaringClass()+"]");
		  }else if (FtReflection.invokeExceptionRaised) 
		  {
			  debug.error("Exception constructing proxy["
		             + constructor.getDeclaringClass()+"]");
		  }else if (!(objProxy instanceof ProxyTestObject)) 
		  {
			  debug.error("Invalid proxy class["
		             + constructor.getDeclaringClass()+"]");
		  } else 
		  {
		      proxy = (ProxyTestObject) objProxy;
		      // Only a successfully built ProxyTestObject is registered transiently. Every failure
		      // path returns null.
		      proxy.registerTransiently();
		  }
	      return proxy;
	   } 	
	   
	   /**
	    * PrintClassMapContents
	    * 
	    * Dump classmap contents.
	    */
	   public void PrintClassMapContents ()
	   {
		 
	       Enumeration e = classmap.keys();
	       while ( e.hasMoreElements()) 
	       {
	          Object key = e.nextElement();
	          Object val = classmap.get(key);
	          debug.debug("key,val="+key+","+val);
	       }
	      
	   }
	   
	   
	   /**
	    * getProxy     
	    *  
	    * @param automationId - the id of the Flex TestObject
	    * @return a proxy in the Flex domain
	    */
	   public ProxyTestObject getProxy(FlexTestDomainImplementation domain, String automationId, long transId) 
	   {	    
		  debug.debug("Flex getProxy called for automationId="
		        + automationId + " transId =" + transId);
	      ProxyTestObject theProxy = null;
	      String controlName = FlexUtil.getClassName(automationId);
	      // The value is a String before the first lookup, a Constructor after a successful one,
	      // and null for unregistered or removed controls.
	      Object controlProxyName = classmap.get(controlName);
	      if ((controlProxyName != null) && (controlProxyName instanceof String)) 
		  {
	    	//Control has a proxy
	    	Constructor  proxyConstructor = getProxyConstructor(controlName, (String) controlProxyName);
	    	if(proxyConstructor==null)
	    	{
	    		//Control is a FLEXCUSTOM component and thus adjust the constructor accordingly
		    	proxyConstructor = getFlexCustomProxyConstructor(controlName, (String) controlProxyName);
	    	}
	    	if(proxyConstructor==null)
	    		theProxy = new FlexObjectProxy(domain, automationId);
	    	else
	         theProxy = getProxy(domain, automationId, proxyConstructor);
		  }
	      
	      else if ((controlProxyName != null) && (controlProxyName instanceof Constructor)) 
		  {
	    	//Control has a proxy
	         theProxy = getProxy(domain, automationId, (Constructor)controlProxyName);
		  }else if (controlProxyName == null) 
		  {
		  // Flex control doesn't have a proxy. 
			  debug.debug
			  ("proxy not found for "+controlName+"returning default proxy");
			  // Controls without a registered proxy always get a generic FlexObjectProxy, so this
			  // branch never returns null.
			  theProxy = new FlexObjectProxy(domain, automationId);
		  }
	      // Every returned proxy is cast to FlexObjectProxy. A registered proxy class that does
	      // not extend it throws ClassCastException here.
	      if(theProxy!=null)
	    	  ((FlexObjectProxy)theProxy).setTransactionId(transId);
	      return theProxy;
	   } 

	   /**
	    * registerProxies
	    * 
	    * Create a map of java class name to proxy that can be constructed
	    */
	   private void registerProxies( Enumeration proxies) 
	   {
		   // A null enumeration leaves the map empty, so every control gets the default proxy.
		   if( proxies != null ) 
		   { 
		       while ( proxies.hasMoreElements()) 
		       {
			  	  final Proxy2 proxy = (Proxy2)proxies.nextElement(); 
			  	  final Vector classesUsingProxy = proxy.getClasses(); 
			  	  final int length = classesUsingProxy.size();
			  	  final String proxyName = proxy.getProxy();
			  	  for ( int i = 0; i < length; i++ ) 
					{
				  	   // If several proxies list the same class, the last one registered wins.
				  	   // Each element must be a Proxy2, and its class list must hold Strings.
				  	   classmap.put((String)classesUsingProxy.elementAt(i), proxyName);
				  	   
				  	   if (FtDebug.DEBUG) 
				  	   {
				  	      debug.debug("\tclass["+classesUsingProxy.elementAt(i)+"] proxy["+proxyName+"]");
				  	   }
					}
		       }
		   }   
	   }	   	   

}
