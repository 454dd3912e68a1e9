/*
 * Checks at workbench startup whether an active copy of the UI bundle is already running and, if
 * not, registers the SWT UI thread with a test domain obtained through a bootstrap class loader.
 * earlyStartup picks the loader: it uses the core bundle's class loader when both bundles are
 * installed but the UI bundle is not active, or this plugin's own loader when either bundle is
 * absent. doEnablerPluginBoot then runs registerMe on the display thread of the first workbench
 * window. Failures are written to the plugin log with a code that indexes logMessage.
 */
package com.bravoria.test.ft.enabler.wsw2;

import com.bravoria.test.ft.bootstrap.Bootstrap;
import com.bravoria.test.ft.bootstrap.BootstrapReflection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;

public class Starter implements IStartup {
	private static final String RFT_UI_PLUGIN_ID = "com.bravoria.test.ft.wswplugin"; //$NON-NLS-N$
	private static final String ENABLER_PLUGIN_ID = "com.bravoria.test.ft.enabler.wsw2.RftPlugin"; //$NON-NLS-N$
	private static final String CORE_PLUGIN_ID = "com.bravoria.test.ft.core"; //$NON-NLS-N$
	private static final boolean DEBUG=true;
	private static final int NO_UI_PLUGIN_CLASSLOADER=1;
	private static final int BOOTSTRAP_ERROR=2;
	private static final int NO_BOOTSTRAP_DOMAIN=3;
	
	public void earlyStartup() { 
		Bundle rftUIBundle=Platform.getBundle(RFT_UI_PLUGIN_ID);
		Bundle coreBundle=Platform.getBundle(CORE_PLUGIN_ID);
		if (rftUIBundle != null && coreBundle != null) {
			int state=rftUIBundle.getState();
			println("Found the UI plugin: " + rftUIBundle);
			/* if it's in any of these states, don't enable 
			 	STARTING - activating prior to execution of eclipse Starter code
			 	ACTIVE - plugin is started
			 	STOPPING - plugin is being stopped
			 */
			int checkState=Bundle.ACTIVE + Bundle.STARTING + Bundle.STOPPING;
			// OSGi bundle states are distinct bit flags, so the sum acts as a mask and this
			// matches any of the three states. For example, RESOLVED shares no bit with it and
			// passes on to enabling.
			if ((state&checkState)!=0) {
				println("don't enable, this eclipse contains an activated RFT UI plugin");
				return;
			}
			Class clazz=null;
			try
			{
				// The class is loaded only so that its class loader, which belongs to the core
				// bundle, can be handed to the bootstrap.
				clazz= coreBundle.loadClass("com.bravoria.test.ft.domain.java.Java2TestDomainImplementation");
			}
			catch (Exception exc)
			{
				System.out.println(exc);
			}
			ClassLoader cl=null;
			if (clazz != null)
			{
				cl=clazz.getClassLoader();
			}
			// cl stays null when loadClass threw, because the exception is printed and swallowed
			// above.
			if (cl==null) {
				println("enabler plugin can't get UI pluginclassloader - do NOT enable!!!!!!!");
				logError(NO_UI_PLUGIN_CLASSLOADER,null);
				return;
			}
			println("Found the UI plugin's classloader: " + cl.getClass().getName());
			try {
				doEnablerPluginBoot(cl);
			}
			catch (Throwable e) {
				System.out.println("---rft plugin exception: " + e);
				logError(BOOTSTRAP_ERROR,e);
			}
		}
		else {
			println("No UI plugin can be found, enable this shell");
			// This path has no try block, so an exception raised while booting here propagates out
			// of earlyStartup.
			doEnablerPluginBoot(getClass().getClassLoader());
		}
	}

	/**
	 * Indexed directly by the error-code constants, so each constant must stay a valid index into
	 * this array.
	 */
	private static final String[] logMessage={
			"IDE is not testable because IBM Rational Functional Tester is activated",
			"ClassLoader for UI plugin cannot be found - IDE is not enabled",
			"Error during Bootstrap",
			"Can't get bootstrap java test domain"
	};
	private void logError(int code,Throwable e) {
		log(IStatus.ERROR,code,e);
	}
	private void log(int severity,int code,Throwable e) {
		String msg=logMessage[code];
		IStatus m=new Status(severity,ENABLER_PLUGIN_ID,code,msg,e);
		RftPlugin.getDefault().getLog().log(m);
	}
	
	private void doEnablerPluginBoot(ClassLoader cl) {
		IWorkbenchWindow[] windows=PlatformUI.getWorkbench().getWorkbenchWindows();
		println("got workbench windows");
		// Needs at least one open workbench window, or the index throws. syncExec blocks the
		// calling thread until run has finished on the UI thread.
		Display display=
			windows[0].getShell().getDisplay();
		println("got display from first workbench window: " + display);
		display.syncExec(new registerMe(cl));
	}
	
	private static void println(String message) {
		if (DEBUG) {
			String s="---enablerPlugin: "+message;
			System.out.println(s);
		}
	}
	/**
	 * Runs on the SWT UI thread so that the domain registers that thread. Any Throwable is logged
	 * rather than rethrown, so syncExec returns normally.
	 */
	class registerMe
	implements Runnable {
		private ClassLoader cl=null;
		registerMe(ClassLoader cl) {
			this.cl=cl;
		}
		public void run() {
			try {
				// The bootstrap is set up from the chosen loader first, and only then is it asked
				// for the domain object.
				Bootstrap.getBootstrap(cl);
				Object di=Bootstrap.getBootstrapDomain();
				if (di==null) {
					logError(NO_BOOTSTRAP_DOMAIN,null);
					println("couldn't get test domain!!!!!");
				}
				else {
					// call test domain's registrar to register this thread
					BootstrapReflection.invokeMethod("registerFromSwtUIThread",di);
					println("registered SWT UI thread");
				}
			}
			catch (Throwable e) {
				logError(BOOTSTRAP_ERROR,e);
				println("exception registering bootstrap: "+e);
			}			
		}
	}
}
