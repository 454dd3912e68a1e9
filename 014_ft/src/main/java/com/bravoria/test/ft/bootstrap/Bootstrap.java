/*
 * Sets up a test domain inside a running JVM. The first bootstrap to claim a JVM-wide system
 * property builds a class loader over the core jar, passes the install directory to an
 * install-options class and constructs the Java domain reflectively. All of this runs in a
 * privileged action under a static lock, and a static singleton field records the instance. A
 * later bootstrap that finds the property already claimed does not load a domain of its own. If
 * the first one published itself through an AWT desktop property, the later one hands it a class
 * loader and adopts its domain. Static SWT entry points trigger this and call into the domain, and
 * the manifest helpers read attributes from jar files.
 */
package com.bravoria.test.ft.bootstrap;

import com.bravoria.test.ft.util.JavaSystemUtilities;

import java.awt.Toolkit;
import java.io.File;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class Bootstrap {

    /**
     * When false, every message sent through println is dropped; messages written directly to
     * System.err still appear.
     */
    private static final boolean DEBUG = false;



    /**
     * Serializes the constructor and both getBootstrap variants, so at most one singleton is
     * created per class loader of this class.
     */
    private static Object lock = new Object();
    
    /**
     * Holds either the domain constructed here or the one fetched from the published extensible
     * bootstrap; stays null if loading fails.
     */
    private static Object theBootstrapDomain = null;
    private static Bootstrap theBootstrap = null;
    
    /**
     * True by default; getBootstrap clears it before constructing, so only an instance created
     * directly with new is subject to the Eclipse check and may publish itself.
     */
    private static boolean okToInitializeToolkit = true;
    /**
     * Set by getBootstrap so that a bootstrap which finds another already running may hand its
     * class loader to the published one.
     */
    private static boolean okToContributeClassLoaderToExtensibleBootstrap = false;

//------------------------------------------
// Fields
//------------------------------------------
    private static ClassLoader parentClassLoader = null;
    private String installDirectory = null;
    private String coreJar = null;
    private BootstrapClassLoader bootstrapClassLoader = null;


//------------------------------------------
// Constants
//------------------------------------------
    private final static String initializedProperty = "rational.test.ft.bootstrap.running";
    /**
     * Used both as a system property, set to "true" once publishing succeeded, and as the desktop
     * property key whose value is the published Bootstrap instance.
     */
    private final static String bootstrapExtensibleProperty = "rational.test.ft.bootstrap.extensible";
    
    /**
     * The presence of this property makes a directly constructed bootstrap stand down unless the
     * ignore property below is also set.
     */
    private final static String eclipseRunningProperty = "eclipse.startTime";
    private final static String ignoreEclipseRunningProperty = "rational.test.ft.bootstrap.ignore.eclipse.startTime";
    
    public final static String javaDomainImplementation = "com.bravoria.test.ft.domain.java.Java2TestDomainImplementation";
    private final static String FtInstallOptions = "com.bravoria.test.ft.services.FtInstallOptions"; 
        /**
         * Test-and-set of the running property, synchronized on Object.class so that copies of
         * this class loaded by different class loaders share one monitor. It returns true when
         * another bootstrap already claimed the JVM; otherwise it claims the JVM, publishes this
         * instance if allowed and returns false.
         */
        private boolean checkBootstrapRunning() {
        synchronized (Object.class)  {     
            String prop = System.getProperty(initializedProperty);
    
            if (prop!=null && prop.equals("true")) {
                return true;
            }

            System.setProperty(initializedProperty, "true");
            
            if (okToInitializeToolkit) {
                println("OK to initialize awt toolkit");

                registerAsExtensibleBootstrap();
            } else {
                println("NOT OK to initialize awt toolkit");
            }
    
            return false;
        }
    }
    /**
     * Only the exact value "true" counts; absence or any other value gives false.
     */
    private static boolean isBootstrapExtensible() {
        synchronized (Object.class) {
            String prop = System.getProperty(bootstrapExtensibleProperty);
    
            if (prop!=null && prop.equals("true")) {
                return true;
            }
    
            return false;
        }
    }
    
    /**
     * setDesktopProperty is protected on Toolkit, so it is invoked by reflection with
     * setAccessible. The system property is set only after the invoke succeeds, so
     * isBootstrapExtensible reports true only when publishing worked; any failure is printed and
     * swallowed.
     */
    private void registerAsExtensibleBootstrap() {
        Toolkit toolkit = Toolkit.getDefaultToolkit();
        
        if (toolkit == null) {
            println("got null default AWT toolkit");
            
            return;
        }
        
        println(" toolkit = " + toolkit.hashCode());
        
        Object o = toolkit.getDesktopProperty(bootstrapExtensibleProperty);
        
        // A value already present means another bootstrap published first, and it is left in
        // place.
        if (o != null) {
            System.err.println("desktop property for extensible bootstrap already set!");
            
            return;
        }
        
        try {
            // The Class objects are resolved by name once and cached in the static fields at the
            // end of the class.
            Class cls = toolkitClass;
            if (cls == null) {
                try {
                    cls = toolkitClass = Class.forName("java.awt.Toolkit");
                } catch(ClassNotFoundException e)  {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            Class cls1 = stringClass;
            if (cls1 == null) {
                try {
                    cls1 = stringClass = Class.forName("java.lang.String");
                } catch(ClassNotFoundException e)  {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }
            Class cls2 = objectClass;
            if (cls2 == null) {
                try {
                    cls2 = objectClass = Class.forName("java.lang.Object");
                } catch(ClassNotFoundException e)  {
                    throw new NoClassDefFoundError(e.getMessage());
                }
            }       
            Method m = cls.getDeclaredMethod("setDesktopProperty", new Class[] {cls1, cls2});
            m.setAccessible(true);
            m.invoke(toolkit, new Object[] {bootstrapExtensibleProperty, this} );
            
            System.setProperty(bootstrapExtensibleProperty, "true");
            
            println("desktop property created");
        } catch (Throwable t) {
            System.err.println("Exception setting desktop property: " +  t);
        }
    }


    /**
     * Construction never throws: any Throwable from the privileged action is swallowed, so callers
     * detect failure only through a null singleton or domain.
     */
    public Bootstrap() {
        try {
            synchronized (lock) {
                BootstrapInner bootstrapInner = new BootstrapInner();
                AccessController.doPrivileged(bootstrapInner);
            }
        } catch(Throwable t) {
        }
    }

    /**
     * On the first call it sets both flags before constructing, so the resulting singleton skips
     * the Eclipse check and never publishes itself; the result is null only if construction failed
     * before the singleton was recorded.
     */
    public static Bootstrap getBootstrap() {
    	synchronized(lock) {
    		if (theBootstrap == null)	{
    			okToInitializeToolkit = false;
    			okToContributeClassLoaderToExtensibleBootstrap = true;
    		
    			new Bootstrap();
    		}	    
		}
    	
	    return theBootstrap;
	}
    
    /**
     * The parent loader is recorded only while no singleton exists; once one exists the argument
     * is ignored.
     */
    public static Bootstrap getBootstrap(ClassLoader parentClassLoader) {
    	synchronized(lock) {
    		if (theBootstrap == null)	{
    			Bootstrap.parentClassLoader = parentClassLoader;
    		
    			getBootstrap();
    		}	    
		}
    
	    return theBootstrap;
	}
	
	
	protected class BootstrapInner implements PrivilegedAction {
	    public Object run() {
	        if (theBootstrap != null) {
	            return null;
	        }
	        
            // A directly constructed bootstrap running under Eclipse, without the ignore property,
            // returns before recording the singleton, so nothing is set up.
            if (okToInitializeToolkit && 
                    System.getProperty(eclipseRunningProperty) != null && 
                    System.getProperty(ignoreEclipseRunningProperty) == null) {
                
            return null;
        }
            // Recorded before the running check, so getBootstrap returns this instance even when
            // it defers to another bootstrap.
            theBootstrap = Bootstrap.this;
            
    	    if (checkBootstrapRunning()) {
	            if (!okToContributeClassLoaderToExtensibleBootstrap) {
	                return null;
	            }
	            
	            // For example, when a published bootstrap exists, this one contributes
	            // parentClassLoader if it was given one, or else its own loader, and then adopts
	            // that bootstrap's domain.
	            if (isBootstrapExtensible()) {
	                ClassLoader cl = null;
	                
	                if (parentClassLoader != null) {
	                    cl = parentClassLoader;
	                } else {
                        // getClass here is the inner class, whose loader serves as the fallback
                        // when no parent loader was supplied.
                        Class classThis = getClass();	                    

                        cl = classThis.getClassLoader();	                    
	                }
	                	
	                if (cl == null) {
	                    println("we have no classloader for our plugin - no classloader to register!");
	                    

	                } else {
						registerWithExtensibleBootstrap(cl);
	                }
	            } else {
	                // other infestation currently active in this VM
	                System.err.println("WSW Plugin bootstrap found other, non-extensible bootstrap already running");
	            }
                
                
    	        return null;
    		}
    
    		println("construct domain implementation");
    
    		try {
    			// A missing install directory or core jar ends setup here, leaving
    			// theBootstrapDomain null.
    			initializeBootstrapClassLoader();
       		} catch (Throwable t) {
    			println("initializeBootstrap failed: "+t);
    			
    			return null;
    		} 
    
    		doBootstrapActions();
    
    		println("bootstrap initialized");
    		
    		return null;
	    }
	}
	
	
	private void doBootstrapActions() {
		// The install directory is set before the domain class is constructed.
		setFtInstallDirectory(installDirectory);
		initializeJavaDomain();
	}
 
 
	/**
	 * The published object's class may come from a different class loader and cannot be cast, so
	 * its instance method and its static getBootstrapDomain are reached by reflection.
	 */
	private void registerWithExtensibleBootstrap(ClassLoader cl) {
	    Toolkit toolkit = Toolkit.getDefaultToolkit();
	    Object o = toolkit.getDesktopProperty(bootstrapExtensibleProperty);
	    
        if (o == null) {
            println("desktop property for extensible bootstrap is null");
            println(" toolkit = " + toolkit.hashCode());
            
            return;
        }

        BootstrapReflection.invokeMethod("registerPluginClassLoader", o, new Object[] { cl }, new Class[] { ClassLoader.class } );
        
        theBootstrapDomain = BootstrapReflection.invokeStaticMethod("getBootstrapDomain", o.getClass(), BootstrapReflection.NilArgs, BootstrapReflection.NilCls);
    }
    
	/**
	 * Has no effect on an instance that never built a class loader, such as one that deferred to
	 * another bootstrap.
	 */
	public void registerPluginClassLoader(ClassLoader cl) {
	    if (bootstrapClassLoader != null) {
	        bootstrapClassLoader.addRelatedClassLoader(cl);
	    }
	}    
	
	static public Object getBootstrapDomain()	{
		println(">>Calling getBootstrapDomain");

        // ensure that theBootstrapDomain is initialized inside this code
		getBootstrap();
		
		println("<< Return from getBootstrapDomain");

	    return theBootstrapDomain;
	}
	
   /*************************************************
    * initializes bootstrap classloader
    *************************************************/
    private void initializeBootstrapClassLoader() {
    	
    	try	{
            // Exceptions here are only logged and leave the fields null, which the checks below
            // turn into a BootstrapException.
            installDirectory = JavaSystemUtilities.getInstallDir();
        	
            // null asks for the currently configured core jar
        	coreJar = JavaSystemUtilities.getCoreJar(null);	
    	} catch(Throwable t) {
    		println("Exception calling JavaSystemUtilities: " +  t);
    	}
        	
        if(installDirectory == null) {
            System.err.println("RFT Bootstrap: couldn't find install directory");
            throw new BootstrapException("RFT Bootstrap: couldn't find install directory");
        }
        
        if(coreJar == null) {
            System.err.println("RFT Bootstrap: couldn't find core jar");
            throw new BootstrapException("RFT Bootstrap: couldn't find core jar");
        }
        
        // The core jar is loaded through a BootstrapClassLoader that uses parentClassLoader, which
        // may be null, as its parent.
        bootstrapClassLoader = new BootstrapClassLoader(coreJar, parentClassLoader);
	}

   /*************************************************
    * loads the Java Domain
    *************************************************/
	private void initializeJavaDomain() {
		println("actually load domain: " + javaDomainImplementation);
	    
		// A null class means the domain stays null and setup ends quietly.
		Class domainClass = loadClass(javaDomainImplementation);

    	if (domainClass == null) {
    		return;
		}

		// The domain is built through its zero-argument constructor; a null result leaves
		// theBootstrapDomain null.
		theBootstrapDomain = constructObject(domainClass);	
	
	    if (theBootstrapDomain == null) {
	        return;
	    }
	    
	    println("java Domain initialized");
	} 

   /*************************************************
    * loads the class
    * none of the params may be null
    *************************************************/
    public Class loadClass(String classToLoad) {
	    Class domainClass = null;
	    
	    try {
	        // Only ClassNotFoundException is turned into null; bootstrapClassLoader must already
	        // be built.
	        domainClass = bootstrapClassLoader.loadClass(classToLoad);
	    } catch (ClassNotFoundException ex) {
	    } 
	    
		return domainClass;
	}
   
   /**************************************************************************
    * set install directory 
    **************************************************************************/
	private void setFtInstallDirectory(String installDirectory) {
        Class installOptionsClass = null;

	    try {
	        // A load failure is only logged; the install directory is then not passed on, and
	        // domain loading still proceeds.
	        installOptionsClass = bootstrapClassLoader.loadClass(FtInstallOptions);
        } catch (Throwable ex) {
            println("Bootstrap: infestation error: failed to load FtInstallOptions class: " +  ex);
        }

        if (installOptionsClass != null) {  
            // Calls the static setInstallDir(String) method on the loaded install-options class.
            BootstrapReflection.invokeStaticMethod("setInstallDir", (Class) installOptionsClass, new Object[] { installDirectory }, new Class[] { String.class } );
        }
	}

	public static void enableSwtUiThreadInternal(Class c)	{
		// The caller's class loader becomes the parent only if no singleton exists yet.
		getBootstrap(c.getClassLoader());
		
		Object di = getBootstrapDomain();
		
		// Invokes registerFromSwtUIThread on whatever domain was set up; a null domain makes this
		// step fail.
		BootstrapReflection.invokeMethod("registerFromSwtUIThread", di);
	}

	public static void enableSwtUi(Class c)	{
		// Swallows every failure, including the one caused by a missing domain.
		try {
			enableSwtUiThreadInternal(c);		
		} catch(Throwable t) {
			// failures are ignored
		}
	}


	public static void enableSwtUi(Object o)	{
		try {
			// A null argument throws a NullPointerException here, which is swallowed like any
			// other failure.
			enableSwtUiThreadInternal(o.getClass());
		} catch(Throwable t) {
			// failures are ignored
		}
	}


	// constructs zero-argument constructor
	private Object constructObject(Class domainClass) {
		
		// The empty argument and type arrays select the zero-argument constructor.
		Object x = BootstrapReflection.invokeConstructor(domainClass, BootstrapReflection.NilArgs, BootstrapReflection.NilCls);
		
		return x;
	}
	
	
	private static void println(String message) {
			if (DEBUG)
				System.out.println("bootstrap: " + message);
	}
    
    /**
     * Return the version jar manifest tag version entry property 
     * 
     * @param jarFile File of a jar file
     * @return	The MANIFEST VERSION entry property. Returns null if there was a error finding the property.
     */
    public static String getManifestVersion(File jarFile) {
        // Reads the Manifest-Version main attribute.
        return getManifestProperty(jarFile, Attributes.Name.MANIFEST_VERSION);
    }
    
    /**
     * Return the jar manifest property for the specified entry name.. 
     * 
     * @param jarFile File of a jar file
     * @param property	Name of jar property manifest entry to find. Example MANIFEST_VERSION.
     * @return	The property loaded from the manifest file. Returns null if the property isn't found.
     */
    public static String getManifestProperty(File jarFile, Attributes.Name property) {
        // Returns null when the file cannot be opened, has no manifest or lacks the attribute,
        // because every exception is swallowed.
        String result = null;
        
        try {
         	JarFile theJar = new JarFile(jarFile);
        	try {
        	Manifest manifest = theJar.getManifest();

        	if (manifest!=null) {
                Attributes manifestEntries = manifest.getMainAttributes();
               
                result = manifestEntries.getValue(property);		    
        	}
        
        	} finally {
        	// The jar is closed in finally, even when reading the manifest throws.
        	theJar.close();
        	}
        } catch(Exception e) {}
        
        return result;
    }	

     /**
      * Lazily filled caches used only by registerAsExtensibleBootstrap.
      */
     static Class toolkitClass;
     static Class stringClass;
     static Class objectClass;
}
