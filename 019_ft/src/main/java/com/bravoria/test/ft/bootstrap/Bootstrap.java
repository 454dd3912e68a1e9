/*
 * Loads domain implementation classes into the running VM through a BootstrapClassLoader built
 * from the install directory and core jar, and lets only one bootstrap per VM do so. The static
 * lock guards the constructor; the system property initializedProperty is claimed test-and-set
 * under a VM-wide monitor. A directly constructed Bootstrap may also publish itself as an AWT
 * Toolkit desktop property under bootstrapExtensibleProperty. A later bootstrap that finds one
 * already running reflectively hands its class loader to that published instance and takes that
 * instance's Java domain. Callers normally enter through getBootstrap or getBootstrapDomain, which
 * run BootstrapInner under doPrivileged.
 */
package com.bravoria.test.ft.bootstrap;

import com.bravoria.test.ft.util.JavaSystemUtils;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class Bootstrap
{
	/**
	 * Read once at class load with Boolean.getBoolean, so it is true only when the rftdebug system
	 * property equals "true" ignoring case; it gates all println output.
	 */
	private static final boolean DEBUG = Boolean.getBoolean("rftdebug");
    
    // avoid reentry on multithreaded loads
    private static Object lock = new Object();
    
    // infestation closure
    private static Object theBootstrapDomain = null;
    // html infestation closure
    private static Object theHtmlDomain = null;
    
    // does another (one only) Bootstrap get to talk to clients?
    private static Bootstrap theBootstrap = null;
    
    // we set the extensible Bootstrap property if we have 
    // successfully constructed one of those.  Any other (non-extensible)
    // Bootstraps which come along see the property is already set and don't 
    // try to create another Bootstrap in the same VM
    private static boolean okToInitializeToolkit = true;
    /**
     * Only getBootstrap sets this to true, before it constructs. A Bootstrap built directly with
     * the constructor keeps false, so it returns quietly when it finds another bootstrap running.
     */
    private static boolean okToContributeClassLoaderToExtensibleBootstrap = false;
    /**
     * Static, and assigned only by getBootstrap(ClassLoader) while no bootstrap exists. It becomes
     * the parent of the BootstrapClassLoader and is the loader contributed to an extensible
     * bootstrap.
     */
    private static ClassLoader parentClassLoader = null;
    
    private String installDirectory = null;
    private String coreJar = null;
    
    // property names for communication between first and second Bootstraps
    private static final String initializedProperty = "rational.test.ft.bootstrap.running";
    /**
     * Used both as a system property name and as the Toolkit desktop property key whose value is
     * the extensible Bootstrap instance.
     */
    private static final String bootstrapExtensibleProperty = "rational.test.ft.bootstrap.extensible";
	private static final String eclipseRunningProperty = "eclipse.startTime";
	private static final String ignoreEclipseRunningProperty = "rational.test.ft.bootstrap.ignore.eclipse.startTime";

    /**
     * who we need to load in order to be a domain
     */
    public static final String javaDomainImplementation = "com.bravoria.test.ft.domain.java.Java2TestDomainImplementation";
    /**
     * who we need to load in order to be html domain
     */
    public static final String htmlDomainImplementation = "com.bravoria.test.ft.domain.html.HtmlTestDomainImplementation";
    private static final String FtInstallOptions = "com.bravoria.test.ft.services.FtInstallOptions";
    
    private BootstrapClassLoader bootstrapClassLoader = null;
    private static final String UI_ECLIPSE_APP = "ui.eclipse.app";
	
	/*
	 * =====================================================================
	 */
	/*
	 * 		Bootstrap Running Detection
	 * 
	 *  inter- and intra-process coordination
	 */
	private static void isRTWRuntime() {
		// When rptPDDir is set, the running flag is forced on, so checkBootstrapRunning reports
		// another bootstrap as already present.
		if (System.getProperty("rptPDDir") != null)
			System.setProperty(initializedProperty, "true");
	}

	private boolean checkBootstrapRunning() {
		// Object.class is a single monitor for the whole VM, unlike the static lock, which exists
		// once per loaded copy of this class.
		synchronized (Object.class) {
			isRTWRuntime();
			// Test-and-set: returns true if the flag was already "true"; otherwise claims it and
			// returns false.
			String alreadyRunning = System.getProperty(initializedProperty);
            if ((alreadyRunning != null)  && (alreadyRunning.equals("true"))) {
				if (DEBUG)
					println("bootstrap.running property was already set");
				return true;
			} else {
				if (DEBUG)
					println("bootstrap.running property now set");
				System.setProperty(initializedProperty, "true");
			}

			// Only a directly constructed Bootstrap gets here with okToInitializeToolkit still
			// true, because getBootstrap clears it first.
			if (okToInitializeToolkit) {
                println("OK to initialize awt toolkit");
				registerAsExtensibleBootstrap();
			} else
                println("NOT OK to initialize awt toolkit");

			return false;
		}
	}
	
	/**
	 * Whether a bootstrap in this VM has already registered itself
	 * as extensible.
	 */
	private static boolean isBootstrapExtensible () {
		synchronized (Object.class) {
			String alreadyExtensible = System.getProperty(bootstrapExtensibleProperty);
			if ((alreadyExtensible != null) && alreadyExtensible.equals("true"))
				return true;
			return false;
		}
	}
	
	private void registerAsExtensibleBootstrap() {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		if (toolkit == null) {
			println("got null default AWT toolkit");
			return;
		}
        println(" toolkit = " + toolkit.hashCode());
		// An existing value means another instance already registered, so this one neither
		// overwrites it nor sets the system property.
		Object o = toolkit.getDesktopProperty(bootstrapExtensibleProperty);
		if (o != null) {
			System.err.println("desktop property for extensible bootstrap already set!");
			//somethings going wrong
			return;
		}
		try {
			// setDesktopProperty is protected in Toolkit, hence reflection with setAccessible. The
			// system property is set only after the invoke succeeds.
			Method setter = Toolkit.class.getDeclaredMethod("setDesktopProperty", new Class[] {String.class, Object.class});
			setter.setAccessible(true);
			setter.invoke(toolkit, new Object[] {bootstrapExtensibleProperty, this});
			System.setProperty(bootstrapExtensibleProperty, "true");
			println("desktop property created");
		} catch (Throwable t) {
			System.err.println("Exception setting desktop property: " + t);
		}
	}

	/*
	 * =====================================================================
	 */

	/*
	 * =====================================================================
	 * 
	 */
	/**
	 * RFT infestation of Java SUTs prepared to go.
	 */
	protected class BootstrapInner implements PrivilegedAction {

		/**
		 * Always returns null; its effects are the static fields and the classes it loads.
		 */
		public Object run() {
			if (DEBUG)
				println("=====Bootstrap exists: " + (theBootstrap != null));
            // Once any instance has claimed theBootstrap, each later construction in this loaded
            // class stops here.
            if (theBootstrap != null)
                return null;
			// inside eclipse, only bootstrap when the UI eclipse app property is set
			if ((System.getProperty(eclipseRunningProperty) != null) && (System.getProperty(UI_ECLIPSE_APP) == null))
				return null;
			
			if (okToInitializeToolkit) {
				if (DEBUG)
					println("=====checking eclipse running");
				if (System.getProperty(eclipseRunningProperty) != null) {	
					if (DEBUG)
						println("=====eclipse running property is true");
					if (System.getProperty(ignoreEclipseRunningProperty) == null) {	
						return null;
					}
					if (DEBUG)
						println("=====IGNORE eclipse running property is true");
				}
			}
			
            if (DEBUG) println("define bootstrap");
            // Assigned before checkBootstrapRunning, so theBootstrap stays set to this instance
            // even on the early returns below, and getBootstrap then returns it without a domain.
            theBootstrap = Bootstrap.this;
			if (checkBootstrapRunning()) {
				if (DEBUG) println("checkBootstrapRunning == true");
				if (!okToContributeClassLoaderToExtensibleBootstrap) {
					if (DEBUG) println("it is Not ok to contribute classloader to other bootstrap");
					return null;
				}
				if (DEBUG) println("WSW plugin bootstrap running but found other bootstrap exists");
				// there is another bootstrap running which, _ideally_,  will
				// have registered itself as an extensible bootstrap.
				// if so, register our classloader with it so the domain
				// can find us.  Alternatively, if the other bootstrap is
				// not extensible, then there will be no domain in the
				// vm with which to register, but we'll check that to be sure
				if (isBootstrapExtensible()) {
					if (DEBUG) println("Other bootstrap is extensible");
					// Example: getBootstrap(appLoader) contributes appLoader; plain getBootstrap
					// with no parent contributes the loader of this Bootstrap class.
					ClassLoader cl = (parentClassLoader != null) ?
							parentClassLoader : getClass().getClassLoader();
					if (cl == null)  {
						println("we have no classloader for our plugin - no classloader to register!");
					} else {
						registerWithExtensibleBootstrap(cl);
					}
				} else {
					System.err.println("WSW Plugin bootstrap found other, non-extensible bootstrap already running");
				}
				return null; // no harm, no foul
			}
			println("construct domain implementation");
			try {
				// A BootstrapException from a missing install directory or core jar ends the run
				// with no domain and no further attempt.
				initializeBootstrapClassLoader();
			} catch (Throwable e) {
				println("initializeBootstrap failed: " + e);
				if (DEBUG) e.printStackTrace();
				return null;
			}
			doBootstrapActions();
			println("bootstrap initialized");
			return null;
		}
	}
	
	/**
	 * All three steps load through bootstrapClassLoader, so they require
	 * initializeBootstrapClassLoader to have succeeded. The install directory is pushed first,
	 * then the HTML domain is built, then the Java domain.
	 */
	private void doBootstrapActions() {
		setFtInstallDirectory(installDirectory);
		initializeHtmlDomain();
		initializeJavaDomain();
	}
	
	private void registerWithExtensibleBootstrap(ClassLoader cl) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Object o = toolkit.getDesktopProperty(bootstrapExtensibleProperty);
		if (o == null) {
			println("desktop property for extensible bootstrap is null");
            println(" toolkit = " + toolkit.hashCode());
			return;
		}
		// make a note that somebody has a classloader for use by
		// the domain
		BootstrapReflection.invokeMethod("registerPluginClassLoader",	o, 
				new Object[] {cl}, new Class[] {ClassLoader.class});
		// ...and get the domain while we're at it.
		theBootstrapDomain = BootstrapReflection.invokeStaticMethod("getBootstrapDomain",
				o.getClass(), BootstrapReflection.NilArgs, BootstrapReflection.NilCls);
	}
	
	/**
	 * Adds a plugin classloader that the bootstrap classloader
	 * falls back to.
	 */
	public void registerPluginClassLoader(ClassLoader cl) {
		// Null until initializeBootstrapClassLoader succeeds; a loader passed before then is
		// dropped.
		if (bootstrapClassLoader != null)
			bootstrapClassLoader.addRelatedClassLoader(cl);
	}
	
	/**
	 * Constructs a bootstrap if needed and returns the
	 * bootstrapped java domain.
	 */
	public static Object getBootstrapDomain () {
		// Can return null when domain loading failed or when this bootstrap deferred to another
		// that holds no domain.
		println(">>Calling getBootstrapDomain");
		getBootstrap();
		println("<< Return from getBootstrapDomain");
		return theBootstrapDomain;
	}
	
	private void initializeBootstrapClassLoader() {
		try {
			// Failures here are only logged and leave the fields null; the null checks below turn
			// that into a BootstrapException.
			installDirectory = JavaSystemUtils.getInstallDir();
			coreJar = JavaSystemUtils.getAutJarFiles(null);
		} catch (Throwable t) {
			println("Exception calling JavaSystemUtilities: " + t);
		}
		if (DEBUG)
			println("installDir: " + installDirectory);
		if (installDirectory == null) {
			System.err.println("RFT Bootstrap: couldn't find install directory");
			throw new BootstrapException
						("RFT Bootstrap: couldn't find install directory");
		}
		if (DEBUG)
			println("coreJar: " + coreJar);
		if (coreJar == null) {
			System.err.println("RFT Bootstrap: couldn't find core jar");
			throw new BootstrapException("RFT Bootstrap: couldn't find core jar");
		}
		// A null parentClassLoader makes the loader default to the class loader of
		// BootstrapClassLoader itself.
		bootstrapClassLoader = new BootstrapClassLoader(coreJar, parentClassLoader);
		if (DEBUG)
			println("classloader constructed");
	}
	
	private void initializeJavaDomain() {
		println("actually load domain: " + Bootstrap.javaDomainImplementation);
		// Null only for ClassNotFoundException; other throwables propagate out of run and are
		// caught in the constructor.
		Class domainClass = loadClass(javaDomainImplementation);
		if (domainClass == null) {
			if (DEBUG) println("Bootstrap: infestation error: failed to load " +
												Bootstrap.javaDomainImplementation);
			return;
		}
		// Reflective no-argument construction; null on failure, with the cause available from
		// BootstrapReflection.getLastException.
		theBootstrapDomain = constructObject(domainClass);
		if (theBootstrapDomain == null) {
			if (DEBUG) println("Bootstrap: infestation error: failed" +
								" to create " + Bootstrap.javaDomainImplementation + " object");
			return;
		}
		println("java Domain initialized");
	}
	
	private void initializeHtmlDomain() {
		println("actually load domain: " + Bootstrap.htmlDomainImplementation);
		Class domainClass = loadClass(htmlDomainImplementation);
		if (domainClass == null) {
			if (DEBUG) println("Bootstrap: infestation error: failed to load " +
												Bootstrap.htmlDomainImplementation);
			return;
		}
		theHtmlDomain = constructObject(domainClass);
		if (theHtmlDomain == null) {
			if (DEBUG) println("Bootstrap: infestation error: failed" +
								" to create " + Bootstrap.htmlDomainImplementation + " object");
			return;
		}
		println("Html Domain initialized");
	}
	
	/**
	 * Loads a class through the bootstrap classloader, or returns null.
	 */
	public  Class loadClass(String classToLoad) {
		// Requires bootstrapClassLoader to be built; related plugin loaders are consulted by that
		// loader as a last resort.
		Class domainClass = null;
		try {
			domainClass = bootstrapClassLoader.loadClass(classToLoad);
		} catch (ClassNotFoundException cnfe) {
		}
		return domainClass;
	}
	
	private void setFtInstallDirectory(String installDirectory) {
		Class installOptionsClass = null;
		try {
			// A failure here is logged, and the domains are still loaded afterwards without the
			// install directory set.
			installOptionsClass = bootstrapClassLoader.loadClass(FtInstallOptions);
		} catch (Throwable t) {
			println("Bootstrap: infestation error: failed to load " +
						"FtInstallOptions class: " + t);
		}
		if (installOptionsClass != null) {
			if (DEBUG)
				println("installOptionsClass loaded");
			BootstrapReflection.invokeStaticMethod("setInstallDir", installOptionsClass, 
						new Object[] {installDirectory}, new Class[] {String.class});
		}
	}

	public static void enableSwtUiThreadInternal(Class c) {
		// The argument class's loader becomes the parent only if no bootstrap exists yet;
		// afterwards registerFromSwtUIThread is invoked on whatever domain is held.
		getBootstrap(c.getClassLoader());
		Object di = getBootstrapDomain();
        BootstrapReflection.invokeMethod("registerFromSwtUIThread", di);
    }
    
    public static void enableSwtUi(Class c) {
        // Every throwable is swallowed, so enabling the UI never fails the caller.
        try { enableSwtUiThreadInternal(c);
        } catch (Throwable t) {
        }
    }
    
    public static void enableSwtUi(Object o) {
        try { enableSwtUiThreadInternal(o.getClass());
        } catch (Throwable t) {
        }
    }

	private Object constructObject(Class domainClass) {
		Object x = BootstrapReflection.invokeConstructor(domainClass, 
				BootstrapReflection.NilArgs, BootstrapReflection.NilCls);
		if ((x == null) && DEBUG) {
			println("constructObject: " + 
                BootstrapReflection.getLastException());
	}
		return x;
	}
	
	public Bootstrap() {
		if (DEBUG)
			println("=====Bootstrap constructor");
		try {
			// The lock is held through the whole privileged run, so a concurrent getBootstrap
			// waits until construction finishes.
			synchronized(lock) {
				AccessController.doPrivileged(new BootstrapInner());
			}
		} catch (Throwable e) {
			if (DEBUG)
				println("=====Exception!!! in Bootstrap constructor: " + e);
		}
	}
	
	public static Bootstrap getBootstrap() {
		if (DEBUG)
			println("=====getBootstrap()");
		synchronized(lock) {
			if (theBootstrap == null) {
				// These flags are left as set, so any later construction also runs as a
				// non-extensible, contributing bootstrap.
				okToInitializeToolkit = false;
				okToContributeClassLoaderToExtensibleBootstrap = true;
				new Bootstrap();
			}
		}
		return theBootstrap;
	}
	
	public static Bootstrap getBootstrap(ClassLoader parentClassLoader) {
		if (DEBUG)
			println("=====getBootstrap cl=" + parentClassLoader);
		synchronized(lock) {
			if (theBootstrap == null) {
				// The argument applies only to the first creation; later calls ignore it and
				// return the existing instance.
				Bootstrap.parentClassLoader = parentClassLoader;
				getBootstrap();
			}
		}
		return theBootstrap;
	}
	
	/* =====================================================================
	 */
	private static boolean alreadyWarnedAboutTraceFailure = false;
	
	/**
	 * Each message goes to stdout and is appended to the trace file, which is opened and closed
	 * per call; an IOException is reported only once.
	 */
	private static void println(String s) {
		if (DEBUG)
		{
			System.out.println("+++ bootstrap: " + s);
			try {
				String filename = "C:\\ftBootstrapDebug.txt";
				FileOutputStream oFS = new FileOutputStream(filename, true);
			String enc = "UTF-8";
			OutputStreamWriter psw;
			psw = new OutputStreamWriter(oFS, enc);
			PrintWriter outFile = new PrintWriter(psw, true);
				outFile.println(s);
				outFile.close();
			} catch (IOException e) {
				if (!alreadyWarnedAboutTraceFailure) {
				System.err.println("Unable to open DebugTrace file [" + e + "]");
					alreadyWarnedAboutTraceFailure = true;
				}
			}
		}
	}
	
    /**
     * Given a jarfile, get the version of the jar from the manifest
     *
     */
    public static String getManifestVersion (File jarFile) {
        // Reads the main-attribute Manifest-Version entry.
        return getManifestProperty(jarFile,
                Attributes.Name.MANIFEST_VERSION);
    }

    /**
     *  Given a jarfile, retrieve a specified property found in the manifest
     */
    public static String getManifestProperty (File jarFile,
            Attributes.Name property) {

        // Returns null when the manifest or attribute is missing or when any exception occurs; the
        // jar is closed in the finally block once opened.
        String result = null;
        try {
            JarFile theJar = new JarFile(jarFile);
            try {
                Manifest manifest = theJar.getManifest();
                if (manifest != null) {
                    Attributes manifestEntries = manifest.getMainAttributes();
                    result = manifestEntries.getValue(property);
                }
            } finally {
                theJar.close();
            }
        } catch (Exception traceEx) {
        }
        return result;
    }
}
