/*
 * On Eclipse startup, this picks a class loader and starts the test bootstrap with it. It skips
 * enabling when the testing system property is false or the UI bundle is active or stopping.
 * Otherwise it starts the core bundle if needed and borrows the domain bundle's class loader; if
 * either bundle is absent it uses its own loader. A daemon thread then scans the threads once a
 * second and, for each SWT Display it has not yet handled, runs registerMe synchronously on that
 * display's thread. Failures are logged through RftPlugin's log with a code that picks the message
 * from logMessage.
 */
package com.bravoria.test.ft.enabler.wsw2;

import com.bravoria.test.ft.bootstrap.Bootstrap;
import com.bravoria.test.ft.bootstrap.BootstrapReflection;
import com.bravoria.test.ft.util.JavaSystemUtils;

import java.util.Vector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.osgi.framework.Bundle;

/** This class is registered as an eclipse IStartup extension.
 * Its is used to dynamically enable the testing infrastructure
 * on the startup. It is triggered by eclipse when eclipse
 * starts up.
 */
public class Starter implements IStartup
{
	private static final String RFT_UI_PLUGIN_ID = "com.bravoria.test.ft.wswplugin";
	private static final String ENABLER_PLUGIN_ID = "com.bravoria.test.ft.enabler.wsw2.RftPlugin";
	private static final String CORE_PLUGIN_ID = "com.ibm.rational.test.ft.clientbase";
	private static final String UI_ECLIPSE_APP = "ui.eclipse.app";
	private static final boolean DEBUG=true;
	
	/**
	 * Each code is used directly as an index into logMessage, so BOOTSTRAP_ERROR (2) selects
	 * "Error during Bootstrap".
	 */
	private final static int NO_UI_PLUGIN_CLASSLOADER = 1;
	private final static int BOOTSTRAP_ERROR = 2;
	private final static int NO_BOOTSTRAP_DOMAIN = 3;
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IStartup#earlyStartup()
	 */
	public void earlyStartup() {
	
		Bundle rftUIBundle = Platform.getBundle(RFT_UI_PLUGIN_ID);
		Bundle coreBundle = Platform.getBundle(CORE_PLUGIN_ID);

		if (rftUIBundle!=null && coreBundle!=null) { // yes, we got the UI plugin
			// Boolean.getBoolean reads a system property, so enabling continues only when that
			// property is set to "true".
			if (!(Boolean.getBoolean(JavaSystemUtils.RFT_ALLOW_TESTING))) {
				return;
			}
			int state = rftUIBundle.getState();
			println("Found the UI plugin: "+rftUIBundle);
			// A bundle reports one state bit, so a nonzero result means the bundle is ACTIVE or
			// STOPPING.
			if ((state&(Bundle.ACTIVE|Bundle.STOPPING)) != 0) {
				println("don't enable, this eclipse contains an activated RFT UI plugin");
				return; // the RFT UI plugin is activated, just return
			}
			
			// make sure the RFT core plugin is started
			
			Bundle autDomainBundle = Platform.getBundle("com.ibm.rational.test.ft.domain");
			if ((coreBundle.getState()&Bundle.ACTIVE)==0) {
				try {
					coreBundle.start();
				} catch (Exception e) {
					println("core plugin could not be started - do NOT enable: "+e);
					logError(BOOTSTRAP_ERROR, e);
					return;
				}
			}
			// use a class in the domain plugin to get to its classloader
			Class clazz=null;		
			try {
				clazz =  autDomainBundle.loadClass("com.bravoria.test.ft.domain.java.Java2TestDomainImplementation"); 
			} catch (Exception exc) {
				System.out.println(exc);
			}
			ClassLoader cl=null;  // UI plugins classloader
			if (clazz!=null) {
				cl = clazz.getClassLoader();
			}
			if (cl==null) {
				println("enabler plugin can't get UI pluginclassloader - do NOT enable!!!!!!!");
				logError(NO_UI_PLUGIN_CLASSLOADER, null);
				return;
			} 
			// enable
			println("Found the UI plugin's classloader: "+cl.getClass().getName());
			try {
				doEnablerPluginBoot(cl);
			} catch (Throwable e) {
				System.out.println("---rft plugin exception: "+e);
				logError(BOOTSTRAP_ERROR, e);
			}
		} else {			// the UI plugin can't be found - enable anyway....
			println("No UI plugin can be found, enable this shell");
			// This branch enables without checking the testing property and uses this plug-in's
			// own class loader.
			doEnablerPluginBoot(this.getClass().getClassLoader());
		}
	}
	
	private final static String[] logMessage = {
		"IDE is not testable because __FT_PRODUCT_NAME__ is activated",
		"ClassLoader for UI plugin cannot be found - IDE is not enabled",
		"Error during Bootstrap",
		"Can't get bootstrap java test domain"
	};
	/**
	 * Static and shared, it only numbers the debug lines printed for each newly registered
	 * display.
	 */
	static int counter;
	 
	private void logError(int code, Throwable e) {
		log(IStatus.ERROR, code, e);
	}
	private void log(int severity, int code, Throwable e) {
		// The code must lie within logMessage's bounds, or the lookup throws before anything is
		// logged.
		String msg = logMessage[code];
		IStatus m = new Status(severity, ENABLER_PLUGIN_ID, code, msg, e);
     	RftPlugin.getDefault().getLog().log(m);	
	}
	private void doEnablerPluginBoot(ClassLoader cl) {
		// The Daemon constructor starts the thread itself, so earlyStartup returns without waiting
		// for any display.
		new Daemon(cl);
	}
	private static void println(String message) {
		if (DEBUG) {
			System.out.println("---enablerPlugin: "+message);
		}
	}
	class registerMe implements Runnable {
		private ClassLoader cl=null;
		registerMe(ClassLoader cl) { this.cl = cl; }
		public void run() {
			
			try {
				System.setProperty(UI_ECLIPSE_APP, "true");
				Bootstrap.getBootstrap(cl); // enable the UI plugin
				Object di = Bootstrap.getBootstrapDomain();
				if (di==null) {
					logError(NO_BOOTSTRAP_DOMAIN, null);
					println("couldn't get test domain!!!!!");
				} else {
					// The method is found and invoked by name on the domain object, on the SWT UI
					// thread because registerMe runs through syncExec.
					BootstrapReflection.invokeMethod("registerFromSwtUIThread", di);
					println("registered SWT UI thread");
				}	
			} catch (Throwable e) {
				logError(BOOTSTRAP_ERROR, e);
				println("exception registering bootstrap: "+e);
			}
		}
	}
	class Daemon extends Thread {
		ClassLoader cl = null;
		Daemon(ClassLoader cl) {
			super();
			this.cl = cl;
			// As a daemon, this polling thread does not keep the JVM alive at shutdown.
			setDaemon(true);
			setName("DynamicEnabler");
			start();
		}
		public void run() {
			try {
				Vector displays = new Vector();
				boolean foundDisplay = false;
				Display display = null;
				// The loop has no exit condition, so it ends only when an exception escapes, for
				// example an InterruptedException from sleep.
				while (true) {
					sleep(1000);
					Thread[] threads;	
					// activeCount and enumerate only cover the current thread's group and its
					// subgroups.
					int limit = activeCount();
					threads = new Thread[limit];
					enumerate(threads);
					for (int i=0; i<limit; i++) {
						display = Display.findDisplay(threads[i]);
						// The displays vector holds every display already registered, so each
						// display gets registerMe only once.
						if (display==null || displays.contains(display) || foundDisplay) {
						} else {
							displays.add(display);
							// syncExec blocks this thread until registration finishes on the
							// display's UI thread.
							display.syncExec(new registerMe(cl));
							println("Enabled a new thread " + (counter++) + " Display = " + display);
						}
					} // end of for
				} // end of while (true)
			} catch (Exception exp) {
				println("Dynamic Enabler quit "+exp);
			}
		} // end of run
	} // end of class
} // end of starter
