package com.bravoria.test.ft.enabler.wsw2;

import com.bravoria.test.ft.bootstrap.Bootstrap;
import com.bravoria.test.ft.bootstrap.BootstrapReflection;

import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.BundleWiring;

/**
 * RationalRobot Plugin for enabling workspace in rational ui archictecture
 */
public class RftPlugin extends Plugin implements IStartup {
    private static final String PLUGIN_ID = "com.bravoria.test.ft.wswplugin";

    private static final boolean DEBUG = false;

    private static final int FT_IS_ACTIVATED = 0;

    private static final int NO_UI_PLUGIN_CLASSLOADER = 1;

    private static final int BOOTSTRAP_ERROR = 2;

    private static final int NO_BOOTSTRAP_DOMAIN = 3;

    /**
     * Indexed by the error codes above, so entry order must match the values 0 to 3; a new code
     * needs a message at the same index.
     */
    private static final String[] logMessage = new String[] {
            "IDE is not testable because IBM Rational Functional Tester is activated",
            "ClassLoader for UI plugin cannot be found - IDE is not enabled",
            "Error during Bootstrap", "Can't get bootstrap java test domain" };

    private static RftPlugin plugin;

    /**
     * Required Plugin constructor
     */
    public RftPlugin() {
        super();
        plugin = this;
    }

    public static RftPlugin getDefault() {
        return plugin;
    }

    /**
     * Overrides IStartup
     * 
     * Look for the RFT UI plugin - if found, use its classloader to get an SWT thread
     * to register (via bootstrap) as the server thread.
     * 
     * If UI can't be found, just use our classloader on the presumption that we're a
     * plain workspace
     */
    public void earlyStartup() {
        // look for the rft wsw plugin
        Bundle pluginDescriptor = Platform.getBundle(PLUGIN_ID);

        // Was it found?
        if (pluginDescriptor == null) {
            println("No UI plugin can be found, enable this shell");
            // try and use our classloader
            doBoot(getClass().getClassLoader());
        } else { // RFT is here in some form
            println("Found the UI plugin: " + pluginDescriptor);
            // If RFT is active, this plugin could be (probably is) us
            // so don't try and boot from here
            if (pluginDescriptor.getState() == Bundle.ACTIVE) {
                println("don't enable, this eclipse contains an activated RFT UI plugin");
                return;
            }
            // OK to boot using RFT's classloader
            BundleWiring wiring = pluginDescriptor.adapt(BundleWiring.class);
            ClassLoader pluginClassLoader = (wiring != null) ? wiring.getClassLoader() : null;
            if (pluginClassLoader == null) {
                println("enabler plugin can't get UI pluginclassloader - do NOT enable!!!!!!!");
                logError(NO_UI_PLUGIN_CLASSLOADER, null);
                return;
            }
            println("Found the UI plugin's classloader: " + pluginClassLoader.getClass().getName());
            try {
                doBoot(pluginClassLoader);
            } catch (Throwable e) {
                System.out.println("---rft plugin exception: " + e);
                logError(BOOTSTRAP_ERROR, e);
            }
        }
    }

    private void logError(int i, Throwable t) {
        log(Status.ERROR, i, t);
    }

    private void logInfo(int i, Throwable t) {
        log(Status.INFO, i, t);
    }

    private void log(int severity, int i, Throwable t) {
        // The code is both the array index and the Status code, so it must lie between 0 and 3 or
        // the lookup throws.
        String msg = logMessage[i];
        Status s = new Status(severity, PLUGIN_ID, i, msg, t);
        getLog().log(s);
    }

    /**
     * 
     * Get an SWT thread - use the given class loader to fetch a bootstrap instance
     * and register with it using this thread.
     * 
     * @param loader
     */

    private void doBoot(ClassLoader loader) {
        IWorkbenchWindow[] workbenchWindows = PlatformUI.getWorkbench().getWorkbenchWindows();
        println("got workbench windows");
        // Uses only the first window's display; with no open windows the array is empty and this
        // throws, which only the else branch of earlyStartup catches.
        Display disp = workbenchWindows[0].getShell().getDisplay();

        println("got display from first workbench window: " + disp);

        // syncExec runs the registration on the display's UI thread and blocks until it finishes,
        // so that thread is the one registered.
        disp.syncExec(new registerMe(loader));

    }

    /**
     * Register this thread with bootstrap. This is called from the UI thread at startup
     */
    class registerMe implements Runnable {
        private ClassLoader cl = null;

        registerMe(ClassLoader cl) {
            this.cl = cl;
        }

        public void run() {
            try {
                // Runs before the domain lookup, using the given loader; its return value is not
                // used.
                Bootstrap.getBootstrap(cl);
                Object bd = Bootstrap.getBootstrapDomain();
                if (bd == null) {
                    logError(NO_BOOTSTRAP_DOMAIN, null);
                    println("couldn't get test domain!!!!!");
                    return;
                }
                // Calls the method by name through reflection on the domain object, which is only
                // typed as Object here.
                BootstrapReflection.invokeMethod("registerFromSwtUIThread", bd);
                println("registered SWT UI thread");
            } catch (Throwable t) {
                logError(BOOTSTRAP_ERROR, t);
                println("exception registering bootstrap: " + t);
            }
        }
    }

    /**
     * Discards its message, so every trace call in this class produces no output.
     */
    private static void println(String msg) {
    }

}
