/*
 * Finds a bootstrap jar under the parent of the directory named by an environment variable, loads
 * a bootstrap class from it through a dedicated class loader, and instantiates that class. The
 * constructor sets the fixed names and then calls run() itself, so the whole lookup runs on the
 * constructing thread. Each missing step is traced and ends the lookup.
 */
package com.ibm.rational.test.ft.dynamic.bootstrap;

import java.io.File;
import java.io.FilenameFilter;
import java.lang.reflect.Constructor;

import com.bravoria.test.ft.bootstrap.BootstrapClassLoader;

public class FtBootstrapInitializer extends Thread {
    private static final String ignoreEclipseRunningProperty = "rational.test.ft.bootstrap.ignore.eclipse.startTime";
    private BootstrapClassLoader agentClassLoader;
    private String RFT_INSTALL_DIR_VALUE;
    private String ENABLER_WSW_PLUGIN;
    private String ECLIPSE_ENABLER_DIR;
    private String ECLIPSE_PLUGINS_DIR;
    private String BOOTSTRAP_CLASS;

    public FtBootstrapInitializer() {
        super();
        ENABLER_WSW_PLUGIN = "com.bravoria.test.ft.enabler.wsw";
        ECLIPSE_ENABLER_DIR = "EclipseEnabler";
        ECLIPSE_PLUGINS_DIR = "plugins";
        BOOTSTRAP_CLASS = "com.bravoria.test.ft.bootstrap.Bootstrap";
        setDaemon(true);
        setName("FtBootstrapInitializer");
        RFT_INSTALL_DIR_VALUE = "IBM_RATIONAL_RFT_INSTALL_DIR";
        // Every field used by run() must be assigned before this call.
        run();
    }

    public void run() {
        // The property is set before any check, so it stays set even when the lookup stops early.
        System.setProperty(ignoreEclipseRunningProperty,
                Boolean.TRUE.toString());
        String rftInstallDir = System.getenv(RFT_INSTALL_DIR_VALUE);
        if (rftInstallDir == null) {
            Trace.trace("RFT Installation Directory is missing");
            return;
        }

        // An install value of /opt/tool/bin makes the search start at /opt/tool. A value with no
        // parent gives null here, and the lookup becomes relative to the working directory.
        final File rftInstall = new File(rftInstallDir).getParentFile();
        File eclipseEnableDir = new File(rftInstall, ECLIPSE_ENABLER_DIR);
        if (!eclipseEnableDir.exists()) {
            Trace.trace("eclipseeEnablerDir not found");
            return;
        }

        File pluginsDir = new File(eclipseEnableDir, ECLIPSE_PLUGINS_DIR);
        if (!pluginsDir.exists()) {
            Trace.trace("Plugins dir not found");
            return;
        }

        Trace.trace("Plugins dir found");
        File bootstrapDir[] = pluginsDir.listFiles(new FilenameFilter() {

            public boolean accept(File dir, String name) {
                return name.startsWith(ENABLER_WSW_PLUGIN);
            }

        });

        // listFiles returns null when pluginsDir is not a readable directory. Zero matches, or
        // several, stop the lookup.
        if (bootstrapDir == null || bootstrapDir.length != 1) {
            Trace.trace("bootstrapDir not found");
            return;
        }

        Trace.trace("bootstrap Dir found");
        final File rationalFtBootStrapJar = new File(bootstrapDir[0],
                "rational_ft_bootstrap.jar");
        if (!rationalFtBootStrapJar.exists()) {
            Trace.trace("rational_ft_bootstrap.jar dosen;t exist");
            return;
        }

        agentClassLoader = new BootstrapClassLoader(rationalFtBootStrapJar
                .getPath(), FtBootstrapInitializer.class.getClassLoader());
        try {
            final Class bootstrapClass = agentClassLoader
                    .loadClass(BOOTSTRAP_CLASS);
            final Constructor bootstrapConstructors[] = bootstrapClass
                    .getConstructors();
            if (bootstrapConstructors != null
                    && bootstrapConstructors.length > 0) {
                Trace.trace("Calling Bootstrap");
                // Instantiating the bootstrap class starts the agent
                bootstrapConstructors[0].newInstance(null);
                Trace.trace("After calling Bootstrap");
            }
        } catch (Exception ex) {
            Trace.trace(ex.getMessage());
        }
    }
}
