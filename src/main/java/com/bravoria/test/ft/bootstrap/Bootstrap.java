/*
 * Starts the test agent inside a JVM at most once per JVM, coordinated through a system property.
 * The first Bootstrap, created under lock, runs BootstrapInner with privileges. If no bootstrap
 * has run yet, it marks the property, may publish itself as an AWT desktop property so that later
 * bootstraps can add loaders, gets the install directory from native code, checks jar versions,
 * and builds a BootstrapClassLoader over the core and optional SUT jars to construct the Java
 * domain. If one already ran, a bootstrap obtained through getBootstrap instead hands its class
 * loader to the published one by reflection and takes that one's domain. The static fields are
 * shared state set under lock.
 */
package com.bravoria.test.ft.bootstrap;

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
	 * Lazily cached Class objects filled by classForName; objectClass also serves as a monitor.
	 */
	static Class objectClass;
	static Class stringClass;
	static Class toolkitClass;
	static Class classLoaderClass;
	
	private static final boolean DEBUG = false;

	private static Object lock = new Object();

	/**
	 * Set by initializeJavaDomain, or copied from the extensible bootstrap when this one defers.
	 */
	private static Object theBootstrapDomain = null;

	private static Bootstrap theBootstrap = null;

	/**
	 * Stays true only for a Bootstrap constructed directly; getBootstrap clears it before
	 * constructing.
	 */
	private static boolean okToInitializeToolkit = true;

	private static boolean okToContributeClassLoaderToExtensibleBootstrap = false;

	/**
	 * Set by getBootstrap(ClassLoader) before the first construction. It becomes the parent of the
	 * new class loader, or the loader handed to another bootstrap.
	 */
	private static ClassLoader parentClassLoader = null;

	private String installDirectory = null;
	private BootstrapClassLoader classLoader = null;

	// property indicating that bootstrap has been running
	private static final String initializedProperty = "rational.test.ft.bootstrap.running";

	// property indicating that bootstrap has been running and is extensible
	// by "plugin" bootstraps
	private static final String bootstrapExtensibleProperty = "rational.test.ft.bootstrap.extensible";

	// domain implementation class loaded through the bootstrap class loader
	private static final String javaDomainImplementation = "com.bravoria.test.ft.domain.java.Java2TestDomainImplementation";
	
	private static boolean alreadyWarnedAboutTraceFailure = false;

	private boolean checkBootstrapRunning() {
		// java.lang.Object is defined by the bootstrap loader, so this monitor is shared even by
		// copies of this class from different loaders, which makes the property check-and-set
		// atomic across them.
		synchronized (objectClass==null?(objectClass=classForName("java.lang.Object")):objectClass) {
			String propertyValue = System
					.getProperty(initializedProperty);
			if (propertyValue != null && propertyValue.equals("true")) {
				return true;
			} else {
				// bootstrap has not been run, so run it now
				System.setProperty(initializedProperty, "true");
				if (okToInitializeToolkit) {
					println("OK to initialize awt toolkit");
					registerAsExtensibleBootstrap();
				}
				else
					println("NOT OK to initialize awt toolkit");
				return false;
			}
		}
	}

	private static boolean isBootstrapExtensible() {
		synchronized (objectClass==null?(objectClass=classForName("java.lang.Object")):objectClass) {
			String propertyValue = System
					.getProperty(bootstrapExtensibleProperty);
			if (propertyValue != null && propertyValue.equals("true")) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Publishes this instance as an AWT desktop property so that later bootstraps can find it with
	 * getDesktopProperty; setAccessible is needed because Toolkit.setDesktopProperty is protected.
	 */
	private void registerAsExtensibleBootstrap() {
		// AWT register this as an extensible bootstrap
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		
		if (toolkit == null) {
			println("got null default AWT toolkit");
			return;
		}
		println(" toolkit = " + toolkit.hashCode());
		if (toolkit.getDesktopProperty(bootstrapExtensibleProperty) != null) {
			System.err.println("desktop property for extensible bootstrap already set!");
		} else {
			try {
				Method m = (toolkitClass==null?(toolkitClass=classForName("java.awt.Toolkit")):toolkitClass).        
				getDeclaredMethod( "setDesktopProperty", 
						new Class[] { stringClass==null?(stringClass=classForName("java.lang.String")):stringClass, objectClass==null?(objectClass=classForName("java.lang.Object")):objectClass} );
						m.setAccessible(true);
				Object[] args2 = {bootstrapExtensibleProperty, this};
				m.invoke(toolkit, args2);
				// The system property is set only after the desktop property is stored, so
				// isBootstrapExtensible implies that the object can be retrieved.
				System.setProperty(bootstrapExtensibleProperty, "true");
				println("desktop property created");
			}
			catch (Throwable e) {
				System.err.println("Exception setting desktop property: " + e);
			}
		}

	}

	public Bootstrap() {
		synchronized (lock) {
			AccessController.doPrivileged(new BootstrapInner());
		}
	}

	// register this class loader with any previously instantiated "extensible"
	// other bootstraps
	private void registerWithExtensibleBootstrap(ClassLoader classLoader) {
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Object toolkitProperty = toolkit.getDesktopProperty(bootstrapExtensibleProperty);

		if (toolkitProperty == null) {
			println("desktop property for extensible bootstrap is null");
			println(" toolkit = " + toolkit.hashCode());
		} 
		else {
			// The published object may come from another loader, so it is reached only by
			// reflection: this loader is added to its class loader's related set, and its static
			// domain is fetched.
			BootstrapReflection.invokeMethod("registerPluginClassLoader", toolkitProperty, 
					new Object[] {classLoader}, 
					new Class[] {classLoaderClass==null?(classLoaderClass=classForName("java.lang.ClassLoader")):classLoaderClass});

			theBootstrapDomain = BootstrapReflection.invokeStaticMethod("getBootstrapDomain", toolkitProperty.getClass(), 
					BootstrapReflection.NilArgs,BootstrapReflection.NilCls );
		}
	}

	/**
	 * register a plugin classloader to allow classes contained in the plugin
	 * classloader to be found thru the bootstrap load classes from JFT code
	 * 
	 * @param pluginClassLoader
	 *            the plugin class loader
	 */
	public  void  registerPluginClassLoader(ClassLoader pluginClassLoader) {
		// Null when initialization stopped early (no install directory, version mismatch) or when
		// this bootstrap deferred to another.
		if (classLoader == null) {
			println("no bootstrap class loader to register plugin class loader with");
			return;
		}
		classLoader.addRelatedClassLoader(pluginClassLoader);
	}

	/**
	 * get the bootstrap
	 */
	public static Bootstrap getBootstrap() {
		synchronized (lock) {
			if (theBootstrap == null) {
				// prevent the potential bootstrap-owning class loader
				// from initializing the awt toolkit in this jvm
				okToInitializeToolkit = false;
				okToContributeClassLoaderToExtensibleBootstrap = true;
				new Bootstrap();
			}
			return theBootstrap;
		}
	}

	public static Bootstrap getBootstrap(ClassLoader classLoader) {
		synchronized (lock) {
			if (theBootstrap == null) {
				// The argument counts only on the first call; later calls ignore it.
				parentClassLoader = classLoader;
				getBootstrap();
			}
			return theBootstrap;
		} 
	}
	
	public static Object getBootstrapDomain() {
		println(">>Calling getBootstrapDomain");
	    getBootstrap();
	    println("<< Return from getBootstrapDomain");
	    // This can be null if initialization failed or the other bootstrap had no domain.
	    return theBootstrapDomain;
	}	

	private void loadNative() {
		try{
			println("Pre-Load rtxivboot");
    	Runtime.getRuntime().loadLibrary("rtxivboot");
			println("Post-Load rtxivboot");
    }
    catch(UnsatisfiedLinkError error){
    	println("UnsatisfiedLinkError rtxivboot");
			try{
				// Tried only when rtxivboot cannot be linked; if both fail, the native call below
				// throws.
				Runtime.getRuntime().loadLibrary("ftboot"); // fall back to the other library
    	}
    	catch(UnsatisfiedLinkError e){
				println("UnsatisfiedLinkError ftboot");
			}
    }	
	}

	private void initializeBootstrap() {
		
		try {
			// load the extender native library
			loadNative();
			// and get the install directory from the extender
			// native code
			installDirectory = Bootstrap.getIvoryInstall();

		} catch (Throwable t) {
			
		}

		if (installDirectory == null) {
			System.err.println("Bootstrap: couldn't get install directory");
			return;
		}
		String implementationVersion = getClass().getPackage().getImplementationVersion();
		if (implementationVersion == null) {
			System.err.println("RFT: getImplementationVersion() returns null. We cannot test version compatibility");
		}
		// Compares this package's implementation version with the Manifest-Version of
		// rational_ft.jar; a missing jar yields null, which counts as a mismatch, and a mismatch
		// leaves classLoader null.
		if ((implementationVersion != null) && !implementationVersion.equals(Bootstrap.getManifestVersion(new File(installDirectory, "rational_ft.jar"))))
				System.err.println("RFT: JRE enabled with a different version then is currently installed: " + implementationVersion);
		else {
			String sep = File.separator;
			String ftCoreJar = installDirectory + sep + "rational_ft_core.jar";
			String ftSUTJar = installDirectory + sep + "rational_ft_sut.jar";
			// Example on Unix with install directory D:
			// "D/rational_ft_core.jar:D/rational_ft_sut.jar", or just the core jar when the SUT
			// jar is absent.
			String classpath = ftCoreJar + ((new File(ftSUTJar)).exists() ? (File.pathSeparator + ftSUTJar) : "");
			// Throws if the core jar is missing or invalid; run() catches it.
			classLoader = new BootstrapClassLoader(classpath, parentClassLoader);
			// Must follow the loader's creation, because FtInstallOptions is loaded through it.
			setFtInstallDirectory(installDirectory);		
		
			initializeJavaDomain();
		}
	}

	private void initializeJavaDomain() {

		Class toolkitRecorderClass;

		println("actually load domain: " + javaDomainImplementation);
		// The domain's texts come through the message service, registered as the command-line
		// program does.
		BootstrapReflection.invokeStaticMethod("register", loadClass("com.bravoria.test.ft.util.FtLocaleMessage"));
		toolkitRecorderClass = loadClass(javaDomainImplementation);
		if (toolkitRecorderClass == null)
			return;

		// Built with its no-argument constructor by reflection.
		theBootstrapDomain = constructObject(toolkitRecorderClass);
		if (theBootstrapDomain == null)
			return;

		println("java Domain initialized");
	}

	public Class loadClass(String classname) {
		Class clazz = null;
		try {
			clazz = classLoader.loadClass(classname);
		} catch (ClassNotFoundException e) {
	
		}
		return clazz;
	}

	private void setFtInstallDirectory(String installDirectory) {
		Class ftInstallOptions = null;
		try {
			ftInstallOptions = classLoader.loadClass("com.bravoria.test.ft.services.FtInstallOptions");
		} catch (Throwable t) {
			println("Bootstrap: infestation error: failed to load FtInstallOptions class: " + t);
		}
		if (ftInstallOptions != null) {

			BootstrapReflection.invokeStaticMethod("setInstallDir", ftInstallOptions, 
					new Object[] {installDirectory}, 
					new Class[] {stringClass==null?(stringClass=classForName("java.lang.String")):stringClass} );
			
		}
	}

	/**
	 * Registers the calling SWT UI thread with the bootstrap domain.
	 * 
	 * @param clz -
	 *            the class whose class loader is used to get the bootstrap.
	 */
	public static void enableSwtUiThreadInternal(Class clz) {
		// The caller's class loader becomes the parent only if this is the first bootstrap.
		getBootstrap(clz.getClassLoader());
		BootstrapReflection.invokeMethod("registerFromSwtUIThread", getBootstrapDomain());
	}

	/**
	 * Public interface to bring SWT tracing into the user's environment. Call this method from the SWT UI thread.
	 */
	public static void enableSwtUi(Class clz) {
		try {
			enableSwtUiThreadInternal(clz);
		} catch (Throwable t) {
		}
	}

	/**
	 * Overloaded version of enableSwtUi() for use when no class is to be explicitly provided
	 */
	public static void enableSwtUi(Object o) {
		try {
			enableSwtUiThreadInternal(o.getClass());
		} catch (Throwable t) {
		}
	}

	public Object constructObject(Class ovClass) {
		return BootstrapReflection.invokeConstructor(ovClass, 
				BootstrapReflection.NilArgs, BootstrapReflection.NilCls );
	}

	public static String getIvoryInstall() {
		return getIvoryInstallNative();
	}

	private static native String getIvoryInstallNative();

	/**
	 * Output appears only when DEBUG is true.
	 */
	private static void println(String s) {
		if (DEBUG)
		System.out.println(s + "\n");
	}

	public static String getManifestVersion(File file) {
		return getManifestProperty(file, Attributes.Name.MANIFEST_VERSION);
	}

	/**
	 * Any exception, such as a missing or unreadable jar, yields null; the finally block closes
	 * the jar on every path.
	 */
	public static String getManifestProperty(File jar, Attributes.Name name) {
		String manifestProperty = null;
		try {
			JarFile jarFile = new JarFile(jar);
			try {
				Manifest manifest = jarFile.getManifest();
				if (manifest != null) {
					manifestProperty = manifest.getMainAttributes().getValue(name);
				}
			} finally {
				jarFile.close();
			}
		} catch (Exception ex) {
		}
		return manifestProperty;
	}
	
	/**
	 * Does the one-time setup in privileged mode, under lock from the constructor.
	 */
	protected class BootstrapInner implements PrivilegedAction {
		public Object run() {
			// A second construction does nothing, and the first instance stays the bootstrap.
			if (theBootstrap != null) {
				return null;
			}

			println("define bootstrap");
			// Set before any check, so getBootstrap returns an instance even when setup defers or
			// fails.
			theBootstrap = Bootstrap.this;

			if (checkBootstrapRunning()) {
				println("checkBootstrapRunning == true");
				if (okToContributeClassLoaderToExtensibleBootstrap) {
					println("WSW plugin bootstrap running but found other bootstrap exists");
					if (isBootstrapExtensible()) {
						println("Other bootstrap is extensible");
						// The loader handed over is the one given to getBootstrap, or else the one
						// that defined this class.
						ClassLoader classLoader = parentClassLoader != null ? parentClassLoader
								: getClass().getClassLoader();
						if (classLoader == null)
							println("we have no classloader for our plugin - no classloader to register!");
						else
							registerWithExtensibleBootstrap(classLoader);
					} else
						System.err.println("WSW Plugin bootstrap found other, non-extensible bootstrap already running");
				} else
					println("it is Not ok to contribute classloader to other bootstrap");
				return null;
			}

			println("construct domain implementation");

			// create the bootstrap domain
			try {
				// Failures are only traced, so construction always completes.
				initializeBootstrap();
			} catch (Throwable t) {
				println("initializeBootstrap failed: " + t);
			}

			// bootstrap is now running

			println("bootstrap initialized");

			return null;
		}
	}
	
	/**
	 * Used only for core JDK classes; a failure is rethrown as an Error.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// Should never happen.
			throw new NoClassDefFoundError(e.getMessage());
		}
    }
	
	
}
